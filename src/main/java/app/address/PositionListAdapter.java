/*
 * Lists ClientPosition entries as clickable cards that show each position type, and reports a tap
 * to an ActionListener with the tapped index. The listener is held in a static field that the
 * constructor sets and that the click handler reads through getListener. Because of this, the
 * listener is shared by every instance and replaced each time an adapter is built. Each position
 * also has its own view type.
 */
package app.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.timeclock.ClientPosition;
import app.util.listener.ActionListener;

import com.obnotra.ewa.R;

import java.util.List;

public class PositionListAdapter extends RecyclerView.Adapter<PositionListAdapter.PositionViewHolder> {
    /**
     * Static, so every adapter instance uses the listener passed to the most recent constructor.
     */
    public static ActionListener listener;

    public List<ClientPosition> positions;


    public PositionListAdapter(List<ClientPosition> positions, ActionListener listener) {
        this.positions = positions;
        setHasStableIds(true);
        this.listener = listener;
    }


    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because the types are unique, RecyclerView only hands a holder back for the same index,
        // so rows at different indexes do not share holders.
        return position;
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.adapter_position_list, parent, false);
        viewHolder = new PositionViewHolder(v);
        return (PositionViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, final int position) {
        ClientPosition item = positions.get(position);
        holder.name.setText(item.getPositionType());
        // Each bind sets a new click handler in place of the earlier one, and it passes the index
        // bound here to onAction.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PositionListAdapter.getListener().onAction(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    /**
     * Returns the shared static listener, which is null until an adapter has been constructed.
     */
    public static ActionListener getListener() {
        return listener;
    }

    public class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CardView cardView;

        public PositionViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
