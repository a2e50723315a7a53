/*
 * Lets a user compose and send a referral email for a job. onCreate builds the dialog helper and
 * preference store, then initViews applies the theme color, wires the click handlers and prefills
 * the sender address and job URL from the launching intent. Tapping send runs validateInput, which
 * on success calls sendReferral to post a JSON body through ApiService with the stored token. The
 * asynchronous reply is parsed and handed to showResult, which closes the screen on success or
 * shows the server's message. The view fields set in initViews are shared by every later step, so
 * it must run before any click is handled.
 */
package com.obnotra.ewa.referafriend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendSendEmail extends AppCompatActivity implements View.OnClickListener {

    public EditText fromEmailInput;
    public EditText toEmailInput;
    public EditText subjectInput;
    public EditText bodyInput;
    public String referralId;
    public String jobId;
    public Toolbar toolbar;
    public ImageView backButton ,sendButton;
    public TextView mailToText,jobUrlText;
    public PreferenceStore preferences;
    public DialogHelper utils;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_referral_email);
        // utils and preferences must exist before initViews, because it reads the theme color from
        // preferences.
        utils = new DialogHelper(this);
        preferences = PreferenceStore.getInstance(this);
        initViews();
    }

    public final void initViews() {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Draw the system bar background so the status bar color can be set
            window.addFlags(Integer.MIN_VALUE);
            // The stored theme color must be a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise it throws and the activity fails to start.
            window.setStatusBarColor(Color.parseColor(preferences.getThemeColor()));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just above.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor(preferences.getThemeColor()));
        backButton = findViewById(com.obnotra.ewa.R.id.back);
        sendButton = findViewById(R.id.mail_send);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        fromEmailInput =  findViewById(R.id.mail_from);
        mailToText =  findViewById(R.id.mail_to_text);
        jobUrlText =  findViewById(R.id.mail_url);
        toEmailInput =  findViewById(R.id.mail_to);
        subjectInput = findViewById(R.id.mail_sub);
        bodyInput = findViewById(R.id.mail_body);
        mailToText.setOnClickListener(this);

        Intent intent = getIntent();
        try {
            // A missing extra yields null: the text views then show empty text, and jobId and
            // referralId stay null.
            fromEmailInput.setText(intent.getStringExtra("fMail"));
            jobUrlText.setText(intent.getStringExtra("gurl"));
            jobId = intent.getStringExtra("jobid");
            referralId = intent.getStringExtra("ref");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id: back closes the screen and send starts validation.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mail_send:
                validateInput();
                break;
            default:
        }
    }

    /**
     * The checks run in the order recipient, subject, body, and only the first failure is
     * reported; for example, an empty subject and an empty body show only "Please enter subject".
     */
    public final void validateInput(){
        String toMail = utils.getText2(toEmailInput);
        String subject = utils.getText2(subjectInput);
        String body = utils.getText2(bodyInput);
        // The empty check comes first, so isValidEmail only sees non-empty text.
        if (!toMail.isEmpty() && utils.isValidEmail(toMail)){
            if (!subject.isEmpty()){
                if (!body.isEmpty()){
                    sendReferral();
                }else {
                    utils.showCustomAlertStyle1("Please enter mail body");
                }
            } else {
                utils.showCustomAlertStyle1("Please enter subject");
            }
        } else {
            utils.showCustomAlertStyle1("Please enter valid email");
        }
    }

    public final void sendReferral(){
        // The loading dialog opened here is dismissed in both callbacks, so every network outcome
        // hides it.
        utils.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FromMail", fromEmailInput.getText().toString());
            jsonObject.put("ToMail", toEmailInput.getText().toString());
            jsonObject.put("MailSubject", subjectInput.getText().toString());
            jsonObject.put("MailBody", bodyInput.getText().toString());
            jsonObject.put("JobUrl", jobUrlText.getText().toString());
            // JSONObject.put with a null value removes the key, so a missing referral or job id is
            // left out of the payload.
            jsonObject.put("ReferralId", referralId);
            jsonObject.put("JobId",jobId);
            jsonObject.put("Source", 1);
            jsonObject.put("SourceId", 7);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // enqueue returns at once. Retrofit delivers the callbacks later on Android's main thread,
        // so they can touch the views directly.
        apiService.sendReferralMail(preferences.getToken(), body).enqueue(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                utils.dismissLoading();
                try {
                    // For a non-2xx reply, response.body() is null. The resulting exception, like
                    // a body that is not JSON, lands in the catch and shows the retry alert.
                    JSONObject jsonObject1 = new JSONObject(response.body().string());
                    showResult(jsonObject1);
                }catch (Exception e){
                    e.printStackTrace();
                    utils.showCustomAlertStyle1("Unable to send mail, please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                utils.dismissLoading();
                utils.showCustomAlertStyle1("Unable to send mail, please try again");
            }
        });

    }

    public final void showResult(JSONObject jsonObject){
        try {
            // A missing MessageStatus or Message key throws JSONException. It is only logged, so
            // the screen stays open with no alert.
            int status = jsonObject.getInt("MessageStatus");
            // A status of 1 means success: the server message appears as a toast and finish
            // returns to the previous screen. Any other value keeps the form open so the user can
            // edit and retry.
            if (status == 1){
                Toast.makeText(ReferFriendSendEmail.this,jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
                finish();
            }else {
                utils.showCustomAlertStyle1(jsonObject.getString("Message"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
