/*
 * Shows MessageItem entries in a RecyclerView, one row per message with its name and the date of
 * its entry time. onCreateViewHolder inflates adapter_messages, and the holder looks up the title
 * and date views once. onBindViewHolder fills those views, turning the yyyy-MM-dd date into
 * MM/dd/yyyy through the two format fields.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.f.a.c.d.messages.MessageItem;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    public List<MessageItem> messages;
    /**
     * Both formats are created once and reused on every bind rather than built per row.
     */
    public DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Only the list reference is kept; the context argument is not stored.
     */
    public MessageListAdapter(Context context, List<MessageItem> messages) {
        this.messages = messages;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.adapter_messages, parent, false);
        viewHolder = new MessageViewHolder(v);
        return (MessageViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        MessageItem item = messages.get(position);
        holder.titleView.setText(item.getName());
        try {
            // only the date part of the entry time is shown
            Date date = inputDateFormat.parse(item.getEntryTime().substring(0, 10));
            String timeslipDate = displayDateFormat.format(date);
            holder.dateView.setText(timeslipDate);
        } catch (ParseException e) {
            // Cleared rather than left alone so that a recycled row does not keep the date of the
            // message it showed before.
            holder.dateView.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.submenu);
            dateView = itemView.findViewById(R.id.date);
        }
    }


}
