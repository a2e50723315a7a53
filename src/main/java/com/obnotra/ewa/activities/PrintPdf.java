package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

/**
 * Shows a document in a WebView from the "pdf" extra, titled with "pdfName", and prints it through
 * the system print service. Like ViewPdf, a link containing ".pdf" goes through the embedded
 * viewer. OK hands an optional "popupKey" to DialogHelper (the global popup's acknowledgement) and
 * closes; without a key it only closes.
 */
public class PrintPdf extends AppCompatActivity {

    public DialogHelper connectionHelper;
    public Toolbar toolbar;
    public PreferenceStore session;
    public String pdfUrl, pdfName, popupKey;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printpdf);

        initViews();
    }

    public final void initViews() {
        connectionHelper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);

        Intent intent = getIntent();
        pdfUrl = intent.getStringExtra("pdf");
        pdfName = intent.getStringExtra("pdfName");
        popupKey = intent.getStringExtra("popupKey");

        if (pdfUrl != null && pdfUrl.contains(".pdf")) {
            pdfUrl = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(pdfUrl);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A blank theme color falls back to colorPrimary, as in ViewPdf.
        int color = session.getThemeColor().equals("")
                ? getResources().getColor(R.color.colorPrimary)
                : Color.parseColor(session.getThemeColor());
        toolbar.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        getSupportActionBar().setTitle(pdfName);

        webView = findViewById(R.id.webview_pdf);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());

        if (connectionHelper.isNetworkAvailable()) {
            webView.loadUrl(pdfUrl);
        } else {
            connectionHelper.showNoInternetDialog();
        }

        Button buttonPrint = findViewById(R.id.button_print);
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDocument();
            }
        });

        Button buttonOk = findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a popup document carries a key; acknowledging it makes HomeActivity
                // re-register on resume, as ViewPdf does.
                if (popupKey != null) {
                    connectionHelper.sendPopupKey(popupKey);
                    DialogHelper.counter = 1;
                }
                finish();
            }
        });
    }

    /**
     * Hands the page shown in the WebView to the system print service under the document name.
     */
    public final void printDocument() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = pdfName != null ? pdfName : getString(R.string.app_name);
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
    }
}
