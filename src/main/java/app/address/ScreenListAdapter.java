/*
 * Shows one Applicant per row as an address (street, apartment, city, state, zip) with from and to
 * dates. onCreateViewHolder inflates the row and caches its seven text views, and onBindViewHolder
 * copies the Applicant's fields into them in list order.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.payroll.model.Applicant;

import java.util.List;

public class ScreenListAdapter extends RecyclerView.Adapter<ScreenListAdapter.ScreenViewHolder> {

    /**
     * Kept by reference; the adapter only reads it.
     */
    public List<Applicant> items;

    public class ScreenViewHolder extends RecyclerView.ViewHolder {
        public TextView addressView, aptView, cityView, stateView, zipView,
                        fromView, toView;

        public ScreenViewHolder(View view){
            super(view);
            addressView = view.findViewById(R.id.scr_address);
            aptView = view.findViewById(R.id.scr_apt);
            cityView = view.findViewById(R.id.scr_city);
            stateView = view.findViewById(R.id.scr_state);
            zipView = view.findViewById(R.id.scr_zip);
            fromView = view.findViewById(R.id.scr_from);
            toView = view.findViewById(R.id.scr_to);
        }
    }

    public ScreenListAdapter(Context context, List<Applicant> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ScreenViewHolder holder, int position) {
        Applicant item = items.get(position);
        holder.addressView.setText(item.getCsAddress());
        holder.aptView.setText(item.getApartment());
        holder.cityView.setText(item.getCity());
        holder.stateView.setText(item.getState());
        holder.zipView.setText(item.getZip());
        // Only the first ten characters of each date are shown, so a longer timestamp string is
        // cut to its leading ten characters; a null or shorter string throws, and nothing here
        // catches it.
        holder.fromView.setText(item.getFromDate().substring(0, 10));
        holder.toView.setText(item.getToDate().substring(0, 10));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from R.layout.adapter_scr without being attached, because
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.adapter_scr, parent, false);
        ScreenViewHolder viewHolder = new ScreenViewHolder(view);
        return viewHolder;
    }
}
