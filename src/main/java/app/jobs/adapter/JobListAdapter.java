/*
 * Shows a list of Report job postings in a RecyclerView, one row per entry in the jobs list, which
 * is held by reference. onCreateViewHolder inflates the row layout, and JobViewHolder looks up its
 * five views once. onBindViewHolder fills those views from the Report at that position, joins
 * city, state and zip into one location line, and loads the posting image with Picasso. The list
 * is not copied, so changes to it appear only after the usual RecyclerView notify calls.
 */
package app.jobs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.payroll.model.Report;

import com.squareup.picasso.Picasso;

import com.obnotra.ewa.R;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.JobViewHolder> {
    public List<Report> jobs;

    public JobListAdapter(Context context, List<Report> jobs) {
        super();
        this.jobs = jobs;
        setHasStableIds(false);
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_refer_job_list, parent, false);
        return new JobViewHolder(v);
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, final int position) {
        // Any exception in the steps below is printed and skips the steps after it, for example
        // trim() on a null city, state or zip. The location and image then keep whatever the view
        // already shows.
        Report job = jobs.get(position);
        try {
            holder.titleView.setText(job.getJobTitle());
            holder.categoryView.setText(job.getJobCategory());
            holder.typeView.setText(job.getJobType());

            // Location joins the non-blank parts with ", ". For city "A", state "B" and zip "", the
            // text is "A, B". When the state is blank, only the city is shown, whatever the zip
            // holds.
            String prefix = job.getCity().trim().length() > 0 ? job.getCity()+", " : "";
            if(job.getState().trim().length() > 0 && job.getZip().trim().length() > 0) {
                holder.locationView.setText(prefix+job.getState()+", "+job.getZip());
            } else if(job.getState().trim().length() > 0 && job.getZip().trim().length() == 0) {
                holder.locationView.setText(prefix+job.getState());
            } else if(job.getState().trim().length() == 0) {
                holder.locationView.setText(job.getCity());
            }

            // With a null or empty URL the image view is left untouched and keeps its current
            // picture.
            if(job.getPostingImgUrl() != null && !job.getPostingImgUrl().equals("")){
                Picasso.get().load(job.getPostingImgUrl()).into(holder.imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is then reused only
        // for the row at that same position, so onCreateViewHolder runs once for each position
        // shown.
        return position;
    }

    public class JobViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView categoryView;
        public TextView typeView;
        public TextView locationView;
        public ImageView imageView;

        public JobViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.job_title);
            categoryView = itemView.findViewById(R.id.job_catg);
            typeView = itemView.findViewById(R.id.job_type);
            locationView = itemView.findViewById(R.id.job_location);
            imageView = itemView.findViewById(R.id.job_image);
        }
    }
}
