/*
 * Fills a legend with one row per ColourEntry, showing its text beside a cell painted with its
 * colour string.
 */
package app.address;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import app.model.assignment.ColourEntry;

import java.util.ArrayList;

public class ColorLegendAdapter extends RecyclerView.Adapter<ColorLegendAdapter.ColorLegendHolder> {

    public ArrayList<ColourEntry> colors;

    public ColorLegendAdapter(ArrayList<ColourEntry> colorIndications) {
        this.colors = colorIndications;
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(ColorLegendHolder holder, int position) {
        ColourEntry color = colors.get(position);
        holder.nameText.setText(color.getText());
        // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on
        // anything it cannot read; nothing here catches it.
        holder.colorView.setBackgroundColor(Color.parseColor(color.getColor()));

    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was made for; onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public ColorLegendAdapter.ColorLegendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color_indication, parent, false);
        return new ColorLegendHolder(view);

    }


    public class ColorLegendHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView colorView;

        public ColorLegendHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            // colorView is a TextView used only for its background.
            colorView = (TextView) view.findViewById(R.id.color);
        }

    }


}
