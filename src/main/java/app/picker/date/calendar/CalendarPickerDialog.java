/*
 * Shows an AlertDialog holding a platform DatePicker and keeps its OK button off while the picked
 * day is in the disabled map. onCreateDialog reads the theme, first weekday and preselected date
 * once, so the setters must run before the dialog is created; after that the date fields follow
 * the picker. isDisabled, the OK click and updateOkButton all look days up by the same
 * DayKeys.keyOf key.
 */
package app.picker.date.calendar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.picker.date.DayKeys;

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter.CalendarDay;

import java.util.Calendar;

/**
 * A dialog with a calendar date picker. Days put in the disabled map (keyed by DayKeys.keyOf)
 * cannot be chosen: OK is off while one of them is selected. OK hands the date to the listener
 * with a zero-based month.
 */
public class CalendarPickerDialog extends DialogFragment {

    public interface DateSetListener {
        void onDateSet2(CalendarPickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Only whether a key maps to a non-null value matters; the CalendarDay itself is never read
     * here.
     */
    private SparseArray<CalendarDay> disabledDays = new SparseArray<>();
    /**
     * 0 keeps the builder's default theme; any other value is passed to the builder as a theme
     * resource.
     */
    private int themeStyle = 0;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    /**
     * These start as today, then track the picker's current date, which updateOkButton checks.
     */
    private int year, month, day;
    private DateSetListener listener;

    public CalendarPickerDialog() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        day = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setDisabledDays(SparseArray<CalendarDay> disabledDays) {
        this.disabledDays = disabledDays == null ? new SparseArray<CalendarDay>() : disabledDays;
    }

    public void setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setPreselectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDateSetListener(DateSetListener listener) {
        this.listener = listener;
    }

    /**
     * The month is zero-based: 5 March 2024 is isDisabled(2024, 2, 5), which looks up key
     * 20240205.
     */
    public boolean isDisabled(int year, int month, int day) {
        return disabledDays.get(DayKeys.keyOf(year, month, day)) != null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = themeStyle != 0
                ? new AlertDialog.Builder(requireActivity(), themeStyle)
                : new AlertDialog.Builder(requireActivity());
        // Built from the builder's context so the picker takes the dialog's theme.
        final DatePicker picker = new DatePicker(builder.getContext());
        picker.setFirstDayOfWeek(firstDayOfWeek);
        builder.setView(picker);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // OK still closes the dialog on a disabled day or with no listener; it only skips
                // the callback.
                if (listener != null && !isDisabled(picker.getYear(), picker.getMonth(), picker.getDayOfMonth())) {
                    listener.onDateSet2(CalendarPickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                updateOkButton(dialog);
            }
        });
        // getButton returns null until the dialog is shown, so the first check waits for onShow;
        // date changes fired earlier fall through updateOkButton's null check.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                updateOkButton(dialog);
            }
        });
        return dialog;
    }

    private void updateOkButton(AlertDialog dialog) {
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setEnabled(!isDisabled(year, month, day));
        }
    }
}
