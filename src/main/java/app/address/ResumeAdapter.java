/*
 * Lists LoginInfo rows as uploaded resumes: getUserName fills the name, getClientCode fills the
 * extension field, and a timestamp from getPassword is reformatted to a date with a 12-hour time.
 * It only reads the list it is given and attaches no click handling.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.model.LoginInfo;

public class ResumeAdapter extends RecyclerView.Adapter<ResumeAdapter.ResumeHolder> {
    public List<LoginInfo> items;
    /**
     * Expects milliseconds: a value shaped like yyyy-MM-ddTHH:mm:ss.SSS parses once its T becomes
     * a space, and one without the fractional part fails.
     */
    public DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * hh with a gives 12-hour time with an AM/PM marker, so 14:05 is shown as 02:05:00 PM.
     */
    public DateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    public ResumeAdapter(Context context, List<LoginInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ResumeAdapter.ResumeHolder holder, int position) {
        LoginInfo item = items.get(position);
        holder.nameText.setText(item.getUserName());
        holder.extText.setText(item.getClientCode());
        Date date;
        try {
            date = parseFormat.parse(item.getPassword().replace("T", " "));
            String output = displayFormat.format(date);
            holder.dateText.setText(output);
        } catch (Exception e) {
            // Reached when parsing fails; the date text keeps what it held, which in a recycled
            // holder is an earlier row's date.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ResumeAdapter.ResumeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upload_resume, parent, false);
        return new ResumeHolder(view);
    }

    public class ResumeHolder extends RecyclerView.ViewHolder {
        public TextView nameText, dateText, extText;
        public ResumeHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.resume_name);
            dateText = view.findViewById(R.id.resume_date);
            extText = view.findViewById(R.id.resume_ext);

        }
    }
}
