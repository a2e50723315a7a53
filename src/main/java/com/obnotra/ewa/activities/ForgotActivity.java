/*
 * Requests a password reset for an email address typed into a single field. A tap on the submit
 * button hides the keyboard, and attemptReset checks the address with DialogHelper before anything
 * is sent. sendResetRequest posts the address under "username" and shows the server's message, and
 * a reply with status 1 also closes the screen. The toolbar up arrow closes it too.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.message.ApiMessage;
import app.core.main.network.model.forgot.MessageListener;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView submitButton;
    public EditText emailField;
    /**
     * The initializer value is replaced in onCreate. Toasts use it as their context.
     */
    public Context context = ForgotActivity.this;
    /**
     * Last address read by attemptReset. sendResetRequest sends this value, not the live field
     * text.
     */
    public String email = "";
    public DialogHelper appUtils;



    @Override
    public void onClick(View v) {

        // Hiding keyboard
        appUtils.hideKeyboard(v);

        // Only the submit button is wired here. Any other id does nothing beyond hiding the
        // keyboard.
        switch (v.getId()) {
            case R.id.txt_Login_SignIn:
                attemptReset();
                break;

        }

    }

    /*****************************************************************
     * Validate the email and request a password reset
     *****************************************************************/
    public final void attemptReset() {

        /**
         * Field Data
         */
        email = appUtils.getText2(emailField);


        /**
         * Check Field
         */
        if (email.isEmpty() || !appUtils.isValidEmail(email)) {
            // Empty input is rejected before isValidEmail is asked. Both cases give the same toast
            // and set no field error.
            Toast.makeText(context,"Invalid Email",Toast.LENGTH_SHORT).show();
        } else {
            // Check Internet Connectivity
            if (appUtils.hasActiveNetwork()) {
                // The request goes out only with an active network. Otherwise the no-internet
                // dialog appears and nothing is sent.
                sendResetRequest();
            } else {
                appUtils.showNoInternetDialog();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        context = ForgotActivity.this;
        appUtils = new DialogHelper(context);
        initViews();
        // setListeners needs submitButton, which initViews assigns, so initViews must run first.
        setListeners();
    }

    /********************************************************************************************************************************************
     * Set Action Listeners
     ********************************************************************************************************************************************/
    public final void setListeners() {
        // Click Listeners
        submitButton.setOnClickListener(this);
    }

    /********************************************************************************************************************************************
     * Initialize Screen Views
     ********************************************************************************************************************************************/
    public final void initViews() {
        //Initializion of Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Forgot Password");
        // The up arrow is always shown here and handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        submitButton = (TextView) findViewById(R.id.txt_Login_SignIn);
        emailField = (EditText) findViewById(R.id.edt_Login_Name);
    }

    /********************************************************************************************************************************************
     * Call Forgot Password API
     ********************************************************************************************************************************************/
    public final void sendResetRequest() {
        // Both callbacks dismiss this loading dialog.
        appUtils.showLoading();
        // Creating Message Model
        MessageListener messageModel = new MessageListener();
        messageModel.setUsername(email);

        JSONObject jsonObject = new JSONObject();
        try {
            // The server receives only this object, with the email under the key "username".
            jsonObject.put("username", email);
        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


        // Creating ApiClient instance and creating service
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);

        // Calling Service Method
        Call<ApiMessage> call = service.forgotPassword(body);

        // Finally call API
        call.enqueue(new Callback<ApiMessage>() {

            @Override
            public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                // Stop Progress and move further
                appUtils.dismissLoading();

                // A 200 reply with no body makes getStatus throw NullPointerException. The catch
                // prints it and no toast appears, though the loading dialog is already gone.
                try {
                    // Check response code
                    if (response.code() == 200) {
                        // Status 1 shows the server message and closes the screen. Any other
                        // status shows the message and keeps the user here to retry.
                        if (response.body().getStatus() == 1){
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Non-200 codes show this fixed message instead of the server's.
                        Toast.makeText(context, "Unable to reset password", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiMessage> call, Throwable t) {
                // Stop Progress and move further
                appUtils.dismissLoading();
                // Transport failures get the same fixed message as a non-200 reply.
                Toast.makeText(context, "Unable to reset password", Toast.LENGTH_SHORT).show();
            }
        });

    }

/********************************************************************************************************************************************
 * Handling Back Press Event
 ********************************************************************************************************************************************/
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case android.R.id.home:
            // Only the up arrow closes the screen. super still runs for every item.
            finish();
            break;

    }
    return super.onOptionsItemSelected(item);
}
}
