/*
 * Lets a user replace their password. Three text fields are read and checked in turn, and a JSON
 * body holding the stored username and both passwords is posted to the change-password endpoint
 * only when all three are filled and the new and confirm values match. The auth token comes from
 * the launching intent when it carries a "type" extra, and otherwise from PreferenceStore; that
 * same choice decides whether the toolbar shows an up arrow. A reply with HTTP 200 and message
 * status 1 saves that token, opens HomeActivity and closes every activity beneath it in the task.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;

import app.core.main.network.model.password.MessageListener;
import app.model.message.MessageResponse;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public TextView submitButton;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public TextInputLayout oldPasswordLayout;
    public TextInputLayout newPasswordLayout;
    public TextInputLayout confirmPasswordLayout;
    /**
     * Authorization value passed to changePassword. It is set once in initViews and written to
     * preferences only after a successful change.
     */
    public String token;
    /**
     * The field initializer runs before onCreate, which assigns it again. Toasts use it as their
     * context.
     */
    public Context context = ChangePasswordActivity.this;
    /**
     * These hold the last values read by attemptChangePassword. sendChangePasswordRequest reads
     * oldPassword and newPassword from here rather than from the fields, so it only sees what the
     * last validation read.
     */
    public String oldPassword = "";
    public String newPassword = "";
    public String confirmPassword = "";
    /**
     * Assigned in onCreate, so no click or validation path may run before then.
     */
    public DialogHelper appUtils;
    /**
     * Obtained through getInstance in onCreate. It supplies the theme colour, the username and the
     * token.
     */
    public PreferenceStore prefsManager;




/*****************************************************************
 * Request focus and show the keyboard
 *****************************************************************/
public final void focusView(View v) {
    // requestFocus returns false when the view cannot take focus, and then the soft input mode is
    // left alone. On success the window is asked to keep the keyboard visible.
    if (v.requestFocus()) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
    @Override
    public void onClick(View v) {

        // Hiding keyboard
        appUtils.hideKeyboard(v);

        // Only the submit button is wired to this listener. Any other id does nothing beyond
        // hiding the keyboard.
        switch (v.getId()) {
            case R.id.txt_Login_SignIn:
                attemptChangePassword();
                break;

        }

    }

    /*****************************************************************
     * Validate fields and change the password
     *****************************************************************/
    public final void attemptChangePassword() {

        /**
         * Field Data
         */
        oldPassword = appUtils.getText2(oldPasswordField);
        newPassword = appUtils.getText2(newPasswordField);
        confirmPassword = appUtils.getText2(confirmPasswordField);

        /**
         * Check Field
         */
        if(oldPassword.isEmpty() && newPassword.isEmpty() && confirmPassword.isEmpty()){
            // When all three are empty, every layout shows its error at once. When only some are
            // empty, the else branch reports just the first blank one in field order.
            oldPasswordLayout.setError("*Required");
            newPasswordLayout.setError("*Required");
            confirmPasswordLayout.setError("*Required");
        } else {
            // Validators run in field order and return at the first failure, each focusing its own
            // blank field. For example, old filled but new and confirm empty marks only the
            // new-password layout. Whitespace-only input counts as blank because the validators
            // trim the raw field text.
            if (!validateOldPassword()) {
                return;
            }
            oldPasswordLayout.setErrorEnabled(false);

            if (!validateNewPassword()) {
                return;
            }
            newPasswordLayout.setErrorEnabled(false);

            if (!validateConfirmPassword()) {
                return;
            }
            confirmPasswordLayout.setErrorEnabled(false);
            // Exact, case-sensitive comparison of the values read above. A mismatch shows only a
            // toast and sets no field error.
            if(! newPassword.equals(confirmPassword)){
                Toast.makeText(context, "Both Passwords seems to be different!", Toast.LENGTH_SHORT).show();
            } else {
                // The request goes out only when hasActiveNetwork reports a connection. Otherwise
                // the no-internet dialog appears and nothing is sent.
                if (appUtils.hasActiveNetwork()) {
                    sendChangePasswordRequest();
                } else {
                    appUtils.showNoInternetDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        setContentView(R.layout.activity_changepassword);
        context = ChangePasswordActivity.this;
        appUtils = new DialogHelper(context);
        // initViews reads the theme colour and the token from prefsManager, so the store must be
        // obtained first.
        prefsManager = PreferenceStore.getInstance(context);
        initViews();
        // setListeners needs submitButton, which initViews assigns, so this order must hold.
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
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse, which would abort onCreate.
        toolbar.setBackgroundColor(Color.parseColor(prefsManager.getThemeColor()));
        // Status bar colouring needs API 21. Older devices keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(prefsManager.getThemeColor()));
        }

        getSupportActionBar().setTitle("Change Password");

        submitButton = (TextView) findViewById(R.id.txt_Login_SignIn);
        // Mapping of ids to fields: old password uses edt_Login_Name, new uses edt_Login_Password,
        // and confirm uses edt_Login_cPassword.
        oldPasswordField = (EditText) findViewById(R.id.edt_Login_Name);
        newPasswordField = (EditText) findViewById(R.id.edt_Login_Password);
        confirmPasswordField = (EditText) findViewById(R.id.edt_Login_cPassword);
        oldPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        // Confirm uses input_layout_password1 and new uses input_layout_password. Swapping these
        // would show errors under the wrong field.
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_password1);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);

        Intent in = getIntent();
        // With a "type" extra the token comes from the intent and no up arrow is enabled. Without
        // it the stored token is used and the up arrow lets the user go back.
        if (in.getStringExtra("type") != null){
            String type = in.getStringExtra("type");
            token = in.getStringExtra("token");
        } else {
            token = prefsManager.getToken();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }

    /********************************************************************************************************************************************
     * Call Change Password API
     ********************************************************************************************************************************************/
    public final void sendChangePasswordRequest() {
        // Both callbacks dismiss this loading dialog, so every enqueued call closes it.
        appUtils.showLoading();
        // Creating Message Model
        MessageListener messageModel = new MessageListener();
        messageModel.setUsername(prefsManager.getUserName());
        messageModel.setOldPassword(oldPassword);
        messageModel.setNewPassword(newPassword);

        JSONObject jsonObject = new JSONObject();
        try {
            // The server receives only this JSONObject, with keys username, oldpassword and
            // newpassword.
            jsonObject.put("username", prefsManager.getUserName());
            jsonObject.put("oldpassword", oldPassword);
            jsonObject.put("newpassword", newPassword);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Sent as application/json. With no charset in the media type, OkHttp encodes the string
        // as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


        // Creating ApiClient instance and creating service
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);

        // Calling Service Method
        Call<MessageResponse> call = service.changePassword(token, body);

        // Finally call API
        call.enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Stop Progress and move further
                appUtils.dismissLoading();

                // Check response code
                if (response.code() == 200) {
                    // Only HTTP 200 reaches handleChangeResult, and its body can still report
                    // failure through the message status. Any other code, including other 2xx
                    // codes such as 201, shows the generic toast.
                    handleChangeResult(response.body());
                } else {
                    Toast.makeText(context, "Unable to change password. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // Stop Progress and move further
                appUtils.dismissLoading();
                // Network and conversion errors end here with the same toast as a non-200 reply.
                Toast.makeText(context, "Unable to change password. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*****************************************************************
     * Confirm Password Validation
     *****************************************************************/
    public final boolean validateConfirmPassword() {
        // Checks the live field text rather than confirmPassword. On failure it shows the error
        // and moves focus and the keyboard to this field.
        if (confirmPasswordField.getText().toString().trim().isEmpty()) {
            confirmPasswordLayout.setError("*Required");
            focusView(confirmPasswordField);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /*****************************************************************
     * New Password Validation
     *****************************************************************/
    public final boolean validateNewPassword() {
        // Same trimmed-blank rule as validateConfirmPassword, applied to the new-password field.
        if (newPasswordField.getText().toString().trim().isEmpty()) {
            newPasswordLayout.setError("*Required");
            focusView(newPasswordField);
            return false;
        } else {
            newPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateOldPassword() {
        // Same trimmed-blank rule for the old-password field. attemptChangePassword calls this one
        // first.
        if (oldPasswordField.getText().toString().trim().isEmpty()) {
            oldPasswordLayout.setError("*Required");
            focusView(oldPasswordField);
            return false;
        } else {
            oldPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /********************************************************************************************************************************************
 * Handling Back Press Event
 ********************************************************************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled, and it closes this screen. The call still goes on
        // to super for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public final void handleChangeResult(MessageResponse response) {
        try{
            // A null body makes getMessage throw NullPointerException. The catch prints it, so no
            // toast appears.
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
            // The message is shown for any status, but only status 1 stores the token and
            // navigates.
            if(response.getMessageStatus() == 1){
                // A user who arrived from login with an intent token is signed in from here on. On
                // the stored-token path this writes the same value again.
                prefsManager.setToken(token);
                startActivity(new Intent(context, HomeActivity.class));
                // finishAffinity removes this activity and those beneath it in the task, so Back
                // from HomeActivity cannot return to the login or password screens.
                finishAffinity();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
