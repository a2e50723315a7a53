/*
 * Shows a document in a WebView and lets the user acknowledge it. initViews reads the "pdf",
 * "pdfName" and "popupKey" extras and routes links containing ".pdf" through an embedded online
 * viewer. It then themes the toolbar and status bar, and loads the page only when a network is
 * available. configureWebView installs a client that removes the viewer's toolbar by script and
 * reloads the document if a page finishes before any page start was seen. The OK button reports
 * the popup key through DialogHelper, closes the screen and sets the static DialogHelper.counter
 * to 1.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

public class ViewPdf extends AppCompatActivity {

    public DialogHelper connectionHelper;
    public Toolbar toolbar;
    public PreferenceStore session;

    /**
     * 0 until the first onPageStarted sets it to 1; nothing sets it back.
     */
    public int pageLoadState = 0;
    public String pdfUrl, pdfName, popupKey;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpdf);

        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void initViews(){
        connectionHelper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);

        Intent intent = getIntent();
        // The "pdf" extra is required; a null value makes the contains check below throw.
        pdfUrl = intent.getStringExtra("pdf");
        pdfName = intent.getStringExtra("pdfName");
        popupKey = intent.getStringExtra("popupKey");

        if (pdfUrl.contains(".pdf")){
            // The target is percent-encoded so its own query characters stay inside the url
            // parameter; for example ? becomes %3F and & becomes %26.
            pdfUrl = "https://docs.google.com/viewer?embedded=true&url=" +Uri.encode(pdfUrl);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty theme color falls back to the colorPrimary resource for toolbar and status bar;
        // any other value is parsed as a color string.
        if (session.getThemeColor().equals("")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(session.getThemeColor()));
            }
        }
        getSupportActionBar().setTitle(pdfName);

        Button button_Ok = findViewById(R.id.button_ok);
        webView = findViewById(R.id.webview_pdf);
        configureWebView();

        // Offline, the WebView loads nothing and only the no-internet dialog appears.
        if (connectionHelper.isNetworkAvailable()){
            webView.loadUrl(pdfUrl);
        } else {
            connectionHelper.showNoInternetDialog();
        }


        button_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is sent before the screen closes; counter is a static field on
                // DialogHelper.
                connectionHelper.sendPopupKey(popupKey);
                finish();
                DialogHelper.counter = 1;
            }
        });
    }

    public final void configureWebView(){
        webView.invalidate();
        // JavaScript must be on both for the viewer page and for the javascript: URLs that remove
        // its toolbar.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ChromeClient(getApplicationContext()));
        // This client handles page events and link clicks for every later load in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hide the embedded viewer's toolbar
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // no page start seen yet: load the document again
                if (pageLoadState == 0) {
                    webView.loadUrl(pdfUrl);

                    // Reinstalls the settings and a fresh client without resetting pageLoadState,
                    // so the reload's own start sets it to 1 and no further reload follows.
                    configureWebView();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Marks that a page has begun loading, which turns off the reload in
                // onPageFinished.
                pageLoadState = 1;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from handing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    public class ChromeClient extends WebChromeClient {

        public ChromeClient(Context applicationContext) {
        }
    }

}
