/*
 * Shows a form document from the intent's "file" URL in a WebView, asks the user to sign it by
 * typing a name in a dialog, and then repeats the login with the password carried in the intent.
 * Control runs from onCreate through initViews and setupWebView into the first loadUrl. The submit
 * button opens the signature dialog. A successful signature post calls submitLogin, and
 * handleLogin either opens the change-password or home screen, loads a further form named by the
 * server, or shows the server's message. fileUrl and formName begin as intent extras and are
 * replaced when the server asks for another form, so later reloads and signature posts use the new
 * form.
 */
package com.obnotra.ewa.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;

import c.f.a.c.d.login.LoginInfo;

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

public class LoginForms extends AppCompatActivity implements View.OnClickListener {
    public WebView webView;
    /**
     * All five strings are read from intent extras in initViews; handleLogin may later overwrite
     * fileUrl and formName with values from the login reply.
     */
    public String fileUrl, formName, title, token, pass;
    public Button submitButton;
    public Context context = this;
    public DialogHelper helper;
    public PreferenceStore prefs;
    public TextView validationText;
    /**
     * Holds the x of the last ACTION_DOWN so that later move, cancel and up events can be pinned
     * to it, which leaves only vertical motion for the WebView.
     */
    public float touchX;

    /**
     * Stays 0 until the first onPageStarted sets it to 1, and nothing in this class resets it, so
     * only a page that finishes before any page has started triggers the reload in onPageFinished.
     */
    public int loadState = 0;
    /**
     * Kept in a field so handleSignResult can dismiss the dialog once the server accepts the
     * signature.
     */
    public Dialog signatureDialog;
    public Toolbar toolbar;
    @Override
    public void onClick(View view) {
    showSignatureDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_form);
        context = this;
        helper = new DialogHelper(context);
        prefs = PreferenceStore.getInstance(context);
        // helper and prefs must exist before initViews, which reads the theme colour and later
        // needs the helper for dialogs.
        initViews();
    }

    public final void initViews(){

        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        fileUrl = intent.getStringExtra("file");
        formName = intent.getStringExtra("form");
        title = intent.getStringExtra("title");
        pass = intent.getStringExtra("pass");
        // setStatusBarColor only exists from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
            // colour it recognises, which would end onCreate.
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
            //set your desired color
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
        submitButton = findViewById(R.id.form_submit);
        submitButton.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        // JavaScript must be enabled for the toolbar-removal script injected by the page callbacks
        // to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client has to be installed before loadUrl so that the first load already goes
        // through the callbacks below.
        setupWebView();
        webView.loadUrl(fileUrl);

    }
    public final void setupWebView(){
        webView.setWebViewClient(new WebViewClient());
        // LoginChromeClient overrides nothing and ignores its argument, so it behaves as a plain
        // WebChromeClient.
        webView.setWebChromeClient(new LoginChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // remove the viewer toolbar
                view.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Reached only when no onPageStarted has run yet; the form is then reloaded and a
                // fresh client is installed.
                if(loadState==0)
                {
                    webView.loadUrl(fileUrl);
                    setupWebView();
                }

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // remove the viewer toolbar
                view.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Marks that a page has started, which switches off the reload in onPageFinished
                // for the rest of this activity's life.
                loadState=1;
            }

            // This overload is also called for failing subresources, not just the main page. Only a
            // main-frame error on another page reinstalls the client and loads fileUrl.
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // An error on fileUrl itself is not retried, so a broken form URL cannot loop into
                // endless reloads. A main-frame error on any other page, such as a link followed
                // from the form, brings the user back to the form.
                if (req.isForMainFrame() && !req.getUrl().toString().equals(fileUrl)) {
                    setupWebView();
                    webView.loadUrl(fileUrl);
                }
            }

            // The request-based overload is only called from API 24 on; older devices use the
            // String overload below.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loading the URL in this same view keeps every navigation inside the WebView
                // instead of handing it to an external browser.
                view.loadUrl(request.getUrl().toString());
                return false;
            }
            // Override page so it's load on my view only
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming any multi-pointer event keeps pinch gestures from reaching the
                // WebView, so the user cannot zoom.
                if (event.getPointerCount() > 1) {
                    //Multi touch detected
                    return true;
                }

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // save the x
                        touchX = event.getX();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    // Rewrites x to the saved down position. For example, down at x=120 followed
                    // by a move to (300, 500) is delivered as (120, 500), so the page can scroll
                    // vertically but not sideways.
                    case MotionEvent.ACTION_UP: {
                        // set x so that it doesn't move
                        event.setLocation(touchX, event.getY());
                    }
                    break;
                }
                // Returning false passes the possibly modified event on to the WebView's own touch
                // handling.
                return false;
            }
        });
    }

    public class LoginChromeClient extends WebChromeClient {
        public LoginChromeClient(Context context) {
        }
    }

    /**
     * Builds a new dialog on every call and overwrites signatureDialog and validationText, so
     * handleSignResult always works on the most recent dialog.
     */
    public final void showSignatureDialog() {
        try {
            signatureDialog = new Dialog(context);
            signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signatureDialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The width is the helper's screen width less 100 pixels, e.g. 1080 becomes 980; the
            // height wraps the content.
            signatureDialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            signatureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title = signatureDialog.findViewById(R.id.txt_title);
            title.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
            TextView submit = signatureDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView cancel = signatureDialog.findViewById(R.id.txt_CustomAlert_No);
            validationText = signatureDialog.findViewById(R.id.validation_text);
            CheckBox checkBox = signatureDialog.findViewById(R.id.signature_checkbox);
            EditText name = signatureDialog.findViewById(R.id.signature_name);
            ImageView close = signatureDialog.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signatureDialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is tested first, then the name must be non-empty. The name is
                    // not trimmed, so a name of only spaces passes the check and is sent as typed.
                    if (checkBox.isChecked()) {
                        if (!name.getText().toString().equals("")) {
                            helper.hideKeyboard(v);
                            String res = name.getText().toString();
                            submitSignature(res);
                        } else {
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    } else
                        validationText.setText("Please check the checkbox before submitting signature");
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signatureDialog.dismiss();
                }
            });

            // With both set to false, back presses and outside taps leave the dialog open; only
            // the close icon, the cancel text or a successful post dismiss it.
            signatureDialog.setCancelable(false);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is only logged, and no dialog is shown.
            e.printStackTrace();

        }
    }


    /**
     * Repeats the login with the stored user name and the intent's password once the form has been
     * signed. The loading indicator stays up until a callback runs.
     */
    public final void submitLogin(){
        helper.showLoading();

        JSONObject json = new JSONObject();
        try{
            json.put("username", prefs.getUserName());
            json.put("password", pass);
            json.put("mobileappversion", "Android");
            json.put("APPVersion", "1.0.56");
            json.put("MobileOSVersion", Build.VERSION.RELEASE);
            json.put("PhoneType", Build.MODEL);
            json.put("DeviceId", Build.ID);

        }catch (JSONException e) {
            // A JSONException is only logged, so the request still goes out with whatever fields
            // were put before the failure.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        apiService.login(body).enqueue(new Callback<LoginInfo>() {
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                helper.dismissLoading();

                // Only an exact 200 reaches handleLogin; every other status code, including other
                // 2xx codes, shows the generic alert.
                if (response.code() == 200) {
                    handleLogin(response.body());
                } else {
                    helper.showCustomAlertStyle1(helper.getString2(R.string.strAlertMessage_Something));
                }


            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                helper.dismissLoading();
                helper.showCustomAlertStyle1(helper.getString2(R.string.strErrorMessage));
            }
        });
    }

    /**
     * Authenticates with the token passed in the intent, not the stored one. On network failure
     * the loading indicator goes away, an error alert is shown and the dialog stays open.
     */
    public final void submitSignature(String sign){
        helper.showLoading();
        JSONObject json = new JSONObject();

        try {
            // Apart from the typed name, every field comes from stored preferences, plus the
            // current formName, which handleLogin may have replaced.
            json.put("CandId", prefs.getUserId());
            json.put("DivisionId", prefs.getDivisionId());
            json.put("Name", prefs.getName());
            json.put("CandSignName", sign);
            json.put("FormName", formName);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        Call<ResponseBody> call = apiService.insertFormsAndDocumentsDetails(token , body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                helper.dismissLoading();
                try {
                    // response.body() is null for non-2xx replies. The resulting exception is
                    // logged, and a generic alert is shown while the dialog stays open.
                    JSONObject json = new JSONObject(response.body().string());
                    handleSignResult(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.showCustomAlertStyle1(helper.getString2(R.string.strAlertMessage_Something));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                helper.dismissLoading();
                helper.showCustomAlertStyle1(helper.getString2(R.string.strErrorMessage));
            }
        });

    }

    /**
     * Acts on the login reply by its message status. Status "1" stores a token and leaves this
     * screen, status "2" swaps in another form to sign, and any other status shows the server's
     * message as a toast.
     */
    public final void handleLogin(LoginInfo loginInfo){
        Intent intent;
        if(loginInfo.getMessageStatus().equals("1")) {
            if (loginInfo.getIsChangePassword().equals("true")) {
                // Both success branches store the same value, "Basic " + CandId + ":" + Token,
                // e.g. CandId 42 and token abc give "Basic 42:abc".
                prefs.setToken("Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());
                intent = new Intent(context, ChangePasswordActivity.class);
                helper.startIntent(intent, false);
            } else {
                prefs.setToken("Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());
                intent = new Intent(context, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing home screen in
                // the task instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                helper.startIntent(intent, true);

            }
        }  else if(loginInfo.getMessageStatus().equals("2")){
            // The new formName and fileUrl become the values used by the next signature post and
            // by the error-retry reload.
            formName = loginInfo.getFormName();
            fileUrl = loginInfo.getFile();
            getSupportActionBar().setTitle(loginInfo.getTitle());
            webView.loadUrl(loginInfo.getFile());
        }
        else{
            Toast.makeText(context, loginInfo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any Status other than exactly "Fail" counts as success: the dialog closes and the login is
     * retried. A reply without Status or Message throws JSONException, which is only logged, so
     * the dialog stays open with no message.
     */
    public final void handleSignResult(JSONObject json){
        try{
            if(!json.getString("Status").equals("Fail")){
                signatureDialog.dismiss();
                submitLogin();
            }
            else
                validationText.setText(json.getString("Message"));
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

}
