/*
 * Binds one Invoice per row into a schedule grid of four time slots, a lunch field and a daily
 * total, and turns taps into numbered action codes for a JobActionListener. onCreateViewHolder
 * makes the adapter the click listener of each slot and icon and tags each with its holder.
 * onBindViewHolder styles the row by its WeekDay flag, parses the four "HH:MM" slots into TimeSpan
 * values, and writes the decimal-hour total and the total minutes back onto the Invoice. The
 * TimeSpan fields are adapter-wide state that every bind reuses, and binding position 6 also sends
 * the listener code "14".
 */
package app.address;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.payroll.model.Invoice;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so the totals set in onBindViewHolder land on the same Invoice objects
     * that the caller's list holds.
     */
    public List<Invoice> items;
    public JobActionListener listener;
    /**
     * Supplies the theme color string used for the day label background.
     */
    public PreferenceStore settings;

    /**
     * Scratch values overwritten on every bind; after a bind they hold the figures of the last row
     * bound, not of any fixed row.
     */
    public TimeSpan slotOne, slotTwo, slotThree, slotFour,
            sumOne, sumTwo, copyOne, copyTwo, totalTime;

    /**
     * Caches the row's views so binding does no lookups; the slot and icon views also carry this
     * holder as their tag for onClick.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView dayLabel, slot5, slot6, slot10, slot12, totalView;
        public EditText lunchEdit;
        public ImageView  clear5Icon, clear6Icon, start10Icon, start12Icon;

        public ScheduleViewHolder(View view) {
            super(view);
            dayLabel = view.findViewById(R.id.ava_day);
            slot5 = view.findViewById(R.id.ava_5);
            slot6 = view.findViewById(R.id.ava_6);
            slot10 = view.findViewById(R.id.ava_10);
            slot12 = view.findViewById(R.id.ava_12);
            totalView = view.findViewById(R.id.ava_tol);
            lunchEdit = view.findViewById(R.id.ava_lunch);
            clear6Icon = view.findViewById(R.id.ava_6_clear);
            start10Icon = view.findViewById(R.id.start_10);
            start12Icon = view.findViewById(R.id.start_12);
            clear5Icon = view.findViewById(R.id.ava_5_clear);
        }
    }

    /**
     * The context is used to look up the shared PreferenceStore.
     */
    public ScheduleAdapter(Context context, List<Invoice> items, JobActionListener listener) {
        this.items = items;
        this.listener = listener;
        new DialogHelper(context);
        settings = PreferenceStore.getInstance(context);

    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {

        Invoice item = items.get(position);

        // Any exception in this block, such as a null WeekDay, an unparsable date or color, or a
        // malformed slot, stops binding the rest of this row and is only printed.
        try {

            // Rows flagged "0" are shown fully greyed with every icon hidden; their slot text is
            // still filled in further down.
            if (item.getWeekDay().equals("0")) {
                holder.slot5.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.slot6.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.slot10.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.slot12.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.totalView.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchEdit.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchEdit.setEnabled(false);


                holder.clear5Icon.setVisibility(View.GONE);
                holder.clear6Icon.setVisibility(View.GONE);
                holder.start10Icon.setVisibility(View.GONE);
                holder.start12Icon.setVisibility(View.GONE);
            } else {
                // Because holders are recycled, this branch must restore each background, enabled
                // state and visibility that the "0" branch changes, or a reused view would stay
                // grey.
                holder.slot5.setBackgroundResource(R.drawable.bg_border_gray);
                holder.slot6.setBackgroundResource(R.drawable.bg_border_gray);
                holder.slot10.setBackgroundResource(R.drawable.bg_border_gray);
                holder.slot12.setBackgroundResource(R.drawable.bg_border_gray);
                holder.totalView.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchEdit.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchEdit.setEnabled(true);

                holder.clear5Icon.setVisibility(View.VISIBLE);
                holder.clear6Icon.setVisibility(View.VISIBLE);
                holder.start10Icon.setVisibility(View.VISIBLE);
                holder.start12Icon.setVisibility(View.VISIBLE);

                // Slot 10 is always shown grey and disabled for rows whose WeekDay flag is not "0",
                // and its icon stays hidden.
                holder.slot10.setText(item.getActivityTimeTen());
                holder.slot10.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.slot10.setEnabled(false);
                holder.start10Icon.setVisibility(View.GONE);

                // The icons for slots 5, 6 and 12 appear only when that slot has a value.
                if (item.getActivityTimeFive() == null) {
                    holder.clear5Icon.setVisibility(View.GONE);
                } else {
                    holder.clear5Icon.setVisibility(View.VISIBLE);
                }

                if (item.getActivityTimeSix() == null) {
                    holder.clear6Icon.setVisibility(View.GONE);
                } else {
                    holder.clear6Icon.setVisibility(View.VISIBLE);
                }

                // Both outcomes hide the slot 10 icon, in line with the rule above.
                if (item.getActivityTimeTen() == null) {
                    holder.start10Icon.setVisibility(View.GONE);
                } else {
                    holder.start10Icon.setVisibility(View.GONE);
                }

                if (item.getActivityTimeTwelve() != null) {
                    holder.start12Icon.setVisibility(View.VISIBLE);
                } else {
                    holder.start12Icon.setVisibility(View.GONE);
                }

            }

            // Whatever the flag, lunch and total end up grey and lunch ends up disabled,
            // overriding what the else branch set.
            holder.lunchEdit.setBackgroundColor(Color.parseColor("#DCDCDC"));
            holder.totalView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            holder.lunchEdit.setEnabled(false);
            // The day of the month and the day name of the MM/dd/yyyy date in CurrentDate, as two
            // lines. A date that does not parse throws to the catch below.
            Date day = new SimpleDateFormat("MM/dd/yyyy").parse(item.getCurrentDate());
            holder.dayLabel.setText(new SimpleDateFormat("dd\nEEE").format(day));
            // The stored theme color goes through Color.parseColor, so it must be a form that
            // method accepts, such as "#RRGGBB"; any other value reaches the catch below.
            holder.dayLabel.setBackgroundColor(Color.parseColor(settings.getThemeColor()));
            holder.slot5.setText(item.getActivityTimeFive());
            holder.slot6.setText(item.getActivityTimeSix());
            holder.slot10.setText(item.getActivityTimeTen());
            holder.slot12.setText(item.getActivityTimeTwelve());

            // Each slot is an "HH:MM" string; missing slots count as zero
            slotOne = item.getActivityTimeFive() != null ? new TimeSpan(Integer.valueOf(item.getActivityTimeFive().substring(0, 2)), Integer.valueOf(item.getActivityTimeFive().substring(3, 5))) : new TimeSpan(0, 0);
            // Each slot must have two digits at positions 0-1 and 3-4. Any other text throws, and
            // the total, totalActivityTime and totalActivityMinutes below are then left unset for
            // this row.
            slotTwo = item.getActivityTimeSix() != null ? new TimeSpan(Integer.valueOf(item.getActivityTimeSix().substring(0, 2)), Integer.valueOf(item.getActivityTimeSix().substring(3, 5))) : new TimeSpan(0, 0);
            slotThree = item.getActivityTimeTen() != null ? new TimeSpan(Integer.valueOf(item.getActivityTimeTen().substring(0, 2)), Integer.valueOf(item.getActivityTimeTen().substring(3, 5))) : new TimeSpan(0, 0);
            slotFour = item.getActivityTimeTwelve() != null ? new TimeSpan(Integer.valueOf(item.getActivityTimeTwelve().substring(0, 2)), Integer.valueOf(item.getActivityTimeTwelve().substring(3, 5))) : new TimeSpan(0, 0);

            // Slots five and six are summed, then ten and twelve, and the two sums are added; each
            // add carries 60 or more minutes into hours, so 08:45 plus 04:30 gives 13:15.
            sumOne = slotOne.add(slotTwo);
            sumTwo = slotThree.add(slotFour);
            // Each sum is rebuilt from its own text form, which gives back the same hours and
            // minutes.
            copyOne = new TimeSpan(Integer.valueOf(sumOne.hoursText()), Integer.valueOf(sumOne.minutesText()));
            copyTwo = new TimeSpan(Integer.valueOf(sumTwo.hoursText()), Integer.valueOf(sumTwo.minutesText()));
            totalTime = copyOne.add(copyTwo);

            // Shows whole hours, a dot and the minutes as hundredths of an hour, so 13:15 shows
            // "13.25"; a zero total shows blank.
            holder.totalView.setText(!(totalTime.hoursText()+ "." + formatHours(Integer.valueOf(totalTime.minutesText()))).equals("0.00") ? totalTime.hoursText() + "." + formatHours(Integer.valueOf(totalTime.minutesText())) : "");
            // totalActivityTime keeps "0.00" even when the view shows blank.
            items.get(position).setTotalActivityTime(totalTime.hoursText() + "." + formatHours(Integer.valueOf(totalTime.minutesText())));
            // Total minutes are hours times 60 plus minutes, so 13:15 gives 795.
            items.get(position).setTotalActivityMinutes((Integer.valueOf(totalTime.hoursText()) * 60) + Integer.valueOf(totalTime.minutesText()));

            // Once the row at position 6, the seventh row, binds without error, the listener gets
            // code "14"; this happens again each time that row is rebound.
            if (position == 6) {
                listener.onJobAction(position, "14");
            }

        } catch (Exception e) {
            e.printStackTrace();
         }
    }

    /**
     * Keeps hours and minutes as separate ints; add carries excess minutes into hours, and the
     * text methods feed the string building in onBindViewHolder.
     */
    public class TimeSpan {

        public int hours = 0, minutes = 0;

        public TimeSpan() {
            hours = 0;
            minutes = 0;
        }

        public TimeSpan(int hours, int minutes) {
            this.hours = hours;
            this.minutes = minutes;
        }

        /**
         * Returns a new TimeSpan and leaves both operands unchanged.
         */
        public TimeSpan add(TimeSpan added) {
            TimeSpan newTime = new TimeSpan();
            newTime.minutes = minutes + added.minutes;
            newTime.hours = hours + added.hours;

            // Carry example: 50 plus 40 minutes gives 90, so one hour is added and 30 minutes
            // remain.
            if (newTime.minutes >= 60) {
                newTime.hours += newTime.minutes / 60;
                newTime.minutes = newTime.minutes % 60;
            }

            return newTime;
        }

        /**
         * Hours are not padded, so 5 hours gives "5".
         */
        public String hoursText() {
            return "" + hours;
        }

        /**
         * Minutes are padded to two digits, so 7 gives "07".
         */
        public String minutesText() {
            if(minutes < 10)
                return "0" + minutes;
            else
                return minutes + "";
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.view_schoolrn, parent, false);
        ScheduleViewHolder viewHolder = new ScheduleViewHolder(view);

        // Every clickable view shares this adapter as its listener and carries the holder as its
        // tag, so onClick can find the row from the clicked view alone.
        viewHolder.slot5.setOnClickListener(this);
        viewHolder.slot5.setTag(viewHolder);

        viewHolder.slot6.setOnClickListener(this);
        viewHolder.slot6.setTag(viewHolder);

        viewHolder.slot10.setOnClickListener(this);
        viewHolder.slot10.setTag(viewHolder);

        viewHolder.slot12.setOnClickListener(this);
        viewHolder.slot12.setTag(viewHolder);

        viewHolder.clear5Icon.setOnClickListener(this);
        viewHolder.clear5Icon.setTag(viewHolder);

        viewHolder.clear6Icon.setOnClickListener(this);
        viewHolder.clear6Icon.setTag(viewHolder);

        viewHolder.start10Icon.setOnClickListener(this);
        viewHolder.start10Icon.setTag(viewHolder);

        viewHolder.start12Icon.setOnClickListener(this);
        viewHolder.start12Icon.setTag(viewHolder);

        return viewHolder;
    }

    // Converts minutes into two-digit hundredths of an hour
    public String formatHours(int minutes) {
        // Divides by 0.60 and rounds: 15 minutes gives 25, 45 gives 75, and 5 gives 8.33, rounded
        // to 8; minutes from 0 to 59 give 0 to 98.
        int value = (int) Math.round(minutes / .60);
        String output = String.valueOf(value).replace(".0", "");

        // Values up to 9 get a leading zero, so 5 minutes (8) gives "08" and 0 gives "00".
        if (Integer.valueOf(output) <= 9) {
            output = "0" + output;
        }

        return output;
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder set in onCreateViewHolder.
        ScheduleViewHolder viewHolder = (ScheduleViewHolder) view.getTag();
        int position = viewHolder.getAdapterPosition();
        // A holder that is being removed or is not yet laid out has no position, so its click is
        // dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Clicks are passed on only for rows whose WeekDay flag is "1". Every other value is
        // ignored.
        if (items.get(position).getWeekDay().equals("1")) {
            // Slot taps send codes "10" to "13" and icon taps send "15" to "18"; code "14" comes
            // from binding instead.
            switch (view.getId()) {
                case R.id.ava_5:
                    listener.onJobAction(position, "10");
                    break;
                case R.id.ava_6:
                    listener.onJobAction(position, "11");
                    break;
                case R.id.ava_10:
                    listener.onJobAction(position, "12");
                    break;
                case R.id.ava_12:
                    listener.onJobAction(position, "13");
                    break;

                case R.id.ava_5_clear:
                    listener.onJobAction(position, "15");
                    break;
                case R.id.ava_6_clear:
                    listener.onJobAction(position, "16");
                    break;
                case R.id.start_10:
                    listener.onJobAction(position, "17");
                    break;
                case R.id.start_12:
                    listener.onJobAction(position, "18");
                    break;
            }
        }
    }
}
