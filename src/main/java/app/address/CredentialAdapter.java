/*
 * Shows ScheduleEntry rows in a RecyclerView: each row has a file name, its credential names one
 * per line, an optional delete icon and, when a document path exists, a card that opens that path
 * in an external viewer. Binding fills the row and sets the card's click action. Every delete icon
 * uses the adapter as its listener, and that listener reports the row position to the
 * JobActionListener. The list, context and callback are kept as given, and the list is read by
 * position on every bind and count.
 */
package app.address;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.io.File;
import java.util.List;

import app.model.schedule.ScheduleEntry;
import app.util.DialogHelper;
import app.util.listener.JobActionListener;

/**
 * Serves as the click listener for every row's delete icon; each icon carries its holder as a tag,
 * so a click can be mapped back to a position.
 */
public class CredentialAdapter extends RecyclerView.Adapter<CredentialAdapter.CredentialHolder> implements View.OnClickListener {
    public List<ScheduleEntry> items;
    public JobActionListener callback;
    public Context context;
    public DialogHelper helper;
    public CredentialAdapter(Context context, List<ScheduleEntry> items, JobActionListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        // Within this adapter the helper is used only for its isEmpty checks during binding.
        helper = new DialogHelper(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CredentialAdapter.CredentialHolder holder, int position) {
        ScheduleEntry item = items.get(position);
        holder.fileNameText.setText(item.getFileName());
        // Credential names arrive separated by semicolons, so "A;B" is shown as two lines, A and
        // then B.
        holder.credentialText.setText(item.getCredentialNames().replace(";", "\n"));

        // The icon shows only when getShowDelete passes helper.isEmpty as non-empty and also
        // differs from 0; an empty value or 0 hides it.
        if (!helper.isEmpty(item.getShowDelete()) && item.getShowDelete() != 0) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // This if governs only the setOnClickListener call that follows, so a row with a PDF path
        // gets a click handler and any other row has its listener cleared by the else. Clearing
        // matters because holders are recycled and would otherwise keep an earlier row's handler.
        if (!helper.isEmpty(item.getPdfPath()))

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The extension comes from the file name, not from the PDF path; the name is first
                // turned into a file URI so MimeTypeMap can read it.
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(item.getFileName())).toString());
                // Word files open the stored path unchanged. Every other file has the fixed viewer
                // prefix stripped, so a path made of that prefix plus a document URL opens just
                // the document URL.
                if (extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("doc")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getPdfPath()));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse((item.getPdfPath()).replace("https://docs.google.com/viewer?embedded=true&url=", "")));
                }
                // The activity is started from the context passed to the constructor.
                context.startActivity(intent);
            }
        });
        else
            holder.cardView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CredentialAdapter.CredentialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upload_cred, parent, false);
        CredentialHolder exampleHolder = new CredentialHolder(view);
        // The same listener serves every holder's delete icon, and the tag set next lets onClick
        // find which holder was tapped.
        exampleHolder.deleteIcon.setOnClickListener(this);
        exampleHolder.deleteIcon.setTag(exampleHolder);
        return exampleHolder;
    }

    @Override
    public void onClick(View view) {
        CredentialHolder holder = (CredentialHolder) view.getTag();
        // getAdapterPosition gives the row's current position in the adapter, which can differ
        // from the position it was last bound at.
        int position = holder.getAdapterPosition();
        // The second argument is always an empty string here; only the position tells the listener
        // which row was meant.
        callback.onJobAction(position,"");
    }

    public class CredentialHolder extends RecyclerView.ViewHolder {
        public TextView fileNameText, credentialText;
        public ImageView deleteIcon;
        public CardView cardView;
        public CredentialHolder(View view) {
            super(view);
            fileNameText = view.findViewById(R.id.cred_file);
            credentialText = view.findViewById(R.id.cred_cerden);
            deleteIcon = view.findViewById(R.id.cred_delete);
            cardView = view.findViewById(R.id.card_view);
        }
    }
}
