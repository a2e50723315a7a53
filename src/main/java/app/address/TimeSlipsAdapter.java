/*
 * Shows Contract time slips in a RecyclerView, filters them by a keyword and opens a detail screen
 * for a tapped row. allTimeSlips is the source every filter run reads, and visibleTimeSlips is
 * what rows are bound from and what clicks index into. Each row view carries its ViewHolder as a
 * tag, so the adapter, the single click listener, can map a tap back to an item.
 */
package app.address;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.payroll.model.Contract;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.TimeSlipsDetails;

import java.util.ArrayList;
import java.util.List;

public class TimeSlipsAdapter extends RecyclerView.Adapter<TimeSlipsAdapter.ViewHolder> implements View.OnClickListener, Filterable {

    public Context context;
    public List<Contract> visibleTimeSlips;
    public List<Contract> allTimeSlips = new ArrayList<>();


    /**
     * Both fields start as the same list object, so until a filter or setVisibleTimeSlips swaps
     * visibleTimeSlips, changes to the caller's list show in both.
     */
    public TimeSlipsAdapter(Context context, List<Contract> timeSlips) {
        this.context = context;
        this.visibleTimeSlips = timeSlips;
        allTimeSlips = timeSlips;
    }

    /**
     * Returns the live source list, not a copy, so each filter run matches the keyword against
     * every slip.
     */
    public static List<Contract> getAllTimeSlips(TimeSlipsAdapter adapter) {
        return adapter.allTimeSlips;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, locationView, dateView;

        public ViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.assignment_title);
            TextView descriptionView = (TextView) view.findViewById(R.id.assignment_des);
            locationView = (TextView) view.findViewById(R.id.assignment_loc);
            dateView = (TextView) view.findViewById(R.id.assignment_date);

        }
    }

    /**
     * Only the visible list changes; allTimeSlips keeps its contents, so the next filter run
     * starts again from the full set.
     */
    public void setVisibleTimeSlips(List<Contract> timeSlips){
        visibleTimeSlips = timeSlips;
        notifyDataSetChanged();
    }

    @Override
    public TimeSlipsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_time,
                parent, false);

        TimeSlipsAdapter.ViewHolder holder = new TimeSlipsAdapter.ViewHolder(view);

        // One listener, the adapter, serves every row; the tag lets onClick find the holder of the
        // tapped view.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(holder);



        return holder;
    }

    @Override
    public void onBindViewHolder(final TimeSlipsAdapter.ViewHolder holder, final int position) {
        // Populate views here
        Contract model = visibleTimeSlips.get(position);
        holder.titleView.setText(model.getCompany());
        holder.locationView.setText("Week Ending  " + model.getWeekEnding());
        // Hours are shown as given with a suffix, e.g. "8" becomes "8hr(s)".
        holder.dateView.setText(model.getHours() + "hr(s)");
    }

    @Override
    public int getItemCount() {
        return visibleTimeSlips.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence keyword) {
                // Matching is a case-insensitive substring test on company, week ending and hours.
                String charString = keyword.toString().toLowerCase();
                List<Contract> filteredList;
                // An empty keyword yields the full source list itself rather than a copy.
                if (charString.isEmpty()) {
                    filteredList = getAllTimeSlips(TimeSlipsAdapter.this);
                } else {
                    filteredList = new ArrayList<>();

                    List<Contract> allOrders = getAllTimeSlips(TimeSlipsAdapter.this);
                    // Substring matching means keyword "8" keeps slips whose hours are "8", "38"
                    // or "8.5".
                    for (Contract order : allOrders) {
                        if (order.getCompany().toLowerCase().contains(charString) ||
                                order.getWeekEnding().toLowerCase().contains(charString) ||
                                order.getHours().toLowerCase().contains(charString)) {
                            filteredList.add(order);
                        }
                    }
                }

                TimeSlipsAdapter.this.visibleTimeSlips = filteredList;

                FilterResults filterResults = new FilterResults();
                filterResults.values = visibleTimeSlips;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the unchecked cast relies on performFiltering having
                // stored a List<Contract> in values.
                visibleTimeSlips = (List<Contract>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public void onClick(View v) {

        final ViewHolder viewHolder = (ViewHolder) v.getTag();

        // The position indexes visibleTimeSlips, so it points at the row as currently filtered;
        // NO_POSITION comes back while the item is removed or awaiting layout, and the tap is then
        // dropped.
        int itemPosition = viewHolder.getAdapterPosition();
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = new Intent(context, TimeSlipsDetails.class);
        intent.putExtra("id", visibleTimeSlips.get(itemPosition).getTimeId());
        intent.putExtra("status", visibleTimeSlips.get(itemPosition).getStatus());
        context.startActivity(intent);

    }
}
