/*
 * Binds a list of ApplicantReferral records to rows of the bonus-positions layout in a
 * RecyclerView. onCreateViewHolder inflates a row, and the holder looks up its five text views
 * once. onBindViewHolder then fills those views from the record at that position. The list is held
 * by reference, so the caller changes it in place and then notifies the adapter to refresh the
 * rows.
 */
package app.jobs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.f.a.c.d.shifts.ApplicantReferral;

import com.obnotra.ewa.R;

import java.util.List;

public class BonusPositionAdapter extends RecyclerView.Adapter<BonusPositionAdapter.BonusPositionViewHolder> {
    public List<ApplicantReferral> items;

    public class BonusPositionViewHolder extends RecyclerView.ViewHolder {
        public TextView positionView, requiredView, commissionView, currentView, receivedDateView;

        public BonusPositionViewHolder(View view) {
            super(view);
            positionView = (TextView) view.findViewById(R.id.bonus_position);
            requiredView = (TextView) view.findViewById(R.id.bonus_required);
            commissionView = (TextView) view.findViewById(R.id.bonus_commission);
            currentView = (TextView) view.findViewById(R.id.bonus_current);
            receivedDateView = (TextView) view.findViewById(R.id.bonus_recived_date);
        }
    }

    public BonusPositionAdapter(Context context, List<ApplicantReferral> items) {
        this.items = items;
    }

    @Override
    public BonusPositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bonus_positions_list, parent, false);
        return new BonusPositionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BonusPositionViewHolder holder, int position) {
        // Each setText runs in order inside one try. If a getter or the date check throws, the
        // views after it keep whatever the recycled row last showed.
        ApplicantReferral empDetails = items.get(position);
        try {
            holder.positionView.setText(empDetails.getPosition());
            // The value gets two decimals and a dollar sign in front, so a commission of 12.5
            // shows as $12.50.
            String commission = String.format("%.2f", empDetails.getCommission());
            commission = "$" + commission;
            holder.commissionView.setText(commission);
            holder.currentView.setText(empDetails.getCurrentHours() + "");

            // A placeholder date of 01/01/0001 means no date was recorded
            if (empDetails.getAppRecDate().trim().length() > 0) {
                // The first ten characters are compared as text, so the date is expected in
                // MM/dd/yyyy form. A blank date leaves the view untouched. A non-blank date
                // shorter than ten characters throws into the catch.
                if (!empDetails.getAppRecDate().substring(0, 10).equals("01/01/0001"))
                    holder.receivedDateView.setText(empDetails.getAppRecDate());
                else
                    holder.receivedDateView.setText("");
            }

            holder.requiredView.setText(empDetails.getRequiredHours() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
