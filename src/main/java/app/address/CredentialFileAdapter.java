/*
 * Drives a tappable checklist of ScheduleSlot rows. A tap flips the item's checked value between
 * "0" and "1" and asks for that row to be rebound; binding then redraws the icon and syncs the
 * static selection list. Items are changed in place, so the list the caller passed in sees each
 * toggle. The selection is kept in DialogHelper.selectedCredentialTypes, which is static and so is
 * shared with any other code that uses it.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.util.List;

import app.model.schedule.ScheduleSlot;
import app.util.DialogHelper;

/**
 * Checklist rows where a date of "0" means unchecked and any other value means checked. Each bind
 * mirrors that state into the shared DialogHelper.selectedCredentialTypes.
 */
public class CredentialFileAdapter extends RecyclerView.Adapter<CredentialFileAdapter.CredentialFileHolder> implements View.OnClickListener {
    public List<ScheduleSlot> items;
    public DialogHelper helper;

    public CredentialFileAdapter(Context context, List<ScheduleSlot> items) {
        this.items = items;
        helper = new DialogHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CredentialFileAdapter.CredentialFileHolder holder, int position) {
        ScheduleSlot item = items.get(position);
        holder.nameText.setText(item.getDescription());

        // selectedCredentialTypes is updated only when a row is bound, so it reflects the rows that
        // have been displayed, not the whole list. A row bound again is not added twice.
        if (item.getChecked().equals("0")) {
            // remove matches by equals, so an unchecked row leaves the selection whether or not it
            // was in it.
            DialogHelper.selectedCredentialTypes.remove(item);
            holder.IconView.setImageResource(R.drawable.circle_black);
        } else {
            if (!DialogHelper.selectedCredentialTypes.contains(item))
                DialogHelper.selectedCredentialTypes.add(item);
            holder.IconView.setImageResource(R.drawable.circle_done);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CredentialFileAdapter.CredentialFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upload_cred_file, parent, false);
        CredentialFileHolder exampleHolder = new CredentialFileHolder(view);
        // The whole row is the tap target, and its tag holds the holder so onClick can find the
        // position.
        exampleHolder.itemView.setOnClickListener(this);
        exampleHolder.itemView.setTag(exampleHolder);
        return exampleHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            CredentialFileHolder holder = (CredentialFileHolder) view.getTag();
            int position = holder.getAdapterPosition();
            // Any value other than "0" counts as checked and toggles to "0"; for example "1" or
            // "2" become "0", and "0" becomes "1".
            if (items.get(position).getChecked().equals("0")) {
                items.get(position).setChecked("1");
            } else
                items.get(position).setChecked("0");
            // Rebinding this one row is what updates the icon and the shared selection; the tap
            // itself changes only the item.
            notifyItemChanged(position);
        } catch (Exception e) {
            // A tap on a row with no valid position makes items.get throw; this catch logs the
            // exception and nothing changes.
            e.printStackTrace();
        }
    }

    public class CredentialFileHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView IconView;

        public CredentialFileHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.adapter_task_name);
            IconView = view.findViewById(R.id.image);
        }
    }
}
