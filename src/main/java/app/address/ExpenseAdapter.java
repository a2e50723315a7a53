/*
 * Shows a list of Document file names, each with a delete button, and handles deletion in the list
 * and, for rows from the server, through a JSON request. A tap on a button is mapped back to its
 * holder through the view tag. The tap removes the item from the list passed in and redraws the
 * list. The server call runs asynchronously behind a DialogHelper loading indicator, and
 * PreferenceStore supplies the auth token sent with it.
 */
package app.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Document;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists documents with a delete button per row. Delete always removes the row locally. Only rows
 * that came from the server (getFromServer() 1) are also sent to the server for deletion.
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseHolder> implements View.OnClickListener {
    public List<Document> items;
    public Context context;
    /**
     * Shared instance taken from the context; its token is read on each delete request.
     */
    public PreferenceStore session;
    public DialogHelper helper;

    public ExpenseAdapter(Context context, List<Document> items) {
        this.context = context;
        this.items = items;
        helper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseAdapter.ExpenseHolder holder, int position) {
        Document item = items.get(position);
        holder.label.setText(item.getFileName());
    }

    /**
     * Builds {"ExpenseId": labelId} and posts it as JSON with the session token. For example, a
     * document id of 42 is sent as the string "42". The reply only affects the loading indicator
     * and an error toast, never the list, which onClick has already changed.
     */
    public final void deleteExpense(String labelId) {
        JSONObject obj = new JSONObject();
        try {
                // A JSONException here is only logged, and the request is still sent with whatever
                // the object holds.
                obj.put("ExpenseId", labelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator is dismissed in both onResponse and onFailure, so every completed call
        // clears it.
        helper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
        apiService.deleteUploadedFiles(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                helper.dismissLoading();
                try {
                    // Only HTTP 200 counts as success; any other code shows the error toast.
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                    } else {
                        Toast.makeText(context, "Could not delete the document", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();
                helper.dismissLoading();
                // A network failure shows the same message as a reply that is not 200.
                Toast.makeText(context, "Could not delete the document", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @NonNull
    @Override
    public ExpenseAdapter.ExpenseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_forms, parent, false);
        ExpenseHolder exampleHolder = new ExpenseHolder(view);
        exampleHolder.deleteButton.setOnClickListener(this);
        exampleHolder.deleteButton.setTag(exampleHolder);
        return exampleHolder;
    }

    @Override
    public void onClick(View view) {
        ExpenseHolder holder = (ExpenseHolder) view.getTag();
        int position = holder.getAdapterPosition();
        // NO_POSITION (-1) appears while a row is being removed or before a layout pass; returning
        // here avoids indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String labelId;
        // Any other row is removed from the list without a server call.
        if (items.get(position).getFromServer() == 1) {
            // The numeric id becomes a string by concatenation, so 42 becomes "42".
            labelId = "" + items.get(position).getDocumentId();
            deleteExpense(labelId);
        }
        // The row is removed right away, before the server replies, so a failed server delete
        // still leaves it gone from this list.
        items.remove(position);
        // Redrawing every row refreshes the positions of all holders after the removal.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ExpenseHolder extends RecyclerView.ViewHolder {
        public Button deleteButton;
        public TextView label;

        public ExpenseHolder(View view) {
            super(view);
            label = view.findViewById(R.id.data);
            deleteButton = view.findViewById(R.id.delete);
        }
    }
}
