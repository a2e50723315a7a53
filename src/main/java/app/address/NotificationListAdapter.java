/*
 * Binds a list of Credentials to RecyclerView rows that each show a notification.
 * onCreateViewHolder inflates adapter_nofifications, and each NotificationViewHolder looks up its
 * three text views and its icon once and exposes them through getters. onBindViewHolder writes the
 * item's fields into those views and sets the icon's visibility from the action type.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.payroll.model.Credentials;

import com.obnotra.ewa.R;

import java.util.List;

/**
 * Shows each Credentials as a notification row: subject as the title, action type as the type
 * and date sent as the date text.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {
    public List<Credentials> notifications;


    /**
     * Only the list reference is kept; the context argument is not stored.
     */
    public NotificationListAdapter(Context context, List<Credentials> notifications) {
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent so the row gets its layout params, but not attached, because
        // RecyclerView adds the row itself.
        View v = inflater.inflate(R.layout.adapter_nofifications, parent, false);
        viewHolder = new NotificationViewHolder(v);
        return (NotificationViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        Credentials notification = notifications.get(position);
        holder.getSubmenuView().setText(notification.getSubject());
        holder.getTypeView().setText(notification.getActionType());
        holder.getDateView().setText(notification.getDateSent());

        // the icon is only shown for notifications of type "PJB"
        boolean isAction = notification.getActionType().equals("PJB");
        // Visibility is set in both directions on every bind because holders are reused; a
        // recycled row that once showed the icon would otherwise keep it.
        holder.getIconView().setVisibility(isAction ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Reads the current size of the shared list, so edits to that list only show after the
        // adapter is notified.
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView submenuView, typeView, dateView;
        public ImageView iconView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder, so binding a row does no view lookups.
            typeView = itemView.findViewById(R.id.txt_noti_type);
            dateView = itemView.findViewById(R.id.date);
            submenuView = itemView.findViewById(R.id.submenu);
            iconView = itemView.findViewById(R.id.iconimage);
        }

        public TextView getSubmenuView() {
            return submenuView;
        }

        public TextView getTypeView() {
            return typeView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
