/*
 * Lists paycheck summaries in a RecyclerView, one row per PaycheckRecord inflated from
 * adapter_paystubs_list. Each row shows check number, date, division and dollar-formatted gross,
 * net and gross year-to-date amounts. The year-to-date block is shown or hidden for every row by
 * the showYtd flag given to the constructor. Each item view gets the adapter as click listener and
 * its own holder as tag.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.payroll.model.PaycheckRecord;

import java.util.List;

public class PaystubListAdapter extends RecyclerView.Adapter<PaystubListAdapter.PaystubListViewHolder> implements View.OnClickListener{

    private List<PaycheckRecord> items;
    /**
     * Only the exact text "0" hides the year-to-date layout, and any other value shows it. The
     * flag must be non-null because binding calls equals on it.
     */
    String showYtd;

    /**
     * Static accessors that take the holder explicitly and return the view found in its
     * constructor.
     */
    static TextView getPayCheck(PaystubListViewHolder holder){
        return holder.payCheck;
    }
    static TextView getPayDivision(PaystubListViewHolder holder){
        return holder.payDivision;
    }
    static TextView getPayCheckDate(PaystubListViewHolder holder){
        return holder.payCheckDate;
    }
    static TextView getPayNetWages(PaystubListViewHolder holder){
        return holder.payNetWages;
    }
    static TextView getPayGrossWages(PaystubListViewHolder holder){
        return holder.payGrossWages;
    }
    static TextView getPayGrossYtd(PaystubListViewHolder holder){
        return holder.payGrossYtd;
    }
    static LinearLayout getLayoutYtd(PaystubListViewHolder holder){
        return holder.layoutYtd;
    }
    public class PaystubListViewHolder extends RecyclerView.ViewHolder {

        TextView payCheck,payDivision,payCheckDate,payNetWages,payGrossWages,payGrossYtd;
        LinearLayout layoutYtd;
        public PaystubListViewHolder(@NonNull View itemView) {
            super(itemView);
            payCheck = itemView.findViewById(R.id.payStub_check);
            payDivision = itemView.findViewById(R.id.payStub_division);
            payCheckDate = itemView.findViewById(R.id.payStub_check_date);
            payNetWages = itemView.findViewById(R.id.payStub_net_wages);
            payGrossWages = itemView.findViewById(R.id.payStub_gross_wages);
            payGrossYtd = itemView.findViewById(R.id.payStub_gross_ytd);
            layoutYtd = itemView.findViewById(R.id.payStub_layout_ytd);

        }
    }

    public PaystubListAdapter(Context context, String showYtd, List<PaycheckRecord> items) {
        this.showYtd = showYtd;
        // The list is stored by reference, so later edits to it show after the adapter is
        // notified.
        this.items = items;
    }

    @NonNull
    @Override
    public PaystubListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_paystubs_list,parent,false);
        PaystubListViewHolder viewHolder = new PaystubListViewHolder(itemView);
        viewHolder.itemView.setOnClickListener(this);
        // The tag lets a handler that receives the item view get back to its holder, and from the
        // holder its position.
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaystubListViewHolder holder, int position) {
        // Visibility is set in both branches on every bind because holders are recycled across
        // positions.
        if (showYtd.equals("0")) {
           getLayoutYtd(holder).setVisibility(View.GONE);
        } else {
            getLayoutYtd(holder).setVisibility(View.VISIBLE);
        }

        PaycheckRecord item = items.get(position);
        getPayCheck(holder).setText(item.getCheckNumber());
        getPayCheckDate(holder).setText(item.getCheckDateApi());
        getPayDivision(holder).setText(item.getDivisionName());
        // A dollar sign is prefixed to the two-decimal grouped value; for example, 1500 shows as
        // $1,500.00 in an English locale.
        getPayGrossWages(holder).setText("$"+ String.format("%,.2f", item.getGrossWages()));
        getPayNetWages(holder).setText("$"+ String.format("%,.2f",item.getNetWages()));
        getPayGrossYtd(holder).setText("$"+ String.format("%,.2f",item.getGrossYtd()));
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onClick(View v) {

    }
}
