/*
 * Binds each EmployeeDetails item as a day row, reading its 12-hour start and end strings into
 * hour and minute values and subtracting them with timeDifference. The difference goes into the
 * row and back into the list item, both as decimal hours and as total minutes. Taps on the time
 * cells and clear buttons reach onClick through the holder stored as each view's tag, and are
 * forwarded with an action code. Binding index 6 without an error also sends code "3" to the same
 * listener.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Uses the same layout and time parsing as AvailableTimeAdapter, but dates are MM/dd/yyyy and the
 * lock flag is getWeekDay "0". Results go out through JobActionListener only, and each bind also
 * stores total minutes.
 */
public class SlotTimeAdapter extends RecyclerView.Adapter<SlotTimeAdapter.SlotTimeHolder> implements View.OnClickListener {

    /**
     * This one SimpleDateFormat is shared by every bind, all of which run on the main thread.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Overwritten by each bind that has both times; duration holds the last such row's result.
     */
    public Dimensions startTime,endTime,duration;

    public PreferenceStore themeSettings;

    public List<EmployeeDetails> slots;
    public JobActionListener slotListener;

    public SlotTimeAdapter(Context context, List<EmployeeDetails> slotItems, JobActionListener slotListener) {

        // Kept by reference, so setTotalTime and setTotalMinutes writes reach the caller's list.
        this.slots = slotItems;
        this.slotListener = slotListener;
        new DialogHelper(context);
        themeSettings = PreferenceStore.getInstance(context);
    }


    @Override
    public SlotTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_available_time, parent, false);
        SlotTimeHolder holder = new SlotTimeHolder(view);

        // The holder is the tag so that onClick can turn a tapped view into its adapter position.
        SlotTimeHolder.getStartView(holder).setOnClickListener(this);
        SlotTimeHolder.getStartView(holder).setTag(holder);

        SlotTimeHolder.getEndView(holder).setOnClickListener(this);
        SlotTimeHolder.getEndView(holder).setTag(holder);

        SlotTimeHolder.getStartClearButton(holder).setOnClickListener(this);
        SlotTimeHolder.getStartClearButton(holder).setTag(holder);

        SlotTimeHolder.getEndClearButton(holder).setOnClickListener(this);
        SlotTimeHolder.getEndClearButton(holder).setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(final SlotTimeHolder holder, final int position) {
        EmployeeDetails job = slots.get(position);
        try {

            // Parsed before any view is set, so a bad label ends the bind at once. A recycled row
            // then keeps all of its previous item's text and styling, and index 6 sends nothing.
            Date date = dateFormat.parse(job.getDayLabel());
            SlotTimeHolder.getStartView(holder).setText(job.getStartTime());
            SlotTimeHolder.getEndView(holder).setText(job.getEndTime());
            SlotTimeHolder.getDayView(holder).setText(new SimpleDateFormat("dd\nEEE").format(date));
            SlotTimeHolder.getDayView(holder).setBackgroundColor(Color.parseColor(themeSettings.getThemeColor()));

            // Any value other than "0", not only "1", gets editable styling and, in onClick,
            // accepted taps.
            if (job.getWeekDay().equals("0")){
                SlotTimeHolder.getStartView(holder).setBackgroundColor(Color.parseColor("#DCDCDC"));
                SlotTimeHolder.getEndView(holder).setBackgroundColor(Color.parseColor("#DCDCDC"));

                SlotTimeHolder.getStartClearButton(holder).setVisibility(View.GONE);
                SlotTimeHolder.getEndClearButton(holder).setVisibility(View.GONE);

            }else {

                SlotTimeHolder.getStartView(holder).setBackgroundResource(R.drawable.bg_border_gray);
                SlotTimeHolder.getEndView(holder).setBackgroundResource(R.drawable.bg_border_gray);

                if (job.getStartTime().length() == 0) {
                    SlotTimeHolder.getStartClearButton(holder).setVisibility(View.GONE);
                } else {
                    SlotTimeHolder.getStartClearButton(holder).setVisibility(View.VISIBLE);
                }

                if (job.getEndTime().length() == 0) {
                    SlotTimeHolder.getEndClearButton(holder).setVisibility(View.GONE);
                } else {
                    SlotTimeHolder.getEndClearButton(holder).setVisibility(View.VISIBLE);
                }

            }

            SlotTimeHolder.getTotalView(holder).setText("0.00");
            // Only empty times are rejected. The text "null" reaches substring(5) below, which
            // throws, leaving "0.00" and no index 6 signal.
            if (!job.getStartTime().equals("") && job.getStartTime() != null
                     && !job.getEndTime().equals("") && job.getEndTime() != null) {

                // 12-hour reading: "12:xxPM" → 12, "12:xxAM" → 0, other PM hours + 12, e.g.
                // "09:45PM" → 21:45.
                if(job.getStartTime().substring(5).equals("PM")){
                    startTime = Integer.valueOf(job.getStartTime().substring(0, 2))==12?new Dimensions(12, Integer.valueOf(job.getStartTime().substring(3, 5)), 0):
                            new Dimensions(Integer.valueOf(job.getStartTime().substring(0, 2))+12, Integer.valueOf(job.getStartTime().substring(3, 5)), 0);
                }else {
                    startTime = Integer.valueOf(job.getStartTime().substring(0, 2))==12?new Dimensions(0, Integer.valueOf(job.getStartTime().substring(3, 5)), 0):
                            new Dimensions(Integer.valueOf(job.getStartTime().substring(0, 2)), Integer.valueOf(job.getStartTime().substring(3, 5)), 0);

                }

                if(job.getEndTime().substring(5).equals("PM")){
                    endTime = Integer.valueOf(job.getEndTime().substring(0, 2))==12?new Dimensions(12, Integer.valueOf(job.getEndTime().substring(3, 5)), 0):
                            new Dimensions(Integer.valueOf(job.getEndTime().substring(0, 2))+12, Integer.valueOf(job.getEndTime().substring(3, 5)), 0);

                }else {
                    endTime = Integer.valueOf(job.getEndTime().substring(0, 2))==12?new Dimensions(0, Integer.valueOf(job.getEndTime().substring(3, 5)), 0):
                            new Dimensions(Integer.valueOf(job.getEndTime().substring(0, 2)), Integer.valueOf(job.getEndTime().substring(3, 5)), 0);

                }

                // endTime is changed in place. E.g. start 22:30, end 02:10 gives a duration of
                // 3:40.
                duration = timeDifference(endTime, startTime);
                String hoursText = "" + duration.hours;

                // 3:40 is stored as "3.67" (40/0.6 rounded) and as 3·60 + 40 = "220" total
                // minutes.
                slots.get(position).setTotalTime(duration.hours + "."+formatMinutes(duration.minutes));
                slots.get(position).setTotalMinutes("" + (duration.hours * 60 + duration.minutes));

                SlotTimeHolder.getTotalView(holder).setText(duration.hours + "."+formatMinutes(duration.minutes));
            }

            // Sent whenever nothing above threw, even when the times were empty and no total was
            // computed.
            if(position==6){

                // Code "3" from this adapter marks this bind; onClick's clear buttons use "4" and
                // "5", so the two do not collide.
                slotListener.onJobAction(position, "3");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public static class SlotTimeHolder extends RecyclerView.ViewHolder {
        public static TextView getStartView(SlotTimeHolder holder) {
            return holder.startText;
        }

        public static TextView getEndView(SlotTimeHolder holder) {
            return holder.endText;
        }

        public static ImageView getStartClearButton(SlotTimeHolder holder) {
            return holder.startClear;
        }

        public static ImageView getEndClearButton(SlotTimeHolder holder) {
            return holder.endClear;
        }

        public static TextView getDayView(SlotTimeHolder holder) {
            return holder.dayText;
        }

        public static TextView getTotalView(SlotTimeHolder holder) {
            return holder.totalText;
        }


        public TextView dayText;
        public TextView startText;
        public TextView endText;
        public TextView totalText;

        public ImageView startClear;
        public ImageView endClear;

        public SlotTimeHolder(View view) {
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

            // Not wrapped in try: a wrong tag, an out-of-range position or a null getWeekDay throws
            // to the caller.
            SlotTimeHolder viewHolder = (SlotTimeHolder) view.getTag();
            int id = view.getId();

            int position = viewHolder.getAdapterPosition();
            if (!slots.get(position).getWeekDay().equals("0")) {
                // Codes sent: "1" start time, "2" end time, "4" clear start, "5" clear end.
                switch (id) {
                    case R.id.ava_start:
                        slotListener.onJobAction(position, "1");
                        break;
                    case R.id.ava_end:
                        slotListener.onJobAction(position, "2");
                        break;
                    case R.id.start_clear:
                        slotListener.onJobAction(position, "4");
                        break;
                    case R.id.end_clear:
                        slotListener.onJobAction(position, "5");
                        break;
                }
            }

    }

    // Subtracts d2 from d1, wrapping past midnight
    public static Dimensions timeDifference(Dimensions d1, Dimensions d2) {
        // d1 is modified in place. E.g. d1 02:10 and d2 22:30 give d1.hours 25, minutes 40 and
        // hours 3, i.e. 3:40. Equal times give 0:00.
        Dimensions result = new Dimensions(0, 0, 0);

        // Borrows a minute so that result.seconds is not negative when d2 has more seconds.
        if (d2.seconds > d1.seconds) {
            d1.minutes = --d1.minutes;
            d1.seconds = 60 + d1.seconds;
        }

        result.seconds = d1.seconds - d2.seconds;

        // Same hour with d2's minutes later puts d1 on the next day: d1 10:05, d2 10:20 → 23:45.
        if (d2.hours == d1.hours) {

            if (d2.minutes <= d1.minutes)
                result.minutes = d1.minutes - d2.minutes;
            else {

                d1.hours = 23 + d1.hours;
                result.minutes = d2.minutes - d1.minutes;
                result.minutes = 60 - result.minutes;
            }
        } else if (d2.hours > d1.hours) {
            // d1 is past midnight. That adds 23 hours plus a 60-minute borrow, or a flat 24 hours
            // when d1's minutes are not smaller (d1 02:30, d2 22:30 → 4:00).
            if (d2.minutes > d1.minutes) {
                d1.hours = 23 + d1.hours;
                result.minutes = d2.minutes - d1.minutes;
                result.minutes = 60 - result.minutes;
            } else {
                d1.hours = 24 + d1.hours;
                result.minutes = d1.minutes - d2.minutes;
            }

        } else {
            if (d2.minutes <= d1.minutes)
                result.minutes = d1.minutes - d2.minutes;
            else {
                // The borrow moves an hour of d1 into its minutes, leaving d1.minutes above 59: d1
                // 14:10, d2 09:30 → d1 13:70, result 4:40.
                d1.hours = d1.hours - 1;
                d1.minutes = 60 + d1.minutes;
                result.minutes = d1.minutes - d2.minutes;
            }
        }

        // Not negative for hours 0–23, since every branch above lifts d1.hours to at least
        // d2.hours.
        result.hours = d1.hours - d2.hours;
        return result;
    }

    // Converts minutes into hundredths of an hour, padded to two digits
    public String formatMinutes(int mins){

        // E.g. 40 → 66.67 → "67", 5 → 8.33 → "08", 0 → "00".
        Double convMin = Double.valueOf(mins/0.6);
        String minFor = String.valueOf((int)Math.round(convMin)).replace(".0","");
        if(Integer.valueOf(minFor)<=9){
            minFor = "0"+minFor;
        }

        return minFor;
    }
}
