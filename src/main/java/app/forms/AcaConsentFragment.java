/*
 * Shows an ACA consent document in a WebView and records the user's choice about electronic
 * delivery, signed with a typed name, then moves the user on to the next screen. The arguments
 * supply the document URL, an agreement id, a form name and a type string that says where the flow
 * started. Either choice button opens a signature dialog. Its Yes action posts the signature with
 * a decline flag, and any reply status other than "Fail" closes the dialog and starts one fetch
 * method, chosen by the type. Each fetch posts a request; the message fetch handles its own reply,
 * and the others pass theirs to handleFormResponse. That handler returns to a list screen, asks
 * for a language and fetches again, or opens the next pending form fragment. The fields
 * signatureDialog and validationText link the dialog to these callbacks, and language carries the
 * chooser's answer into the next fetch.
 */
package app.forms;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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

import app.ui.fragments.DoeWeekEndFragment;
import app.ui.fragments.EnterTimeslipsFragment;
import app.ui.fragments.MessageFragment;
import app.ui.fragments.OnCallTimeSlipFragment;
import app.ui.fragments.PayStubsFragment;
import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.messages.MessageResponse;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two choice buttons. The host activity it casts to
 * (HomeActivity or MessageNewActivity) depends on the type argument and on the branch taken in the
 * response handlers.
 */
public class AcaConsentFragment extends Fragment implements View.OnClickListener{


    /**
     * Shows the document at formUrl. It is configured in setupWebView and first loaded at the end
     * of bindViews.
     */
    public WebView webView;
    /**
     * Provides the loading indicator, alerts, keyboard hiding and screen width used to size both
     * kinds of dialog.
     */
    public DialogHelper uiHelper;
    /**
     * Source of the user id, division id, name, session token and theme color that every request
     * body and the signature dialog read.
     */
    public PreferenceStore sessionManager;
    public View rootView;
    /**
     * Reassigned in onCreateView to the hosting activity. The signature and language dialogs are
     * built on this value, so they are only built after onCreateView has run.
     */
    public Context context=getActivity();
    public TextView notReceiveText;
    public Button receiveButton,notReceiveButton;
    /**
     * Filled from the arguments in bindViews. agreementId and formName go into the signature body,
     * and formType selects both the follow-up request and, in several branches, the host activity
     * for the next fragment.
     */
    public String agreementId,formName,formType;
    public String formUrl;
    /**
     * Kept as a field so that handleSignResponse, which runs later in a network callback, can
     * dismiss the dialog after a successful reply.
     */
    public Dialog signatureDialog;
    /**
     * Message line inside the signature dialog. The Yes-click checks, both submitSignature
     * callbacks and the "Fail" branch of handleSignResponse write to it, so it must already be
     * bound by showSignatureDialog before a signature is submitted.
     */
    public TextView validationText;
    /**
     * X position recorded at ACTION_DOWN and reused for every later event of the same gesture, so
     * a drag keeps one horizontal coordinate.
     */
    public float touchX;
    /**
     * Starts at 0 and becomes 1 the first time onPageStarted fires. onPageFinished reloads formUrl
     * only while it is still 0, and nothing sets it back to 0.
     */
    public int pageState=0;
    /**
     * Null until the user picks an entry in a language chooser dialog. After that it is "english"
     * or "spanish", and fetchAcaFormByLanguage and fetchMessageForm send it as the Language field.
     */
    public String language;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.forms_aca_consent, container, false);
        // The helpers below are constructed from this context, so it is read only once the
        // fragment is attached and has an activity.
        context = getActivity();
        uiHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);

        // Runs after rootView is inflated because every findViewById in bindViews goes through
        // rootView, and it also starts the first page load.
        bindViews();

        return rootView;
    }


    /**
     * The constructor ignores its argument and no callback is overridden, so the WebView gets the
     * default WebChromeClient behavior.
     */
    public class ConsentWebChromeClient  extends WebChromeClient{

        public ConsentWebChromeClient(Context cnxt) {
        }
    }

    /**
     * Installs the page client, the chrome client and the touch filter, and clears cached content.
     * bindViews calls it before its loadUrl so that the first load already runs through the
     * anonymous client's callbacks.
     */
    public final void setupWebView() {
        // Only the last setWebViewClient call stays in effect, so this plain client is replaced by
        // the anonymous client a few lines below before any page loads.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ConsentWebChromeClient(getContext()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url){
                // The injected script removes the first element with role toolbar. If the page has
                // no such element, querySelector returns null and the script fails inside the page
                // without affecting Java code.
                super.onPageFinished(view, url);
                // Hide the document viewer's toolbar
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // A reload happens only when a page finishes while pageState is still 0, meaning
                // onPageStarted has not yet run. The recursive setupWebView call then installs a
                // new client and clears the cache and history again.
                if(pageState==0){
                    webView.loadUrl(formUrl);
                    setupWebView();
                }
            }

            // Handles link navigation on versions before Android N. Loading the URL here and
            // returning true keeps the link inside this WebView instead of passing it to another
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Same behavior as the string overload, for Android N and later, which pass a
            // WebResourceRequest whose URL is converted back to a string.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest    request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            // Errors get only the default handling. No message is shown, and the fragment's
            // loading indicator is unaffected because page loads never show it.
            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The same script runs at page start as well as at page finish, because the
                // toolbar may not be in the document yet at this point.
                super.onPageStarted(view, url, favicon);
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Setting 1 here is what stops the reload branch in onPageFinished for every page
                // that reports a start.
                pageState=1;
            }
        });

        // Passing true clears disk files as well as memory, so the document is fetched again.
        // Clearing the history means back navigation inside the WebView cannot return to earlier
        // pages.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript is needed for the toolbar-removal scripts, which are injected as javascript:
        // URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Blocks multi-touch and pins the x coordinate so the page cannot scroll sideways
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getPointerCount()>1) {
                    // Consuming the event by returning true keeps the WebView from ever seeing a
                    // two-finger gesture, so pinch zoom never reaches the page.
                    return true;
                }

                // The action is compared without masking. Pointer-down and pointer-up actions,
                // which carry index bits, would not match any case, but they only occur with two
                // or more pointers, and those events have already returned above.
                switch(motionEvent.getAction() ){
                    case MotionEvent.ACTION_DOWN: {
                        // This falls through to the final return false, so the WebView still
                        // receives the down event unchanged.
                        touchX=motionEvent.getX();
                    } break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Example: a down event at x=120 followed by a move to (185, 400) is
                        // delivered as (120, 400), so only vertical motion reaches the page.
                        // Returning false lets the WebView handle the rewritten event.
                        motionEvent.setLocation(touchX, motionEvent.getY());
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Precondition: the arguments Bundle must exist and contain a non-null "form" entry, because
     * that value is trimmed without a check. A missing "AgreementId", "name" or "type" entry
     * leaves the matching field null.
     */
    public final void bindViews() {
        webView= rootView.findViewById(R.id.webview);
        // JavaScript is enabled here and again inside setupWebView, so it is on whichever call
        // comes first.
        webView.getSettings().setJavaScriptEnabled(true);
        notReceiveText = rootView.findViewById(R.id.aca_electronic_not_text);
        receiveButton = rootView.findViewById(R.id.aca_electronic_receive);
        notReceiveButton = rootView.findViewById(R.id.aca_electronic_not_receive);
        receiveButton.setOnClickListener(this);
        notReceiveButton.setOnClickListener(this);
        // Html.fromHtml renders the b tags, so only the word NOT appears in bold.
        notReceiveText.setText(Html.fromHtml("To indicate you would prefer <b>NOT</b> to receive the ACA form electronically, We will ask you to sign this form electronically by clicking the “Press to Sign” box to the right."));
        Bundle bundle=getArguments();
        agreementId=bundle.getString("AgreementId");
        formName=bundle.getString("name");
        formType=bundle.getString("type");
        // The trim removes surrounding whitespace from the URL, so the same cleaned value is used
        // for the first load and for any reload from onPageFinished.
        formUrl=bundle.getString("form").trim();
        // Client and touch setup comes before loadUrl, so the first page load already runs the
        // toolbar script and the pageState logic.
        setupWebView();
        webView.loadUrl(formUrl);
    }

    @Override
    public void onClick(View view) {
        String declineFlag;
        // Clicks on any other view id fall through with no action. Each of the two buttons opens
        // the same dialog and passes a different flag into it.
        switch (view.getId()){
            case R.id.aca_electronic_receive:
                // Flag "1" means the user accepts electronic delivery. submitSignature turns it
                // into an empty ACADecline value.
                declineFlag="1";
                showSignatureDialog(declineFlag);
                break;
            case R.id.aca_electronic_not_receive:
                // Flag "2" means the user declines electronic delivery. submitSignature sends
                // ACADecline "1" for any flag other than "1".
                declineFlag="2";
                showSignatureDialog(declineFlag);
                break;
        }
    }

    /**
     * Each call builds a new dialog and overwrites signatureDialog and validationText.
     * handleSignResponse therefore dismisses, and the callbacks write to, only the most recently
     * opened dialog.
     */
    public final void showSignatureDialog(final String declineFlag) {

        try {

            signatureDialog = new Dialog(context);
            signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signatureDialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The width is the screen width minus 100 pixels. For example, a width of 1080 gives a
            // 980-pixel dialog whose height wraps its content.
            signatureDialog.getWindow().setLayout(uiHelper.getScreenWidth()-100, ViewGroup.LayoutParams.WRAP_CONTENT);
            signatureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title=(TextView)signatureDialog.findViewById(R.id.txt_title);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // catch at the end of this method takes that exception, and the dialog is then never
            // shown.
            title.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));

            final TextView txt_CustomAlert_Yes=(TextView)signatureDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No=(TextView) signatureDialog.findViewById(R.id.txt_CustomAlert_No);
            validationText=(TextView)signatureDialog.findViewById(R.id.validation_text);
            final CheckBox checkbox=(CheckBox) signatureDialog.findViewById(R.id.signature_checkbox);
            final EditText name=(EditText) signatureDialog.findViewById(R.id.signature_name);
            ImageView close=(ImageView) signatureDialog.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signatureDialog.dismiss();
                }
            });
            txt_CustomAlert_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: the checkbox first, then the name. The only name
                    // check is that the text is not exactly empty, so for example a single space
                    // passes. The dialog stays open while the request runs.
                    if(checkbox.isChecked()){
                        if(!name.getText().toString().equals("")) {
                            // The keyboard is hidden before the request is queued. The name is
                            // read again when passed, so the submitted value is the current text.
                            uiHelper.hideKeyboard(view);
                            submitSignature(name.getText().toString(),declineFlag);
                        }
                        else {
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    }
                    else{
                        validationText.setText("Please check the checkbox before submitting signature");
                    }
                }
            });

            txt_CustomAlert_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The No button closes the dialog without sending anything, so the user stays
                    // on the document with both choice buttons available.
                    signatureDialog.dismiss();
                }
            });
            // Back presses and outside touches cannot close the dialog. Only the close icon, the
            // No button or a successful reply in handleSignResponse dismisses it.
            signatureDialog.setCancelable(false);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.show();
        } catch (Exception e) {
            // Any exception while building the dialog is only printed, and the user sees no dialog
            // and no message.
            e.printStackTrace();
        }
    }


    public final void submitSignature(String candidateSignName,String declineFlag ){
        // The loading indicator is shown before the body is built. Both callbacks dismiss it
        // before doing anything else.
        uiHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId",sessionManager.getUserId());
            jsonObject.put("DivId",sessionManager.getDivisionId());
            jsonObject.put("Name", sessionManager.getName());
            jsonObject.put("AgreementId", agreementId);
            jsonObject.put("FormName", formName);
            // Both branches send the typed name as CandSignName and differ only in ACADecline. For
            // example, flag "2" produces ACADecline "1", and flag "1" produces an empty
            // ACADecline.
            if(declineFlag.equals("1")){jsonObject.put("CandSignName", candidateSignName);
                jsonObject.put("ACADecline", "");}
            else{jsonObject.put("CandSignName", candidateSignName);
                jsonObject.put("ACADecline", "1");}
            // This field is always sent as an empty string, whichever flag is given.
            jsonObject.put("AcaDeclineSignName", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A Retrofit instance is built from the activity on each call. The session token goes
        // alongside the JSON body as the first argument of the service method.
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<ResponseBody> call = apiService.insertFormsAndDocumentsDetails(sessionManager.getToken(),body );

        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can touch views and dialogs directly.
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {



                uiHelper.dismissLoading();
                try {
                    // Any failure to read or parse the reply is printed here and shown in the
                    // dialog. The loading indicator is already gone, and the signature dialog
                    // stays open.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The reply's Status and Message fields decide whether the dialog closes and
                    // which follow-up request starts.
                    handleSignResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    validationText.setText("Unable to submit signature. Please try again.");
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure removes the loading indicator and shows a message. The
                // signature dialog stays open so the user can submit again.
                uiHelper.dismissLoading();
                validationText.setText("Unable to submit signature. Please try again.");
            }
        });
    }

    /**
     * Any status other than the exact string "Fail" counts as success, including "Success" and any
     * other code. A missing Status key throws JSONException, which is printed, and the dialog
     * stays open with no message.
     */
    public final void handleSignResponse(JSONObject jsonObject) {
        try {
            String status = jsonObject.getString("Status");
            if (!status.equals("Fail")) {
                // The dialog is closed before the follow-up request, so the loading indicator of
                // the next fetch is not hidden behind it.
                signatureDialog.dismiss();
                // Routing by formType: "message" goes to fetchMessageForm, "occtimeSlips" to
                // fetchOccTimeSlips, "DoetimeSlips" to fetchDoeTimeSlips and "payStubs" to
                // fetchPayStubs. Any other type, including the ACA flow started from the home
                // screen, goes to fetchAcaFormByLanguage.
                if(formType.equals("message")){
                    fetchMessageForm();
                }
                else if(formType.equals("occtimeSlips")){
                    fetchOccTimeSlips();
                }
                else if(formType.equals("DoetimeSlips")){
                    fetchDoeTimeSlips();
                }
                else if(formType.equals("payStubs")){
                    fetchPayStubs();
                }

                else{

                    fetchAcaFormByLanguage();
                }

            } else {
                // On "Fail", the server's Message text is shown in the still-open dialog so the
                // user can correct the name and submit again.
                validationText.setText(jsonObject.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the bindWeekEnding endpoint for the next step of the home-screen flow. While language
     * is still null, org.json's put removes the key, so the first request carries no Language
     * field; later requests send the value picked in the chooser.
     */
    public final void fetchAcaFormByLanguage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            jsonObject.put("Language",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is shown only after the body is built, and both callbacks dismiss
        // it.
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<ResponseBody> call = apiService.bindWeekEnding(sessionManager.getToken(),body );
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // handleFormResponse decides between returning to a list screen, asking for a
                    // language and opening another form.
                    handleFormResponse(jsonObject);
                } catch (Exception e) {
                    // A null body or unparseable text is only printed. The loading indicator is
                    // already gone and no message is shown.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only removes the loading indicator. The user stays on the
                // document screen with no message.
                uiHelper.dismissLoading();
            }
        });
    }



    /**
     * Asks the getMessageList endpoint, which returns a typed MessageResponse rather than raw
     * JSON. Unlike the other requests, this body uses the key CandId for the user id. The chooser
     * branch below calls this method again after setting language.
     */
    public final void fetchMessageForm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            jsonObject.put("Language",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<MessageResponse> call = apiService.getMessageList(sessionManager.getToken(),body );
        call.enqueue(new Callback<MessageResponse>()
        {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                uiHelper.dismissLoading();
                try {
                    // Both "Success" and "1" return the user to the message list inside
                    // MessageNewActivity.
                    if (response.body().getStatus().equals("Success")) {
                        MessageFragment messageFragment= new MessageFragment();
                        ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, messageFragment, "View Messages");
                    }
                    else if (response.body().getStatus().equals("1")) {
                        MessageFragment messageFragment= new MessageFragment();
                        ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, messageFragment, "View Messages");
                    }
                    else if(response.body().getStatus().equals("3")){
                        Context mContext;
                        mContext=context;
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custome_lang_popup);
                        // The chooser is the screen width minus 50 pixels, 50 pixels wider than
                        // the signature dialog.
                        dialog.getWindow().setLayout(uiHelper.getScreenWidth()-50, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));


                        ImageView image_clear=(ImageView) dialog.findViewById(R.id.image_clear);
                        TextView txt_title=(TextView) dialog.findViewById(R.id.txt_title);
                        TextView txt_eng=(TextView) dialog.findViewById(R.id.txt_eng);
                        TextView txt_spanish=(TextView) dialog.findViewById(R.id.txt_spanish);
                        txt_title.setText(response.body().getFormName());
                        txt_eng.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                language="english";
                                fetchMessageForm();
                            }
                        });

                        txt_spanish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                language="spanish";
                                fetchMessageForm();
                            }
                        });

                        image_clear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                    else{
                        // When the reply names no form, the message status text is shown as an
                        // alert and no fragment is opened.
                        if(uiHelper.isEmpty(response.body().getFormName())){
                            uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                        }
                        else{
                            // Each case opens the matching form fragment in MessageNewActivity,
                            // with type "message" so that the next fragment also routes back to
                            // messages. The form URL is passed only to the three fragments that
                            // display a file: the electronic delivery form, this ACA consent
                            // fragment and the generic form.
                            switch (response.body().getFormName()){
                                case "ACAElectronicDeliveryConsent":
                                    ElectronicFormFragment acaDeliveryConsentFragment= new ElectronicFormFragment();
                                    Bundle deliveryBundle = new Bundle();
                                    deliveryBundle.putString("form",response.body().getFile());
                                    deliveryBundle.putString("AgreementId",response.body().getAgreementId());
                                    deliveryBundle.putString("name",response.body().getFormName());
                                    deliveryBundle.putString("type","message");
                                    acaDeliveryConsentFragment.setArguments(deliveryBundle);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, acaDeliveryConsentFragment,response.body().getTitle());
                                    break;
                                case "ACA1095CConsent":
                                    AcaConsentFragment acaConsentFragment= new AcaConsentFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("form",response.body().getFile());
                                    bundle.putString("AgreementId",response.body().getAgreementId());
                                    bundle.putString("name",response.body().getFormName());
                                    bundle.putString("type","message");
                                    acaConsentFragment.setArguments(bundle);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, acaConsentFragment,response.body().getTitle());
                                    break;
                                case "PayCardChangeAcknowledgementForm":
                                    PayCardChangeFragment payCardChangeFragment= new PayCardChangeFragment();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("AgreementId",response.body().getAgreementId());
                                    bundle1.putString("name",response.body().getFormName());
                                    bundle1.putString("type","message");
                                    payCardChangeFragment.setArguments(bundle1);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, payCardChangeFragment, response.body().getTitle());
                                    break;
                                case "CaliforniaWageRateForm":
                                    CaWageRateFormFragment caWageRateFormFragment= new CaWageRateFormFragment();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("AgreementId",response.body().getAgreementId());
                                    bundle2.putString("name",response.body().getFormName());
                                    bundle2.putString("type","message");
                                    caWageRateFormFragment.setArguments(bundle2);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, caWageRateFormFragment, response.body().getTitle());
                                    break;
                                case "WageRateForm":
                                    WageRateFormFragment wageRateFormFragment= new WageRateFormFragment();
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putString("AgreementId",response.body().getAgreementId());
                                    bundle3.putString("name",response.body().getFormName());
                                    bundle3.putString("type","message");
                                    wageRateFormFragment.setArguments(bundle3);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, wageRateFormFragment, response.body().getTitle());
                                    break;
                                case "A1 Series":
                                    ChildCareFormFragment childCareFormFragment= new ChildCareFormFragment();
                                    Bundle bundle4 = new Bundle();
                                    bundle4.putString("AgreementId",response.body().getAgreementId());
                                    bundle4.putString("name",response.body().getFormName());
                                    bundle4.putString("type","message");
                                    childCareFormFragment.setArguments(bundle4);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, childCareFormFragment, response.body().getTitle());
                                    break;
                                case "A2 Series":
                                    ChildCareFormFragment2 childCareFormFragment2= new ChildCareFormFragment2();
                                    Bundle bundle5 = new Bundle();
                                    bundle5.putString("AgreementId",response.body().getAgreementId());
                                    bundle5.putString("name",response.body().getFormName());
                                    bundle5.putString("type","message");
                                    childCareFormFragment2.setArguments(bundle5);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, childCareFormFragment2, response.body().getTitle());
                                    break;
                                case "SCR Consent":
                                    ScrConsentFragment scrConsentFragment= new ScrConsentFragment();
                                    Bundle bundle6 = new Bundle();
                                    bundle6.putString("AgreementId",response.body().getAgreementId());
                                    // Both SCR variants receive the fixed name "SCR Consent" and
                                    // use it as their title, instead of the form name and title
                                    // from the reply.
                                    bundle6.putString("name","SCR Consent");
                                    bundle6.putString("type","message");
                                    scrConsentFragment.setArguments(bundle6);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, scrConsentFragment, "SCR Consent");
                                    break;
                                case "SCR":
                                    ScrConsentFragment2 scrConsentFragment2= new ScrConsentFragment2();
                                    Bundle bundle7= new Bundle();
                                    bundle7.putString("AgreementId",response.body().getAgreementId());
                                    bundle7.putString("name","SCR Consent");
                                    bundle7.putString("type","message");
                                    scrConsentFragment2.setArguments(bundle7);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                                    break;
                                default:
                                    GenericFormFragment genericFormFragment= new GenericFormFragment();
                                    Bundle bundle8 = new Bundle();
                                    bundle8.putString("form",response.body().getFile());
                                    bundle8.putString("AgreementId",response.body().getAgreementId());
                                    bundle8.putString("name",response.body().getFormName());
                                    bundle8.putString("type","message");
                                    // Only the generic form receives the ASHTSkip value from the
                                    // reply.
                                    bundle8.putString("ASHTSkip",response.body().getAshtSkip());
                                    genericFormFragment.setArguments(bundle8);
                                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, genericFormFragment,response.body().getTitle());
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null body or a host that is not a MessageNewActivity ends here. The
                    // exception is printed, and no screen change or message follows.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                uiHelper.dismissLoading();
            }
        });
    }


    /**
     * Handles replies from the bindWeekEnding, enterDoeTimeSlip, getOncallWeekEnding and
     * getPaystubs requests. The Status field picks one of three paths: return to a list screen,
     * show the language chooser, or open the next pending form.
     */
    public final void handleFormResponse(JSONObject jsonObject) {
        try {
            String status = jsonObject.getString("Status");
            // Every status except "Fail" and "3" is success, and the destination depends only on
            // formType.
            if (!status.equals("Fail") && !status.equals("3")) {
                if(formType.equals("message")) {
                    MessageFragment messageFragment= new MessageFragment();
                    ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, messageFragment, "View Messages");
                }
                else  if(formType.equals("occtimeSlips")){
                    OnCallTimeSlipFragment onCallTimeSlipFragment = new OnCallTimeSlipFragment();
                    ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, onCallTimeSlipFragment, "Enter Timeslips");
                }
                else  if(formType.equals("DoetimeSlips")){
                    DoeWeekEndFragment doeWeekEndFragment = new DoeWeekEndFragment();
                    ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, doeWeekEndFragment, "Enter Timeslips");
                }
                else if(formType.equals("payStubs")){
                    PayStubsFragment payStubsFragment = new PayStubsFragment();
                    ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, payStubsFragment, "View Pay Stubs");
                }

                else{
                    // The fallback branch covers the ACA flow started from the home screen. It
                    // stores EtcChecked "0" before opening the timeslip entry screen.
                    sessionManager.setEtcChecked("0");
                    EnterTimeslipsFragment enterTimeslipsFragment = new EnterTimeslipsFragment();
                    ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, enterTimeslipsFragment, "Enter Timeslips");
                }
            }
            else if(status.equals("3")){
                Context mContext;
                mContext=context;
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custome_lang_popup);
                dialog.getWindow().setLayout(uiHelper.getScreenWidth()-50, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));


                ImageView image_clear=(ImageView) dialog.findViewById(R.id.image_clear);
                TextView txt_title=(TextView) dialog.findViewById(R.id.txt_title);
                TextView txt_eng=(TextView) dialog.findViewById(R.id.txt_eng);
                TextView txt_spanish=(TextView) dialog.findViewById(R.id.txt_spanish);
                // getString throws if FormName is missing. The throw skips the chooser, and the
                // outer catch prints it.
                txt_title.setText(jsonObject.getString("FormName"));
                txt_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        language="english";
                        fetchAcaFormByLanguage();
                    }
                });

                txt_spanish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        language="spanish";
                        fetchAcaFormByLanguage();
                    }
                });

                image_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            else{
                // org.json's getString returns the text "null" for a JSON null. After the trim, a
                // null or absent-looking form name such as " null " shows the Message alert
                // instead of opening a fragment.
                if(jsonObject.getString("FormName").trim().equals("null")){
                    uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                }
                else{
                    // The switch uses the untrimmed FormName, so a value with stray spaces matches
                    // no case and falls through to the generic form.
                    switch (jsonObject.getString("FormName")){
                        case "ACAElectronicDeliveryConsent":
                            ElectronicFormFragment acaDeliveryConsentFragment= new ElectronicFormFragment();
                            Bundle deliveryBundle = new Bundle();
                            deliveryBundle.putString("form",jsonObject.getString("File"));
                            deliveryBundle.putString("AgreementId",jsonObject.getString("AgreementId"));
                            deliveryBundle.putString("name",jsonObject.getString("FormName"));
                            // Every bundle forwards this fragment's formType, so the next form
                            // returns the user to the same starting screen.
                            deliveryBundle.putString("type",formType);
                            acaDeliveryConsentFragment.setArguments(deliveryBundle);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, acaDeliveryConsentFragment, jsonObject.getString("Title"));
                            break;
                        case "ACA1095CConsent":
                            AcaConsentFragment acaConsentFragment= new AcaConsentFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("form",jsonObject.getString("File"));
                            bundle.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle.putString("name",jsonObject.getString("FormName"));
                            bundle.putString("type",formType);
                            acaConsentFragment.setArguments(bundle);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, acaConsentFragment, jsonObject.getString("Title"));
                            break;
                        case "PayCardChangeAcknowledgementForm":
                            PayCardChangeFragment payCardChangeFragment= new PayCardChangeFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle1.putString("name",jsonObject.getString("FormName"));
                            bundle1.putString("type",formType);
                            payCardChangeFragment.setArguments(bundle1);
                            // From this case through the SCR cases, the host activity is chosen by
                            // formType: MessageNewActivity for "message", HomeActivity otherwise.
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, payCardChangeFragment,jsonObject.getString("Title"));
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, payCardChangeFragment,jsonObject.getString("Title"));
                            }
                            break;
                        case "CaliforniaWageRateForm":
                            CaWageRateFormFragment caWageRateFormFragment= new CaWageRateFormFragment();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle2.putString("name",jsonObject.getString("FormName"));
                            bundle2.putString("type",formType);
                            caWageRateFormFragment.setArguments(bundle2);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, caWageRateFormFragment,jsonObject.getString("Title"));
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, caWageRateFormFragment,jsonObject.getString("Title"));
                            }
                            break;
                        case "WageRateForm":
                            WageRateFormFragment wageRateFormFragment= new WageRateFormFragment();
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle3.putString("name",jsonObject.getString("FormName"));
                            bundle3.putString("type",formType);
                            wageRateFormFragment.setArguments(bundle3);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, wageRateFormFragment,jsonObject.getString("Title"));
                            }
                            else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, wageRateFormFragment, jsonObject.getString("Title"));
                            }
                            break;
                        case "A1 Series":
                            ChildCareFormFragment childCareFormFragment= new ChildCareFormFragment();
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle4.putString("name",jsonObject.getString("FormName"));
                            bundle4.putString("type",formType);
                            childCareFormFragment.setArguments(bundle4);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, childCareFormFragment,jsonObject.getString("Title"));
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, childCareFormFragment,jsonObject.getString("Title"));
                            }
                            break;
                        case "A2 Series":
                            ChildCareFormFragment2 childCareFormFragment2= new ChildCareFormFragment2();
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle5.putString("name",jsonObject.getString("FormName"));
                            bundle5.putString("type",formType);
                            childCareFormFragment2.setArguments(bundle5);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, childCareFormFragment2,jsonObject.getString("Title"));
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, childCareFormFragment2,jsonObject.getString("Title"));
                            }
                            break;
                        case "SCR Consent":
                            ScrConsentFragment scrConsentFragment= new ScrConsentFragment();
                            Bundle bundle6 = new Bundle();
                            bundle6.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle6.putString("name","SCR Consent");
                            bundle6.putString("type",formType);
                            scrConsentFragment.setArguments(bundle6);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, scrConsentFragment,"SCR Consent");
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, scrConsentFragment,"SCR Consent");
                            }
                            break;
                        case "SCR":
                            ScrConsentFragment2 scrConsentFragment2= new ScrConsentFragment2();
                            Bundle bundle7= new Bundle();
                            bundle7.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle7.putString("name","SCR Consent");
                            bundle7.putString("type",formType);
                            scrConsentFragment2.setArguments(bundle7);
                            if(formType.equals("message")){
                                ((MessageNewActivity)getActivity()).switchFragment(((MessageNewActivity)getActivity()).fragmentManager, scrConsentFragment2,"SCR Consent");
                            }
                            else{
                                ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, scrConsentFragment2,"SCR Consent");
                            }
                            break;
                        default:
                            GenericFormFragment genericFormFragment= new GenericFormFragment();
                            Bundle bundle8 = new Bundle();
                            bundle8.putString("form",jsonObject.getString("File"));
                            bundle8.putString("AgreementId",jsonObject.getString("AgreementId"));
                            bundle8.putString("name",jsonObject.getString("FormName"));
                            bundle8.putString("type",formType);
                            // If the reply has no ASHTSkip key, getString throws JSONException.
                            // The catch below prints it, and no fragment is opened.
                            bundle8.putString("ASHTSkip",jsonObject.getString("ASHTSkip"));
                            genericFormFragment.setArguments(bundle8);
                            ((HomeActivity)getActivity()).switchFragment(((HomeActivity)getActivity()).fragmentManager, genericFormFragment,jsonObject.getString("Title"));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from a missing key or a failed activity cast ends here, printed only,
            // with no screen change.
            e.printStackTrace();
        }
    }


    /**
     * Posts only the candidate id to the enterDoeTimeSlip endpoint. handleFormResponse then opens
     * DoeWeekEndFragment on success when formType is "DoetimeSlips", or another pending form on
     * "Fail".
     */
    public final void fetchDoeTimeSlips() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<ResponseBody> call = apiService.enterDoeTimeSlip(sessionManager.getToken(),body );
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading indicator is dismissed before parsing, so a parse failure leaves no
                // indicator on screen and shows no message.
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uiHelper.dismissLoading();
            }
        });
    }


    /**
     * Posts the candidate and division ids to the getOncallWeekEnding endpoint, with FromCheckFlag
     * fixed to "OnCallCounsel". The reply goes through the same handleFormResponse routing as the
     * other fetches.
     */
    public final void fetchOccTimeSlips() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("DivisionId", sessionManager.getDivisionId());
            jsonObject.put("FromCheckFlag", "OnCallCounsel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<ResponseBody> call = apiService.getOncallWeekEnding(sessionManager.getToken(),body );
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissal comes first for the same reason as in the other callbacks: the
                // indicator must go away whether or not parsing succeeds.
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uiHelper.dismissLoading();
            }
        });
    }




    /**
     * Posts the pay-stub query to the getPaystubs endpoint and routes the reply through
     * handleFormResponse. Unlike the other fetches, it shows the loading indicator before building
     * the body, and it builds Retrofit from getContext, which is the same host activity while the
     * fragment is attached.
     */
    public final void fetchPayStubs() {
        uiHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("EmployeeName", sessionManager.getName());
            jsonObject.put("DivisionId", sessionManager.getDivisionId());
            // EmployeeType, CheckNumber and CompanyId are fixed: "0", an empty string and "0".
            // Only the candidate, name and division values come from the session.
            jsonObject.put("EmployeeType", "0");
            jsonObject.put("CheckNumber", "");
            jsonObject.put("CompanyId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json") ,jsonObject.toString() );
        Call<ResponseBody> call = apiService.getPaystubs(sessionManager.getToken(),body );
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in the other fetches, a network failure only removes the indicator and leaves
                // the user on this screen with no message.
                uiHelper.dismissLoading();

            }
        });
    }

}
