/*
 * Shows a server-rendered profile form and lets its script save it. onCreateView sets up the
 * WebView, its same-origin link rule and the ProfileBridge, then loadProfilePage fetches the HTML
 * with Retrofit and RxJava and loads it with the API base URL as its origin. When the page calls
 * the bridge, postEmployeeInfo sends the data and, on success, loads the page again. Both requests
 * are held in one CompositeDisposable that onDestroyView clears.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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

/**
 * "Update Employee Profile": a web page in a WebView. The page is fetched with the session token
 * from DisplayUpdateEmployeeProfile (body {"CandidateId"}) and shown against the API base URL. The
 * page saves through the "Android" JavaScript interface: postEmployeeInfo(json) sends the page's
 * JSON, with CandidateId added, to Account/PostEmployeeInfo and shows the reply's Message.
 * HomeActivity's back press walks the page history through canGoBack()/goBack().
 */
public class ProfileWebFragment extends Fragment {
    public View rootView;
    public Context context;
    public DialogHelper dialogHelper;
    public PreferenceStore prefs;
    public WebView webView;
    /**
     * Holds the subscriptions of both requests so onDestroyView can cancel them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_web, container, false);
        context = getActivity();
        dialogHelper = new DialogHelper(context);
        prefs = PreferenceStore.getInstance(context);

        webView = (WebView) rootView.findViewById(R.id.webview_profile);
        // The page's own script and its calls to the Android bridge both need JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // A link to another origin opens in the browser, so no other site's page reaches the
            // "Android" bridge with the session.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base is read from the Retrofit instance again on each navigation.
                Uri base = Uri.parse(ApiClient.getRetrofit(context).baseUrl().toString());
                Uri link = Uri.parse(url);
                // Scheme and authority must both match: a link to another path on the API host
                // loads in place, while the same host over a different scheme goes to the browser.
                if (base.getScheme().equals(link.getScheme()) && base.getEncodedAuthority().equals(link.getEncodedAuthority())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, link));
                return true;
            }
        });
        // The page script calls the bridge by this name, so its save stops working if the name
        // changes.
        webView.addJavascriptInterface(new ProfileBridge(), "Android");

        if (dialogHelper.hasActiveNetwork()) {
            loadProfilePage();
        } else {
            dialogHelper.showNoInternetDialog();
        }
        return rootView;
    }

    public boolean canGoBack() {
        // webView is null before onCreateView, so this answers false then instead of throwing.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        // There is no null check, so call this only after canGoBack returned true.
        webView.goBack();
    }

    public final void loadProfilePage() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", prefs.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown here and dismissed in both onNext and onError.
        dialogHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        disposables.add(apiService.displayUpdateEmployeeProfile(prefs.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        dialogHelper.dismissLoading();
                        try {
                            String baseUrl = ApiClient.getRetrofit(context).baseUrl().toString();
                            // With the API base URL as origin, the page's relative links and
                            // resources resolve against the server, and its own links pass the
                            // same-origin rule in shouldOverrideUrlLoading.
                            webView.loadDataWithBaseURL(baseUrl, responseBody.string(), "text/html", "UTF-8", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialogHelper.dismissLoading();
                        // With RxJava, Retrofit passes both a network failure and a non-2xx reply
                        // here, and both get the same generic alert.
                        dialogHelper.showCustomAlertStyle1(getString(R.string.strAlertMessage_Something));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Sends the profile fields the page collected. MessageStatus 1 reloads the page so it shows
     * the stored values.
     */
    public final void postEmployeeInfo(String json) {
        JSONObject object;
        try {
            // A string that is not a JSON object returns here, with no request sent and no message
            // shown.
            object = new JSONObject(json);
            object.put("CandidateId", prefs.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        // Unlike the page load, the save shows no loading indicator.
        disposables.add(apiService.postEmployeeInfo(prefs.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            JSONObject reply = new JSONObject(responseBody.string());
                            // getString throws when MessageStatus is missing; the catch prints it
                            // and no alert is shown.
                            if (reply.getString("MessageStatus").equals("1")) {
                                dialogHelper.showCustomAlert(reply.optString("Message"));
                                // loadProfilePage shows its own loading indicator while the page
                                // is fetched again.
                                loadProfilePage();
                            } else {
                                dialogHelper.showCustomAlertStyle1(reply.optString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialogHelper.showCustomAlertStyle1(getString(R.string.strAlertMessage_Something));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Called by the page's script on the WebView's JavaScript thread; the request itself is
     * subscribed on the io scheduler and answered on the main thread.
     */
    public class ProfileBridge {
        @JavascriptInterface
        public void postEmployeeInfo(String json) {
            ProfileWebFragment.this.postEmployeeInfo(json);
        }
    }

    @Override
    public void onDestroyView() {
        // clear disposes any pending request, so its callback never reaches the released view, and
        // unlike dispose it leaves the composite usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }
}
