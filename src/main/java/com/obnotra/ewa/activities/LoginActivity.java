/*
 * Runs the sign-in screen. It reads a username and password, posts them with device details as
 * JSON through Retrofit, and routes the user by the reply's message status and employee type to
 * the change-password, home, permanent-employee, forms or divisions screen, saving profile fields
 * into the PreferenceStore singleton along the way. A skip link instead signs in as a guest and
 * opens the job list. handleLoginResponse stores the reply in loginResponse, and
 * navigateAfterLogin, both dialogs and unregisterDevice all read it, so they can only run after a
 * reply has arrived. A device status of "0" opens a confirm dialog whose answers resume
 * navigation, and a user-info flag opens a details form that must be submitted before home opens.
 */
package com.obnotra.ewa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.login.LoginInfo;
import app.util.DialogHelper;
import app.util.PhoneTextWatcher;
import app.util.PreferenceStore;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obnotra.ewa.R;
import com.obnotra.ewa.jobs.JobActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick tells the views apart by their ids.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reassigned in onCreate and used as the context for intents, dialogs and Retrofit clients.
     */
    public Context context = this;
    public PreferenceStore session;
    public DialogHelper utils;

    /**
     * Values captured at sign-in time. username is later saved to the store, password is handed to
     * the forms screen for status "2", and deviceToken is filled asynchronously by the Firebase
     * listener.
     */
    public String username = "", password = "", deviceToken = "";
    /**
     * Null until handleLoginResponse receives a reply; navigateAfterLogin, both dialogs and
     * unregisterDevice dereference it without checking.
     */
    public LoginInfo loginResponse;

    public TextView versionTxt, signInBTN, forgetPasswordTxt, skipTxt;
    public EditText usernameEdt, passwordEdt;
    public ImageView notVisibleIMG, visibleIMG;
    /**
     * Remember-me box: when it is checked on success, the raw token is stored through setToken1,
     * and for employee type "1" the permanent flag is also set.
     */
    public CheckBox checkBox;

    public Dialog dialog;
    /**
     * optedForSMS starts at "0" and is switched between "1" and "0" by the details dialog's
     * checkbox; the three name fields are filled when that dialog's OK is tapped.
     */
    public String optedForSMS = "0", firstName="", lastName="", mobileNumber="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_login);

        context=this;
        // The helper and store are created before initViews, which clears the token through
        // session, and before any click can reach utils.
        utils=new DialogHelper(context);
        session=PreferenceStore.getInstance(context);

        // initViews runs first because setClickListeners attaches to the views it looks up; in the
        // reverse order the null views would throw into the catch and leave every button without a
        // listener.
        initViews();
        setClickListeners();

    }

    /**
     * Registers the five clickable views; the checkbox gets no listener and is only read when a
     * reply arrives.
     */
    public final void setClickListeners() {

        try {
            signInBTN.setOnClickListener(this);
            skipTxt.setOnClickListener(this);
            forgetPasswordTxt.setOnClickListener(this);
            notVisibleIMG.setOnClickListener(this);
            visibleIMG.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void initViews() {

        try {
            // Clears any stored token each time this screen is created, so nothing from a previous
            // session stays stored until a new login or guest skip sets one.
            session.setToken("");

            signInBTN = findViewById(R.id.txt_Login_SignIn);
            skipTxt = findViewById(R.id.txt_Login_skip);
            forgetPasswordTxt = findViewById(R.id.txt_Login_ForgotPassword);
            usernameEdt = findViewById(R.id.edt_Login_Name);
            passwordEdt = findViewById(R.id.edt_Login_Password);
            notVisibleIMG = findViewById(R.id.img_visiable);
            visibleIMG = findViewById(R.id.img_visiable_gone);
            checkBox=findViewById(R.id.checkbox);

            // Fetches the Firebase messaging token; the listener is bound to this activity's
            // lifecycle, and only success is handled, so deviceToken can remain empty.
            FirebaseApp.initializeApp(this);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    deviceToken = instanceIdResult.getToken();
                    session.setFcm(deviceToken);
                }
            });

            versionTxt = findViewById(R.id.version);
            versionTxt.setText("v.1.0.56");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txt_Login_SignIn:
                // The keyboard is hidden before validation so a following alert is not covered by
                // it.
                utils.hideKeyboard(view);
                attemptLogin();
                break;
            // The two eye icons swap: exactly one is visible at a time. Tapping this one masks the
            // password again, and the other one removes the transformation to show plain text.
            case R.id.img_visiable:

                notVisibleIMG.setVisibility(View.GONE);
                visibleIMG.setVisibility(View.VISIBLE);
                passwordEdt.setTransformationMethod(new PasswordTransformationMethod());

                break;
            case R.id.img_visiable_gone:

                notVisibleIMG.setVisibility(View.VISIBLE);
                visibleIMG.setVisibility(View.GONE);
                passwordEdt.setTransformationMethod(null);

                break;
            case R.id.txt_Login_skip:

                // The store is wiped first and the guest values are written after it; calling
                // clearPrefs after the setters would erase the division, the default theme and the
                // guest authorization header.
                session.clearPrefs();
                Intent intent = new Intent(LoginActivity.this, JobActivity.class);
                session.setDivisionId("0");
                session.setThemeColor("#002761");
                session.setToken("Basic GUEST_ID:GUEST_TOKEN");
                utils.startIntent(intent,false);

                break;
            case R.id.txt_Login_ForgotPassword:
                utils.hideKeyboard(view);
                Intent forgotIntent=new Intent(context, ForgotActivity.class);
                startActivity(forgotIntent);

                break;
            default:
                break;
        }

    }

    /**
     * Validation runs in three steps. If either field is empty an alert is shown; if there is no
     * network a dialog is shown; otherwise the request is sent. For example, username "a" with an
     * empty password only shows the alert.
     */
    public final void attemptLogin() {
        username = utils.getText2(usernameEdt);
        password = utils.getText2(passwordEdt);

        if (username.isEmpty() || password.isEmpty()) {

            utils.showCustomAlertStyle1("Enter Valid Username & Password");
        } else {

            if (utils.hasActiveNetwork()) {

                sendLoginRequest();
            } else
                utils.showNoInternetDialog();
        }
    }

    public final void sendLoginRequest() {

        // The loading indicator is shown here and dismissed by both callbacks below, so it never
        // outlives the request.
        utils.showLoading();
        JSONObject jsonObject = new JSONObject();
        // A JSONException only prints, and the body is still sent with whatever keys were added
        // before it.
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("mobileappversion", "Android");
            jsonObject.put("APPVersion", "1.0.56");
            jsonObject.put("MobileOSVersion", Build.VERSION.RELEASE);
            jsonObject.put("PhoneType", Build.MODEL);
            jsonObject.put("DeviceId", Build.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Call<LoginInfo> call = ApiClient.getRetrofit(this).create(ApiService.class).login(body);
        // Retrofit runs the call in the background and on Android delivers these callbacks on the
        // main thread, so UI updates here are allowed.
        call.enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                utils.dismissLoading();
                // Only exactly 200 reaches the router; any other code, 2xx included, shows the
                // generic error alert. A null body makes the router throw into its own catch with
                // no message shown.
                if (response.code() == 200) {

                    handleLoginResponse(response.body());
                } else
                    utils.showCustomAlertStyle1(utils.getString2(R.string.strErrorMessage));
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                utils.dismissLoading();
                utils.showCustomAlertStyle1(utils.getString2(R.string.strErrorMessage));
            }
        });
    }

    /**
     * The message status picks the branch. "1" is success and splits further by employee type, "2"
     * opens the forms screen, "3" opens the division chooser, and anything else shows the server's
     * message.
     */
    public final void handleLoginResponse(LoginInfo loginResponse) {

        this.loginResponse=loginResponse;
        Intent intent;
        try {

            // A null status throws here, and the outer catch swallows it, leaving the user on this
            // screen with nothing shown.
            if (loginResponse.getMessageStatus().equals("1")) {

                usernameEdt.setText("");
                passwordEdt.setText("");
                session.setEmail(loginResponse.getEmail());

                if(checkBox.isChecked()){

                    // Remember-me stores the bare token without the "Basic" prefix and writes
                    // cachedText directly on the store.
                    session.setToken1(loginResponse.getToken());
                    session.cachedText = "no";
                }
                // The comparisons are exact string matches, so for example "True" for the
                // change-password flag falls into the else branch.
                if (!loginResponse.getEmployeeType().equals("1")) {

                    if (loginResponse.getIsChangePassword().equals("true")) {

                        session.setEmpType(loginResponse.getEmployeeType());
                        session.setUserId(loginResponse.getCandId());
                        session.setUserName(username);
                        session.setName(loginResponse.getCandName());
                        session.setDivisionId(loginResponse.getDivisionId());

                        // Falls back to the default theme when the color code is null or blank; "
                        // " trims to length 0 and gets the default.
                        if (loginResponse.getColorCode()!=null && loginResponse.getColorCode().trim().length()>0)
                            session.setThemeColor(loginResponse.getColorCode());
                        else
                            session.setThemeColor("#002761");

                        session.setLogoPath(loginResponse.getLogoPath());
                        session.setUserImage(loginResponse.getImageFile());



                        // Device status "0" pauses routing. The dialog later calls
                        // navigateAfterLogin, which checks the change-password flag again and
                        // reaches the same change-password screen.
                        if(loginResponse.getDeviceStatus().equals("0")){
                            showConfirmDialog();
                            return;
                        }
                        intent = new Intent(context, ChangePasswordActivity.class);
                        intent.putExtra("type", "login");
                        // The header takes the form "Basic <candId>:<token>"; for example, candId
                        // 42 and token abc give "Basic 42:abc". In this branch it travels only as
                        // an extra, and the stored session token stays cleared.
                        intent.putExtra("token", "Basic " + loginResponse.getCandId() + ":" + loginResponse.getToken());
                        utils.startIntent(intent,false);
                    } else {
                        session.setEmpType(loginResponse.getEmployeeType());
                        session.setUserId(loginResponse.getCandId());
                        session.setUserName(username);
                        session.setName(loginResponse.getCandName());
                        session.setDivisionId(loginResponse.getDivisionId());

                        if (loginResponse.getColorCode()!=null && loginResponse.getColorCode().trim().length()>0)
                            session.setThemeColor(loginResponse.getColorCode());
                        else
                            session.setThemeColor("#002761");

                        session.setLogoPath(loginResponse.getLogoPath());
                        session.setUserImage(loginResponse.getImageFile());


                        // The session token is stored before the device check, so it is already in
                        // place whichever route follows the dialog.
                        session.setToken("Basic " + loginResponse.getCandId() + ":" + loginResponse.getToken());

                        if(loginResponse.getDeviceStatus().equals("0")){
                            showConfirmDialog();
                            return;
                        }

                        // An empty flag or any value other than "1" goes straight to home. A "1"
                        // opens the details form instead.
                        if(!utils.isEmpty(loginResponse.getShowUserInfoPopup())){

                            if(loginResponse.getShowUserInfoPopup().equals("1")){
                                // This undoes the remember-me save made above;
                                // submitCandidateDetails saves the token again only after the
                                // server accepts the details.
                                session.setToken1("");
                                showDetailsDialog(loginResponse.getFirstName(), loginResponse.getLastName(), loginResponse.getMobileNumber());

                                return;
                            }
                            else {
                                intent = new Intent(context, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                utils.startIntent(intent,true);
                            }
                        }
                        else {
                            intent = new Intent(context, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            utils.startIntent(intent,true);
                        }

                    }
                } else {
                    // Employee type "1" stores the profile and session token and goes to the
                    // permanent-employee screen, skipping both the device check and the details
                    // popup.
                    session.setEmpType(loginResponse.getEmployeeType());
                    session.setUserId(loginResponse.getCandId());
                    session.setUserName(username);
                    session.setName(loginResponse.getCandName());
                    session.setDivisionId(loginResponse.getDivisionId());

                    if (loginResponse.getColorCode()!=null && loginResponse.getColorCode().trim().length()>0)
                        session.setThemeColor(loginResponse.getColorCode());
                    else
                        session.setThemeColor("#002761");

                    session.setLogoPath(loginResponse.getLogoPath());
                    session.setUserImage(loginResponse.getImageFile());

                    session.setToken("Basic " + loginResponse.getCandId() + ":" + loginResponse.getToken());


                    if(checkBox.isChecked()){

                        // The permanent flag is set only when remember-me is checked, while the
                        // message below is stored in every case.
                        session.setPermanent("1");
                    }

                    session.setPermanentMsg(loginResponse.getEmployeeTypeMessage());

                    intent = new Intent(context, PermenentEmpActivity.class);
                    utils.startIntent(intent,true);
                }
            }
            else if (loginResponse.getMessageStatus().equals("2")){

                // Status "2" stores the profile but no session token; the header, form details and
                // the typed password travel as extras instead.
                session.setEmpType(loginResponse.getEmployeeType());
                session.setUserId(loginResponse.getCandId());
                session.setUserName(username);
                session.setName(loginResponse.getCandName());
                session.setDivisionId(loginResponse.getDivisionId());

                if (loginResponse.getColorCode()!=null && loginResponse.getColorCode().trim().length()>0)
                    session.setThemeColor(loginResponse.getColorCode());
                else
                    session.setThemeColor("#002761");

                session.setLogoPath(loginResponse.getLogoPath());
                session.setUserImage(loginResponse.getImageFile());


                Intent intentic = new Intent(LoginActivity.this, LoginForms.class);
                intentic.putExtra("token", "Basic " + loginResponse.getCandId() + ":" + loginResponse.getToken());
                intentic.putExtra("file", loginResponse.getFile());
                intentic.putExtra("form", loginResponse.getFormName());
                intentic.putExtra("title", loginResponse.getTitle());
                intentic.putExtra("pass",password);
                // Plain startActivity is used here, unlike the other routes, so this screen stays
                // on the back stack.
                startActivity(intentic);
            }
            else if (loginResponse.getMessageStatus().equals("3")) {

                // Status "3" stores only the title before opening the division chooser.
                session.setTitle(loginResponse.getTitle());

                intent = new Intent(this, DivisionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                utils.startIntent(intent,true);
            } else {
                utils.showCustomAlertStyle1(loginResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes routing after the device dialog. It is reachable only from the non-"1" employee
     * branches, so it checks just the change-password and popup flags.
     */
    public final void navigateAfterLogin() {

        try {
            Intent intent;
            if (loginResponse.getIsChangePassword().equals("true")) {

                intent = new Intent(context, ChangePasswordActivity.class);
                intent.putExtra("type", "login");
                intent.putExtra("token", "Basic " + loginResponse.getCandId() + ":" + loginResponse.getToken());
                utils.startIntent(intent,false);
            }
            else {
                if(!utils.isEmpty(loginResponse.getShowUserInfoPopup())){

                    if(loginResponse.getShowUserInfoPopup().equals("1")){
                        session.setToken1("");
                        showDetailsDialog(loginResponse.getFirstName(), loginResponse.getLastName(), loginResponse.getMobileNumber());

                        return;
                    }
                    else {
                        intent = new Intent(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        utils.startIntent(intent, true);
                    }
                }
                else {
                    intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    utils.startIntent(intent, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a form that cannot be dismissed without submitting. It is prefilled with the server's
     * values, and a mobile value of "0" is treated as absent.
     */
    public final void showDetailsDialog(String firstName1, String lastName1, String mobileNumber1) {

        try {
            dialog = new Dialog(this, R.style.ThemeDialogCustom2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_text_message);
            // Width is the screen width less 40 pixels, and the height wraps the content.
            dialog.getWindow().setLayout(utils.getScreenWidth() - 40, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView txtViewOK = (TextView) dialog.findViewById(R.id.update);
            // This local checkbox shadows the remember-me field. It is the SMS opt-in, labelled
            // with acknowledgement text from the server.
            CheckBox checkBox=dialog.findViewById(R.id.checkbox);
            checkBox.setText(loginResponse.getAcknowledgementText());
            EditText firstName=dialog.findViewById(R.id.edt_firstname);
            TextInputLayout first = dialog.findViewById(R.id.inputfirstname);
            TextInputLayout last = dialog.findViewById(R.id.inputlastname);
            TextInputLayout phone = dialog.findViewById(R.id.inputmobile);
            EditText lastName=dialog.findViewById(R.id.edt_lastname);
            EditText mobileNumber=dialog.findViewById(R.id.edt_phone);
            // The phone watcher formats the field as the user types and holds it through a
            // WeakReference.
            mobileNumber.addTextChangedListener(new PhoneTextWatcher(new WeakReference<EditText>(mobileNumber)));
            if(!utils.isEmpty(firstName1))
                firstName.setText(firstName1);

            if(!utils.isEmpty(lastName1))
                lastName.setText(lastName1);

            if(!utils.isEmpty(mobileNumber1) && !mobileNumber1.equals("0"))
                mobileNumber.setText(mobileNumber1);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if(compoundButton.isChecked())
                        optedForSMS = "1";
                    else
                        optedForSMS = "0";
                }
            });

            View layoutHeader = dialog.findViewById(R.id.layout);
            // Uses the theme color saved by handleLoginResponse. A malformed value makes
            // parseColor throw, the outer catch takes it, and the dialog is never shown.
            layoutHeader.setBackgroundColor(Color.parseColor(session.getThemeColor()));


            txtViewOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        LoginActivity.this.firstName = utils.getText2(firstName);
                        LoginActivity.this.lastName = utils.getText2(lastName);
                        LoginActivity.this.mobileNumber = utils.getText2(mobileNumber);

                        // An error is shown only when both the helper's text and the trimmed raw
                        // text are empty; otherwise any earlier error on the field is cleared.
                        if(LoginActivity.this.firstName.isEmpty()){

                            if(firstName.getText().toString().trim().isEmpty()) {

                                first.setError("First name is required");
                                focusAndShowKeyboard(firstName);
                                return;
                            } else
                                first.setErrorEnabled(false);
                        }

                        if(LoginActivity.this.lastName.isEmpty()){

                            if(lastName.getText().toString().trim().isEmpty()) {

                                last.setError("Last name is required");
                                focusAndShowKeyboard(lastName);
                                return;
                            } else
                                last.setErrorEnabled(false);
                        }

                        // An empty mobile field stops here. A non-empty one continues to the
                        // length check, which every submission must pass.
                        if(LoginActivity.this.mobileNumber.isEmpty()){

                            if(mobileNumber.getText().toString().trim().isEmpty()) {

                                phone.setError("Mobile number is required");
                                focusAndShowKeyboard(mobileNumber);
                                return;
                            }
                        }

                        // The raw text, as formatted by the watcher, must be exactly 14 characters
                        // long. For example, 13 characters shows the validation error and focuses
                        // the field.
                        if(mobileNumber.getText().toString().length()!=14){

                            phone.setError("Enter valid mobile number");
                            focusAndShowKeyboard(mobileNumber);
                            return;
                        } else
                            phone.setErrorEnabled(false);

                        // Sends the raw field text rather than the helper values. The token
                        // argument is only used to restore remember-me on success.
                        submitCandidateDetails(firstName.getText().toString(),lastName.getText().toString(),mobileNumber.getText().toString(),optedForSMS,loginResponse.getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The soft input mode is changed only when the view actually takes focus.
     */
    public final void focusAndShowKeyboard(View view){

        if(view.requestFocus()){

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Authorization is built from loginResponse rather than the token parameter, and the candidate
     * id comes from the store, where handleLoginResponse saved it earlier.
     */
    public final void submitCandidateDetails(String firstName, String lastName, String mobileNumber, String optedForSMS, final String token) {

        utils.showLoading();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cand_Id", session.getUserId());
            jsonObject.put("FirstName", firstName);
            jsonObject.put("LastName", lastName);
            jsonObject.put("MobileNumber", mobileNumber);
            jsonObject.put("OptedforSms", optedForSMS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());

        String token1="Basic "+loginResponse.getCandId()+":"+loginResponse.getToken();
        Call<ResponseBody> call = ApiClient.getRetrofit(context).create(ApiService.class).editSmsDetails(token1, body);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                utils.dismissLoading();
                try{
                    if(response.code()==200){

                        try{

                            // The response key names below must match the server's spelling
                            // exactly, or getString throws into the inner catch and no message
                            // appears.
                            JSONObject jsonObject=new JSONObject(response.body().string());

                            if(jsonObject.getString("messegeStatus").equals("1")){

                                // The activity's remember-me field is used here, because the
                                // dialog's local checkbox is out of scope; the bare token is
                                // stored again.
                                if(checkBox.isChecked())
                                    session.setToken1(token);
                                // The dialog is dismissed before home opens, so it does not stay
                                // attached to a finishing window.
                                dialog.dismiss();
                                Intent intent = new Intent(context, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                utils.startIntent(intent,true);
                            } else
                                utils.showCustomAlertStyle1(jsonObject.getString("Messege"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else
                        utils.showCustomAlertStyle1(getResources().getString(R.string.strAlertMessage_Something));

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                utils.dismissLoading();
                utils.showCustomAlertStyle1(utils.getString2(R.string.strErrorMessage));
            }
        });
    }

    /**
     * The server's device message is shown. YES unregisters the device and then navigates, and NO
     * navigates at once; the dialog cannot be cancelled, so one of the two must be chosen.
     */
    public final void showConfirmDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(loginResponse.getDeviceMessage());
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                unregisterDevice();
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                navigateAfterLogin();
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.setCancelable(false);
        alert.show();

        // getButton returns the buttons only after show has created the dialog, so this styling
        // must come after show.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.parseColor("#002761"));
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#002761"));
    }

    /**
     * Posts the candidate id and Build.ID. Any HTTP reply, including error codes, continues to
     * navigation; only a transport failure stops the flow, with an alert, leaving the user on this
     * screen.
     */
    public final void unregisterDevice() {

        utils.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DeviceId", Build.ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());

        String token="Basic "+loginResponse.getCandId()+":"+loginResponse.getToken();
        Call<ResponseBody> call = ApiClient.getRetrofit(this).create(ApiService.class).updateCandidateDeviceInfo(token, body);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                utils.dismissLoading();
                navigateAfterLogin();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                utils.dismissLoading();
                utils.showCustomAlertStyle1(utils.getString2(R.string.strErrorMessage));
            }
        });
    }
}
