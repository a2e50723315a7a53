/*
 * Maps the "Form" code to a toolbar title and to one ApiService call, then posts the candidate and
 * division as a JSON body with the session token. When the reply arrives, it loads the returned
 * document URL into the WebView. getFormTitle and getFormCall hold the same six codes and must
 * stay in step; an unknown code gives a blank title and sends no request. Loading starts only when
 * the network check passes; otherwise the no-internet dialog is shown and nothing is fetched.
 */
package com.obnotra.ewa.forms;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
 * Shows one of the drawer's form documents in a WebView. The "Form" extra names it: A1, A2, A3,
 * PAP (Policies and Procedures), DC (Disclosure Consent Form) or OCC (OCC Confidentiality
 * Agreement). The matching Forms/* endpoint is asked with the candidate and division, and the
 * document URL in its "File" is loaded.
 */
public class FormViewActivity extends AppCompatActivity {

    public DialogHelper uiHelper;
    public PreferenceStore session;
    public Toolbar toolbar;
    public WebView webView;
    public String form;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_view);
        uiHelper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);
        form = getIntent().getStringExtra("Form");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getFormTitle(form));
        // A blank stored theme colour keeps the toolbar background set by the layout.
        if (!session.getThemeColor().equals("")) {
            toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));
        }

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are on for the loaded document page; the plain WebViewClient
        // keeps link navigation inside this WebView rather than opening a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        if (uiHelper.isNetworkAvailable()) {
            loadForm();
        } else {
            uiHelper.showNoInternetDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches are exact and case-sensitive; null or any other code returns an empty title.
     */
    public static String getFormTitle(String form) {
        if ("A1".equals(form)) return "A1 Series";
        if ("A2".equals(form)) return "A2 Series";
        if ("A3".equals(form)) return "A3 Series";
        if ("PAP".equals(form)) return "Policies and Procedures";
        if ("DC".equals(form)) return "Disclosure Consent Form";
        if ("OCC".equals(form)) return "OCC Confidentiality Agreement";
        return "";
    }

    /**
     * The endpoint that serves the named document; null for an unknown name.
     */
    public Call<ResponseBody> getFormCall(ApiService apiService, RequestBody body) {
        // Each endpoint gets the stored session token first and the same JSON body; the codes
        // checked here mirror getFormTitle.
        String token = session.getToken();
        if ("A1".equals(form)) return apiService.getA1Form(token, body);
        if ("A2".equals(form)) return apiService.getA2Series(token, body);
        if ("A3".equals(form)) return apiService.getA3Series(token, body);
        if ("PAP".equals(form)) return apiService.getPoliciesAndProcedures(token, body);
        if ("DC".equals(form)) return apiService.getDisclosureContent(token, body);
        if ("OCC".equals(form)) return apiService.getOccConfidentiality(token, body);
        return null;
    }

    public final void loadForm() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the stack trace is printed and the body is sent with whatever fields
        // were already added.
        try {
            jsonObject.put("CandId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = getFormCall(apiService, body);
        // Returning before showLoading means an unknown form shows no spinner and the screen stays
        // empty.
        if (call == null) {
            return;
        }
        uiHelper.showLoading();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is dismissed before parsing, so it closes even when parsing fails.
                uiHelper.dismissLoading();
                try {
                    // Retrofit gives a null body for an error status, so that case, like non-JSON
                    // text, throws here and ends in the catch, which shows the toast.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A non-blank server Title replaces the local title that getFormTitle set.
                    if (jsonObject.has("Title") && jsonObject.getString("Title").trim().length() > 0) {
                        getSupportActionBar().setTitle(jsonObject.getString("Title"));
                    }
                    // A missing or blank File leaves the WebView empty.
                    if (jsonObject.has("File") && jsonObject.getString("File").trim().length() > 0) {
                        webView.loadUrl(jsonObject.getString("File"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FormViewActivity.this, "Unable to load the form.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the spinner; no message is shown and the WebView
                // stays empty.
                uiHelper.dismissLoading();
            }
        });
    }
}
