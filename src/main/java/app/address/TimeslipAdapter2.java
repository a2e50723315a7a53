/*
 * Backs a RecyclerView of daily timeslip rows, each with a day, start and end times, a lunch entry
 * in minutes, optional taxi and description inputs and a net total. onBindViewHolder fills a row
 * from the EmployeeDetails at its position and attaches text watchers that write edits back into
 * that same list. The lunch watcher also writes a lunch split into the Invoice list at the same
 * index. Totals come from converting 12-hour strings into the adapter-wide fields startTime,
 * endTime and totalTime, which showNetTotal reads, so they must be set just before it runs. Taps
 * and lunch edits reach the JobActionListener as string codes.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.payroll.model.Dimensions;
import app.payroll.model.EmployeeDetails;
import app.payroll.model.Invoice;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the single click listener for every row's start, end and clear views: onCreateViewHolder
 * registers it, and onClick turns a tap into a listener code.
 */
public class TimeslipAdapter2
        extends RecyclerView.Adapter<TimeslipAdapter2.TimeslipViewHolder>
        implements View.OnClickListener {
    /**
     * Rows to display, kept as the reference passed to the constructor, so the watchers'
     * setExtraTime, setTaxiFare and setLunchTime calls and the total setters change the caller's
     * list in place. Watchers find their row through the position stored in each input's tag.
     */
    public List<EmployeeDetails> timeslips;
    /**
     * Receives codes with a row position: 1, 2, 4 and 5 from onClick; 3 after lunch recomputation
     * and when binding position 6; and 17 from the lunch editor's done action when no lunch is
     * stored.
     */
    public JobActionListener listener;

    /**
     * Scratch values written while a row's lunch is recomputed: start and end hold the 24-hour
     * times and total holds the lunch as hours and minutes. All rows share them, and they keep
     * whatever the most recent computation left.
     */
    public Dimensions start, end, total;
    /**
     * 24-hour H:M:S text built from a row's start time. showNetTotal parses it, so it must be set
     * for the same row right before that call.
     */
    public String startTime = "00:00:00";
    /**
     * Same form as startTime, built from the row's end time.
     */
    public String endTime = "00:00:00";
    /**
     * Lunch length as H:M:00, such as "1:30:00" for 90 minutes; the net total subtracts it from
     * the start-to-end span.
     */
    public String totalTime = "00:00:00";
    /**
     * Supplies the theme colour string that onBindViewHolder parses for each day cell's
     * background.
     */
    public PreferenceStore themeSettings;
    /**
     * Flags compared as strings: taxiFlag against "0", descriptionFlag and breakEnabled against
     * "true". taxiFlag and descriptionFlag are read while binding and breakEnabled in the lunch
     * watcher; a null one throws when it is read.
     */
    public String taxiFlag,descriptionFlag,breakEnabled;
    /**
     * Indexed in step with timeslips: the lunch watcher writes a row's HH:MM lunch split into the
     * entry at the same position, so the list needs an entry for each row that takes a lunch
     * value.
     */
    public List<Invoice> summaries;
    /**
     * Step in minutes that typed lunch values are rounded to by roundToStep; 0 leaves them as
     * typed.
     */
    public int roundingMinutes;

    // Rounds minutes to the nearest multiple of step (ties go down)
    public int roundToStep(int minutes, int step) {
        // A zero step becomes 1, which returns minutes unchanged instead of dividing by zero.
        if (step == 0) {
            step = 1;
        }
        // Integer division truncates toward zero, so for non-negative input rounded is the
        // multiple of step at or below minutes.
        int rounded = (minutes / step) * step;
        int remainder = minutes - rounded;
        // Compares the distance down (remainder) with the distance up to the next multiple, and a
        // tie goes down. With step 15, 37 gives 30 (7 down vs 8 up) and 38 gives 45 (8 down vs 7
        // up). With step 10, the tie at 35 gives 30.
        if (remainder <= (rounded + step - minutes)) {
            return rounded;
        } else {
            return rounded + step;
        }
    }

    /**
     * Stores the lists, flags and rounding step as given and fetches the preference store for the
     * theme colour; nothing is computed until rows are bound.
     */
    public TimeslipAdapter2(Context context, List<EmployeeDetails> dimensions, JobActionListener listener,String taxiFlag,
                            String descriptionFlag,
                            String breakEnabled,
                            List<Invoice> summaries,int roundingMinutes) {
        this.roundingMinutes = roundingMinutes;
        this.timeslips = dimensions;
        this.listener = listener;
        this.taxiFlag=taxiFlag;
        this.summaries=summaries;
        this.descriptionFlag=descriptionFlag;
        this.breakEnabled=breakEnabled;
        new DialogHelper(context);
        themeSettings = PreferenceStore.getInstance(context);
    }

    /**
     * Returns the span from startTime to endTime, both HH:mm:ss, as the hours, a dot and the
     * minutes. An end earlier than the start is read as crossing midnight. Minutes are neither
     * padded nor turned into a fraction, so 4 hours 5 minutes gives "4.5".
     */
    public final String computeDurationHours(String startTime, String endTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            long diff = end.getTime() - start.getTime();
            // An end before the start is taken as the next day. Lenient parsing turns "24:00:00"
            // into midnight at the end of the parsed day, so the span is the time left before
            // midnight plus the time after it: 22:00:00 to 02:00:00 gives 2 h + 2 h = 4 h.
            if (diff < 0) {
                Date firstMidnight = sdf.parse("24:00:00");
                Date secondMidnight = sdf.parse("00:00:00");
                diff = (firstMidnight.getTime() - start.getTime()) + (end.getTime() - secondMidnight.getTime());
            }
            // Calculate hours and minutes from milliseconds
            long hours = diff / (60 * 60 * 1000) % 24;
            // Spans here stay under 24 hours, so hours is the whole-hour count and minutes is the
            // remainder, with seconds dropped.
            long minutes = (diff - hours * (60 * 60 * 1000)) / (1000 * 60);
            // Format the result as hours.minutes
            String formattedHours = hours + "." + minutes;
            return formattedHours;
        } catch (Exception e) {
            // Any parse failure prints the trace and yields an empty string.
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Binds the row at pos in stages: styling and visibility from the row and the flags, the day
     * cell, the stored values with fresh text watchers and the editor action, then the total when
     * both times exist. Any exception ends the binding early and is printed.
     */
    @Override
    public void onBindViewHolder(TimeslipViewHolder holder, int pos) {
        // The row is read once here. The watchers below look rows up through the input tags
        // instead, while the editor action keeps using this item and pos.
        final EmployeeDetails item = timeslips.get(pos);
        try {

            // Rows whose WeekDay flag is "0" are read-only: grey backgrounds, disabled inputs and
            // hidden clear buttons. onClick also ignores every row whose flag is not "1".
            if (item.getWeekDay().equals("0")) {

                holder.startFrame.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.endFrame.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchInput.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.taxiInput.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.descInput.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchInput.setEnabled(false);
                holder.taxiInput.setEnabled(false);
                holder.descInput.setEnabled(false);
                holder.startClearButton.setVisibility(View.GONE);
                holder.endClearButton.setVisibility(View.GONE);

            } else {
                // Holders are recycled, so the bordered backgrounds and the enabled state are
                // restored here in case this holder last showed a grey, read-only row.
                holder.startFrame.setBackgroundResource(R.drawable.bg_border_gray);
                holder.endFrame.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchInput.setBackgroundResource(R.drawable.bg_border_gray);
                holder.taxiInput.setBackgroundResource(R.drawable.bg_border_gray);
                holder.descInput.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchInput.setEnabled(true);
                holder.taxiInput.setEnabled(true);
                holder.descInput.setEnabled(true);
                // A clear button appears only when its time is set. getStartTime holds the start
                // time and getEndTime the end time, as bound to startView and endView below.
                if(item.getStartTime()==null){
                    holder.startClearButton.setVisibility(View.GONE);
                }else{
                    holder.startClearButton.setVisibility(View.VISIBLE);
                }
                if(item.getEndTime()==null){
                    holder.endClearButton.setVisibility(View.GONE);
                }else{
                    holder.endClearButton.setVisibility(View.VISIBLE);
                }
            }

            // If taxiFlag is "0", the taxi and description inputs are hidden. Otherwise the
            // taxi input is shown, and the description shows only when descriptionFlag is "true".
            if(taxiFlag.equals("0")){
                holder.taxiInput.setVisibility(View.GONE);
                holder.descInput.setVisibility(View.GONE);
            }else{
                holder.taxiInput.setVisibility(View.VISIBLE);
                if(descriptionFlag.equals("true")){
                    holder.descInput.setVisibility(View.VISIBLE);
                }else{
                    // This hint is only ever set, never cleared, so it stays on this holder's taxi
                    // input after the holder is recycled to any other row.
                    holder.taxiInput.setHint("TaxiFare");
                    holder.descInput.setVisibility(View.GONE);
                }
            }


            // The day cell is built from the row's MM/dd/yyyy date. A date that does not parse
            // throws, and the outer catch then skips the rest of the binding, so the remaining
            // views keep whatever an earlier row left in them.
            Date day = new SimpleDateFormat("MM/dd/yyyy").parse(item.getCurrentDate());
            // Shows the two-digit day of the month above the short weekday name, in the device's
            // default locale.
            holder.dayView.setText(new SimpleDateFormat("dd\nEEE").format(day));
            // The theme colour string goes through Color.parseColor, which throws on text it can't
            // read; that also ends the binding at the outer catch.
            holder.dayView.setBackgroundColor(Color.parseColor(themeSettings.getThemeColor()));

            // Start and end are shown exactly as stored, in the 12-hour form the conversions below
            // take apart.
            holder.startView.setText(item.getStartTime());
            holder.endView.setText(item.getEndTime());
            // The previous binding's watchers must come off before the setText calls below.
            // Otherwise filling the recycled inputs would fire them, writing into the model and,
            // for lunch, recomputing with the item and position captured at that earlier binding.
            // New watchers are attached only after the text is set, so binding itself writes
            // nothing back.
            if (holder.descWatcher != null) holder.descInput.removeTextChangedListener(holder.descWatcher);
            if (holder.taxiWatcher != null) holder.taxiInput.removeTextChangedListener(holder.taxiWatcher);
            if (holder.lunchWatcher != null) holder.lunchInput.removeTextChangedListener(holder.lunchWatcher);
            // Each input's tag holds its row position, which the watchers read at edit time to
            // find the EmployeeDetails and Invoice entries to update.
            holder.lunchInput.setTag(pos);
            holder.lunchInput.setText(item.getLunchTime());
            holder.taxiInput.setTag(pos);
            holder.taxiInput.setText(item.getTaxiFare());
            holder.descInput.setTag(pos);
            holder.descInput.setText(item.getExtraTime());
            // Cleared first so a recycled holder shows no stale total. It is filled below only
            // when both times are present and the computation succeeds.
            holder.totalView.setText("");
            // Mirrors the description text into the row's extra time.
            holder.descWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No action needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An emptied field stores null rather than an empty string.
                    if (!s.toString().equals("")) {
                        timeslips.get((int)holder.descInput.getTag()).setExtraTime(s.toString());
                    }else{
                        timeslips.get((int)holder.descInput.getTag()).setExtraTime(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // No action needed
                }
            };
            holder.descInput.addTextChangedListener(holder.descWatcher);
            // Mirrors the taxi text into the row's taxi fare, with the same null-for-empty rule.
            holder.taxiWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No action needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (!s.toString().equals("")) {
                        timeslips.get((int)holder.taxiInput.getTag()).setTaxiFare(s.toString());
                    }else{
                        timeslips.get((int)holder.taxiInput.getTag()).setTaxiFare(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // No action needed
                }
            };
            holder.taxiInput.addTextChangedListener(holder.taxiWatcher);
            // On each change to the lunch field, rounds the typed minutes and stores them, then
            // writes an HH:MM split to the matching Invoice. It then converts the row's times,
            // calls showNetTotal and notifies the listener.
            holder.lunchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Nothing to do here
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // breakEnabled must be non-null, because this test sits outside the try below and
                // a null would throw out of the watcher. Both outcomes of the test run the same
                // sequence of steps.
                boolean isBreakEnabled = breakEnabled.equals("true");
                Integer totalDuration = 0;
                try {
                    if(isBreakEnabled){

                        if (!charSequence.toString().equals("")) {
                            // Text that is not a whole number makes Integer.valueOf throw. The
                            // catch at the end prints it, and nothing about the row changes.
                            int mm= Integer.valueOf(charSequence.toString());
                            // With roundingMinutes 15, a typed 37 becomes 30 and a typed 38
                            // becomes 45; that rounded value is what gets stored and split.
                            mm= roundToStep(mm,roundingMinutes);

                            Double ss=Double.valueOf(mm);
                            // Dividing by 15 and multiplying by 15 cancel, apart from
                            // floating-point rounding, so lunchHours is simply mm / 60.
                            double result = (ss / 15) * 15;
                            Double lunchHours=result;
                            // lunchHours is the rounded lunch in hours, so 90 minutes gives 1.5
                            // and 45 minutes gives 0.75.
                            lunchHours= lunchHours/60;
                            String hours= lunchHours+"";
                            // A leading zero is added below 10 hours so that the first two
                            // characters are the whole-hour digits: 0.75 becomes "00.75", 1.5
                            // becomes "01.5" and 10.0 stays "10.0".
                            if(lunchHours<10){
                                hours="0"+lunchHours;
                            }else{
                                hours=""+lunchHours;
                            }
                            Integer mins;
                            // mins is the whole hours in minutes: "00" gives 0 and "01" gives 60.
                            // A negative entry such as -30 builds "0-0.5", whose prefix "0-" is
                            // not a number, so the conversion throws and is caught below.
                            if(hours.substring(0, 2).equals("00")){
                                System.out.print(0);
                                mins=0;

                            }else{
                                mins=Integer.valueOf(hours.substring(0, 2))*60;
                            }

                            totalDuration = mins;
                            EmployeeDetails info = timeslips.get((int) holder.lunchInput.getTag());
                            // The stored lunch is the rounded value, but the field keeps the typed
                            // text until the editor's done action writes the stored value back.
                            info.setLunchTime(String.valueOf(mm));

                            // Splits the lunch into whole hours and leftover minutes: 90 gives 1
                            // and 30, so result1 is "01:30", and 45 gives 0 and 45, so result1 is
                            // "00:45".
                            long hourss = TimeUnit.MINUTES.toHours(totalDuration);
                            long minutes = mm - TimeUnit.HOURS.toMinutes(hourss);

                            String result1 = String.format("%02d", hourss) + ":" + String.format("%02d", minutes);
                            System.out.println(result1);
                            // The split goes to the Invoice at the same position as the row. A
                            // shorter summaries list throws here, after the lunch has already been
                            // stored.
                            summaries.get((int)holder.lunchInput.getTag()).setActivityTimeTen(result1);

                            // Integer.valueOf undoes the %02d padding, so totalTime reads
                            // "1:30:00" for a 90-minute lunch, a form the HH:mm:ss parser in
                            // showNetTotal accepts.
                            total = new Dimensions(Integer.valueOf(String.format("%02d", hourss)), Integer.valueOf(String.format("%02d", minutes)), 0);
                            totalTime = Integer.valueOf(String.format("%02d", hourss)) + ":" + Integer.valueOf(String.format("%02d", minutes)) + ":00";
                            // Without both times there is no span to subtract from, so the watcher
                            // stops after storing the lunch and the split and sends no listener
                            // code.
                            if (item.getStartTime() == null || item.getEndTime() == null) {
                                return;
                            }
                            // getStartTime holds the start as a two-digit hour at 0..2, minutes at
                            // 3..5, and a meridiem after index 5. Anything other than "PM" counts
                            // as AM. 12 PM stays 12, 12 AM becomes 0, and other PM hours add 12,
                            // so "07:45 PM" gives "19:45:00". Minutes are not padded ("00:5:00"),
                            // which the HH:mm:ss parser still accepts. Values shorter than five
                            // characters throw.
                            if (item.getStartTime().substring(5).trim().equals("PM")) {
                                if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                    start = new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                } else {
                                    start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                }
                            } else {
                                if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                    start = new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                } else {
                                    start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = (Integer.valueOf(item.getStartTime().substring(0, 2))) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                }
                            }

                            //endTime
                            if (item.getEndTime().substring(5).trim().equals("PM")) {
                                // The end time goes through the same 12-hour to 24-hour conversion
                                // as the start.
                                if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                    end = new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                } else {
                                    end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                }
                            } else {
                                if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                    end = new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                } else {
                                    end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                }
                            }
                            // showNetTotal reads startTime, endTime and totalTime, so it must
                            // follow the assignments above. It is given the pos captured at bind
                            // time.
                            showNetTotal(holder, pos);
                            // Code "3" follows every total recomputed by this watcher.
                            listener.onJobAction(pos, "3");

                        } else {
                            // Clearing the field stores a null lunch and leaves the row's Invoice
                            // entry unchanged.
                            EmployeeDetails info = timeslips.get((int) holder.lunchInput.getTag());
                            info.setLunchTime(null);

                            // totalDuration is still 0 here, so total is 0 hours 0 minutes and
                            // totalTime is "0:0:00". The net total shown is then the whole
                            // start-to-end span.
                            total = new Dimensions(Integer.valueOf(String.format("%02d", totalDuration)), Integer.valueOf(String.format("%02d", totalDuration)), 0);
                            totalTime = Integer.valueOf(String.format("%02d", totalDuration)) + ":" + Integer.valueOf(String.format("%02d", totalDuration)) + ":00";
                            if (item.getStartTime() == null || item.getEndTime() == null) {
                                return;
                            }
                            if (item.getStartTime().substring(5).trim().equals("PM")) {
                                if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                    start = new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                } else {
                                    start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                }
                            } else {
                                if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                    start = new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                } else {
                                    start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                    startTime = Integer.valueOf(item.getStartTime().substring(0, 2)) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                                }
                            }

                            //endTime
                            if (item.getEndTime().substring(5).trim().equals("PM")) {
                                if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                    end = new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                } else {
                                    end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                }
                            } else {
                                if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                    end = new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                } else {
                                    end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                    endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                                }
                            }

                            showNetTotal(holder, pos);
                            listener.onJobAction(pos, "3");
                        }

                    }else{

                    if (!charSequence.toString().equals("")) {
                        int mm= Integer.valueOf(charSequence.toString());
                        mm= roundToStep(mm,roundingMinutes);

                        Double ss=Double.valueOf(mm);
                        double result = (ss / 15) * 15;
                        Double lunchHours=result;
                        lunchHours= lunchHours/60;
                        String hours= lunchHours+"";
                        if(lunchHours<10){
                            hours="0"+lunchHours;
                        }else{
                            hours=""+lunchHours;
                        }
                        Integer mins;
                        if(hours.substring(0, 2).equals("00")){
                            System.out.print(0);
                            mins=0;

                        }else{
                            mins=Integer.valueOf(hours.substring(0, 2))*60;
                        }

                        totalDuration = mins;
                        EmployeeDetails info = timeslips.get((int) holder.lunchInput.getTag());
                        info.setLunchTime(String.valueOf(mm));
                        String mmmmm2="onTextChanged2: "+timeslips.get(pos).getLunchTime();
                        long hourss = TimeUnit.MINUTES.toHours(totalDuration);
                        long minutes = mm - TimeUnit.HOURS.toMinutes(hourss);

                        String result1 = String.format("%02d", hourss) + ":" + String.format("%02d", minutes);
                        System.out.println(result1);
                        summaries.get((int)holder.lunchInput.getTag()).setActivityTimeTen(result1);

                        total = new Dimensions(Integer.valueOf(String.format("%02d", hourss)), Integer.valueOf(String.format("%02d", minutes)), 0);
                        totalTime = Integer.valueOf(String.format("%02d", hourss)) + ":" + Integer.valueOf(String.format("%02d", minutes)) + ":00";
                        if (item.getStartTime() == null || item.getEndTime() == null) {
                            return;
                        }
                        if (item.getStartTime().substring(5).trim().equals("PM")) {
                            if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                start = new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            } else {
                                start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            }
                        } else {
                            if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                start = new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            } else {
                                start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = (Integer.valueOf(item.getStartTime().substring(0, 2))) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            }
                        }

                        //endTime
                        if (item.getEndTime().substring(5).trim().equals("PM")) {
                            if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                end = new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            } else {
                                end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            }
                        } else {
                            if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                end = new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            } else {
                                end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            }
                        }

                        showNetTotal(holder, pos);
                        listener.onJobAction(pos, "3");

                    } else {
                        EmployeeDetails info = timeslips.get((int) holder.lunchInput.getTag());
                        info.setLunchTime(null);

                        total = new Dimensions(Integer.valueOf(String.format("%02d", totalDuration)), Integer.valueOf(String.format("%02d", totalDuration)), 0);
                        totalTime = Integer.valueOf(String.format("%02d", totalDuration)) + ":" + Integer.valueOf(String.format("%02d", totalDuration)) + ":00";
                        if (item.getStartTime() == null || item.getEndTime() == null) {
                            return;
                        }
                        if (item.getStartTime().substring(5).trim().equals("PM")) {
                            if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                start = new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            } else {
                                start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            }
                        } else {
                            if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                                start = new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            } else {
                                start = new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                                startTime = Integer.valueOf(item.getStartTime().substring(0, 2)) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                            }
                        }

                        //endTime
                        if (item.getEndTime().substring(5).trim().equals("PM")) {
                            if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                end = new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            } else {
                                end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            }
                        } else {
                            if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                                end = new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            } else {
                                end = new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                                endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                            }
                        }

                        showNetTotal(holder, pos);
                        listener.onJobAction(pos, "3");
                    }

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            holder.lunchInput.addTextChangedListener(holder.lunchWatcher);
            // Editor action for the lunch input, bound to the item and pos captured in this
            // binding.
            holder.lunchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // On done, the field is refilled with the stored lunch, which puts the rounded
                    // value on screen. This fires the lunch watcher again, but rounding an already
                    // rounded value returns it unchanged.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        holder.lunchInput.setText(item.getLunchTime());
                            // If no lunch is stored after done, the listener gets code "17".
                            if(item.getLunchTime()==null){
                                listener.onJobAction(pos, "17");
                            }

                    }
                    // Returning false leaves the action unconsumed, so the default handling for
                    // done still runs.
                    return false;
                }
            });

            // With both times and no lunch, the total is the full span. The times are converted to
            // 24-hour text as in the watcher, then parsed, and an end before the start is read as
            // crossing midnight.
            if (item.getStartTime() != null && item.getEndTime() != null && item.getLunchTime()==null) {
                Log.e("TAGstart", "onBindViewHolder: "+item.getStartTime());
                Log.e("TAGend", "onBindViewHolder: "+item.getEndTime());
                Log.e("TAGlunvh", "onBindViewHolder: "+item.getLunchTime());
                //StartTime
                if (item.getStartTime().substring(5).trim().equals("PM")) {
                    if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                        new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                        startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                    } else {
                        new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                        startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                    }
                } else {
                    if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                        new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                        startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                    } else {
                        new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                        startTime = (Integer.valueOf(item.getStartTime().substring(0, 2))) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                    }
                }
                //endTime
                if (item.getEndTime().substring(5).trim().equals("PM")) {
                    if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                        new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                        endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                    } else {
                        new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                        endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                    }
                } else {
                    if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                        new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                        endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                    } else {
                        new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                        endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date dstartTime = sdf.parse(startTime);
                Date dendTime = sdf.parse(endTime);
                long diff = dendTime.getTime() - dstartTime.getTime();
                if (diff < 0) {
                    Date firstMidnight = sdf.parse("24:00:00");
                    Date secondMidnight = sdf.parse("00:00:00");
                    diff = (firstMidnight.getTime() - dstartTime.getTime()) + (dendTime.getTime() - secondMidnight.getTime());
                }
                // After the midnight adjustment, diff lies between 0 and just under 24 hours, so
                // days is 0 and the subtraction leaves diff as it was.
                long days = diff / (24 * 60 * 60 * 1000);
                diff = diff - days * (24 * 60 * 60 * 1000);
                long hours_ = diff / (60 * 60 * 1000) % 24;
                long minutes_ = (diff - hours_ * (60 * 60 * 1000)) / (1000 * 60);
                int hoursWorked = (int) (hours_);
                int minutesWorked;
                minutesWorked = (int) (minutes_);
                // The total is stored and shown as hours, a dot and the minutes as hundredths of
                // an hour, plus the total minutes. For example, 9:0:00 to 17:30:00 spans 8 h 30
                // min, giving "8.50" and "510".
                timeslips.get(pos).setTotalTime(hoursWorked + "." + formatMinutes(minutesWorked));
                timeslips.get(pos).setTotalMinutes((hoursWorked * 60 + minutesWorked) + "");
                holder.totalView.setText(hoursWorked + "." + formatMinutes(minutesWorked));
            }



            else if(item.getStartTime() != null && item.getEndTime() != null&& item.getLunchTime()!=null){
                // With both times and a lunch, the net total is the span less the lunch. This path
                // uses the stored lunch as is and leaves the Dimensions fields start, end and
                // total untouched.
                Log.e("TAGstart", "onBindViewHolder: "+item.getStartTime());
                Log.e("TAGend", "onBindViewHolder: "+item.getEndTime());
                Log.e("TAGlunvh", "onBindViewHolder: "+item.getLunchTime());
                // The lunch is split using Math.round of its length in hours, and anything under
                // an hour counts as zero whole hours: 30 gives 0 and 30, 60 gives 1 and 0, 80
                // gives 1 and 20.
                Double ss=Double.valueOf(item.getLunchTime());
                double result = (ss / 60);
                int roundedLunchHours = (int)Math.round(result);
                System.out.println(roundedLunchHours+"");
                System.out.println(result+"");
                Double lunchHours=result;
                Integer mins;
                if(lunchHours<1){
                    System.out.println(0+"");
                    mins=0;

                }else{
                    mins=roundedLunchHours*60;
                    System.out.println(mins+"");
                }

                long hourss = TimeUnit.MINUTES.toHours(mins);
                long minutes = Integer.valueOf(item.getLunchTime()) - TimeUnit.HOURS.toMinutes(hourss);

                String result1 = String.format("%02d", hourss) + ":" + String.format("%02d", minutes);
                System.out.println(result1);
                new Dimensions(Integer.valueOf(String.format("%02d", hourss)), Integer.valueOf(String.format("%02d", minutes)), 0);
                // totalTime gets the unpadded H:M:00 form that the parser below reads.
                totalTime = Integer.valueOf(String.format("%02d", hourss)) + ":" + Integer.valueOf(String.format("%02d", minutes)) + ":00";
                if (item.getStartTime() != null && item.getEndTime() != null) {
                    if (item.getStartTime().substring(5).trim().equals("PM")) {
                        if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                            new Dimensions(12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                            startTime = "12:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                        } else {
                            new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)) + 12, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                            startTime = (Integer.valueOf(item.getStartTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                        }
                    } else {
                        if (Integer.valueOf(item.getStartTime().substring(0, 2)) == 12) {
                            new Dimensions(0, Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                            startTime = "00:" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                        } else {
                            new Dimensions(Integer.valueOf(item.getStartTime().substring(0, 2)), Integer.valueOf(item.getStartTime().substring(3, 5)), 0);
                            startTime = (Integer.valueOf(item.getStartTime().substring(0, 2))) + ":" + Integer.valueOf(item.getStartTime().substring(3, 5)) + ":00";
                        }
                    }

                    //endTime
                    if (item.getEndTime().substring(5).trim().equals("PM")) {
                        if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                            new Dimensions(12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                            endTime = "12:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                        } else {
                            new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)) + 12, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                            endTime = (Integer.valueOf(item.getEndTime().substring(0, 2)) + 12) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                        }
                    } else {
                        if (Integer.valueOf(item.getEndTime().substring(0, 2)) == 12) {
                            new Dimensions(0, Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                            endTime = "00:" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                        } else {
                            new Dimensions(Integer.valueOf(item.getEndTime().substring(0, 2)), Integer.valueOf(item.getEndTime().substring(3, 5)), 0);
                            endTime = Integer.valueOf(item.getEndTime().substring(0, 2)) + ":" + Integer.valueOf(item.getEndTime().substring(3, 5)) + ":00";
                        }
                    }
                    Log.e("Integer", startTime+endTime);
                    String durationHours = computeDurationHours(startTime, endTime);

                    // The net-total computation below matches showNetTotal, run inline against the
                    // startTime, endTime and totalTime just set; a failure here goes to the outer
                    // catch instead.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    Date dstartTime = sdf.parse(startTime);
                    Date dendTime = sdf.parse(endTime);
                    long diff = dendTime.getTime() - dstartTime.getTime();
                    if (diff < 0) {
                        Date firstMidnight = sdf.parse("24:00:00");
                        Date secondMidnight = sdf.parse("00:00:00");
                        diff = (firstMidnight.getTime() - dstartTime.getTime()) + (dendTime.getTime() - secondMidnight.getTime());
                    }
                    long days = diff / (24 * 60 * 60 * 1000);
                    diff = diff - days * (24 * 60 * 60 * 1000);
                    long hours_ = diff / (60 * 60 * 1000) % 24;
                    long minutes_ = (diff - hours_ * (60 * 60 * 1000)) / (1000 * 60);
                    Date timetotalSpent = sdf.parse(hours_ + ":" + minutes_ + ":00");
                    Date ttotalTime = sdf.parse(totalTime);
                    long diff2 = timetotalSpent.getTime() - ttotalTime.getTime();
                    long days2 = diff2 / (24 * 60 * 60 * 1000);
                    diff2 = diff2 - days2 * (24 * 60 * 60 * 1000);
                    long hours2 = diff2 / (60 * 60 * 1000) % 24;
                    int aa = (int) (hours2);
                    long minutes2 = (diff2 - hours2 * (60 * 60 * 1000)) / (1000 * 60);
                    int bb;
                    bb = (int) (minutes2);
                    if ((aa < 0) && (bb < 0)) {
                        timeslips.get(pos).setTotalTime("-" + -aa + "." + formatMinutes(-bb));
                        timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                        holder.totalView.setText("-" + -aa + "." + formatMinutes(-bb));
                    } else if ((bb >= 0)) {
                        timeslips.get(pos).setTotalTime(aa + "." + formatMinutes(bb));
                        timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                        holder.totalView.setText(aa + "." + formatMinutes(bb));
                    } else {
                        timeslips.get(pos).setTotalTime("-" + aa + "." + formatMinutes(-bb));
                        timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                        holder.totalView.setText("-" + aa + "." + formatMinutes(-bb));
                    }
                }
            }






            // Binding the row at adapter position 6 also sends code "3", the same code the lunch
            // watcher sends after a recomputation.
            if(pos==6){
                listener.onJobAction(pos, "3");
            }


        } catch (Exception e) {
            // Any failure ends the binding where it happened and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per timeslips entry; summaries plays no part in the count.
        return timeslips.size();
    }

    @Override
    public TimeslipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row without attaching it, because RecyclerView adds it to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_enter_timeslips, parent, false);
        TimeslipViewHolder viewHolder = new TimeslipViewHolder(view);
        // The start, end and clear views share this adapter as their click listener and carry
        // their holder as tag. onClick can then ask the holder for its current position instead of
        // relying on a position fixed at creation. The inputs' tags hold positions, set in
        // onBindViewHolder.
        viewHolder.startView.setOnClickListener(this);
        viewHolder.startView.setTag(viewHolder);
        viewHolder.endView.setOnClickListener(this);
        viewHolder.endView.setTag(viewHolder);
        viewHolder.startClearButton.setOnClickListener(this);
        viewHolder.startClearButton.setTag(viewHolder);
        viewHolder.endClearButton.setOnClickListener(this);
        viewHolder.endClearButton.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Stores and shows the row's net total: the span from startTime to endTime, less totalTime (the
     * lunch), on the row at pos as decimal hours and as signed minutes. A failure is only printed.
     */
    private void showNetTotal(TimeslipViewHolder holder, int pos) {
        // Reads the adapter-wide startTime, endTime and totalTime, all H:M:S text that the
        // HH:mm:ss parser accepts.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date dstartTime = sdf.parse(startTime);
            Date dendTime = sdf.parse(endTime);
            long diff = dendTime.getTime() - dstartTime.getTime();
            // An end before the start counts as crossing midnight, as in computeDurationHours.
            if (diff < 0) {
                Date firstMidnight = sdf.parse("24:00:00");
                Date secondMidnight = sdf.parse("00:00:00");
                diff = (firstMidnight.getTime() - dstartTime.getTime()) + (dendTime.getTime() - secondMidnight.getTime());
            }
            long days = diff / (24 * 60 * 60 * 1000);
            diff = diff - days * (24 * 60 * 60 * 1000);
            long hours_ = diff / (60 * 60 * 1000) % 24;
            long minutes_ = (diff - hours_ * (60 * 60 * 1000)) / (1000 * 60);
            // The span is parsed back as a time of day so it can be compared with the lunch parsed
            // the same way. With a span of 8 h 30 min and a 1 h lunch, diff2 is 7 h 30 min.
            Date timetotalSpent = sdf.parse(hours_ + ":" + minutes_ + ":00");
            Date ttotalTime = sdf.parse(totalTime);
            // diff2 is negative when the lunch exceeds the span.
            long diff2 = timetotalSpent.getTime() - ttotalTime.getTime();
            long days2 = diff2 / (24 * 60 * 60 * 1000);
            diff2 = diff2 - days2 * (24 * 60 * 60 * 1000);
            // Long division truncates toward zero, so hours2 and minutes2 share diff2's sign: -90
            // minutes gives -1 and -30, while -30 minutes gives 0 and -30.
            long hours2 = diff2 / (60 * 60 * 1000) % 24;
            int aa = (int) (hours2);
            long minutes2 = (diff2 - hours2 * (60 * 60 * 1000)) / (1000 * 60);
            int bb;
            bb = (int) (minutes2);
            // Three cases keep the sign in the text. Both parts negative prints "-1.50". Zero or
            // positive minutes print as they are, covering "7.50" and whole negative hours such as
            // "-2.00". The last case is 0 hours with negative minutes, where aa carries no sign,
            // so -30 minutes prints "-0.50". The stored total minutes, aa * 60 + bb, keep the sign
            // in each case (-90, 450, -30).
            if ((aa < 0) && (bb < 0)) {
                timeslips.get(pos).setTotalTime("-" + -aa + "." + formatMinutes(-bb));
                timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                holder.totalView.setText("-" + -aa + "." + formatMinutes(-bb));
            } else if ((bb >= 0)) {
                timeslips.get(pos).setTotalTime(aa + "." + formatMinutes(bb));
                timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                holder.totalView.setText(aa + "." + formatMinutes(bb));
            } else {
                timeslips.get(pos).setTotalTime("-" + aa + "." + formatMinutes(-bb));
                timeslips.get(pos).setTotalMinutes((aa * 60 + bb) + "");
                holder.totalView.setText("-" + aa + "." + formatMinutes(-bb));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns minutes into hundredths of an hour, rounded and padded to two digits: 30 gives "50",
     * 15 gives "25", 5 gives "08" and 0 gives "00". Inputs from 0 to 59 give "00" to "98".
     */
    public String formatMinutes(int minutes) {
        // Dividing by 0.6 equals multiplying by 100/60, so 5 / 0.6 is 8.33, which rounds to 8.
        double decimal =  (minutes/0.6);
        String formattedMinutes = String.valueOf((int) Math.round(decimal)).replace(".0", "");
        if (Integer.valueOf(formattedMinutes) <= 9) {
            formattedMinutes = "0" + formattedMinutes;
        }
        return formattedMinutes;
    }
    /**
     * Maps a tap on a row's start, end or clear view to a listener code.
     */
    @Override
    public void onClick(final View view) {
        // The holder comes from the tag set in onCreateViewHolder, so every view registered here
        // must carry its holder as its tag.
        TimeslipViewHolder viewHolder = ((TimeslipViewHolder) view.getTag());
        final int pos = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder has no current adapter position, for example while its row
        // is being removed, so the tap is ignored. getWeekDay must be non-null for any tapped row,
        // because the check below has no catch.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        // Only rows whose WeekDay flag is "1" react to taps. The codes sent to the listener are "1"
        // to "5" as marked below.
        if (timeslips.get(pos).getWeekDay().equals("1")) {
            // A view id other than these four sends nothing.
            switch (view.getId()) {
                case R.id.ava_start:
                    listener.onJobAction(pos, "1");     //start_time
                    break;
                case R.id.ava_end:
                    listener.onJobAction(pos, "2");     //end_time
                    break;
                case R.id.start_clear:
                    listener.onJobAction(pos, "4");     //delete_start
                    break;
                case R.id.end_clear:
                    listener.onJobAction(pos, "5");     //delete_end
                    break;
            }
        }
    }

    /**
     * Holds one row's views and the text watchers currently attached to its inputs.
     */
    public class TimeslipViewHolder extends RecyclerView.ViewHolder {
        public TextView dayView, startView, endView, totalView;
        public EditText lunchInput,taxiInput,descInput;
        public ImageView startClearButton, endClearButton;
        public FrameLayout startFrame, endFrame;
        /**
         * Kept so the next binding can remove exactly these watchers before attaching new ones;
         * each is null until the holder is first bound.
         */
        public TextWatcher descWatcher, taxiWatcher, lunchWatcher;

        /**
         * Looks up each view once per holder from the row layout.
         */
        public TimeslipViewHolder(View itemView) {
            super(itemView);
            dayView = itemView
                    .findViewById(R.id.ava_day);
            startView = itemView
                    .findViewById(R.id.ava_start);
            endView = itemView
                    .findViewById(R.id.ava_end);
            totalView = itemView
                    .findViewById(R.id.ava_tol);
            lunchInput = itemView
                    .findViewById(R.id.ava_lunch);
            taxiInput = itemView
                    .findViewById(R.id.ava_taxi);
            descInput = itemView
                    .findViewById(R.id.ava_des);
            startClearButton = itemView
                    .findViewById(R.id.start_clear);
            endClearButton = itemView
                    .findViewById(R.id.end_clear);
            endFrame = itemView
                    .findViewById(R.id.frame_end);
            startFrame = itemView
                    .findViewById(R.id.frame_start);

        }
    }
}
