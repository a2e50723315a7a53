/*
 * Shows one row per day with a start time, an end time and the worked total between them, and
 * passes taps back through JobActionListener. onCreateViewHolder points the four tappable views of
 * each new row at this adapter's onClick and tags each one with its holder, so onClick can find
 * the row's adapter position. onBindViewHolder reads the 12-hour start and end strings and turns
 * them into 24-hour text. It then measures the gap in milliseconds, wrapping past midnight, and
 * writes the result both into the row and back into the list item. Binding index 6 with both times
 * present also hands the whole list to SlotActionListener.onSlotsChanged.
 */
package app.address;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.payroll.model.Dimensions;
import app.payroll.model.EmployeeDetails;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.util.listener.SlotActionListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds one row per EmployeeDetails. getDayLabel holds the date as yyyy-MM-dd, getStartTime the
 * start time and getEndTime the end time. The computed total is written back with setTotalTime. A
 * getLocked of "1" shows the row locked.
 */
public class AvailableTimeAdapter extends RecyclerView.Adapter<AvailableTimeAdapter.AvailableTimeHolder> implements View.OnClickListener {

    /**
     * SimpleDateFormat keeps internal state and is not thread-safe; this one instance is reused by
     * every bind, which RecyclerView runs on the main thread.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Overwritten by each bind that has both times, so they hold only the last such row's values.
     * The text forms are H:m:ss with minutes not zero-padded, e.g. "07:05PM" gives "19:5:00". The
     * HH:mm:ss parse below still accepts that, because parsing ignores pattern letter counts
     * between separators.
     */
    public Dimensions startTime,endTime;
    public String startTimeText="00:00:00",endTimeText="00:00:00";
    /**
     * Source of the day cell's background colour, read on every bind.
     */
    public PreferenceStore themeSettings;

    public List<EmployeeDetails> slots;
    public JobActionListener slotListener;
    public SlotActionListener slotsCallback;

    public AvailableTimeAdapter(Context context, List<EmployeeDetails> slots, JobActionListener slotListener, SlotActionListener slotsCallback) {

        // The caller's list is kept by reference, so totals written with setTotalTime during binds
        // show up in the caller's list too.
        this.slots = slots;
        this.slotListener = slotListener;
        this.slotsCallback = slotsCallback;
        new DialogHelper(context);
        themeSettings = PreferenceStore.getInstance(context);
    }


    @Override
    public AvailableTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_available_time, parent, false);
        AvailableTimeHolder holder = new AvailableTimeHolder(view);

        // Each tappable view carries its holder as its tag because onClick receives only the View;
        // the holder's getAdapterPosition then gives the row's current index.
        AvailableTimeHolder.getStartView(holder).setOnClickListener(this);
        AvailableTimeHolder.getStartView(holder).setTag(holder);

        AvailableTimeHolder.getEndView(holder).setOnClickListener(this);
        AvailableTimeHolder.getEndView(holder).setTag(holder);

        AvailableTimeHolder.getStartClearButton(holder).setOnClickListener(this);
        AvailableTimeHolder.getStartClearButton(holder).setTag(holder);

        AvailableTimeHolder.getEndClearButton(holder).setOnClickListener(this);
        AvailableTimeHolder.getEndClearButton(holder).setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(final AvailableTimeHolder holder, final int position) {
        EmployeeDetails job = slots.get(position);
        try {

            // A ParseException or any other failure jumps to the catch below. The row is reset
            // first so it does not keep showing whatever it was last bound with.
            AvailableTimeHolder.getDayView(holder).setText("");
            AvailableTimeHolder.getStartView(holder).setText(job.getStartTime());
            AvailableTimeHolder.getEndView(holder).setText(job.getEndTime());
            AvailableTimeHolder.getTotalView(holder).setText("0.00");
            // A label that is not yyyy-MM-dd throws here, leaving a blank day, the raw times and
            // "0.00". Lock styling and clear-button visibility stay as the recycled view last had
            // them.
            Date date = dateFormat.parse(job.getDayLabel());

            // Day of month above the short weekday name, in the default locale.
            AvailableTimeHolder.getDayView(holder).setText(new SimpleDateFormat("dd\nEEE").format(date));
            AvailableTimeHolder.getDayView(holder).setBackgroundColor(Color.parseColor(themeSettings.getThemeColor()));
            AvailableTimeHolder.getStartView(holder).setText(job.getStartTime());
            AvailableTimeHolder.getEndView(holder).setText(job.getEndTime());


            // Any value other than "1" gets the editable styling, but onClick accepts taps only
            // when the value is exactly "0".
            if (job.getLocked().equals("1")){

                AvailableTimeHolder.getStartView(holder).setBackgroundColor(Color.parseColor("#DCDCDC"));
                AvailableTimeHolder.getEndView(holder).setBackgroundColor(Color.parseColor("#DCDCDC"));

                AvailableTimeHolder.getStartClearButton(holder).setVisibility(View.GONE);
                AvailableTimeHolder.getEndClearButton(holder).setVisibility(View.GONE);

            }else {

                AvailableTimeHolder.getStartView(holder).setBackgroundResource(R.drawable.bg_border_gray);
                AvailableTimeHolder.getEndView(holder).setBackgroundResource(R.drawable.bg_border_gray);

                // A clear button shows only beside a time that is already set.
                if (job.getStartTime().length() == 0) {
                    AvailableTimeHolder.getStartClearButton(holder).setVisibility(View.GONE);
                } else {
                    AvailableTimeHolder.getStartClearButton(holder).setVisibility(View.VISIBLE);
                }

                if (job.getEndTime().length() == 0) {
                    AvailableTimeHolder.getEndClearButton(holder).setVisibility(View.GONE);
                } else {
                    AvailableTimeHolder.getEndClearButton(holder).setVisibility(View.VISIBLE);
                }

            }

            AvailableTimeHolder.getTotalView(holder).setText("0.00");

            // Both times must be non-empty and not the text "null"; otherwise the total stays
            // "0.00" and neither the list item nor the callback is touched.
            if (!job.getStartTime().equals("") && job.getStartTime() != null && !job.getStartTime().equals("null")
                    && !job.getEndTime().equals("") && job.getEndTime() != null && !job.getEndTime().equals("null")) {
                // Times are read as hh:mm followed by "PM", or by anything else, which is taken as
                // AM, e.g. "02:30PM". 12 PM stays 12, 12 AM becomes 0 and other PM hours add 12:
                // "02:30PM" → 14:30, "12:15AM" → 0:15. A string shorter than five characters makes
                // substring throw, leaving "0.00".
                if(job.getStartTime().substring(5).equals("PM")){
                    if(Integer.valueOf(job.getStartTime().substring(0, 2))==12){
                        startTime = new Dimensions(12, Integer.valueOf(job.getStartTime().substring(3, 5)), 0);
                        startTimeText = "12"+":"+Integer.valueOf(job.getStartTime().substring(3, 5))+":"+"00";
                    }else {
                        startTime = new Dimensions(Integer.valueOf(job.getStartTime().substring(0, 2))+12, Integer.valueOf(job.getStartTime().substring(3, 5)), 0);
                        startTimeText = (Integer.valueOf(job.getStartTime().substring(0, 2))+12)+":"+Integer.valueOf(job.getStartTime().substring(3, 5))+":"+"00";
                    }

                }else {
                    if(Integer.valueOf(job.getStartTime().substring(0, 2))==12){
                        startTime = new Dimensions(0, Integer.valueOf(job.getStartTime().substring(3, 5)), 0);
                        startTimeText = "00"+":"+Integer.valueOf(job.getStartTime().substring(3, 5))+":"+"00";
                    }else {
                        startTime = new Dimensions(Integer.valueOf(job.getStartTime().substring(0, 2)), Integer.valueOf(job.getStartTime().substring(3, 5)), 0);
                        startTimeText = (Integer.valueOf(job.getStartTime().substring(0, 2)))+":"+Integer.valueOf(job.getStartTime().substring(3, 5))+":"+"00";
                    }
                }

                if(job.getEndTime().substring(5).equals("PM")){
                    if(Integer.valueOf(job.getEndTime().substring(0, 2))==12){
                        endTime = new Dimensions(12, Integer.valueOf(job.getEndTime().substring(3, 5)), 0);
                        endTimeText = "12"+":"+Integer.valueOf(job.getEndTime().substring(3, 5))+":"+"00";
                    }else {
                        endTime = new Dimensions(Integer.valueOf(job.getEndTime().substring(0, 2))+12, Integer.valueOf(job.getEndTime().substring(3, 5)), 0);
                        endTimeText = (Integer.valueOf(job.getEndTime().substring(0, 2))+12)+":"+Integer.valueOf(job.getEndTime().substring(3, 5))+":"+"00";
                    }
                }else {
                    if(Integer.valueOf(job.getEndTime().substring(0, 2))==12){
                        endTime = new Dimensions(0, Integer.valueOf(job.getEndTime().substring(3, 5)), 0);
                        endTimeText = "00"+":"+Integer.valueOf(job.getEndTime().substring(3, 5))+":"+"00";
                    }else {
                        endTime = new Dimensions(Integer.valueOf(job.getEndTime().substring(0, 2)), Integer.valueOf(job.getEndTime().substring(3, 5)), 0);
                        endTimeText = (Integer.valueOf(job.getEndTime().substring(0, 2)))+":"+Integer.valueOf(job.getEndTime().substring(3, 5))+":"+"00";
                    }
                }


                // Both times land on the same epoch day in the default time zone, so only their
                // difference is used.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

                Date d1 = simpleDateFormat.parse(startTimeText);
                Date d2 = simpleDateFormat.parse(endTimeText);

                long difference = d2.getTime() - d1.getTime();

                String diffSTring="";


                // end time before start time: the slot runs past midnight
                if(difference<0){
                    // The lenient parser reads "24:00:00" as the midnight that ends that day, so
                    // the sum is the time before midnight plus the time after it: start 22:00, end
                    // 02:00 gives 2 h + 2 h = 4 h.
                    Date d3 = simpleDateFormat.parse("24:00:00");
                    Date d4 = simpleDateFormat.parse("00:00:00");
                    difference=(d3.getTime() - d1.getTime())+(d2.getTime() - d4.getTime());

                }

                // drop whole days, then split the rest into hours and minutes
                long remainder = difference - (int) (difference / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24);
                // E.g. 16,200,000 ms → 4 hours, leaving 1,800,000 ms → 30 mins.
                int hours = (int) (remainder / (1000 * 60 * 60));
                int mins = (int) (remainder - ((hours*(1000 * 60 * 60)))) / (1000 * 60);
                diffSTring = "Hours: " + hours + ", Mins: " + mins;


                // endTime is changed in place by this call.
                timeDifference(endTime, startTime);


                // Hours, a dot, then minutes as hundredths of an hour: 4 h 30 min → "4.50", 3 h 40
                // min → "3.67".
                slots.get(position).setTotalTime(hours +"."+formatMinutes(mins));

                AvailableTimeHolder.getTotalView(holder).setText(hours +"."+formatMinutes(mins));

             // Fires for index 6 only, and only when that row has both times and nothing above
             // threw. The list then carries totals written by this bind and earlier ones, while
             // rows not yet bound keep whatever total they had.
             if(position==6){
                 slotsCallback.onSlotsChanged(slots);
             }

            }
        } catch (Exception e) {
            // Failures are only logged; the row keeps whatever was set before the throw.
            e.printStackTrace();
        }

    }

    // Converts minutes into hundredths of an hour, padded to two digits
    public String formatMinutes(int mins){

        // E.g. 30 → 50 → "50", 3 → 5 → "05", 59 → 98.33 → "98".
        Double convMin = Double.valueOf(mins/0.6);
        String minFor = String.valueOf((int)Math.round(convMin)).replace(".0","");
        if(Integer.valueOf(minFor)<=9){
            minFor = "0"+minFor;
        }

        return minFor;
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public static class AvailableTimeHolder extends RecyclerView.ViewHolder {
        public static TextView getStartView(AvailableTimeHolder holder) {
            return holder.startText;
        }

        public static TextView getEndView(AvailableTimeHolder holder) {
            return holder.endText;
        }

        public static ImageView getStartClearButton(AvailableTimeHolder holder) {
            return holder.startClear;
        }

        public static ImageView getEndClearButton(AvailableTimeHolder holder) {
            return holder.endClear;
        }

        public static TextView getDayView(AvailableTimeHolder holder) {
            return holder.dayText;
        }

        public static TextView getTotalView(AvailableTimeHolder holder) {
            return holder.totalText;
        }


        public TextView dayText;
        public TextView startText;
        public TextView endText;
        public TextView totalText;

        public ImageView startClear;
        public ImageView endClear;

        public AvailableTimeHolder(View view) {
            super(view);
            // findViewById returns null for an id missing from view_available_time, and
            // onCreateViewHolder would then throw on setOnClickListener.
            dayText = (TextView) view.findViewById(R.id.ava_day);
            startText = (TextView) view.findViewById(R.id.ava_start);
            endText = (TextView) view.findViewById(R.id.ava_end);
            totalText = (TextView) view.findViewById(R.id.ava_tol);

            startClear = (ImageView) view.findViewById(R.id.start_clear);
            endClear = (ImageView) view.findViewById(R.id.end_clear);

        }
    }


    @Override
    public void onClick(View view) {
        try {
            AvailableTimeHolder viewHolder = (AvailableTimeHolder) view.getTag();
            int id = view.getId();

            // This is NO_POSITION (-1) while a change is waiting for layout; slots.get(-1) then
            // throws and the catch drops the tap.
            int position = viewHolder.getAdapterPosition();
            // Only rows whose getLocked is "0" react to taps.
            if (slots.get(position).getLocked().equals("0")) {
                // Codes sent: "1" start time, "2" end time, "3" clear start, "4" clear end.
                // SlotTimeAdapter sends "3" for a different purpose, so a listener used by both
                // must tell them apart.
                switch (id) {
                    case R.id.ava_start:
                        slotListener.onJobAction(position, "1");
                        break;
                    case R.id.ava_end:
                        slotListener.onJobAction(position, "2");
                        break;
                    case R.id.start_clear:
                        slotListener.onJobAction(position, "3");
                        break;
                    case R.id.end_clear:
                        slotListener.onJobAction(position, "4");
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Subtracts d2 from d1, wrapping past midnight
    public static Dimensions timeDifference(Dimensions d1, Dimensions d2) {
        // d1 is modified in place, so the caller's object holds the adjusted values afterwards.
        // E.g. d1 02:10 and d2 22:30 take the d2.hours > d1.hours branch: d1.hours becomes 25,
        // minutes 60-20 = 40, hours 3, giving 3:40.
        Dimensions result = new Dimensions(0, 0, 0);

        // Borrows a minute so that result.seconds is not negative when d2 has more seconds.
        if (d2.seconds > d1.seconds) {
            d1.minutes = --d1.minutes;
            d1.seconds = 60 + d1.seconds;
        }

        result.seconds = d1.seconds - d2.seconds;

        // Equal hours with d2's minutes later puts d1 on the next day: 23 hours plus a 60-minute
        // borrow, e.g. d1 10:05, d2 10:20 → 23:45.
        if (d2.hours == d1.hours) {

            if (d2.minutes <= d1.minutes)
                result.minutes = d1.minutes - d2.minutes;
            else {

                d1.hours = 23 + d1.hours;
                result.minutes = d2.minutes - d1.minutes;
                result.minutes = 60 - result.minutes;
            }
        } else if (d2.hours > d1.hours) {
            if (d2.minutes > d1.minutes) {
                d1.hours = 23 + d1.hours;
                result.minutes = d2.minutes - d1.minutes;
                result.minutes = 60 - result.minutes;
            } else {
                // No minute borrow is needed, so a full 24 hours is added: d1 02:30, d2 22:30 → 26
                // − 22 = 4:00.
                d1.hours = 24 + d1.hours;
                result.minutes = d1.minutes - d2.minutes;
            }

        } else {
            // d1 is later on the same day; when its minutes are smaller, an hour is borrowed: d1
            // 14:10, d2 09:30 → hours 13 − 9 = 4, minutes 60 − 20 = 40.
            if (d2.minutes <= d1.minutes)
                result.minutes = d1.minutes - d2.minutes;
            else {
                d1.hours = d1.hours - 1;
                result.minutes = d2.minutes - d1.minutes;
                result.minutes = 60 - result.minutes;
            }
        }

        // d1.hours already includes any day or hour adjustment, so for hours 0–23 this is never
        // negative.
        result.hours = d1.hours - d2.hours;
        return result;
    }
}
