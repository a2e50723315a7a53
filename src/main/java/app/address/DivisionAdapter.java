/*
 * Lists Candidate items, each row showing the division name as its title, the candidate name below
 * it and a logo that Picasso fetches from getLogo.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.squareup.picasso.Picasso;

import app.payroll.model.Candidate;

import java.util.List;

public class DivisionAdapter extends RecyclerView.Adapter<DivisionAdapter.DivisionHolder> {


    public List<Candidate> divisions;


    public DivisionAdapter(Context context, List<Candidate> divisionItems) {

        // The caller's list is kept by reference; later changes show only after the caller
        // notifies the adapter.
        this.divisions = divisionItems;
    }


    @Override
    public DivisionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_divisions, parent, false);
        DivisionHolder holder = new DivisionHolder(view);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DivisionHolder holder, final int position) {

            // Not wrapped in try, so a null item throws out of the bind.
            Candidate item = divisions.get(position);

            DivisionHolder.getTitleView(holder).setText(item.getDivisionName());
            DivisionHolder.getCategoryView(holder).setText(item.getCandidateName());
            // Picasso loads off the main thread, and into() cancels any earlier request on the
            // same ImageView, so a recycled row is not overwritten by its previous item's late
            // logo.
            Picasso.get().load(item.getLogo()).into(DivisionHolder.getJobImageView(holder));

    }

    @Override
    public int getItemCount() {
        return divisions.size();
    }

    public static class DivisionHolder extends RecyclerView.ViewHolder {

        public static TextView getTitleView(DivisionHolder holder) {
            return holder.titleText;
        }

        public static TextView getCategoryView(DivisionHolder holder) {
            return holder.categoryText;
        }


        public static ImageView getJobImageView(DivisionHolder holder) {
            return holder.jobImage;
        }

        public ImageView jobImage;
        public TextView titleText;
        public TextView categoryText;

        public DivisionHolder(View view) {
            super(view);
            jobImage = (ImageView) view.findViewById(R.id.job_image);
            // job_title receives the division name and job_catg the candidate name.
            titleText = (TextView) view.findViewById(R.id.job_title);
            categoryText = (TextView) view.findViewById(R.id.job_catg);
        }
    }
}
