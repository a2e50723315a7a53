/*
 * Turns a list of per-day time entries into editable RecyclerView rows. Each row shows start and
 * end times, up to two meal-break pairs, a lunch-minute field, taxi fare, a description and a net
 * total. Stored times in "hh:mm AM/PM" form are converted to 24-hour "H:m:ss" text and measured
 * with SimpleDateFormat to get break lengths and the start-to-end span. onBindViewHolder sums the
 * two break lengths into the row's lunchTime and writes that into the lunch field, whose
 * TextWatcher rounds it by roundingMinutes, records it and may report action codes; when start and
 * end are both set, bind then computes the net total, stored as hours with hundredths of an hour
 * and as whole minutes. startText, endText and totalText are adapter-wide fields rewritten by each
 * conversion and lunch step, so each computation must fill them just before reading them.
 */
package app.address;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.payroll.model.Dimensions;
import app.payroll.model.EmployeeDetails;
import app.payroll.model.Invoice;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;

import com.obnotra.ewa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One instance is the click listener for every row's time fields and clear buttons, so taps from
 * all rows meet in onClick. Text changes are handled by TextWatchers created during each bind.
 */
public class MultidayTimeslipAdapter extends RecyclerView.Adapter<MultidayTimeslipAdapter.RowHolder> implements View.OnClickListener {

    /**
     * roundingMinutes is the step the lunch watcher rounds minutes to; roundToInterval treats 0 as
     * 1, which leaves the value as it is. firstBreakMinutes and secondBreakMinutes are scratch
     * values: each bind overwrites both for the row being bound, so after a bind they describe
     * that row only.
     */
    public int roundingMinutes, firstBreakMinutes = 0, secondBreakMinutes = 0;
    /**
     * Receives a row position and a string action code. Codes come from taps in onClick, from the
     * lunch watcher ("3"), from the Done key on the lunch field ("17") and from the bind of
     * position 6 ("3"); what each code does is decided by the listener.
     */
    public JobActionListener listener;
    /**
     * The rows shown, read by position. Bind and the watchers change these objects in place,
     * writing lunchTime, taxi fare, description text, totalTime and totalMinutes, so the caller
     * reads the results from the same list it passed in.
     */
    public List<EmployeeDetails> items;
    /**
     * Flags held as text and compared with equals. taxiFlag "0" hides the taxi and description
     * fields, descriptionFlag "true" shows the description field when taxi is shown, and lunchFlag
     * "true" makes a typed lunch value skip the total recomputation inside the watcher. A null
     * flag throws when compared, and the surrounding catch then ends that bind or that text
     * change.
     */
    public String taxiFlag, descriptionFlag, lunchFlag;
    /**
     * 24-hour working strings in "H:m:ss" form, for example "13:5:00" for 01:05 PM, shared by all
     * rows. Each conversion assigns startText and endText, and each lunch step assigns totalText,
     * so they hold whatever the last row or break processed left in them.
     */
    public String startText = "00:00:00", endText = "00:00:00", totalText = "00:00:00";
    /**
     * Built from the constructor's context; in this adapter it is used only for its isEmpty check
     * on the row's lunchTime.
     */
    public DialogHelper helper;
    /**
     * The shared PreferenceStore instance, read on every bind for the meal break count and the
     * theme color, so a changed preference shows once rows are rebound.
     */
    public PreferenceStore config;
    /**
     * Assigned by the lunch watcher from the converted start, end and lunch times. The bind pass
     * declares locals with these names, so it leaves the fields as the last watcher run set them.
     */
    public Dimensions startTime, endTime, durationTime;
    /**
     * Per-row summaries indexed by the same positions as items. The lunch watcher writes the lunch
     * to them as "HH:mm" text through setActivityTimeTen, for example "01:30" for a rounded value
     * of 90 minutes.
     */
    public List<Invoice> summaries;

    /**
     * Stores the lists, listener, flags and rounding step as given, so edits made by the watchers
     * land in the caller's own list objects. The context is used only to build helper and fetch
     * the PreferenceStore and is not kept.
     */
    public MultidayTimeslipAdapter(Context context, List<EmployeeDetails> items, JobActionListener actionListener, String taxi, String des, String lunch, List<Invoice> summaries, int roundingMinutes,String startText, String endText, String totalText, String str) {
        this.roundingMinutes = roundingMinutes;
        this.items = items;
        this.listener = actionListener;
        this.taxiFlag = taxi;
        this.summaries = summaries;
        this.descriptionFlag = des;
        this.lunchFlag = lunch;

        helper = new DialogHelper(context);
        config = PreferenceStore.getInstance(context);
    }

    /**
     * Rounds a non-negative value to the nearest multiple of interval, with a tie going to the
     * lower one. For 37 and 15 the quotient is 2, lower is 30 and upper is 45, the distances are 7
     * and 8, and 30 comes back. For 25 and 10 both distances are 5, and 20 comes back. An interval
     * of 0 becomes 1, which returns the value as it is.
     */
    public int roundToInterval(int value, int interval) {
        if (interval == 0) {
            interval = 1;
        }

        int quotient = value / interval;
        int lower = quotient * interval;       // (int) (0/5)*5 = 0
        int upper = (quotient + 1) * interval; //(int)(0/5+1)*5 = 5
        return ((value - lower) <= (upper - value)) ? lower : upper; //(0-0) <= (5-0)
    }

    /**
     * Binds one row in a fixed order. First it sets visibility and styling from the preferences
     * and the row's flags, then the stored texts, then the three watchers and the Done listener.
     * Next it measures both breaks and writes their sum into the lunch field so the watcher
     * reacts, and last it computes the net total from start, end and that lunchTime. The whole
     * body sits in one try, so a failure at any step skips every later step and leaves those views
     * as an earlier bind left them.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The watchers and the Done listener capture this object and this position. The lunch
        // watcher reads start and end from this object and writes totals at the captured position,
        // while it writes lunchTime and summaries through the view tag.
        EmployeeDetails timeDetails = items.get(position);
        try {
            // The add layout shows only on the first row.
            if (position == 0){
                holder.addLayout.setVisibility(View.VISIBLE);
            } else {
                holder.addLayout.setVisibility(View.GONE);
            }
            if (config.getMealBreakCount().equals("0")) {
                holder.expensesLayout.setVisibility(View.GONE);
            } else {
                holder.expensesLayout.setVisibility(View.GONE);
            }
            // A meal break count of "1" hides the second break pair, its labels and both list
            // layouts; any other value, "0" included, shows them. A null count throws at the first
            // comparison and ends the bind.
            if (config.getMealBreakCount().equals("1")) {
                holder.getMealOutView().setVisibility(View.GONE);
                holder.getMealReturnView().setVisibility(View.GONE);
                holder.lineMealOut2.setVisibility(View.GONE);
                holder.lineMealReturn2.setVisibility(View.GONE);
                holder.getMealOut2Frame().setVisibility(View.GONE);
                holder.getMealReturn2Frame().setVisibility(View.GONE);
                holder.list1Layout.setVisibility(View.GONE);
                holder.list2Layout.setVisibility(View.GONE);
            } else {
                holder.getMealOutView().setVisibility(View.VISIBLE);
                holder.getMealReturnView().setVisibility(View.VISIBLE);
                holder.lineMealOut2.setVisibility(View.VISIBLE);
                holder.lineMealReturn2.setVisibility(View.VISIBLE);
                holder.getMealOut2Frame().setVisibility(View.VISIBLE);
                holder.getMealReturn2Frame().setVisibility(View.VISIBLE);
                holder.list1Layout.setVisibility(View.VISIBLE);
                holder.list2Layout.setVisibility(View.VISIBLE);
            }
            // WeekDay "0" makes the row read-only, with grey frames, disabled inputs and no clear
            // buttons. onClick ignores taps unless the WeekDay flag is "1".
            if (timeDetails.getWeekDay().equals("0")) {
                holder.getStartFrame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getMealOutFrame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getMealReturnFrame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getMealOut2Frame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getMealReturn2Frame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getEndFrame().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getLunchInput().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getTaxiInput().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getDesInput().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getTotalView().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getLunchInput().setEnabled(false);
                holder.getTaxiInput().setEnabled(false);
                holder.getDesInput().setEnabled(false);
                holder.getStartClearButton().setVisibility(View.GONE);
                holder.getEndClearButton().setVisibility(View.GONE);
                holder.getMealOutClearButton().setVisibility(View.GONE);
                holder.getMealReturnClearButton().setVisibility(View.GONE);
                holder.getMealReturn2ClearButton().setVisibility(View.GONE);
                holder.getMealOut2ClearButton().setVisibility(View.GONE);
            } else {
                holder.getStartFrame().setBackgroundResource(R.drawable.bottomlines);
                holder.getMealOutFrame().setBackgroundResource(R.drawable.bottomlines);
                holder.getMealReturnFrame().setBackgroundResource(R.drawable.bottomlines);
                holder.getMealOut2Frame().setBackgroundResource(R.drawable.bottomlines);
                holder.getMealReturn2Frame().setBackgroundResource(R.drawable.bottomlines);
                holder.getEndFrame().setBackgroundResource(R.drawable.bottomlines);
                holder.getLunchInput().setBackgroundResource(R.drawable.bottomlinesgray);
                holder.getTaxiInput().setBackgroundResource(R.drawable.bottomlines);
                holder.getDesInput().setBackgroundResource(R.drawable.bottomlines);
                holder.getTotalView().setBackgroundResource(R.drawable.bottomlinesgray);
                // On editable rows the lunch field stays grey and disabled as well, so its text is
                // set from code rather than typed.
                holder.getLunchInput().setEnabled(false);
                holder.getLunchInput().setClickable(false);
                holder.getTaxiInput().setEnabled(true);
                holder.getDesInput().setEnabled(true);
                // Each clear button is shown only when the time it clears is set.
                if (timeDetails.getStartTime() == null) {
                    holder.getStartClearButton().setVisibility(View.GONE);
                } else {
                    holder.getStartClearButton().setVisibility(View.VISIBLE);
                }
                if (timeDetails.getBreakStart1() == null) {
                    holder.getMealOutClearButton().setVisibility(View.GONE);
                } else {
                    holder.getMealOutClearButton().setVisibility(View.VISIBLE);
                }
                if (timeDetails.getBreakEnd1() == null) {
                    holder.getMealReturnClearButton().setVisibility(View.GONE);
                } else {
                    holder.getMealReturnClearButton().setVisibility(View.VISIBLE);
                }
                if (timeDetails.getBreakEnd2() == null) {
                    holder.getMealReturn2ClearButton().setVisibility(View.GONE);
                } else {
                    holder.getMealReturn2ClearButton().setVisibility(View.VISIBLE);
                }
                if (timeDetails.getBreakStart2() == null) {
                    holder.getMealOut2ClearButton().setVisibility(View.GONE);
                } else {
                    holder.getMealOut2ClearButton().setVisibility(View.VISIBLE);
                }
                if (timeDetails.getEndTime() == null) {
                    holder.getEndClearButton().setVisibility(View.GONE);
                } else {
                    holder.getEndClearButton().setVisibility(View.VISIBLE);
                }
            }
            // taxiFlag "0" hides both expense inputs. Otherwise the taxi field shows and
            // descriptionFlag decides the description field, and the "TaxiFare" hint is set only
            // when taxi shows and the description field is hidden.
            if (taxiFlag.equals("0")) {
                holder.getTaxiInput().setVisibility(View.GONE);
                holder.getDesInput().setVisibility(View.GONE);
            } else {
                holder.getTaxiInput().setVisibility(View.VISIBLE);
                if (descriptionFlag.equals("true")) {
                    holder.getDesInput().setVisibility(View.VISIBLE);
                } else {
                    holder.getTaxiInput().setHint("TaxiFare");
                    holder.getDesInput().setVisibility(View.GONE);
                }
            }
            Log.e("dateeeeeee", timeDetails.getDate());
            // The day label shows the day name over the date. Color.parseColor throws
            // IllegalArgumentException on a theme color it cannot read, which the outer catch
            // takes, ending the bind here.
            holder.getDayLabel().setText(timeDetails.getDayName() + "\n" + timeDetails.getDate());
            holder.getDayLabel().setTextColor(Color.parseColor(config.getThemeColor()));

            // Stored times are shown as they are. The conversions below read the hour from indexes
            // 0 and 1, the minutes from indexes 3 and 4, and "PM" from index 5 on after trimming.
            holder.getStartTimeView().setText(timeDetails.getStartTime());
            holder.getMealOutStartView().setText(timeDetails.getBreakStart1());
            holder.getMealOut2StartView().setText(timeDetails.getBreakStart2());
            holder.getMealReturnStartView().setText(timeDetails.getBreakEnd1());
            holder.getMealReturn2StartView().setText(timeDetails.getBreakEnd2());
            holder.getEndTimeView().setText(timeDetails.getEndTime());
            // The lunch watcher added by an earlier bind of a recycled holder is removed first, so
            // the setText below runs no watcher holding another row's times. The watchers look up
            // the row to update through this tag, so it must already name the current row.
            if (holder.lunchWatcher != null) {
                holder.getLunchInput().removeTextChangedListener(holder.lunchWatcher);
            }
            holder.getLunchInput().setTag(position);

            // No lunch watcher is attached at this moment: the old one was just removed and the
            // new one is added further down, so this setText changes no row data.
            holder.getLunchInput().setText(((timeDetails.getLunchTime())));
            // Taxi and description get their tags before their texts, so the watchers left from
            // earlier binds, which fire on these setText calls, write this row's own values back
            // to this row.
            holder.getTaxiInput().setTag(position);
            holder.getTaxiInput().setText(timeDetails.getTaxiFare());
            holder.getDesInput().setTag(position);
            holder.getDesInput().setText(timeDetails.getExtraTime());
            // The total starts blank and is filled only when start and end are both set and a
            // total computation finishes.
            holder.getTotalView().setText("");

            // Taxi and description watchers are added on every bind and kept, so a recycled view
            // runs several of them; the lunch watcher replaces the one from the previous bind.
            // Each writes to the row named by the view's tag, not to the row bound when it was
            // added. An emptied field stores null so the value reads as unset.
            holder.getDesInput().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().equals("")) {
                        items.get((int) holder.getDesInput().getTag()).setExtraTime(s.toString());
                    } else {
                        items.get((int) holder.getDesInput().getTag()).setExtraTime(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            holder.getTaxiInput().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().equals("")) {
                        items.get((int) holder.getTaxiInput().getTag()).setTaxiFare(s.toString());
                    } else {
                        items.get((int) holder.getTaxiInput().getTag()).setTaxiFare(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Parses the lunch text as whole minutes, rounds it to roundingMinutes and stores it as
            // lunchTime on the row named by the view's tag. Text that is not a whole number throws
            // inside this watcher and is caught at its end, so lunchTime keeps its old value. With
            // lunchFlag "true", a non-empty value only stores lunchTime and the summary; every
            // other path also recomputes the net total.
            holder.getLunchInput().addTextChangedListener(holder.lunchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        // lunchFlag is read on each text change rather than when the watcher is
                        // attached, so the branch follows the flag's value at the time of the
                        // edit.
                        if (lunchFlag.equals("true")) {
                            if (!s.toString().equals("")) {
                                int value = Integer.valueOf(s.toString());
                                value = roundToInterval(value, roundingMinutes);
                                // These steps split the rounded minutes into whole hours and
                                // leftover minutes. With 90 and a step of 15: out is 90.0, in2
                                // 1.5, hhmm "01.5", time 60, hours 1, remainMinutes 30, date
                                // "01:30" and totalText "1:30:00". With 45: in2 is 0.75, hhmm
                                // "00.75", time 0, hours 0, remainMinutes 45 and date "00:45".
                                Double out = (Double.valueOf(value) / 15) * 15;
                                Double in2  =  out/60;
                                String hhmm = "";
                                hhmm += in2;
                                if(in2 < 10){
                                    hhmm= "0"+in2;
                                }
                                int time = 0; // initial output
                                // Only the first two characters of hhmm are taken as hours. The
                                // leading "0" added when in2 is below 10 keeps a single hour digit
                                // from being read together with the decimal point.
                                if (hhmm.substring(0, 2).equals("00")) {
                                    System.out.print(time);
                                } else
                                    time += Integer.valueOf(hhmm.substring(0, 2)) * 60;

                                // lunchTime keeps the rounded value rather than the typed text, and
                                // the field itself still shows what was typed.
                                items.get((int) holder.getLunchInput().getTag()).setLunchTime(String.valueOf(value));

                                long hours = TimeUnit.MINUTES.toHours(time);
                                long remainMinutes = value - TimeUnit.HOURS
                                        .toMinutes(hours);
                                String date = String.format("%02d", hours) + ":" + String.format("%02d", remainMinutes);
                                System.out.println(date);
                                // summaries is read at the same index as items, so it needs at
                                // least as many entries. A shorter list throws here, after
                                // lunchTime has already been stored, and the rest of this watcher
                                // is skipped.
                                summaries.get((int) holder.getLunchInput().getTag()).setActivityTimeTen(date);


                                // durationTime and totalText carry the same hours and minutes;
                                // totalText is the form the total steps parse with HH:mm:ss and
                                // subtract from the span.
                                durationTime = new Dimensions(Integer.valueOf(String.format("%02d", hours)), Integer.valueOf(String.format("%02d", remainMinutes)), 0);
                                totalText = Integer.valueOf(String.format("%02d", hours)) + ":" + Integer.valueOf(String.format("%02d", remainMinutes)) + ":00";
                                // Without both start and end, lunchTime and the summary are still
                                // stored, but no action is sent.
                                if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null) {
                                    // set start time
                                    if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                                        // Converts the 12-hour start to 24 hours: 12 PM stays 12,
                                        // other PM hours gain 12, 12 AM becomes 0 and other hours
                                        // stay. Any marker other than "PM" counts as AM. "01:15
                                        // PM" gives startText "13:15:00" and "12:05 AM" gives
                                        // "00:5:00"; the dropped leading zero in the minutes still
                                        // parses with HH:mm:ss. An hour or minute that is not a
                                        // number throws NumberFormatException.
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }

                                    if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                                        // The end time goes through the same conversion into
                                        // endTime and endText; "05:30 PM" gives "17:30:00".
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }
                                    // The action uses the position captured at bind, not the view
                                    // tag.
                                    listener.onJobAction(position, "3");
                                }
                            } else {
                                // An emptied field clears lunchTime through the tag and sets a
                                // zero lunch of "0:0:00", so the net total below equals the full
                                // start-to-end span.
                                items.get((int) holder.getLunchInput().getTag()).setLunchTime(null);
                                // reset time
                                durationTime = new Dimensions(Integer.valueOf(String.format("%02d", 0)), Integer.valueOf(String.format("%02d", 0)), 0);
                                totalText = Integer.valueOf(String.format("%02d", 0)) + ":" + Integer.valueOf(String.format("%02d", 0)) + ":00";
                                if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null) {
                                    // set start time

                                    if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }

                                    if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }
                                    //set Totol Time
                                    try {
                                        // The net total is the start-to-end span minus totalText.
                                        // Both times parse onto the same day, so days is always 0
                                        // here. Worked example: 09:00 AM to 05:30 PM with 30 lunch
                                        // minutes gives a span of 8:30 and a net of 8 hours 0
                                        // minutes. That is shown as "8.00", with totalMinutes
                                        // "480".
                                        String JobTime = "HH:mm:ss";
                                        SimpleDateFormat sdf = new SimpleDateFormat(JobTime);

                                        // Both strings parse to times on the same calendar day in
                                        // the default lenient mode, so only their difference is
                                        // used. An end earlier than the start gives a negative
                                        // difference here.
                                        Date date1 = sdf.parse(startText);
                                        Date date2 = sdf.parse(endText);
                                        long difference = date2.getTime() - date1.getTime();
                                        long days = (int) (difference / (1000 * 60 * 60 * 24));
                                        long hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                        long min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                                        // The span is turned back into a time of day so the lunch
                                        // in totalText can be taken off as a second Date
                                        // difference.
                                        Date date3 = sdf.parse(hours + ":" + min + ":" + "00");

                                        Date date4 = sdf.parse(totalText);
                                        long difference2 = date3.getTime() - date4.getTime();
                                        long days2 = (int) (difference2 / (1000 * 60 * 60 * 24));
                                        long hours2 = (int) ((difference2 - (1000 * 60 * 60 * 24 * days2)) / (1000 * 60 * 60));
                                        int min2 = (int) (difference2 - (1000 * 60 * 60 * 24 * days2) - (1000 * 60 * 60 * hours2)) / (1000 * 60);
                                        // Three display cases follow: both parts negative, minutes
                                        // zero or more, or negative minutes with hours zero or
                                        // more. With a span of 0:20 and 30 lunch minutes,
                                        // difference2 is minus 10 minutes, so hours2 is 0 and min2
                                        // is -10. The third case then shows "-0.17", and
                                        // totalMinutes becomes "-10".
                                        if (min2 < 0 && hours2 < 0) {
                                            items.get(position).setTotalTime(hours2+ "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (-hours2) + "." + formatMinutes(-min2));
                                        } else if (min2 >= 0) {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText(hours2 + "." + formatMinutes(min2));
                                        } else {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (hours2) + "." + formatMinutes(-min2));
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    listener.onJobAction(position, "3");
                                }

                            }
                        } else {
                            // With any other lunchFlag, a typed value goes through the same split,
                            // lunchTime and summary steps. When start and end are both set, the
                            // net total is also recomputed and shown before action "3" is sent.
                            if (!s.toString().equals("")) {
                                int value = Integer.valueOf(s.toString());
                                value = roundToInterval(value, roundingMinutes);
                                Double out = (Double.valueOf(value) / 15) * 15;
                                Double in2  =  out/60;
                                String hhmm = "";
                                hhmm += in2;
                                if(in2 < 10){
                                    hhmm= "0"+in2;
                                }
                                int time = 0; // initial output
                                if (hhmm.substring(0, 2).equals("00")) {
                                    System.out.print(time);
                                } else
                                    time += Integer.valueOf(hhmm.substring(0, 2)) * 60;

                                items.get((int) holder.getLunchInput().getTag()).setLunchTime(String.valueOf(value));

                                long hours = TimeUnit.MINUTES.toHours(time);
                                long remainMinutes = value - TimeUnit.HOURS
                                        .toMinutes(hours);
                                String date = String.format("%02d", hours) + ":" + String.format("%02d", remainMinutes);
                                System.out.println(date);
                                summaries.get((int) holder.getLunchInput().getTag()).setActivityTimeTen(date);

                                durationTime = new Dimensions(Integer.valueOf(String.format("%02d", hours)), Integer.valueOf(String.format("%02d", remainMinutes)), 0);
                                totalText = Integer.valueOf(String.format("%02d", hours)) + ":" + Integer.valueOf(String.format("%02d", remainMinutes)) + ":00";

                                if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null) {
                                    // set start time
                                    if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }

                                    if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }
                                    //set Totol Time
                                    try {
                                        String JobTime = "HH:mm:ss";
                                        SimpleDateFormat sdf = new SimpleDateFormat(JobTime);

                                        Date date1 = sdf.parse(startText);
                                        Date date2 = sdf.parse(endText);
                                        long difference = date2.getTime() - date1.getTime();
                                        long days = (int) (difference / (1000 * 60 * 60 * 24));
                                        // spanHours plays the part that hours plays in the other
                                        // branches; hours already holds the lunch hours in this
                                        // scope, so the span needs its own name.
                                        long spanHours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                        long min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * spanHours)) / (1000 * 60);
                                        Date date3 = sdf.parse(spanHours + ":" + min + ":" + "00");

                                        Date date4 = sdf.parse(totalText);
                                        long difference2 = date3.getTime() - date4.getTime();
                                        long days2 = (int) (difference2 / (1000 * 60 * 60 * 24));
                                        long hours2 = (int) ((difference2 - (1000 * 60 * 60 * 24 * days2)) / (1000 * 60 * 60));
                                        int min2 = (int) (difference2 - (1000 * 60 * 60 * 24 * days2) - (1000 * 60 * 60 * hours2)) / (1000 * 60);
                                        // The three display cases and their worked example are the
                                        // same as in the lunchFlag "true" empty branch.
                                        if (min2 < 0 && hours2 < 0) {
                                            items.get(position).setTotalTime(hours2+ "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (-hours2) + "." + formatMinutes(-min2));
                                        } else if (min2 >= 0) {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText(hours2 + "." + formatMinutes(min2));
                                        } else {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (hours2) + "." + formatMinutes(-min2));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    listener.onJobAction(position, "3");
                                }
                            } else {
                                // An emptied field takes the same steps here as in the lunchFlag
                                // "true" branch: lunchTime becomes null, the lunch is zero and the
                                // total is the whole span.
                                items.get((int) holder.getLunchInput().getTag()).setLunchTime(null);
                                // reset time
                                durationTime = new Dimensions(Integer.valueOf(String.format("%02d", 0)), Integer.valueOf(String.format("%02d", 0)), 0);
                                totalText = Integer.valueOf(String.format("%02d", 0)) + ":" + Integer.valueOf(String.format("%02d", 0)) + ":00";
                                // set start and end time
                                if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null) {
                                    if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                                            startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }else{
                                            startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                                        }

                                    }

                                    if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12,
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }else{
                                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                                            endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }else{
                                            endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)),
                                                    Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                                        }

                                    }
                                    //set Totol Time
                                    try {
                                        String JobTime = "HH:mm:ss";
                                        SimpleDateFormat sdf = new SimpleDateFormat(JobTime);

                                        Date date1 = sdf.parse(startText);
                                        Date date2 = sdf.parse(endText);
                                        long difference = date2.getTime() - date1.getTime();
                                        long days = (int) (difference / (1000 * 60 * 60 * 24));
                                        long hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                        long min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
                                        Date date3 = sdf.parse(hours + ":" + min + ":" + "00");

                                        Date date4 = sdf.parse(totalText);
                                        long difference2 = date3.getTime() - date4.getTime();
                                        long days2 = (int) (difference2 / (1000 * 60 * 60 * 24));
                                        long hours2 = (int) ((difference2 - (1000 * 60 * 60 * 24 * days2)) / (1000 * 60 * 60));
                                        int min2 = (int) (difference2 - (1000 * 60 * 60 * 24 * days2) - (1000 * 60 * 60 * hours2)) / (1000 * 60);
                                        if (min2 < 0 && hours2 < 0) {
                                            items.get(position).setTotalTime(hours2+ "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (-hours2) + "." + formatMinutes(-min2));
                                        } else if (min2 >= 0) {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText(hours2 + "." + formatMinutes(min2));
                                        } else {
                                            items.get(position).setTotalTime(hours2 + "." + formatMinutes(min2));
                                            items.get(position).setTotalMinutes("" + ((hours2 * 60) + min2));
                                            holder.getTotalView().setText("-" + (hours2) + "." + formatMinutes(-min2));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    listener.onJobAction(position, "3");
                                }

                            }
                        }

                    } catch (Exception e) {
                        // Anything thrown in the watcher lands here, such as an index past the end
                        // of items or summaries, or a start or end time that cannot be parsed.
                        // Writes made before the failure stay in place, and the field keeps the
                        // new text.
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // On the Done action the field is reset to the stored lunchTime, which runs the lunch
            // watchers again. A null lunchTime also sends action "17". Returning false leaves the
            // default Done handling in place.
            holder.getLunchInput().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if(i == EditorInfo.IME_ACTION_DONE){
                        holder.getLunchInput().setText(timeDetails.getLunchTime());
                        if (timeDetails.getLunchTime() == null){
                            listener.onJobAction(position, "17");
                        }
                    }
                    return false;
                }
            });
            // first meal break length in minutes
            if (timeDetails.getBreakStart1() != null && timeDetails.getBreakEnd1() != null) {
                // set start time
 if(timeDetails.getBreakStart1().substring(5).trim().equals("PM")){
     // The same 12-hour conversion as for start and end, applied to the first break. The
     // Dimensions declared here are locals, so only startText and endText carry the result out,
     // and the startTime and endTime fields are left alone.
     if(Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)) == 12){
         Dimensions startTime = new Dimensions(12, Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)), 0);
         startText = "12" + ":" + Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)) + ":00";
     }else{
         Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)) + 12, Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)), 0);
         startText = Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)) + ":00";
     }

                } else {
     if(Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)) == 12){
         Dimensions startTime = new Dimensions(0, Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)), 0);
         startText = "00" + ":" + Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)) + ":00";
     }else{
         Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)), Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)), 0);
         startText = Integer.valueOf(timeDetails.getBreakStart1().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getBreakStart1().substring(3,5)) + ":00";
     }

 }
                if(timeDetails.getBreakEnd1().substring(5).trim().equals("PM")){
                    if(Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(12, Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)), 0);
                        endText = "12" + ":" + Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)) + 12, Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)) + ":00";
                    }

                }else{
                    if(Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(0, Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)), 0);
                        endText = "00" + ":" + Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)), Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getBreakEnd1().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getBreakEnd1().substring(3,5)) + ":00";
                    }

                }
                // For a break from "12:00 PM" to "12:45 PM" the strings are "12:0:00" and
                // "12:45:00", the difference is 2,700,000 ms, and firstBreakMinutes becomes 45.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date date2 = format.parse(startText);
                Date date3 = format.parse(endText);
                long difference = date3.getTime() - date2.getTime();
                Log.e("difference", "onBindViewHolder: " + difference);
                Log.e("date3.getTime()", "onBindViewHolder: " + date3.getTime());
                Log.e("date2.getTime()", "onBindViewHolder: " + date2.getTime());
                if (difference<0) {
                    Log.e("enterreddd--------", "onBindViewHolder: " + date2.getTime());
                    difference = date3.getTime() - date2.getTime();
                }
                long days = (int) (difference / (1000 * 60 * 60 * 24));
                long hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                // The cast applies to difference before the division. Any span under a day fits in
                // an int, so the minutes come out exact.
                firstBreakMinutes = (int) difference / 60000;
                Log.e("minnnnnnn", "onBindViewHolder: " + firstBreakMinutes);

                Log.e("date2", "onBindViewHolder: " + date2);
                Log.e("date3", "onBindViewHolder: " + date3);
            }else{
                // If either time is missing, the first break counts as zero minutes.
                firstBreakMinutes = 0;
            }
            // second meal break length in minutes
            if (timeDetails.getBreakStart2() != null&& timeDetails.getBreakEnd2() != null) {
                // set start time

                if(timeDetails.getBreakStart2().substring(5).trim().equals("PM")){
                    // The second break is converted and measured the same way. It overwrites
                    // startText and endText again, so the first break's strings are gone once this
                    // runs.
                    if(Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)) == 12){
                        Dimensions startTime = new Dimensions(12, Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)), 0);
                        startText = "12" + ":" + Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)) + ":00";
                    }else{
                        Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)) + 12, Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)), 0);
                        startText = Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)) + ":00";
                    }

                }else{
                    if(Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)) == 12){
                        Dimensions startTime = new Dimensions(0, Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)), 0);
                        startText = "00" + ":" + Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)) + ":00";
                    }else{
                        Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)), Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)), 0);
                        startText = Integer.valueOf(timeDetails.getBreakStart2().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getBreakStart2().substring(3,5)) + ":00";
                    }

                }
                if(timeDetails.getBreakEnd2().substring(5).trim().equals("PM")){
                    if(Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(12, Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)), 0);
                        endText = "12" + ":" + Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)) + 12, Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)) + ":00";
                    }

                }else{
                    if(Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(0, Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)), 0);
                        endText = "00" + ":" + Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)), Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getBreakEnd2().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getBreakEnd2().substring(3,5)) + ":00";
                    }

                }
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                Date date2 = format.parse(startText);
                Date date3 = format.parse(endText);
                long difference = date3.getTime() - date2.getTime();
                if (difference<0) {
                    difference = date3.getTime() - date2.getTime();
                }
                long days = (int) (difference / (1000 * 60 * 60 * 24));
                long hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                // For a break from "03:00 PM" to "03:15 PM" this is 900,000 ms divided down to 15
                // minutes; with a 45-minute first break, lunchTime becomes "60".
                secondBreakMinutes = (int) difference / 60000;
                Log.e("minnnnnnn", "onBindViewHolder: " + secondBreakMinutes);

                Log.e("date2", "onBindViewHolder: " + date2);
                Log.e("date3", "onBindViewHolder: " + date3);
            }else{
                // If either time is missing, the second break counts as zero minutes.
                secondBreakMinutes = 0;
            }
            // LunchTime is replaced on every bind by the sum of both break lengths in minutes, so a
            // lunch value written by the watcher does not survive a rebind. With no break pairs
            // the sum is "0".
            timeDetails.setLunchTime(String.valueOf(firstBreakMinutes + secondBreakMinutes));
            if (helper.isEmpty(timeDetails.getLunchTime())){
                holder.getLunchInput().setText("");
            }
            // Setting text here runs the lunch watcher added above, which finds its row
            // through the tag set above. An empty string makes it store null as lunchTime, so a row
            // with no break times reaches the no-lunch total branch below. A number makes them
            // store its rounded value. In both cases, when start and end are both set, they also
            // send action "3".
            if (timeDetails.getLunchTime().equals("0")) {
                holder.getLunchInput().setText("");
            }else{
                // Because the watcher writes through the tag, which equals this position,
                // lunchTime now holds what the watcher left: null after a "0" sum, or the sum
                // rounded to roundingMinutes. For example, breaks of 40 and 7 minutes with a step
                // of 15 give "45".
                holder.getLunchInput().setText(timeDetails.getLunchTime());
            }

            // calculate Total time for start and end time without Mealbreak

            if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null && timeDetails.getLunchTime() == null) {
                Log.e("TAGstart", "onBindViewHolder: "+timeDetails.getStartTime());
                Log.e("TAGend", "onBindViewHolder: "+timeDetails.getEndTime());
                Log.e("TAGlunvh", "onBindViewHolder: "+timeDetails.getLunchTime());

                if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                    if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                        Dimensions startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                        startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                    }else{
                        Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                        startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                    }

                }else{
                    if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                        Dimensions startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                        startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                    }else{
                        Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)), Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                        startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                    }

                }
                if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                    if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                        endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                    }

                }else{
                    if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                        Dimensions endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                        endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                    }else{
                        Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)), Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                        endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                    }

                }

                String JobTime="HH:mm:ss";
                SimpleDateFormat sdf=new SimpleDateFormat(JobTime);
                // Start and end were just converted in this branch, so the shared strings hold
                // this row's times rather than the second break's.
                Date date2 = sdf.parse(startText);
                Date date3 = sdf.parse(endText);
                long difference = date3.getTime() - date2.getTime();
                // An end earlier than the start is read as running past midnight. For "22:0:00" to
                // "6:0:00" the lenient parse of "24:00:00" falls at the next midnight, giving 2
                // hours before it plus 6 hours after "00:00:00", a span of 8 hours.
                if (difference<0) {
                    Date dateMax = sdf.parse("24:00:00");
                    Date dateMin = sdf.parse("00:00:00");
                    difference=(dateMax.getTime() -date2.getTime() ) +(date3.getTime()-dateMin.getTime());

                }
                long days = (int) (difference / (1000*60*60*24));
                long hours = (int) ((difference - (1000*60*60*24*days)) / (1000*60*60));
                int min = (int) (difference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
                // totalTime holds the total as hours and hundredths of an hour, and totalMinutes
                // holds it as whole minutes. For example, 8 h 15 min gives "8.25" and "495".
                items.get(position).setTotalTime(hours+ "." + formatMinutes(min));
                items.get(position).setTotalMinutes(""+((hours*60) + min));
                // Only spans of zero or more reach this point, so the text needs no sign.
                holder.getTotalView().setText(hours+ "." + formatMinutes(min));
            } else if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null && timeDetails.getLunchTime() != null) {
                Log.e("TAGstart", "onBindViewHolder: "+timeDetails.getStartTime());
                Log.e("TAGend", "onBindViewHolder: "+timeDetails.getEndTime());
                Log.e("TAGlunvh", "onBindViewHolder: "+timeDetails.getLunchTime());
                // Splits the lunch minutes by rounding to the nearest hour. 45 gives out 0.75,
                // which is below 1, so time is 0, hours 0, remainMinutes 45 and totalText
                // "0:45:00". 75 gives out 1.25, which rounds to 1, so time is 60, hours 1,
                // remainMinutes 15 and totalText "1:15:00".
                Double out = Double.valueOf(timeDetails.getLunchTime())/60;
                int mltiple = (int) Math.round(out);
                System.out.println(mltiple+"");
                System.out.println(out+"");
                int time = 0; // initial output
                if (out<1)
                {
                    System.out.println(time+"");
                }
                else {
                    time = mltiple * 60;
                    System.out.println("" + time);
                }
                long hours = TimeUnit.MINUTES.toHours(time);
                long remainMinutes = Integer.valueOf(timeDetails.getLunchTime()) - TimeUnit.HOURS
                        .toMinutes(hours);
               String date = String.format("%02d", hours) + ":" + String.format("%02d", remainMinutes);
                System.out.println(date);
                // durationTime here is a local, so the field keeps the value from the last watcher
                // run.
                Dimensions durationTime = new Dimensions(Integer.valueOf(String.format("%02d", hours)), Integer.valueOf(String.format("%02d", remainMinutes)), 0);
                totalText = Integer.valueOf(String.format("%02d", hours)) + ":" + Integer.valueOf(String.format("%02d", remainMinutes)) + ":00";

                if (timeDetails.getStartTime() != null && timeDetails.getEndTime() != null) {
                    // set start time
                    if(timeDetails.getStartTime().substring(5).trim().equals("PM")){
                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                            Dimensions startTime = new Dimensions(12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                            startText = "12" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                        }else{
                            Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                        }

                    }else{
                        if(Integer.valueOf(timeDetails.getStartTime().substring(0,2)) == 12){
                            Dimensions startTime = new Dimensions(0, Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                            startText = "00" + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                        }else{
                            Dimensions startTime = new Dimensions(Integer.valueOf(timeDetails.getStartTime().substring(0,2)), Integer.valueOf(timeDetails.getStartTime().substring(3,5)), 0);
                            startText = Integer.valueOf(timeDetails.getStartTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getStartTime().substring(3,5)) + ":00";
                        }

                    }

                    if(timeDetails.getEndTime().substring(5).trim().equals("PM")){
                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                            Dimensions endTime = new Dimensions(12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                            endText = "12" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                        }else{
                            Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + 12 + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                        }

                    }else{
                        if(Integer.valueOf(timeDetails.getEndTime().substring(0,2)) == 12){
                            Dimensions endTime = new Dimensions(0, Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                            endText = "00" + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                        }else{
                            Dimensions endTime = new Dimensions(Integer.valueOf(timeDetails.getEndTime().substring(0,2)), Integer.valueOf(timeDetails.getEndTime().substring(3,5)), 0);
                            endText = Integer.valueOf(timeDetails.getEndTime().substring(0,2)) + ":" + Integer.valueOf(timeDetails.getEndTime().substring(3,5)) + ":00";
                        }

                    }
                    Log.e("Integer", startText+ endText);

                    setBreakDurations(startText, endText);
                    String JobTime="HH:mm:ss";
                    SimpleDateFormat sdf=new SimpleDateFormat(JobTime);
                    // Start and end were converted just above, so the shared strings hold this
                    // row's own times at this point.
                    Date date2 = sdf.parse(startText);
                    Date date3 = sdf.parse(endText);
                    long difference = date3.getTime() - date2.getTime();
                    Log.e("Integer", startText+ endText);
                    Log.e("difffff", difference+"");
                    // The same midnight wrap as in the branch above keeps the span at zero or
                    // more. The net can still fall below zero when the lunch is longer than the
                    // span.
                    if (difference<0) {
                        Date dateMax = sdf.parse("24:00:00");
                        Date dateMin = sdf.parse("00:00:00");
                        difference=(dateMax.getTime() -date2.getTime() ) +(date3.getTime() -dateMin.getTime());

                    }
                    long days = (int) (difference / (1000 * 60 * 60 * 24));
                    long hours2 = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                    // min keeps the leftover in milliseconds; it becomes minutes only inside the
                    // string parsed next.
                    long min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours2));
                    Date date1 = sdf.parse(hours2 + ":" + (int) min/60000 + ":" + "00");

                    // Taking totalText off the span gives the net worked time. With a span of 8
                    // hours and a 45-minute lunch, date1 is "8:0:00", date4 is "0:45:00", hours3
                    // is 7 and min2 is 15.
                    Date date4 = sdf.parse(totalText);
                    long difference2 = date1.getTime() - date4.getTime();
                    long days2 = (int) (difference2 / (1000 * 60 * 60 * 24));
                    long hours3 = (int) ((difference2 - (1000 * 60 * 60 * 24 * days2)) / (1000 * 60 * 60));
                    int min2 = (int) (difference2 - (1000 * 60 * 60 * 24 * days2) - (1000 * 60 * 60 * hours3)) / (1000 * 60);
                    // The sign cases match the watcher's. The example above falls in the middle
                    // case and shows "7.25", with totalMinutes "435".
                    if (min2 < 0 && hours3 < 0) {
                        items.get(position).setTotalTime(hours3+ "." + formatMinutes(min2));
                        items.get(position).setTotalMinutes(""+((hours3*60) + min2));
                        holder.getTotalView().setText("-" + (-hours3) + "." + formatMinutes(-min2));
                    } else if (min2 >= 0) {
                        items.get(position).setTotalTime(hours3 + "." + formatMinutes(min2));
                        items.get(position).setTotalMinutes(""+((hours3*60) + min2));
                        holder.getTotalView().setText(hours3+ "." + formatMinutes(min2));                     } else {
                        items.get(position).setTotalTime(hours3 + "." + formatMinutes(min2));
                        items.get(position).setTotalMinutes(""+((hours3*60) + min2));
                        holder.getTotalView().setText("-" + (hours3) + "." + formatMinutes(-min2));                    }
                }
            }
            // After position 6, the seventh row, is bound, action "3" is sent once more with that
            // position. This is in addition to any action the lunch watcher sent while this row
            // was bound.
            if (position == 6) {
                listener.onJobAction(position, "3");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    // Returns the time between two "HH:mm:ss" values as "hours.minutes", or "" if they cannot be parsed.
    public final String setBreakDurations(String breakTime1, String breakTime2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date date1 = format.parse(breakTime1);
            long difference = format.parse(breakTime2).getTime() - date1.getTime();
            // The remainder drops whole days, and the minutes are neither scaled nor padded:
            // "9:0:00" to "17:30:00" gives "8.30", and a span of 8 hours 5 minutes gives "8.5".
            long remainder = difference - (int) (difference / 86400000L) * 86400000;
            int hours = (int) (remainder / 3600000L);
            return hours + "." + (int) (remainder - 3600000 * hours) / 60000;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // The count follows items, so changes to that list show once the caller notifies the
        // adapter.
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are wired once here rather than in each bind. The six time fields and six clear
        // buttons send taps to this adapter and carry the holder as tag, so onClick finds the
        // current position at tap time.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View row = inflater.inflate(R.layout.adapter_enter_timeslipsmultiday, parent, false);
        RowHolder rowHolder = new RowHolder(row);
        rowHolder.getStartTimeView().setOnClickListener(this);
        rowHolder.getMealOutStartView().setOnClickListener(this);
        rowHolder.getMealOut2StartView().setOnClickListener(this);
        rowHolder.getMealReturnStartView().setOnClickListener(this);
        rowHolder.getMealReturn2StartView().setOnClickListener(this);

        rowHolder.getStartTimeView().setTag(rowHolder);
        rowHolder.getMealOutStartView().setTag(rowHolder);
        rowHolder.getMealOut2StartView().setTag(rowHolder);
        rowHolder.getMealReturnStartView().setTag(rowHolder);
        rowHolder.getMealReturn2StartView().setTag(rowHolder);

        rowHolder.getEndTimeView().setOnClickListener(this);
        rowHolder.getEndTimeView().setTag(rowHolder);

        rowHolder.getStartClearButton().setOnClickListener(this);
        rowHolder.getStartClearButton().setTag(rowHolder);

        rowHolder.getMealOutClearButton().setOnClickListener(this);
        rowHolder.getMealOutClearButton().setTag(rowHolder);

        rowHolder.getMealReturnClearButton().setOnClickListener(this);
        rowHolder.getMealReturnClearButton().setTag(rowHolder);

        rowHolder.getMealOut2ClearButton().setOnClickListener(this);
        rowHolder.getMealOut2ClearButton().setTag(rowHolder);

        rowHolder.getMealReturn2ClearButton().setOnClickListener(this);
        rowHolder.getMealReturn2ClearButton().setTag(rowHolder);

        rowHolder.getEndClearButton().setOnClickListener(this);
        rowHolder.getEndClearButton().setTag(rowHolder);
        return rowHolder;
    }

    /**
     * Turns whole minutes into hundredths of an hour for the part after the decimal point: 15
     * gives "25", 45 gives "75", 1 gives 1.67, rounded to "02", and 0 gives "00".
     */
    public String formatMinutes(int value)
    {
        double dblValue = (double) value;
        Double dbl = dblValue/0.6;
        String strMinutes = String.valueOf((int) Math.round(dbl)).replace(".0", "");
        int intValue = Integer.valueOf(strMinutes);
        // Values up to 9 get a leading zero, so 5 minutes reads as "x.08" and not as "x.8", which
        // would mean 48 minutes.
        if(intValue<=9) {
            strMinutes= "0"+strMinutes;
        }
        return strMinutes;
    }

    /**
     * Taps act only on rows whose WeekDay flag is "1", and each view id sends its own action code
     * to the listener. The view's tag must be its RowHolder, as set in onCreateViewHolder, or the
     * cast fails.
     */
    @Override
    public void onClick(View view) {
        RowHolder rowHolder = (RowHolder) view.getTag();
        // getAdapterPosition gives the holder's place at tap time, so a recycled holder acts on
        // the row it shows now.
        int position = rowHolder.getAdapterPosition();
        // NO_POSITION comes back while the holder has no place in the adapter, for example during
        // a removal, and the tap is then dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (items.get(position).getWeekDay().equals("1")) {
            // Codes sent: start "1", end "2", first meal out "6", first meal return "7", second
            // meal out "8" and second meal return "9". The clear buttons send "4" for start, "5"
            // for end and "41" to "44" for the four break times in the same order. An id with no
            // case does nothing.
            switch (view.getId()) {
                case R.id.ava_start:
                    listener.onJobAction(position, "1");
                    break;
                case R.id.ava_mealoutstart:
                    listener.onJobAction(position, "6");
                    break;
                case R.id.ava_mealreturnstart:
                    listener.onJobAction(position, "7");
                    break;
                case R.id.ava_mealout2start:
                    listener.onJobAction(position, "8");
                    break;
                case R.id.ava_mealreturn2start:
                    listener.onJobAction(position, "9");
                    break;
                case R.id.ava_end:
                    listener.onJobAction(position, "2");
                    break;
                case R.id.start_clear:
                    listener.onJobAction(position, "4");
                    break;
                case R.id.start_mealoutclear:
                    listener.onJobAction(position, "41");
                    break;
                case R.id.start_mealreturnclear:
                    listener.onJobAction(position, "42");
                    break;
                case R.id.start_mealout2clear:
                    listener.onJobAction(position, "43");
                    break;
                case R.id.start_mealreturn2clear:
                    listener.onJobAction(position, "44");
                    break;
                case R.id.end_clear:
                    listener.onJobAction(position, "5");
                    break;
            }
        }
    }

    /**
     * Looks up every row view once by id when the holder is created, so each bind reuses the same
     * references.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        public TextView startTimeView, endTimeView, dayLabel, totalView
                ,mealOutStartView,mealReturnStartView, mealOutView, mealReturnView,
                mealOut2StartView,mealReturn2StartView;
        public EditText lunchInput, taxiInput, desInput;
        /**
         * The only watcher reference the holder keeps; the taxi and description watchers are not
         * stored anywhere.
         */
        public TextWatcher lunchWatcher;
        public ImageView startClearButton, endClearButton,mealOutClearButton, mealReturnClearButton,
                mealOut2ClearButton,mealReturn2ClearButton;
        public FrameLayout startFrame, endFrame, mealOutFrame,mealReturnFrame, mealOut2Frame,mealReturn2Frame;
        public LinearLayout addLayout,lineMealOut2,lineMealReturn2,expensesLayout,list1Layout,list2Layout;
        public RowHolder(View itemView) {
            super(itemView);
            dayLabel = (TextView) itemView.findViewById(R.id.ava_day);
            startTimeView = (TextView) itemView.findViewById(R.id.ava_start);
            mealOutStartView = (TextView) itemView.findViewById(R.id.ava_mealoutstart);
            // mealOutView and mealReturnView come from the mealout2 and mealreturn2 ids and are
            // hidden or shown with the second break pair.
            mealOutView = (TextView) itemView.findViewById(R.id.mealout2);
            mealReturnView = (TextView) itemView.findViewById(R.id.mealreturn2);
            mealOut2StartView = (TextView) itemView.findViewById(R.id.ava_mealout2start);
            mealReturnStartView = (TextView) itemView.findViewById(R.id.ava_mealreturnstart);
            mealReturn2StartView = (TextView) itemView.findViewById(R.id.ava_mealreturn2start);
            addLayout = (LinearLayout) itemView.findViewById(R.id.add_layout);
            endTimeView = (TextView) itemView.findViewById(R.id.ava_end);
            totalView = (TextView) itemView.findViewById(R.id.ava_tol);
            // The three inputs carry the bound row's position as tag, unlike the time fields and
            // clear buttons, which carry this holder.
            lunchInput = (EditText) itemView.findViewById(R.id.ava_lunch);
            taxiInput = (EditText) itemView.findViewById(R.id.ava_taxi);
            desInput = (EditText) itemView.findViewById(R.id.ava_des);
            startClearButton = (ImageView) itemView.findViewById(R.id.start_clear);
            mealOutClearButton = (ImageView) itemView.findViewById(R.id.start_mealoutclear);
            mealReturnClearButton = (ImageView) itemView.findViewById(R.id.start_mealreturnclear);
            mealOut2ClearButton = (ImageView) itemView.findViewById(R.id.start_mealout2clear);
            mealReturn2ClearButton = (ImageView) itemView.findViewById(R.id.start_mealreturn2clear);
            endClearButton = (ImageView) itemView.findViewById(R.id.end_clear);
            endFrame = (FrameLayout) itemView.findViewById(R.id.frame_end);
            startFrame = (FrameLayout) itemView.findViewById(R.id.frame_start);
            mealOutFrame = (FrameLayout) itemView.findViewById(R.id.frame_mealoutstart);
            mealReturnFrame = (FrameLayout) itemView.findViewById(R.id.frame_mealreturnstart);
            mealOut2Frame = (FrameLayout) itemView.findViewById(R.id.frame_mealout2start);
            mealReturn2Frame = (FrameLayout) itemView.findViewById(R.id.frame_mealreturn2start);
            lineMealOut2 = (LinearLayout) itemView.findViewById(R.id.linemealout2);
            lineMealReturn2 = (LinearLayout) itemView.findViewById(R.id.linemealreturn2);
            expensesLayout = (LinearLayout) itemView.findViewById(R.id.linearexpenses);
            list1Layout = (LinearLayout) itemView.findViewById(R.id.linearlist1);
            list2Layout = (LinearLayout) itemView.findViewById(R.id.linearlist2);
        }

        /**
         * Plain getters follow. Bind and onCreateViewHolder reach the views through them, except
         * addLayout, lineMealOut2, lineMealReturn2, expensesLayout, list1Layout, list2Layout and
         * lunchWatcher, which have no getter and are read as fields.
         */
        public TextView getStartTimeView() {
            return startTimeView;
        }

        public TextView getEndTimeView() {
            return endTimeView;
        }

        public TextView getDayLabel() {
            return dayLabel;
        }

        public TextView getTotalView() {
            return totalView;
        }

        public EditText getLunchInput() {
            return lunchInput;
        }

        public EditText getTaxiInput() {
            return taxiInput;
        }

        public EditText getDesInput() {
            return desInput;
        }

        public ImageView getStartClearButton() {
            return startClearButton;
        }

        public ImageView getEndClearButton() {
            return endClearButton;
        }

        public FrameLayout getStartFrame() {
            return startFrame;
        }

        public FrameLayout getEndFrame() {
            return endFrame;
        }
        public TextView getMealOutStartView() {
            return mealOutStartView;
        }

        public TextView getMealOut2StartView() {
            return mealOut2StartView;
        }

        public TextView getMealReturnStartView() {
            return mealReturnStartView;
        }

        public TextView getMealReturn2StartView() {
            return mealReturn2StartView;
        }

        public ImageView getMealOutClearButton() {
            return mealOutClearButton;
        }

        public ImageView getMealReturnClearButton() {
            return mealReturnClearButton;
        }

        public ImageView getMealOut2ClearButton() {
            return mealOut2ClearButton;
        }

        public ImageView getMealReturn2ClearButton() {
            return mealReturn2ClearButton;
        }

        /**
         * Hidden together with the second break fields when the meal break count is "1".
         */
        public TextView getMealOutView() {
            return mealOutView;
        }

        public TextView getMealReturnView() {
            return mealReturnView;
        }

        public FrameLayout getMealOutFrame() {
            return mealOutFrame;
        }

        /**
         * The second-pair frames are restyled by the WeekDay check and also hidden or shown by the
         * meal break count.
         */
        public FrameLayout getMealOut2Frame() {
            return mealOut2Frame;
        }

        public FrameLayout getMealReturn2Frame() {
            return mealReturn2Frame;
        }

        public FrameLayout getMealReturnFrame() {
            return mealReturnFrame;
        }
    }
}
