/*
 * Shows a list of assignments in a RecyclerView, one row per item, with the subject as title, the
 * first line of the note as description, a location taken from the note, and a row background from
 * the assignment's color string. Holders inflate a row and cache its views once, and
 * onBindViewHolder refills them for each position from the list held by reference; the row count
 * follows that list's size.
 */
package app.address;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.assignment.Assignment;

import com.obnotra.ewa.R;

import java.util.List;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder> {

    /**
     * Held by reference, so the caller must notify the adapter after changing the list for rows to
     * update.
     */
    List<Assignment> assignments;

    public AssignmentAdapter(Context context, List<Assignment> assignments) {
        this.assignments = assignments;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_assginments, parent, false);
        return new AssignmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        // A null note or a color string that Color.parseColor rejects throws here; the trace is
        // printed and the row keeps whatever was set before the failure, including values left
        // from a recycled row.
        try {
            Assignment assignment = assignments.get(position);
            holder.titleView.setText(assignment.getSubject());

            if (!assignment.getNote().equals("")) {
                // Lines split on CRLF pairs: for a note "Essay\r\nRoom:12\r\nDue" the parts are
                // three, the description is "Essay" and index 1 gives the location "Room 12"; a
                // note with no CRLF yields one part and the location is hidden.
                String[] description = assignment.getNote().split("\\r\\n");
                int length = description.length;
                holder.descriptionView.setText(description[0]);
                holder.dateView.setVisibility(View.VISIBLE);
                // The location is on the second-to-last line of the note
                if (length >= 2 && description[length - 2] != null) {
                    holder.locationView.setVisibility(View.VISIBLE);
                    holder.locationView.setText(description[length - 2].replace(":", " "));
                } else {
                    holder.locationView.setVisibility(View.GONE);
                }
            } else {
                // Clearing and hiding here matters because holders are reused and would otherwise
                // show the previous row's note.
                holder.descriptionView.setText("");
                holder.locationView.setVisibility(View.GONE);
                holder.dateView.setVisibility(View.GONE);
            }

            // Done last, so a color that fails to parse skips only this step.
            holder.layoutView.setBackgroundColor(Color.parseColor(assignment.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }


     /**
      * Looks each child view up once per inflated row so that binding does no view searches.
      */
     class AssignmentViewHolder extends RecyclerView.ViewHolder {

         TextView titleView;
         TextView descriptionView;
         TextView locationView;
         TextView dateView;
         LinearLayout layoutView;

         public AssignmentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.assignment_title);
            descriptionView = itemView.findViewById(R.id.assignment_des);
            locationView = itemView.findViewById(R.id.assignment_loc);
            dateView = itemView.findViewById(R.id.assignment_date);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }
}
