/*
 * Shows a consent form in a WebView, collects a typed electronic signature for it, and then moves
 * the user to whatever the server says comes next. onCreateView inflates the layout and calls
 * bindViews, which reads the form arguments, configures the WebView through setupWebView and loads
 * the form URL. Each answer button opens showSignatureDialog with choice "1" or "2". Submitting
 * calls submitSignature, whose reply goes to handleStatus. On success handleStatus repeats the
 * fetch that matches formType, and every fetch except fetchMessageForm passes its reply to
 * routeForm. The fields dialog, validationText, formType and language carry state between these
 * steps.
 */
package app.forms;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.messages.MessageResponse;
import app.ui.fragments.AvailabilityFragment;
import app.ui.fragments.DoeWeekEndFragment;
import app.ui.fragments.EnterTimeslipsFragment;
import app.ui.fragments.MessageFragment;
import app.ui.fragments.OnCallTimeSlipFragment;
import app.ui.fragments.PayStubsFragment;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.MessageNewActivity;
import com.obnotra.ewa.activities.PrintPdf;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so bindViews can register it on both answer buttons and
 * onClick can tell them apart by view id.
 */
public class ElectronicFormFragment extends Fragment implements View.OnClickListener{

    public WebView webView;
    public View rootView;
    /**
     * This value is replaced in onCreateView. Every dialog and the PrintPdf intent built later use
     * the value set there, so none of them may be created before onCreateView has run.
     */
    public Context context = getActivity();
    /**
     * Supplies the loading indicator, the screen width used to size dialogs, keyboard hiding,
     * emptiness checks and alert popups for every request and dialog in this fragment.
     */
    public DialogHelper uiHelper;
    /**
     * Source of the user id, division id, name, user name, auth token and theme color that each
     * request body and the signature dialog read.
     */
    public PreferenceStore sessionStore;
    /**
     * X coordinate recorded by the WebView touch listener on ACTION_DOWN. Later move, up and
     * cancel events are rewritten to this x, so the page cannot scroll sideways.
     */
    public float touchX;
    public Button receiveButton,notReceiveButton;
    public TextView electronicNotText;
    /**
     * agreementId, formName, formType and formUrl are filled from the fragment arguments in
     * bindViews. language stays null until the user taps English or Spanish in a language popup.
     * After that it is sent by fetchMessageForm and fetchDefaultForm.
     */
    public String agreementId,formName,formType,formUrl,language;
    /**
     * Holds the signature dialog currently on screen. showSignatureDialog replaces it on every
     * button press, and handleStatus dismisses it after a successful submit.
     */
    public Dialog dialog;
    /**
     * Message area inside the most recent signature dialog. It is null until showSignatureDialog
     * has run, so submitSignature and handleStatus depend on that dialog having been opened first.
     */
    public TextView validationText;



    /**
     * Installed as the WebView's chrome client. The constructor does nothing with its argument and
     * no callbacks are overridden, so it behaves like a plain WebChromeClient.
     */
    public class ChromeClient extends WebChromeClient {

        public ChromeClient(Context context){

        }
    }

// ... DEFAULT  OVERRIDEN METHODS ...

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.forms_aca_electronic, container, false);
        // context is taken from the host activity here. uiHelper, sessionStore and the first
        // dialog are built from it before bindViews runs, because the click handlers and network
        // callbacks set up there use all of them.
        context = getActivity();
        uiHelper = new DialogHelper(context);
        sessionStore = PreferenceStore.getInstance(context);
        dialog = new Dialog(context);
        // bindViews also starts loading the form page, so the request for the form begins as soon
        // as the view is created.
        bindViews();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View view) {

        // The button id decides the choice code that showSignatureDialog hands on to
        // submitSignature: "1" for the receive button and "2" for the not-receive button. Any
        // other id is ignored.
        switch (view.getId()) {

            case R.id.aca_electronic_receive:
                showSignatureDialog("1");
                 break;
            case R.id.aca_electronic_not_receive:
                showSignatureDialog("2");
                break;

        }
    }

// ... CUSTOM METHODS ...


    public final void bindViews(){

        webView = (WebView) rootView.findViewById(R.id.webview);
        // JavaScript must be on for the toolbar-removal script that the WebView client injects on
        // each page start and finish.
        webView.getSettings().setJavaScriptEnabled(true);
        electronicNotText = (TextView) rootView.findViewById(R.id.aca_electronic_not_text);
        receiveButton = (Button) rootView.findViewById(R.id.aca_electronic_receive);
        notReceiveButton =(Button)rootView.findViewById(R.id.aca_electronic_not_receive);
        receiveButton.setOnClickListener(this);
        notReceiveButton.setOnClickListener(this);
        // Html.fromHtml turns the b tag into bold text, so the word NOT stands out in the
        // instruction.
        electronicNotText.setText(Html.fromHtml("To indicate you would prefer <b>NOT</b> to receive the ACA form electronically, We will ask you to sign this form electronically by clicking the “Press to Sign” box to the right."));



        // The arguments must carry the keys AgreementId, name, type and form. formUrl is the page
        // loaded below. formType later decides which fetch and which screen follow a successful
        // signature.
        Bundle b = getArguments();
        agreementId = b.getString("AgreementId");
        formName = b.getString("name");
        formType = b.getString("type");
        formUrl = b.getString("form");

        // The client and touch handling are installed before loadUrl, so the very first load
        // already gets the toolbar-removal callbacks and the pageLoadState update.
        setupWebView();
        webView.loadUrl(formUrl);
    }

    ///////////////////////-----Web view-----//////////////////////////

    public final void setupWebView() {
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ElectronicFormFragment.ChromeClient(getContext()));

        // This client replaces the plain one set just above, and its callbacks are the ones that
        // run for every load in this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // remove the viewer toolbar from the loaded page
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Records that a load has started. onPageFinished reloads formUrl only while this
                // is still 0, and nothing resets it afterwards.
                pageLoadState = 1;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The script runs again once the page has finished, because the toolbar element
                // may not exist yet when onPageStarted fires. If no element has role toolbar,
                // querySelector returns null and the script stops with an error inside the page.
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

                // Reached only when onPageStarted never ran before this finish. The form is
                // reloaded, and setupWebView runs again, which reinstalls the clients and settings
                // and clears the cache and history.
                if (pageLoadState == 0) {
                    webView.loadUrl(formUrl);
                    setupWebView();
                }
            }


            // WebView calls this overload on API 24 and above, where it passes a
            // WebResourceRequest. The String overload below serves older versions. Both keep
            // navigation inside this fragment.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link, including one that leaves the form's site, is loaded in this same
                // WebView. Returning true tells WebView the navigation was handled here, so no
                // external browser opens.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // On versions before API 24 this overload is the one called, with the same effect
                // as the one above.
                return true; // then it is not handled by default action
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors only reach the default handling. Nothing is shown to the user, and
                // pageLoadState is left unchanged.
                super.onReceivedError(view, request, error);

            }
        });

        // Cache and history are cleared each time setupWebView runs, so the form is requested
        // again rather than shown from a cached copy, and the WebView starts with no back history.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Disabling more than 1 finger to interact
                if (event.getPointerCount() > 1) {
                    //Multi touch detected
                    return true;
                }

                // Events with more than one pointer were already consumed above by returning true,
                // which blocks pinch zoom. Single-pointer events fall through here, and the false
                // return at the end still lets the WebView handle them, so taps and vertical
                // scrolling keep working.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The x where the finger first lands becomes the fixed x for the rest of
                        // this gesture.
                        touchX = event.getX();
                        break;

                    // Example: a finger that lands at x=120 and drags to x=300 is reported to the
                    // WebView at x=120 on every move and on lift. The horizontal change is
                    // therefore zero, while y changes pass through as they are.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                        // restore the original x position
                        // and prevent horizontal scrolling
                        event.setLocation(touchX, event.getY());
                        break;
                }

                return false;
            }


        });


    }

    /**
     * Starts at 0 and is set to 1 by the first onPageStarted. Only the reload branch in
     * onPageFinished reads it.
     */
    public int pageLoadState = 0;

    ///////////////////////-----Web view-----//////////////////////////



    public final void fetchMessageForm() {
        //Initializing Json object
        JSONObject jsonBody = new JSONObject();
        // Requests the user's message-side form status after a signature, or after a language
        // choice in the popup below. Key names differ between requests (CandId here, CandidateId
        // in fetchDefaultForm), so each must stay exactly as written.
        try {
            jsonBody.put("CandId", sessionStore.getUserId());
            jsonBody.put("DivisionId", sessionStore.getDivisionId());
            // language is null until the user has chosen English or Spanish in a language popup.
            jsonBody.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Start progress dialog
        uiHelper.showLoading();
        // A new ApiService is created on each call. The request carries the stored token and runs
        // asynchronously, so the callbacks below run later on the main thread, after this method
        // has returned.
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
        apiService.getMessageList(sessionStore.getToken(), requestBody).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> arg0, Response<MessageResponse> response) {
                //Stop progress dialog
                uiHelper.dismissLoading();

                try {
                    // Status "Success" and "1" both return to MessageFragment. "3" asks for a
                    // language and repeats this request. Any other value opens the next form named
                    // in the reply, or shows MessageStatus when there is no form name.
                    // response.body() is null on an HTTP error, and the exception that follows
                    // lands in the outer catch, leaving the screen as it is.
                    if (response.body().getStatus().equals("Success")){
                        MessageFragment fragment = new MessageFragment();
                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "View Messages");
                    }else if (response.body().getStatus().equals("1")){
                        MessageFragment fragment = new MessageFragment();
                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "View Messages");
                    }else if (response.body().getStatus().equals("3")){
                                // The language popup is sized to the screen width minus 50 and can
                                // be dismissed by tapping outside. Each language choice stores
                                // language and repeats this request, so the server can answer with
                                // the form in that language.
                                final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custome_lang_popup);
                        dialog.getWindow().setLayout(uiHelper.getScreenWidth()-50, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        ImageView close = (ImageView) dialog.findViewById(R.id.image_clear);
                        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
                        TextView txtEng = (TextView) dialog.findViewById(R.id.txt_eng);
                        TextView txtSpanish = (TextView) dialog.findViewById(R.id.txt_spanish);
                        txtTitle.setText(response.body().getFormName());
                        txtEng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                                language="english";

                                // call the API helper method
                                fetchMessageForm();

                            }
                        });
                        txtSpanish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();


                                // call the API helper method
                                language="spanish";
                                fetchMessageForm();

                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                    }else {

                        try {
                            // An empty form name means no further form is pending, so only the
                            // server's MessageStatus text is shown, as an alert.
                            if (uiHelper.isEmpty(response.body().getFormName())){
                                uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                            }else {
                                // Each case builds the fragment for the named form, tags it with
                                // type "message" so that fragment routes back through the message
                                // flow after signing, and shows it under the reply's Title. A form
                                // name not listed here causes no navigation.
                                switch (response.body().getFormName()) {

                                    case "ACAElectronicDeliveryConsent":
                                    ElectronicFormFragment fragment1 = new ElectronicFormFragment();
                                    Bundle b = new Bundle();
                                    // Only this case passes the File value under "form". That is
                                    // the page URL that bindViews loads when the new
                                    // ElectronicFormFragment is shown.
                                    b.putString("form", response.body().getFile());
                                    b.putString("AgreementId", response.body().getAgreementId());
                                    b.putString("name", response.body().getFormName());
                                    b.putString("type", "message");
                                    fragment1.setArguments(b);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                    break;

                                    case "PayCardChangeAcknowledgementForm":
                                        PayCardChangeFragment fragment22 = new PayCardChangeFragment();
                                        Bundle b11 = new Bundle();
                                        b11.putString("AgreementId", response.body().getAgreementId());
                                        b11.putString("name", response.body().getFormName());
                                        b11.putString("type", "message");
                                        fragment22.setArguments(b11);
                                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment22, response.body().getTitle());
                                        break;

                                    case "CaliforniaWageRateForm":
                                        CaWageRateFormFragment fragment23 = new CaWageRateFormFragment();
                                        Bundle b13 = new Bundle();
                                        b13.putString("AgreementId", response.body().getAgreementId());
                                        b13.putString("name", response.body().getFormName());
                                        b13.putString("type", "message");
                                        fragment23.setArguments(b13);
                                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment23, response.body().getTitle());
                                        break;

                                    case "A1 Series":
                                    ChildCareFormFragment fragment3 = new ChildCareFormFragment();
                                    Bundle b2 = new Bundle();
                                    b2.putString("AgreementId", response.body().getAgreementId());
                                    b2.putString("name", response.body().getFormName());
                                    b2.putString("type", "message");
                                    fragment3.setArguments(b2);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment3, response.body().getTitle());
                                    break;

                                    case "A2 Series":
                                    ChildCareFormFragment2 fragment4 = new ChildCareFormFragment2();
                                    Bundle b3 = new Bundle();
                                    b3.putString("AgreementId", response.body().getAgreementId());
                                    b3.putString("name", response.body().getFormName());
                                    b3.putString("type", "message");
                                    fragment4.setArguments(b3);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment4, response.body().getTitle());
                                    break;
                                    case "SCR Consent":
                                    ScrConsentFragment fragment5 = new ScrConsentFragment();
                                    Bundle b4 = new Bundle();
                                    b4.putString("AgreementId", response.body().getAgreementId());
                                    // Both SCR cases send the fixed name and title "SCR Consent"
                                    // instead of the reply's FormName, so either form is shown and
                                    // submitted under that name.
                                    b4.putString("name", "SCR Consent");
                                    b4.putString("type", "message");
                                    fragment5.setArguments(b4);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment5, "SCR Consent");
                                    break;
                                    case "SCR":
                                    ScrConsentFragment2 fragment6 = new ScrConsentFragment2();
                                    Bundle b5 = new Bundle();
                                    b5.putString("AgreementId", response.body().getAgreementId());
                                    b5.putString("name", "SCR Consent");
                                    b5.putString("type", "message");
                                    fragment6.setArguments(b5);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment6, "SCR Consent");
                                    break;
                                    case "WageRateForm":
                                    WageRateFormFragment fragment7 = new WageRateFormFragment();
                                    Bundle b6 = new Bundle();
                                    b6.putString("AgreementId", response.body().getAgreementId());
                                    b6.putString("name", response.body().getFormName());
                                    b6.putString("type", "message");
                                    fragment7.setArguments(b6);
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment7, response.body().getTitle());
                                    break;


                            }
                        }


                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    // Any exception in the branches above, including a failed cast of the host to
                    // MessageNewActivity, ends here with only a stack trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> arg0, Throwable arg1) {
                //Stop progress dialog
                uiHelper.dismissLoading();

            }
        });


    }

    /**
     * Requests the pay stub list after a signature made from the pay stubs flow. The reply goes to
     * routeForm, which either returns to PayStubsFragment or opens the next pending form.
     * EmployeeType, CheckNumber and CompanyId are sent as fixed literal values.
     */
    public final void fetchPayStubs() {
        //Show the progress indicator.
        uiHelper.showLoading();

        //Create the request body for getPaystubs call
        JSONObject jSonBody = new JSONObject();
        try {
            jSonBody.put("CandidateId", sessionStore.getUserId());
            jSonBody.put("EmployeeName",sessionStore.getName());
            jSonBody.put("DivisionId", sessionStore.getDivisionId());
            jSonBody.put("EmployeeType", "0");
            jSonBody.put("CheckNumber", "");
            jSonBody.put("CompanyId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Call the pay stubs API
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody reqbody = RequestBody.create(MediaType.parse("application/json"), jSonBody.toString());
        apiService.getPaystubs(sessionStore.getToken(), reqbody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {

                //Hide the progress indicator
                uiHelper.dismissLoading();

                try {
                    // An OkHttp body can be read only once, so it is parsed into a JSONObject a
                    // single time and that object is passed on.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeForm(jsonObject);
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                //Hide the progress indicator
                uiHelper.dismissLoading();
            }
        });
    }

    public final void fetchAvailability() {


        JSONObject jsonObject = new JSONObject();
        try {
            // DivisionId is sent here as a number instead of the string that the other requests
            // send, so the stored division id must be numeric text.
            jsonObject.put("DivisionId", Integer.valueOf(sessionStore.getDivisionId()));
            jsonObject.put("UserName", sessionStore.getUserName());
            jsonObject.put("CandId", sessionStore.getUserId());
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Start progress dialog
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.getAvailability(sessionStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {

                //Stop progress dialog
                uiHelper.dismissLoading();

                try {
                    // Only an HTTP 200 reply is parsed and routed. Any other code just dismisses
                    // the indicator and leaves the screen unchanged.
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        routeForm(jsonObject);

                    }
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                String s = t.getMessage();
                //Stop progress dialog
                uiHelper.dismissLoading();
            }
        });

    }

    /**
     * Fallback fetch for any formType that handleStatus does not recognise. routeForm's language
     * popup also repeats this request for either language, whatever formType is.
     */
    public final void fetchDefaultForm() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CandidateId", sessionStore.getUserId());
            jsonBody.put("DivisionId", sessionStore.getDivisionId());
            jsonBody.put("Language",language);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //Show progress indicator
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
        // The reply goes to routeForm. For an unrecognised formType, routeForm resets EtcChecked
        // and opens EnterTimeslipsFragment when nothing more is pending.
        apiService.bindWeekEnding(sessionStore.getToken(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {

                //Hide progress indicator
                uiHelper.dismissLoading();
                try {
                    //use the api helper subroutine
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeForm(jsonObject);
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {

                //Hide progress indicator
                uiHelper.dismissLoading();
            }
        });

    }

    /**
     * Used when formType is occtimeSlips. The FromCheckFlag literal is sent unchanged, and the
     * reply is routed back to OnCallTimeSlipFragment unless another form is pending.
     */
    public final void fetchOccTimeSlips() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", sessionStore.getUserId());
            jsonObject.put("DivisionId", sessionStore.getDivisionId());
            jsonObject.put("FromCheckFlag", "OnCallCounsel");
        }catch (JSONException e){
            e.printStackTrace();
        }

        //Start progress dialog
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.getOncallWeekEnding(sessionStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {

                //Stop progress dialog
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeForm(jsonObject);
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {

                //Stop progress dialog
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Sends the typed name together with the user's ids and this form's agreementId and formName.
     * The reply goes to handleStatus. Any failure is written into the signature dialog's
     * validationText, so the dialog stays open for a retry.
     */
    public final void submitSignature(String name, String input) {
        //Show progress indicator
        uiHelper.showLoading();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", sessionStore.getUserId());
            jsonObject.put("DivId", sessionStore.getDivisionId());
            jsonObject.put("Name", sessionStore.getName());
            jsonObject.put("AgreementId", agreementId);
            jsonObject.put("FormName", formName);
            // With input "1" the name is sent as CandSignName and both decline fields are empty.
            // Any other input, such as "2" from the not-receive button, sends CandSignName "",
            // ACADecline "1", and the typed name under AcaDeclineSignName.
            if (input.equals("1")){
                jsonObject.put("CandSignName", name);
                jsonObject.put("ACADecline", "");
                jsonObject.put("AcaDeclineSignName", "");
            }else {
                jsonObject.put("CandSignName", "");
                jsonObject.put("ACADecline", "1");
                jsonObject.put("AcaDeclineSignName", name);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.insertFormsAndDocumentsDetails(sessionStore.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                //Hide progress indicator
                uiHelper.dismissLoading();
                try {
                    //use the api helper subroutine
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleStatus(jsonObject);
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                    // Parse failures, including a null body on an HTTP error, are shown inside the
                    // open signature dialog, so the user can submit again without reopening it.
                    validationText.setText("Unable to submit signature. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                //Hide progress indicator
                uiHelper.dismissLoading();
                validationText.setText("Unable to submit signature. Please try again.");
            }
        });
    }

    /**
     * A Status of "Fail" keeps the signature dialog open and shows the server's Message there. Any
     * other Status closes the dialog and repeats the fetch matching formType. The compared type
     * strings must match the arguments' type value exactly, including case, or the flow falls
     * through to fetchDefaultForm.
     */
    public final void handleStatus(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("Status").equals("Fail")){
                validationText.setText(jsonObject.getString("Message"));
            }else {
               // dialog is the field last set by showSignatureDialog, so this closes the dialog
               // that made the submission.
               dialog.dismiss();
               if (formType.equals("message")){
                   fetchMessageForm();
               }else   if (formType.equals("occtimeSlips")) {
                   fetchOccTimeSlips();

               }else   if (formType.equals("DoetimeSlips")) {
                   fetchDoeTimeSlips();
               }else if (formType.equals("payStubs")) {
                   fetchPayStubs();
               }else if (formType.equals("availability")) {
                   fetchAvailability();
               }else {
                    fetchDefaultForm();
               }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call and stores it in dialog, and its message view in
     * validationText, because the submit callbacks write to both fields. input is the choice code
     * from onClick, captured by the submit listener and passed on to submitSignature.
     */
    public final void showSignatureDialog(String input){
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The width is 100 less than getScreenWidth. For a reported width of 1080 the dialog
            // is 980 wide, and its height wraps the content.
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title = (TextView) dialog.findViewById(R.id.txt_title);
            // Color.parseColor throws IllegalArgumentException when the stored theme color is not
            // a valid color string. The catch at the end then skips showing the dialog.
            title.setBackgroundColor(Color.parseColor(sessionStore.getThemeColor()));
            TextView textView11 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);

            TextView textView12 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            validationText = (TextView) dialog.findViewById(R.id.validation_text);
            final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.signature_checkbox);
            final EditText signature = (EditText) dialog.findViewById(R.id.signature_name);

            ImageView close = (ImageView)dialog.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            textView11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checkbox is tested first, then the name. The name is checked only for
                    // being non-empty before it is sent, and each failed check writes its own
                    // message into validationText.
                    if (checkBox.isChecked()) {
                        if(!signature.getText().toString().equals("")) {
                            // The keyboard is hidden before submitSignature shows the loading
                            // indicator, so the indicator and any later message are not covered by
                            // it.
                            uiHelper.hideKeyboard(view);

                            submitSignature(signature.getText().toString(),input);
                        }else validationText.setText("Signature Should Match to Your First Name and Last Name");
                    } else {
                        validationText.setText("Please check the checkbox before submitting signature");
                    }
                }
            });

            textView12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Back presses and outside taps do not close the dialog. Only the close icon, the No
            // view, or a successful submit through handleStatus dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used when formType is DoetimeSlips. The body carries only CandidateId, and routeForm returns
     * to DoeWeekEndFragment unless another form is pending.
     */
    public final void fetchDoeTimeSlips() {
        //Initializing Json object
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CandidateId", sessionStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Show progress indicator
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
        apiService.enterDoeTimeSlip(sessionStore.getToken(), requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {

                //Hide progress indicator
                uiHelper.dismissLoading();
                try {
                    //use the api helper subroutine
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeForm(jsonObject);
                } catch (Exception e) {
                    // Handle the exception
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {

                //Hide progress indicator
                uiHelper.dismissLoading();
            }
        });


    }

    /**
     * Decides what follows a form reply from any fetch except fetchMessageForm. Status "3" asks
     * for a language. Any status other than "Fail" means nothing more is pending, so the user
     * returns to the list screen for formType. "Fail" opens the named next form and passes
     * formType on, so the chain continues the same way.
     */
    public final void routeForm(JSONObject jsonObject){
        try {
            // This popup repeats fetchDefaultForm for either language, whatever the current
            // formType is. The close icon and outside taps only dismiss it.
            if (jsonObject.getString("Status").equals("3")){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_lang_popup);
            dialog.getWindow().setLayout(uiHelper.getScreenWidth()-50, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView close = (ImageView) dialog.findViewById(R.id.image_clear);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
            TextView txtEng = (TextView) dialog.findViewById(R.id.txt_eng);
            TextView txtSpanish = (TextView) dialog.findViewById(R.id.txt_spanish);
            txtTitle.setText(jsonObject.getString("FormName"));
            txtEng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    language="english";

                    // call the API helper method
                    fetchDefaultForm();

                }
            });
            txtSpanish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();


                    // call the API helper method
                    language="spanish";
                    fetchDefaultForm();

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }else {

            // The message type switches through MessageNewActivity and every other type through
            // HomeActivity, so the host activity must match formType or the cast fails into the
            // outer catch.
            if (!jsonObject.getString("Status").equals("Fail")) {
                if (formType.equals("message")) {
                    MessageFragment fragment = new MessageFragment();

                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "View Messages");

                } else if (formType.equals("occtimeSlips")) {
                    OnCallTimeSlipFragment fragment = new OnCallTimeSlipFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "Enter Timeslips");
                } else if (formType.equals("DoetimeSlips")) {
                    DoeWeekEndFragment fragment = new DoeWeekEndFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "Enter Timeslips");
                } else if (formType.equals("payStubs")) {
                    PayStubsFragment fragment = new PayStubsFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "View Pay Stubs");
                } else if (formType.equals("availability")) {
                    AvailabilityFragment fragment = new AvailabilityFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "Enter Availability");
                } else {
                    // The stored EtcChecked flag is reset to "0" before EnterTimeslipsFragment
                    // opens. This is the only branch that changes stored state.
                    sessionStore.setEtcChecked("0");
                    EnterTimeslipsFragment fragment = new EnterTimeslipsFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "Enter Timeslips");
                }

            } else {
                try {
                    // getString returns the text "null" for a JSON null, so this test catches a
                    // missing form name and shows only the server's Message.
                    if (jsonObject.getString("FormName").trim().equals("null")) {
                        uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                    } else {


                        // Example: a reply of Status "Fail", FormName "A1 Series", AgreementId
                        // "42" and a Title, with formType "payStubs", opens ChildCareFormFragment
                        // with AgreementId "42", name "A1 Series" and type "payStubs", switched in
                        // through HomeActivity.
                        switch (jsonObject.getString("FormName")) {

                            // The two ACA cases also pass the File value under "form", the page
                            // URL that bindViews loads. Unlike the cases below, they always switch
                            // through HomeActivity, whatever formType is.
                            case "ACAElectronicDeliveryConsent":
                                ElectronicFormFragment fragment1 = new ElectronicFormFragment();
                                Bundle b = new Bundle();
                                b.putString("form", jsonObject.getString("File"));
                                b.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b.putString("name", jsonObject.getString("FormName"));
                                b.putString("type", formType);
                                fragment1.setArguments(b);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, jsonObject.getString("Title"));
                                break;
                            case "ACA1095CConsent":
                                AcaConsentFragment fragment2 = new AcaConsentFragment();
                                Bundle b1 = new Bundle();
                                b1.putString("form", jsonObject.getString("File"));
                                b1.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b1.putString("name", jsonObject.getString("FormName"));
                                b1.putString("type", formType);
                                fragment2.setArguments(b1);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, jsonObject.getString("Title"));
                                break;
                            // From this case on, the host activity is chosen by formType, so these
                            // forms can open from both the message flow and the home flow.
                            case "PayCardChangeAcknowledgementForm":
                                PayCardChangeFragment fragment3 = new PayCardChangeFragment();
                                Bundle b2 = new Bundle();
                                b2.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b2.putString("name", jsonObject.getString("FormName"));
                                b2.putString("type", formType);
                                fragment3.setArguments(b2);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment3, jsonObject.getString("Title"));
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment3, jsonObject.getString("Title"));
                                }

                                break;

                            case "CaliforniaWageRateForm":
                                CaWageRateFormFragment fragment23 = new CaWageRateFormFragment();
                                Bundle b23 = new Bundle();
                                b23.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b23.putString("name", jsonObject.getString("FormName"));
                                b23.putString("type", formType);
                                fragment23.setArguments(b23);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment23, jsonObject.getString("Title"));
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment23, jsonObject.getString("Title"));
                                }

                                break;

                            case "A1 Series":
                                ChildCareFormFragment fragment4 = new ChildCareFormFragment();
                                Bundle b3 = new Bundle();
                                b3.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b3.putString("name", jsonObject.getString("FormName"));
                                b3.putString("type", formType);
                                fragment4.setArguments(b3);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment4, jsonObject.getString("Title"));
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment4, jsonObject.getString("Title"));
                                }

                                break;

                            case "A2 Series":
                                ChildCareFormFragment2 fragment5 = new ChildCareFormFragment2();
                                Bundle b4 = new Bundle();
                                b4.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b4.putString("name", jsonObject.getString("FormName"));
                                b4.putString("type", formType);
                                fragment5.setArguments(b4);

                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment5, jsonObject.getString("Title"));
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment5, jsonObject.getString("Title"));
                                }

                                break;

                            case "SCR Consent":
                                ScrConsentFragment fragment6 = new ScrConsentFragment();
                                Bundle b5 = new Bundle();
                                b5.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b5.putString("name", "SCR Consent");
                                b5.putString("type", formType);
                                fragment6.setArguments(b5);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment6, "SCR Consent");
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment6, "SCR Consent");
                                }

                                break;

                            case "SCR":
                                ScrConsentFragment2 fragment7 = new ScrConsentFragment2();
                                Bundle b6 = new Bundle();
                                b6.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b6.putString("name", "SCR Consent");
                                b6.putString("type", formType);
                                fragment7.setArguments(b6);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment7, "SCR Consent");
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment7, "SCR Consent");
                                }

                                break;

                            case "WageRateForm":
                                WageRateFormFragment fragment8 = new WageRateFormFragment();
                                Bundle b7 = new Bundle();
                                b7.putString("AgreementId", jsonObject.getString("AgreementId"));
                                b7.putString("name", jsonObject.getString("FormName"));
                                b7.putString("type", formType);
                                fragment8.setArguments(b7);
                                if (formType.equals("message")) {
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment8, jsonObject.getString("Title"));
                                } else {
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment8, jsonObject.getString("Title"));
                                }

                                break;

                            default:
                                // Any other form name lands here. LynkType "1" opens the File in
                                // the separate PrintPdf activity. Otherwise GenericFormFragment
                                // receives the file, the ids, formType and ASHTSkip. getString
                                // throws JSONException when a key is missing, which ends routing
                                // in the catch below.
                                if (jsonObject.getString("LynkType").equals("1")) {

                                    Intent intent = new Intent(context, PrintPdf.class);
                                    intent.putExtra("pdfName", jsonObject.getString("FormName"));
                                    intent.putExtra("pdf", jsonObject.getString("File"));
                                    startActivity(intent);
                                } else {
                                    GenericFormFragment fragment9 = new GenericFormFragment();
                                    Bundle b8 = new Bundle();
                                    b8.putString("form", jsonObject.getString("File"));
                                    b8.putString("AgreementId", jsonObject.getString("AgreementId"));
                                    b8.putString("name", jsonObject.getString("FormName"));
                                    b8.putString("type", formType);
                                    b8.putString("ASHTSkip", jsonObject.getString("ASHTSkip"));
                                    fragment9.setArguments(b8);
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment9, jsonObject.getString("Title"));
                                }
                        }
                    }

                } catch (Exception e) {
                    // A missing key or a failed host cast while opening the next form ends here,
                    // with only a stack trace and no change on screen.
                    e.printStackTrace();
                }

            }
        }
        }catch (Exception e){
            // Covers the language popup and the return-to-list branches, such as a reply without a
            // Status key.
            e.printStackTrace();
        }
    }
}
