/*
 * Fills a detail screen from the shared selected message and lets the user post a reply or delete
 * the message after confirming. onCreate creates the helper and preferences before initViews,
 * which fills the views and wires the respond button. The delete menu item leads through
 * showConfirmDialog to deleteMessage, and the respond button leads to sendComment. Both requests
 * send JSON with the stored token, run asynchronously, and show the loading indicator until their
 * callback dismisses it.
 */
package com.obnotra.ewa.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the message held in DialogHelper.selectedMessage and lets the user reply to it or delete
 * it. selectedMessage must be filled before this activity starts.
 */
public class MessageDetailsActivity extends AppCompatActivity {

    public PreferenceStore prefs;
    public DialogHelper helper;

    public TextView submenuText, dateText, descriptionText;
    public EditText commentField;
    public Button respondButton;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messgae_details);
        helper = new DialogHelper(this);
        prefs = PreferenceStore.getInstance(this);
        // initViews reads the theme colour from prefs and the selected message from DialogHelper,
        // so both must be ready before this call.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                showConfirmDialog("Are you sure you want to delete this message?");
                break;
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                break;
        }

        // The superclass is still called after handling, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    public final void initViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor())); //set your desired color
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
        // The message name is used both as the toolbar title and as the submenu text below.
        getSupportActionBar().setTitle(DialogHelper.selectedMessage.getName());

        commentField = findViewById(R.id.message_comment);

        respondButton = findViewById(R.id.message_respond);
        respondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.hideKeyboard(v);
                // Network availability is checked on every tap; without it no request is made and
                // the helper's no-internet dialog appears instead.
                if(helper.hasActiveNetwork())
                    sendComment();
                else
                    helper.showNoInternetDialog();
            }
        });
        // The reply field and button are made visible only when getCanRespond returns 1; otherwise
        // they keep the visibility set in the layout.
        if(DialogHelper.selectedMessage.getCanRespond()==1){
            commentField.setVisibility(View.VISIBLE);
            respondButton.setVisibility(View.VISIBLE);
        }

        submenuText = findViewById(R.id.submenu);
        dateText = findViewById(R.id.date);
        descriptionText = findViewById(R.id.des);
        submenuText.setText(DialogHelper.selectedMessage.getName());
        // Keeps the first ten characters, e.g. "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD". A date
        // string shorter than ten characters makes substring throw
        // StringIndexOutOfBoundsException.
        dateText.setText(DialogHelper.selectedMessage.getDate().substring(0, 10));
        // The two replace calls remove runs of fixed-width space padding. replaceAll then drops
        // every span from "<" to the nearest ">", so "<b>Hi</b>" becomes "Hi".
        descriptionText.setText(DialogHelper.selectedMessage.getMessage().replace("            ", "")
                .replace("               ", "").replaceAll("\\<.*?\\>", ""));
    }


    // messages API Calls

    public final void sendComment(){

        // Sends the reply together with the message's identifying fields. Numeric values are
        // turned into strings with + "", and the comment is sent even when empty.
        JSONObject json = new JSONObject();

        try{

            json.put("candid", prefs.getUserId());
            json.put("level", DialogHelper.selectedMessage.getLevel() + "");
            json.put("messageid", DialogHelper.selectedMessage.getMessageId()+"");
            json.put("Email", DialogHelper.selectedMessage.getEmail()+"");
            json.put("Name", DialogHelper.selectedMessage.getName()+"");
            json.put("Message", DialogHelper.selectedMessage.getMessage()+"");
            json.put("Comments", commentField.getText().toString());

        }catch (JSONException e) {
            e.printStackTrace();
        }
        helper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // Uses the token stored at login, not any token passed by intent.
        Call<ResponseBody> call = apiService.manageMessageResponse(prefs.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status other than 200 only dismisses the loading indicator, so the user gets
                // no message.
                if (response.code() == 200) {
                    try{
                        JSONObject msg = new JSONObject(response.body().string());
                        // Both branches show the reply's "MessageStaus" field (spelled as in the
                        // code), but only success clears the comment field so the text can be
                        // edited and resent after a failure.
                        if(msg.getString("Status").equals("Success")){
                            commentField.setText("");
                            Toast.makeText(MessageDetailsActivity.this, msg.getString("MessageStaus"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MessageDetailsActivity.this, msg.getString("MessageStaus"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) { e.printStackTrace(); }

                }
                helper.dismissLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MessageDetailsActivity.this, "Your reply could not be sent. Please try again.", Toast.LENGTH_LONG).show();
                helper.dismissLoading();
            }
        });
    }

    /**
     * Asks the server to delete the selected message, identified only by candidate id, level and
     * message id.
     */
    public final void deleteMessage(){
        JSONObject json = new JSONObject();

        try{
            json.put("candid", prefs.getUserId());
            json.put("level", DialogHelper.selectedMessage.getLevel() + "");
            json.put("messageid", DialogHelper.selectedMessage.getMessageId()+"");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        helper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        Call<ResponseBody> call = apiService.deleteMessages(prefs.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try{
                        JSONObject msg = new JSONObject(response.body().string());
                        if(msg.getString("Status").equals("Success")){
                            // On success the activity finishes, which returns the user to the
                            // previous screen.
                            finish();
                        } else {
                            Toast.makeText(MessageDetailsActivity.this, msg.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
                helper.dismissLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MessageDetailsActivity.this, "The message could not be deleted. Please try again.", Toast.LENGTH_SHORT).show();
                helper.dismissLoading();
            }
        });

    }

    /**
     * Reuses the generic custom_alert layout: the OK row is hidden and the yes/no row is
     * relabelled Delete and Cancel. The dialog cannot be dismissed by back or by an outside tap,
     * so one of the two buttons must be chosen.
     */
    public final void showConfirmDialog(String message) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // The width is the screen width less 200 pixels, e.g. 1080 becomes 880.
            dialog.getWindow().setLayout(helper.getScreenWidth()-200, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout ll_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout ll_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_OK = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView txt_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);

            txt_Message.setText(message);
            ll_YesNo.setVisibility(View.VISIBLE);
            ll_OK.setVisibility(View.GONE);
            txt_Yes.setText("Delete");
            txt_No.setText("Cancel");

            txt_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the network check, so it closes whether or
                    // not the delete request can be sent.
                    dialog.dismiss();
                    if(helper.hasActiveNetwork())
                        deleteMessage();
                    else
                        helper.showNoInternetDialog();
                }
            });
            txt_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
