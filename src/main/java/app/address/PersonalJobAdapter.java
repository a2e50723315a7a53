package app.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.OrderVaryDetailsActivity;
import com.obnotra.ewa.activities.PersonalJobDetailsActivity;

import app.payroll.model.Schedule;
import app.util.DialogHelper;
import app.util.listener.JobActionListener;

import java.util.List;

public class PersonalJobAdapter extends RecyclerView.Adapter<PersonalJobAdapter.JobViewHolder> implements View.OnClickListener{
    public Context context;
    public List<Schedule> jobs;
    public JobActionListener listener;
    public DialogHelper helper;

    public PersonalJobAdapter(Context context, List<Schedule> jobs, JobActionListener listener){
        this.context = context;
        this.jobs = jobs;
        this.listener = listener;
        helper = new DialogHelper(context);
    }

    @Override
    public PersonalJobAdapter.JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_personal_job, parent, false);
        JobViewHolder jobViewHolder = new JobViewHolder(view);

        jobViewHolder.acceptButton.setOnClickListener(this);
        jobViewHolder.acceptButton.setTag(jobViewHolder);

        jobViewHolder.declineButton.setOnClickListener(this);
        jobViewHolder.declineButton.setTag(jobViewHolder);

        jobViewHolder.layout.setOnClickListener(this);
        jobViewHolder.layout.setTag(jobViewHolder);

        jobViewHolder.nextImage.setOnClickListener(this);
        jobViewHolder.nextImage.setTag(jobViewHolder);

        jobViewHolder.timeScheduleText.setOnClickListener(this);
        jobViewHolder.timeScheduleText.setTag(jobViewHolder);
        return jobViewHolder;
    }

    @Override
    public void onBindViewHolder(PersonalJobAdapter.JobViewHolder holder, int position){
        Schedule job = jobs.get(position);
        holder.titleText.setText(job.getJobTitle());
        holder.companyText.setText(job.getCompanyName());
        holder.addressText.setText(job.getAddress());
        holder.startDateText.setText(job.getStartDate());
        holder.endDateText.setText(job.getEndDate());
        holder.priceText.setText("$"+job.getPayRate());

        holder.refusedText.setVisibility(View.GONE);
        holder.statusText.setText("Available Job");
        // The job's status code decides which buttons and status label are shown
        if (job.getJobStatus().equals("1")){
            holder.acceptButton.setText("Accept");
            holder.acceptButton.setBackgroundColor(Color.parseColor("#5cb85c"));
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.declineButton.setVisibility(View.VISIBLE);
            holder.statusText.setText("Available Job");
        } else if (job.getJobStatus().equals("4")){

            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setText("Accept");
            holder.acceptButton.setBackgroundColor(Color.parseColor("#5cb85c"));
            holder.declineButton.setVisibility(View.GONE);
            holder.statusText.setText("Job Refused : "+job.getRefusedReason());

        } else if (job.getJobStatus().equals("3")){

            holder.acceptButton.setText("Wait List");
            holder.acceptButton.setBackgroundColor(Color.parseColor("#5bc0de"));
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.declineButton.setVisibility(View.GONE);
            holder.statusText.setText("Accepted By Another Employee");

        }else if (job.getJobStatus().equals("2")){

            holder.acceptButton.setVisibility(View.GONE);
            holder.declineButton.setVisibility(View.GONE);
            holder.statusText.setText("Wait Listed");

        }

        if(job.getColorCode().length()>0){
            holder.layout.setBackgroundColor(Color.parseColor(job.getColorCode()));
        }else {
            holder.layout.setBackground(holder.layoutBackground != null ? holder.layoutBackground.newDrawable() : null);
        }
        if(!helper.isEmpty(job.getSchedule())){
            holder.timeScheduleLayout.setVisibility(View.VISIBLE);
            if(job.getSchedule().contains("Click")){
                holder.timeScheduleText.setTextColor(Color.parseColor("#337ab7"));
                holder.timeScheduleText.setPaintFlags(holder.timeScheduleText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                holder.timeScheduleText.setText(Html.fromHtml(job.getSchedule().replace("$weekenddata$","")));
            }else {
                holder.timeScheduleText.setTextColor(Color.parseColor("#000000"));
                holder.timeScheduleText.setPaintFlags(holder.timeScheduleText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                holder.timeScheduleText.setText(Html.fromHtml(job.getSchedule().replace("</br>","<BR>")));
            }
        }else {
            holder.timeScheduleLayout.setVisibility(View.GONE);
        }
    }

    public void updateJobs(List<Schedule> jobs){
        this.jobs = jobs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return jobs.size();
    }

    @Override
    public void onClick(View v){
        JobViewHolder holder = (JobViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent = null;
        switch (v.getId()){
            case R.id.job_accept:
                listener.onJobAction(position, "1");
                break;
            case R.id.job_decline:
                listener.onJobAction(position, "2");
                break;
            case R.id.image_next:
                intent = new Intent(context, PersonalJobDetailsActivity.class);
                intent.putExtra("orderId",""+jobs.get(position).getOrderId());
                intent.putExtra("detail",""+jobs.get(position).getDetailStatus());
                context.startActivity(intent);
                break;
            case R.id.text_time_schedule:
                if(jobs.get(position).getSchedule().contains("Click")){
                    intent = new Intent(context, OrderVaryDetailsActivity.class);
                    intent.putExtra("orderId",""+jobs.get(position).getOrderId());
                    intent.putExtra("type","2");
                    context.startActivity(intent);
                    break;
                }

        }
    }

    public class JobViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText, companyText, addressText, startDateText, endDateText, priceText, refusedText,statusText,timeScheduleText;
        public Button acceptButton, declineButton;
        public LinearLayout layout,timeScheduleLayout;
        public ImageView nextImage;
        private final Drawable.ConstantState layoutBackground;

        public JobViewHolder(View v){
            super(v);
            titleText = v.findViewById(R.id.job_title);
            companyText = v.findViewById(R.id.job_company_name);
            addressText = v.findViewById(R.id.job_address);
            startDateText = v.findViewById(R.id.job_start_Date);
            endDateText = v.findViewById(R.id.job_end_Date);
            priceText = v.findViewById(R.id.job_price);
            refusedText = v.findViewById(R.id.job_refused);
            statusText = v.findViewById(R.id.status);
            timeScheduleText = v.findViewById(R.id.text_time_schedule);
            acceptButton = v.findViewById(R.id.job_accept);
            declineButton = v.findViewById(R.id.job_decline);
            CardView cardView = v.findViewById(R.id.card_view);
            layout = v.findViewById(R.id.layout);
            layoutBackground = layout.getBackground() != null ? layout.getBackground().getConstantState() : null;
            timeScheduleLayout = v.findViewById(R.id.layout_time_Schedule);
            nextImage = v.findViewById(R.id.image_next);
        }
    }
}
