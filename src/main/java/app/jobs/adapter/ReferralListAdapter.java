/*
 * Binds ApplicantReferral records to rows of the bonus-list layout, showing name, email, referred
 * date, received date and status. The holder looks up the five text views once, and
 * onBindViewHolder fills them. Each date's yyyy-MM-dd prefix is turned into MM/dd/yyyy with the
 * two shared formatters. The list is held by reference, so the fragment that owns it refills it
 * and notifies this adapter.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.ReferralListViewHolder> {
    public List<ApplicantReferral> items;
    /**
     * df parses the first ten characters of the stored dates, and format writes them back out for
     * display.
     */
    public DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    public class ReferralListViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, emailView, referralDateView, receivedDateView, statusView;

        public ReferralListViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.bonus_name);
            emailView = (TextView) view.findViewById(R.id.bonus_email);
            referralDateView = (TextView) view.findViewById(R.id.bonus_referral_date);
            receivedDateView = (TextView) view.findViewById(R.id.bonus_recived_date);
            statusView = (TextView) view.findViewById(R.id.bonus_status);
        }
    }

    public ReferralListAdapter(Context context, List<ApplicantReferral> items) {
        this.items = items;
    }

    @Override
    public ReferralListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bonus_list, parent, false);
        return new ReferralListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReferralListViewHolder holder, int position) {
        try {
            ApplicantReferral empDetails = items.get(position);
            holder.nameView.setText(empDetails.getApplicantFullName());
            holder.emailView.setText(empDetails.getApplicantEmail());
//            referral_date, received_date, status

            String refDate = format.format(df.parse(empDetails.getReferredDate().substring(0, 10)));
            if (!refDate.equals("01/01/0001"))
                holder.referralDateView.setText(format.format(df.parse(empDetails.getReferredDate().substring(0, 10))));
            else
                holder.referralDateView.setText("");

            String receDate = format.format(df.parse(empDetails.getAppRecDate().substring(0, 10)));
            if (!receDate.equals("01/01/0001"))
                holder.receivedDateView.setText(format.format(df.parse(empDetails.getAppRecDate().substring(0, 10))));
            else
                holder.receivedDateView.setText("");

            holder.statusView.setText(empDetails.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
