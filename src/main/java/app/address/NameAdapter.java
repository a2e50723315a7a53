/*
 * Lists Summary entries as alias names and, in any mode other than "1", lets each row be deleted
 * or edited through server calls. The edit button opens a dialog whose text field is kept in
 * nameInput; its add button sends the entered name through updateName. Both update and delete send
 * the user id, the token and the row's NameId as JSON. On a reply with Status 1 the dialog is
 * dismissed and the RefreshListener is told to reload; the list itself is never changed here. Any
 * other Status shows the server's Message, and a reply that is not 200 shows a fixed alert.
 */
package app.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import app.payroll.model.Summary;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RefreshListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NameAdapter extends RecyclerView.Adapter<NameAdapter.NameHolder> implements View.OnClickListener {
    /**
     * Points at the text field of the most recently opened edit dialog, and updateName reads the
     * new name from it, so it must be set before updateName runs.
     */
    public EditText nameInput;
    public List<Summary> items;
    /**
     * Compared against "1": that value makes every row read-only by disabling and hiding edit and
     * delete, and any other value enables them.
     */
    public String mode;
    public RefreshListener callback;
    public Context context;
    /**
     * Replaced each time an edit dialog opens. The success paths of updateName and deleteName
     * dismiss whichever dialog this holds, which after a delete with no edit opened is the one
     * made in the constructor and never shown.
     */
    public Dialog dialog;
    public PreferenceStore session;
    public DialogHelper helper;
    public NameAdapter(Context context, List<Summary> items, RefreshListener callback, String mode) {
        this.context = context;
        this.items = items;
        helper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        dialog = new Dialog(context);
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull NameAdapter.NameHolder holder, int position) {
        Summary item = items.get(position);
        holder.nameText.setText(item.getName());

        // The separator is hidden only on the last row; with three items, positions 0 and 1 show
        // it and position 2 does not.
        if (position == items.size() - 1) {
            holder.lineText.setVisibility(View.GONE);
        } else {
            holder.lineText.setVisibility(View.VISIBLE);
        }
        // Both clickable and enabled are set in each branch, so a recycled holder coming from the
        // other mode is fully reset.
        if (mode.equals("1")) {
            holder.deleteButton.setClickable(false);
            holder.editButton.setClickable(false);

            holder.deleteButton.setEnabled(false);
            holder.editButton.setEnabled(false);

            holder.divider.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setClickable(true);
            holder.editButton.setClickable(true);

            holder.deleteButton.setEnabled(true);
            holder.editButton.setEnabled(true);

            holder.divider.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }

        // New listeners are attached on every bind so each captures the current row's item, and a
        // recycled holder never acts on its previous row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete goes straight to the server without any confirmation step.
                deleteName(item.getNameId());
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Dialog is made on every edit tap and stored in the field, so later
                // success callbacks dismiss this one.
                dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_add_name);
                    // The width follows helper.getScreenWidth, and the height wraps the content.
                    dialog.getWindow().setLayout(helper.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                    ImageView cross = dialog.findViewById(R.id.close);
                    TextView add = dialog.findViewById(R.id.add);
                    TextView header = dialog.findViewById(R.id.header);
                    nameInput = dialog.findViewById(R.id.edtname);
                    // Pre-fills the current alias so the user edits it rather than retyping it.
                    nameInput.setText(item.getName());
                    // Color.parseColor throws on a colour string it cannot parse; the surrounding
                    // catch then logs the exception, and the dialog is never shown.
                    dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an exactly empty string is rejected; a name made of spaces is
                            // sent unchanged.
                            if (!nameInput.getText().toString().equals("")) {
                                updateName(item.getNameId());
                            } else
                                helper.showCustomAlert("Please enter alias name");
                        }
                    });
                    // Back presses and outside taps do not close the dialog; it closes through the
                    // close icon or a successful update.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current user id as candId and the row's NameId. The loading indicator is
     * shown before the request is built.
     */
    public final void deleteName(String nameId) {
        JSONObject obj = new JSONObject();
        helper.showLoading();
        try {
            obj.put("candId", session.getUserId());
            obj.put("NameId", nameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
        apiService.deleteAliasName(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // On 200 the loader is dismissed before the body is parsed; if reading the
                    // body or Status throws, the catch dismisses it again and logs the error.
                    if (response.code() == 200) {
                        helper.dismissLoading();
                        JSONObject object = new JSONObject(response.body().string());
                        // Status 1 is success; the refresh callback is where the list gets
                        // reloaded without the deleted alias.
                        if (object.getInt("Status") == 1) {
                            dialog.dismiss();
                            callback.onRefresh();
                        } else {
                            helper.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        helper.dismissLoading();
                        helper.showCustomAlertStyle1("Unable to delete alias name. Please try again.");
                    }
                } catch (Exception e) {
                    helper.dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the loader, and no message is shown.
                helper.dismissLoading();
            }
        });
    }

    @NonNull
    @Override
    public NameAdapter.NameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_othername, parent, false);
        NameHolder exampleHolder = new NameHolder(view);
        exampleHolder.itemView.setOnClickListener(this);
        exampleHolder.itemView.setTag(exampleHolder);
        return exampleHolder;
    }

    /**
     * Sends the user id as candId, the typed text from nameInput as Name and the row's id as
     * NameId. It therefore depends on the edit dialog having set nameInput.
     */
    public final void updateName(String nameId) {
        JSONObject obj = new JSONObject();
        helper.showLoading();
        try {
            obj.put("candId", session.getUserId());
            obj.put("Name", nameInput.getText().toString());
            obj.put("NameId", nameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
        apiService.editAliasName(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        helper.dismissLoading();
                        JSONObject object = new JSONObject(response.body().string());
                        // Success closes the edit dialog and triggers a reload, so the new name
                        // appears only after the refresh.
                        if (object.getInt("Status") == 1) {
                            dialog.dismiss();
                            callback.onRefresh();
                        } else {
                            helper.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        helper.dismissLoading();
                        helper.showCustomAlertStyle1("Unable to update alias name. Please try again.");
                    }
                } catch (Exception e) {
                    helper.dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As with delete, a network failure only hides the loader.
                helper.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        NameHolder holder = (NameHolder) view.getTag();
        holder.getAdapterPosition();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NameHolder extends RecyclerView.ViewHolder {


        public TextView nameText, lineText;
        public Button editButton, deleteButton;
        public RelativeLayout buttonLayout;
        public View divider;
        public NameHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            lineText = view.findViewById(R.id.line);
            editButton = view.findViewById(R.id.edit);
            deleteButton = view.findViewById(R.id.delete);
            buttonLayout = view.findViewById(R.id.btnlayout);
            divider = view.findViewById(R.id.v1);
        }
    }
}
