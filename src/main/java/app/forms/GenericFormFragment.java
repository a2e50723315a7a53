/*
 * Shows one agreement form from a URL in a WebView and records the user's typed signature, or a
 * skip, against that form on the server. The arguments supply the form URL, its agreement id, the
 * flow it came from (as type) and an ASHTSkip mode. The mode decides whether the bottom bar asks
 * for a signature, offers a skip, or is hidden. After a successful submit, handleStatus asks the
 * flow's listing endpoint again. That reply goes to routeForm, or to fetchMessageForm's own
 * handler for the message flow. Either one opens the next pending form, often a new instance of
 * this fragment with the same type, or returns to the flow's list screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.fragments.AvailabilityFragment;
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
import com.obnotra.ewa.activities.PrintPdf;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own submit button. The public fields hold the views bound in bindViews and the
 * form identity read from the arguments. submitSignature and handleStatus read that identity
 * later, after the network round trip has finished.
 */
public class GenericFormFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    /**
     * The initializer runs during construction, before the fragment has a host, so getActivity()
     * yields null here. onCreateView reassigns the field, and the dialogs and the PrintPdf intent
     * built later use that value.
     */
    public Context context = getActivity();
    public DialogHelper dialogHelper;
    public PreferenceStore prefs;
    public Button submitButton;
    /**
     * Created once in onCreateView so that handleStatus can dismiss it even when skip mode never
     * showed a dialog. showSignatureDialog replaces it with a fresh dialog each time it opens.
     */
    public Dialog signatureDialog;
    public WebView webView;

    /**
     * In this multi-variable declaration only ashtSkip gets the empty-string initializer; the
     * other five start as null. language stays null until a language popup sets it. org.json's put
     * removes the key when the value is null, so the first requests carry no Language entry.
     */
    public String agreementId, formName, formType, formUrl, language,ashtSkip="";
    /**
     * Starts at 0 and becomes 1 the first time onPageStarted runs. Nothing in this class sets it
     * back, so it stays 1 for the life of the fragment. onPageFinished reloads formUrl only while
     * it is still 0.
     */
    public int pageState = 0;
    /**
     * Set only when the signature dialog opens, so a non-null value tells handleStatus to show a
     * failure inside the dialog rather than as an alert. After that dialog closes, it still points
     * at the closed dialog's view.
     */
    public TextView validationText;
    /**
     * Bound first to the fragment layout and later rebound by showSignatureDialog to the dialog's
     * views. Text or visibility changes made through this field and dateText after that affect the
     * dialog, not the bottom bar.
     */
    public TextView signatureText;
    public TextView dateText;
    /**
     * Made visible in bindViews and then hidden in mode 2, either at bind time or again on click.
     */
    public RelativeLayout bottomLayout;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. All
     * inputs arrive through setArguments rather than through constructor parameters.
     */
    public GenericFormFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the shared form layout, then creates the helpers and a placeholder signature dialog
     * before bindViews runs. bindViews needs rootView, and the later clicks need dialogHelper and
     * prefs. Any exception is only printed, and rootView is returned even if inflation failed and
     * it is still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try
        {
            rootView = inflater.inflate(R.layout.forms_common, container, false);
            // Reassigned here because the field initializer ran when the fragment had no host.
            // From this point on the field holds the host activity.
            context = getActivity();
            dialogHelper = new DialogHelper(context);
            prefs = PreferenceStore.getInstance(context);
            signatureDialog = new Dialog(context);
            bindViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Finds the views, reads the arguments, starts the form load and then sets up the bottom bar
     * for the skip mode. The expected argument keys are AgreementId, name, type, form and
     * ASHTSkip. A missing bundle, or a missing ASHTSkip value, raises NullPointerException, which
     * the catch prints. When only ASHTSkip is missing, the page load and WebView setup have
     * already run, and the bar keeps the layout's default text with its date and signature lines
     * unchanged.
     */
    public final void bindViews() {
        try {
            signatureText = (TextView) rootView.findViewById(R.id.text_signature);
            dateText = (TextView) rootView.findViewById(R.id.text_date);
            submitButton = (Button) rootView.findViewById(R.id.form_submit);
            submitButton.setOnClickListener(this);
            webView = (WebView) rootView.findViewById(R.id.webview);
            bottomLayout = rootView.findViewById(R.id.bottom_layout);
            // Made visible first so that the mode checks below are the only ones deciding what
            // gets hidden.
            bottomLayout.setVisibility(View.VISIBLE);
            Bundle data = getArguments();
            agreementId = data.getString("AgreementId");
            formName = data.getString("name");
            formType = data.getString("type");
            formUrl = data.getString("form");
            ashtSkip = data.getString("ASHTSkip");
            // This first load starts before setupWebView enables JavaScript and installs the
            // clients below. It reads the form key directly, which is the same value just stored
            // in formUrl.
            webView.loadUrl(data.getString("form"));
            setupWebView();
            // Mode "1" turns the button into a skip action and hides the signature and date lines.
            // Mode "2" hides the whole bar. Any other string, including the empty one, asks for a
            // signature. Example: ASHTSkip "2" leaves only the WebView on screen.
            if (ashtSkip.equals("1")) {
                submitButton.setText("  Skip  ");
                signatureText.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);

            }else if (ashtSkip.equals("2")) {
                bottomLayout.setVisibility(View.GONE);
            }
            else {
                submitButton.setText("   Press To Sign   ");
                signatureText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables JavaScript and DOM storage, which the javascript: snippets below need in order to
     * run, then installs a chrome client and a view client. Each call creates new client instances
     * that replace the previous ones. onPageFinished can call this method again.
     */
    public final void setupWebView() {
        webView.invalidate();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new FormWebChromeClient(getContext()));
        webView.setWebViewClient(new WebViewClient() {
            // Error callback used before API 23. The body is empty, so load errors report nothing
            // to the user and the WebView shows whatever it already has.
            public void onReceivedError(WebView webView, int i, String description, String failingUrl) {

            }

            // From API 23 the framework calls this overload instead. It flattens the request and
            // the error into the older signature's arguments and forwards them, so both paths end
            // in the same empty handler.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            // Loads each navigation in this same WebView and returns true, so the framework does
            // not hand the URL to another app. The String overload below does the same on versions
            // before API 24.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Removes the page element whose role is toolbar through a javascript: URL, then marks
            // the page as started. If no such element exists yet, querySelector returns null and
            // the script stops with an error inside the page.
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                pageState = 1;
            }

            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                // Runs the same removal again after loading has finished, when the document's
                // elements are in place.
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                // Reloads the stored URL and reinstalls the clients only if this client never saw
                // a page start. Once onPageStarted has set pageState to 1, this branch does not
                // run again.
                if (pageState == 0) {
                    // Qualified with the outer class because the callback parameter named webView
                    // hides the field of the same name.
                    GenericFormFragment.this.webView.loadUrl(formUrl);
                    setupWebView();

                }
            }
        });
    }

    /**
     * Asks the message endpoint for this candidate's next pending item. Depending on the reply's
     * Status, it returns to the message list, offers a language choice, or opens the named form.
     * Unlike the other fetch methods, the reply here is a typed MessageResponse rather than raw
     * JSON passed to routeForm. Each branch that changes screen casts the host to
     * MessageNewActivity and gives the next fragment type "message".
     */
    public final void fetchMessageForm() {
        JSONObject request = new JSONObject();
        try {
            request.put("CandId", prefs.getUserId());
            request.put("DivisionId", prefs.getDivisionId());
            request.put("Language", language);
            // The skip status is read from preferences at request time. In skip mode, onClick has
            // already stored "1" there before this refetch runs.
            request.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogHelper.showLoading();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        Call<MessageResponse> response = apiService.getMessageList(prefs.getToken(), body);
        response.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Dismissed first so that the loader clears even when reading the body throws
                // below. An error response has a null body, so the status checks throw
                // NullPointerException; the outer catch prints it and the screen stays as it is.
                dialogHelper.dismissLoading();
                try
                {
                    // Status Success and status "1" both lead back to the message list. "3" shows
                    // the language chooser. Any other value means the body names a form to open.
                    if(!response.body().getStatus().equals("Success"))
                    {
                        if(!response.body().getStatus().equals("1"))
                        {
                            if(response.body().getStatus().equals("3"))
                            {
                                try
                                {
                                    // The dialog is hosted on the context field set in
                                    // onCreateView. Its window is as wide as the screen minus 50
                                    // pixels, with a transparent background so the popup layout's
                                    // own shape shows.
                                    final Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.custome_lang_popup);

                                    int width = dialogHelper.getScreenWidth() - 50;
                                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                    ImageView imageClearDate = (ImageView) dialog.findViewById(R.id.image_clear);
                                    TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
                                    TextView txtEng = (TextView) dialog.findViewById(R.id.txt_eng);
                                    TextView txtSpanish = (TextView) dialog.findViewById(R.id.txt_spanish);

                                    // The popup title shows the pending form's name taken from the
                                    // reply.
                                    txtTitle.setText(response.body().getFormName());

                                    txtEng.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            dialog.dismiss();
                                            // Stores the choice in the shared field and repeats
                                            // the whole request, which now carries Language. If
                                            // the server answers "3" again, the popup appears
                                            // again.
                                            language="english";
                                            fetchMessageForm();
                                        }
                                    });

                                    txtSpanish.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            dialog.dismiss();
                                            language="spanish";
                                            fetchMessageForm();
                                        }
                                    });

                                    // The close icon only dismisses the popup. No request is sent
                                    // and the user stays on the current form.
                                    imageClearDate.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();

                                }catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    // When isEmpty reports no form name, only the MessageStatus
                                    // text is shown in an alert and the screen does not change.
                                    if(!dialogHelper.isEmpty(response.body().getFormName())) {
                                        // Each known form name selects a dedicated fragment, which
                                        // receives the agreement id, the name and type "message".
                                        // The two SCR cases pass the fixed name and title SCR
                                        // Consent instead of the server's values. The two ACA
                                        // cases and the default case also pass the file URL under
                                        // form.
                                        switch (response.body().getFormName())
                                        {
                                            case "PayCardChangeAcknowledgementForm":
                                            {
                                                PayCardChangeFragment fragment1 = new PayCardChangeFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }

                                            case "CaliforniaWageRateForm":
                                            {
                                                CaWageRateFormFragment fragment1 = new CaWageRateFormFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }
                                            case "WageRateForm":
                                            {
                                                WageRateFormFragment fragment1 = new WageRateFormFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }

                                            case "A1 Series":
                                            {
                                                ChildCareFormFragment fragment1 = new ChildCareFormFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }

                                            case "A2 Series":
                                            {
                                                ChildCareFormFragment2 fragment1 = new ChildCareFormFragment2();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }

                                            // "SCR Consent" opens the first consent fragment and
                                            // "SCR" opens the second. Both carry the same fixed
                                            // name, so whichever one opens sees SCR Consent.
                                            case "SCR Consent":
                                            {
                                                ScrConsentFragment fragment1 = new ScrConsentFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", "SCR Consent");
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");
                                                break;
                                            }

                                            case "SCR":
                                            {
                                                ScrConsentFragment2 fragment1 = new ScrConsentFragment2();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", "SCR Consent");
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");
                                                break;
                                            }

                                            case "ACA1095CConsent":
                                            {
                                                AcaConsentFragment fragment1 = new AcaConsentFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("form", response.body().getFile());
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }

                                            case "ACAElectronicDeliveryConsent":
                                            {
                                                ElectronicFormFragment fragment1 = new ElectronicFormFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("form", response.body().getFile());
                                                bundle.putString("AgreementId", response.body().getAgreementId());
                                                bundle.putString("name", response.body().getFormName());
                                                bundle.putString("type", "message");
                                                fragment1.setArguments(bundle);
                                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                break;
                                            }
                                            // Names not listed above open as a PDF in PrintPdf
                                            // when LynkType is "1". Otherwise they open as another
                                            // instance of this fragment, given the file URL and
                                            // the reply's ASHTSkip mode. A null LynkType throws
                                            // here and the catch prints it.
                                            default: {
                                                if(response.body().getLynkType().equals("1"))
                                                {
                                                    Intent intent = new Intent(context, PrintPdf.class);
                                                    intent.putExtra("pdfName",response.body().getFormName());
                                                    intent.putExtra("pdf",response.body().getFile());
                                                    startActivity(intent);
                                                }
                                                else
                                                {
                                                    GenericFormFragment fragment1 = new GenericFormFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("form", response.body().getFile());
                                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                                    bundle.putString("name", response.body().getFormName());
                                                    bundle.putString("type", "message");
                                                    bundle.putString("ASHTSkip",response.body().getAshtSkip());
                                                    fragment1.setArguments(bundle);
                                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, response.body().getTitle());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        dialogHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                                    }
                                }catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            MessageFragment fragment1 = new MessageFragment();
                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "View Messages");
                        }
                    }
                    else {
                        MessageFragment fragment1 = new MessageFragment();
                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "View Messages");
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // A network failure only clears the loader. The form stays on screen and no
                // message is shown.
                dialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Asks the pay stub listing again for the payStubs flow. The candidate's id, name and division
     * are sent with fixed values: employee type "0", an empty check number and company "0". The
     * reply goes to routeForm, which opens either another pending form or PayStubsFragment.
     */
    public final void fetchPayStubs() {
        dialogHelper.showLoading();
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("CandidateId", prefs.getUserId());
            requestParams.put("EmployeeName", prefs.getName());
            requestParams.put("DivisionId", prefs.getDivisionId());
            requestParams.put("EmployeeType", "0");
            requestParams.put("CheckNumber", "");
            requestParams.put("CompanyId", "0");
            requestParams.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());
        Call<ResponseBody> response = apiService.getPaystubs(prefs.getToken(), body);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    // ResponseBody.string() reads and closes the body, so it can be read only
                    // once. On an error status the body is null and this line throws; the catch
                    // prints it, with the loader already cleared and the screen unchanged.
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    routeForm(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });

    }

    /**
     * Same pattern for the availability flow, except that the division id is sent as a number.
     * Integer.valueOf throws NumberFormatException for an id that is not numeric. That is not a
     * JSONException, so it leaves this method before the loader is shown, and handleStatus's catch
     * prints it.
     */
    public final void fetchAvailability() {
        JSONObject requestParms = new JSONObject();
        try {
            requestParms.put("DivisionId", Integer.valueOf(prefs.getDivisionId()));
            requestParms.put("UserName", prefs.getUserName());
            requestParms.put("CandId", prefs.getUserId());
            requestParms.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        okhttp3.RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParms.toString());
        Call<ResponseBody> response = apiService.getAvailability(prefs.getToken(), body);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    int responseCode = response.code();
                    // Only an HTTP 200 reply is parsed. Any other code just clears the loader and
                    // leaves the form on screen.
                    if (responseCode == 200) {
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        routeForm(jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();
                dialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Asks the week-ending timeslip listing again. handleStatus calls this for any type it does
     * not recognise. routeForm's language popup also calls it after a choice, whatever the current
     * type is.
     */
    public final void bindWeekEnding() {
        JSONObject request = new JSONObject();
        try {
            request.put("CandidateId", prefs.getUserId());
            request.put("DivisionId", prefs.getDivisionId());
            // Language comes from a language popup. Before any choice it is null, so the key is
            // left out.
            request.put("Language", language);
            request.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());
        Call<ResponseBody> responseCall = apiService.bindWeekEnding(prefs.getToken(), body);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    // A body that is not JSON throws JSONException here, which is printed after
                    // the loader has already been dismissed.
                    JSONObject responseObj = new JSONObject(response.body().string());
                    routeForm(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });

    }

    /**
     * On-call variant of the listing request. It sends the candidate, the division and the flag
     * value OnCallCounsel. A reply that is not a failure opens OnCallTimeSlipFragment through
     * routeForm.
     */
    public final void fetchOccTimeSlips() {
        JSONObject requestParms = new JSONObject();
        try {
            requestParms.put("CandidateId", prefs.getUserId());
            requestParms.put("DivisionId", prefs.getDivisionId());
            requestParms.put("FromCheckFlag", "OnCallCounsel");
            requestParms.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParms.toString());
        Call<ResponseBody> response = apiService.getOncallWeekEnding(prefs.getToken(), body);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    routeForm(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Sends only the candidate id and the skip status. A reply that is not a failure opens
     * DoeWeekEndFragment through routeForm.
     */
    public final void fetchDoeTimeSlips() {
        JSONObject requestParms = new JSONObject();
        try {
            requestParms.put("CandidateId", prefs.getUserId());
            requestParms.put("ASHTSkipStatus", prefs.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialogHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        okhttp3.RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParms.toString());
        Call<ResponseBody> response = apiService.enterDoeTimeSlip(prefs.getToken(), body);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    routeForm(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Handles the bottom button according to the skip mode read in bindViews. Putting the constant
     * first in equals means a null mode does not throw; it falls through to the signature dialog.
     */
    @Override
    public void onClick(View view) {
        if ("1".equals(ashtSkip)) {
            // Skip mode submits an empty signature name. The preference is written just after the
            // call starts. The request body was already built without it, but the follow-up
            // listing request in handleStatus reads it only once the reply arrives, so that
            // request carries "1".
            submitSignature("");
            prefs.setAshtSkip("1");
        }else if ("2".equals(ashtSkip)) {
            // Mode "2" only hides the bar again; no request is made.
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            showSignatureDialog();
        }
    }


    /**
     * Builds a new confirmation dialog on every call, so no listeners carry over from an earlier
     * one. It rebinds validationText, signatureText and dateText to the dialog's views, which is
     * what lets handleStatus show a server failure inside the dialog. Back presses and outside
     * touches cannot dismiss it. Only close, No, or a submit that handleStatus accepts will close
     * it.
     */
    public final void showSignatureDialog() {
        try {
            signatureDialog = new Dialog(context);
            signatureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signatureDialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The width is the screen width minus 100 pixels, a wider margin than the language
            // popup's 50.
            int width = dialogHelper.getScreenWidth() - 100;
            signatureDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            signatureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView linLayTitle = (TextView) signatureDialog.findViewById(R.id.txt_title);
            // parseColor throws IllegalArgumentException for a theme colour it cannot parse. The
            // catch below then prints it and the dialog is never shown.
            linLayTitle.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
            final TextView yesView = (TextView) signatureDialog.findViewById(R.id.txt_CustomAlert_Yes);
            final TextView noView = (TextView) signatureDialog.findViewById(R.id.txt_CustomAlert_No);
            validationText = signatureDialog.findViewById(R.id.validation_text);
            signatureText = (TextView) signatureDialog.findViewById(R.id.text_signature);
            dateText = (TextView) signatureDialog.findViewById(R.id.text_date);
            final CheckBox checkBox = signatureDialog.findViewById(R.id.signature_checkbox);
            final EditText nameEdit = signatureDialog.findViewById(R.id.signature_name);
            ImageView close = signatureDialog.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signatureDialog.dismiss();
                }
            });

            yesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order: the consent box first, then a non-empty name. Only
                    // emptiness is tested, so a name made of spaces is sent as typed. Each failure
                    // writes its text into the dialog's validation line and leaves the dialog
                    // open.
                    if (checkBox.isChecked()) {
                        String builtSignature = nameEdit.getText().toString();
                        if (!builtSignature.equals("")) {
                            // The keyboard is hidden before the request starts. The dialog stays
                            // open until handleStatus sees a status other than Fail.
                            dialogHelper.hideKeyboard(view);
                            submitSignature(nameEdit.getText().toString());
                        } else
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                    } else {
                        validationText.setText("Please check the checkbox before submitting signature");
                    }
                }
            });

            noView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signatureDialog.dismiss();
                }
            });

            signatureDialog.setCancelable(false);
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a signature record for the current agreement and form. name is the typed text, or
     * empty in skip mode, while the profile name from preferences is sent separately as Name.
     * agreementId and formName come from the arguments read in bindViews. If the bundle lacked
     * them they are null, and org.json then leaves those keys out.
     */
    public final void submitSignature(String name) {
        dialogHelper.showLoading();
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("CandId", prefs.getUserId());
            requestParams.put("DivisionId", prefs.getDivisionId());
            requestParams.put("Name", prefs.getName());
            requestParams.put("CandSignName", name);
            requestParams.put("AgreementId", agreementId);
            requestParams.put("FormName", formName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        okhttp3.RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParams.toString());
        Call<ResponseBody> response = apiService.insertFormsAndDocumentsDetails(prefs.getToken(), body);
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHelper.dismissLoading();
                try {
                    // handleStatus runs only when response.isSuccessful() is true. Otherwise the loader is
                    // cleared and the screen stays unchanged.
                    if (response.isSuccessful()) {
                        // string() consumes the body, and the parsed object is passed on
                        // unchanged.
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        handleStatus(jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Reads Status from the submit reply. Any value other than Fail counts as success: the
     * signature dialog is dismissed and the listing for formType is fetched again, so the server
     * can name the next pending form. On Fail, the server's Message is shown inside the dialog if
     * it has been opened, otherwise as an alert. A missing Status key throws JSONException and is
     * only printed.
     */
    public final void handleStatus(JSONObject object) {
        try {
            if (!object.getString("Status").equals("Fail")) {
                signatureDialog.dismiss();
                // Example: a form opened from the pay stub flow has type payStubs, so it calls
                // fetchPayStubs. A type not listed here falls through to bindWeekEnding. A null
                // formType throws after the dismiss; the catch prints it and nothing is fetched.
                if (formType.equals("message"))
                    fetchMessageForm();
                else if (formType.equals("occtimeSlips"))
                    fetchOccTimeSlips();
                else if (formType.equals("DoetimeSlips"))
                    fetchDoeTimeSlips();
                else if (formType.equals("payStubs"))
                    fetchPayStubs();
                else if (formType.equals("availability"))
                    fetchAvailability();
                else {
                    bindWeekEnding();
                }
            } else if (validationText != null)
                validationText.setText(object.getString("Message"));
            else
                dialogHelper.showCustomAlertStyle1(object.getString("Message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the listing replies for every flow except the message fetch. Status "3" asks for a
     * language. Any other status except Fail means nothing is pending, so the flow's list screen
     * opens. Fail means a form must be completed first, and it is opened by name. The list screen
     * and the first seven form cases switch through MessageNewActivity when the type is "message";
     * the ACA cases and the default always go through HomeActivity.
     */
    public final void routeForm(JSONObject object) {
        try {
            if(object.getString("Status").equals("3"))
            {
                try
                {
                    // Same language popup as in fetchMessageForm, with its title taken from the
                    // reply's FormName. Both choices rerun bindWeekEnding rather than the fetch
                    // for the current type.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custome_lang_popup);

                    int width = dialogHelper.getScreenWidth() - 50;
                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    ImageView imageClearDate = (ImageView) dialog.findViewById(R.id.image_clear);
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
                    TextView txtEng = (TextView) dialog.findViewById(R.id.txt_eng);
                    TextView txtSpanish = (TextView) dialog.findViewById(R.id.txt_spanish);

                    txtTitle.setText(object.getString("FormName"));

                    txtEng.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            language="english";
                            bindWeekEnding();
                        }
                    });

                    txtSpanish.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            language="spanish";
                            bindWeekEnding();

                        }
                    });
                    imageClearDate.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    dialog.show();

                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // A status other than "3" and Fail counts as nothing pending, so the matching list
                // screen opens. Each host cast must match the activity this fragment sits in, or
                // it throws and is printed.
                if (!object.getString("Status").equals("Fail")) {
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
                        // The fallback week-ending path resets the EtcChecked preference to "0"
                        // before opening EnterTimeslipsFragment.
                        prefs.setEtcChecked("0");
                        EnterTimeslipsFragment fragment = new EnterTimeslipsFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "Enter Timeslips");
                    }
                } else {
                    // getString returns text, so the trimmed name is compared with the literal
                    // word null. A match means there is no form to open, and the server's Message
                    // is shown instead. A missing FormName key throws JSONException and nothing is
                    // shown.
                    if (object.getString("FormName").trim().equals("null")) {
                        dialogHelper.showCustomAlertStyle1(object.getString("Message"));
                    } else {

                        // The cases mirror those in fetchMessageForm, but the next fragment
                        // receives this fragment's formType instead of "message". Example: in the
                        // payStubs flow, a reply naming WageRateForm opens WageRateFormFragment
                        // with type payStubs, through HomeActivity.
                        switch (object.getString("FormName")) {
                            case "PayCardChangeAcknowledgementForm":
                            {
                                PayCardChangeFragment fragment1 = new PayCardChangeFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                // In this and the next six cases the host cast follows formType:
                                // "message" uses MessageNewActivity and any other type uses
                                // HomeActivity.
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }

                            case "CaliforniaWageRateForm":
                            {
                                CaWageRateFormFragment fragment1 = new CaWageRateFormFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }
                            case "WageRateForm":
                            {
                                WageRateFormFragment fragment1 = new WageRateFormFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }

                            case "A1 Series":
                            {
                                ChildCareFormFragment fragment1 = new ChildCareFormFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }

                            case "A2 Series":
                            {
                                ChildCareFormFragment2 fragment1 = new ChildCareFormFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }

                            case "SCR Consent":
                            {
                                ScrConsentFragment fragment1 = new ScrConsentFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", "SCR Consent");
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");

                                break;
                            }

                            case "SCR":
                            {
                                ScrConsentFragment2 fragment1 = new ScrConsentFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", "SCR Consent");
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                if (formType.equals("message"))
                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");
                                else
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, "SCR Consent");

                                break;
                            }

                            // Both ACA cases pass the reply's File URL under form and switch
                            // through HomeActivity whatever the type.
                            case "ACA1095CConsent":
                            {
                                AcaConsentFragment fragment1 = new AcaConsentFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("form", object.getString("File"));
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }

                            case "ACAElectronicDeliveryConsent":
                            {
                                ElectronicFormFragment fragment1 = new ElectronicFormFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("form", object.getString("File"));
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                fragment1.setArguments(bundle);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));

                                break;
                            }
                            // LynkType "1" opens the file in PrintPdf. Otherwise a new instance of
                            // this fragment is built with the file URL, this formType and the
                            // reply's ASHTSkip mode, and switched in through HomeActivity.
                            default: {
                                if(object.getString("LynkType").equals("1"))
                                {
                                    Intent intent = new Intent(context, PrintPdf.class);
                                    intent.putExtra("pdfName",object.getString("FormName"));
                                    intent.putExtra("pdf",object.getString("File"));
                                    startActivity(intent);
                                }
                                else {
                                    GenericFormFragment fragment1 = new GenericFormFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("form", object.getString("File"));
                                    bundle.putString("AgreementId", object.getString("AgreementId"));
                                    bundle.putString("name", object.getString("FormName"));
                                    bundle.putString("type", formType);
                                    // A missing ASHTSkip key throws JSONException here, before the
                                    // new fragment is shown, and the catch prints it.
                                    bundle.putString("ASHTSkip", object.getString("ASHTSkip"));
                                    fragment1.setArguments(bundle);
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment1, object.getString("Title"));
                                }
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chrome client attached in setupWebView. Its constructor ignores the context and it overrides
     * nothing, so the WebView gets WebChromeClient's default handling of dialogs, progress and
     * similar page events.
     */
    public class FormWebChromeClient extends WebChromeClient {

        public FormWebChromeClient(Context context) {
        }

    }

}
