/*
 * Shows a forms document inside a WebView. Creating the view configures the WebView and posts a
 * JSON body with the session token to the forms-and-documents endpoint. The "File" URL from the
 * reply is then loaded. Every page start and finish runs a script that removes the first element
 * whose role is toolbar. The reply handler and the WebView client share fileUrl and pageLoadState,
 * and the pending request is kept in compositeDisposable so it is cleared with the view.
 */
package app.forms;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FormsFragment extends Fragment {
    public WebView webView;
    public ApiService api;
    /**
     * getActivity() is evaluated at construction, before the fragment is attached; onCreateView
     * overwrites this with the attached activity before anything here reads it.
     */
    public Context context = getActivity();
    public PreferenceStore session;
    public DialogHelper progress;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    public View rootView;
    public String fileUrl;
    /**
     * Starts at 0 and is set to 1 by onPageStarted; onPageFinished reads it to decide whether to
     * reload fileUrl and reinstall the clients.
     */
    public int pageLoadState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Disposes the pending forms request so its callbacks no longer reach progress or webView
        // once the view is gone.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forms, container, false);
        // The context has to be set before the helpers below are built from it, and setupWebView
        // runs last because requestFormFile uses progress and session.
        context = getActivity();
        progress = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        setupWebView();

        return rootView;
    }

    public final void setupWebClients() {
        webView.setWebChromeClient(new FormsChromeClient(getContext()));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Injected through a javascript: URL, which is why JavaScript is enabled. It runs
                // again at finish because at page start the element may not be in the document
                // yet.
                view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // While no page has started, the stored file URL is loaded again and both clients
                // are replaced with new instances.
                if (getPageLoadState(FormsFragment.this) == 0) {
                    webView.loadUrl(getFileUrl(FormsFragment.this));
                    configureWebViewClient(FormsFragment.this);
                }

            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap icon) {
                super.onPageStarted(view, url, icon);
                view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                setPageLoadState(FormsFragment.this, 1);

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Keeps every followed link in this WebView; returning true tells the WebView the
                // host handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // API 24+ overload with the same behaviour, taking the URL from the request.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest req, final WebResourceError error) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }
        });
    }

    public final void setupWebView() {
        api = ApiClient.getRetrofit(context).create(ApiService.class);
        webView = rootView.findViewById(R.id.webview);
        // Needed for the toolbar-removal scripts injected in setupWebClients.
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The clients must be in place before requestFormFile, whose reply calls webView.loadUrl.
        setupWebClients();
        requestFormFile();
    }

    /**
     * Requests the forms file from api
     */
    public final void requestFormFile() {
        // Dismissed in onError and onNext; onComplete does not touch it.
        progress.showLoading();

        JSONObject params = new JSONObject();
        try {
            params.put("Type", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
        // The call runs on the io scheduler, and its results come back on the main thread because
        // they touch the dialog and the WebView. Adding it to compositeDisposable lets
        // onDestroyView cancel it.
        compositeDisposable.add(api.displayFormsAndDocuments(session.getToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                getProgress(FormsFragment.this).dismissLoading();
            }

            @Override
            public void onNext(ResponseBody body) {
                getProgress(FormsFragment.this).dismissLoading();
                // Loading is dismissed before parsing, so a reply that fails to parse leaves no
                // dialog behind.
                handleFormResponse(FormsFragment.this, body);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    public static void handleFormResponse(FormsFragment fragment, ResponseBody body) {
        fragment.parseFormFile(body);
    }

    public final void parseFormFile(ResponseBody body) {
        try {
            // body.string() reads the whole body and can be called only once per body.
            JSONObject jResponse = new JSONObject(body.string());
            // The value must be non-blank after trimming: "  " is skipped and nothing loads. The
            // untrimmed value is what gets stored and loaded.
            if (jResponse.has("File") && jResponse.getString("File").trim().length() > 0) {
                fileUrl = jResponse.getString("File");
                webView.loadUrl(fileUrl);

            }
        } catch (Exception e) {
            // Malformed JSON or a read failure is printed and the WebView keeps its current page.
            e.printStackTrace();
        }
    }

    /**
     * The constructor ignores its context, so the WebView gets default WebChromeClient behaviour.
     */
    public class FormsChromeClient extends WebChromeClient {

        public FormsChromeClient(final Context context) {

        }
    }

    public static DialogHelper getProgress(FormsFragment fragment) {
        return fragment.progress;
    }

    public static int getPageLoadState(FormsFragment fragment) {
        return fragment.pageLoadState;
    }

    public static String getFileUrl(FormsFragment fragment) {
        return fragment.fileUrl;
    }

    /**
     * Returns the value it stored.
     */
    public static int setPageLoadState(FormsFragment fragment, int state) {
        fragment.pageLoadState = state;
        return state;
    }

    /**
     * Creates and installs fresh chrome and view clients by running setupWebClients again.
     */
    public static void configureWebViewClient(FormsFragment fragment) {
        fragment.setupWebClients();
    }

}
