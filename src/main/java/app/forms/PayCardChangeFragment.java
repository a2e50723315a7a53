/*
 * Shows a single tap-to-sign acknowledgement screen, posts the signature, and then sends the user
 * on to whatever screen or pending form the server says comes next. onCreateView inflates the
 * layout and builds the helpers, initViews reads AgreementId, type and name from the arguments,
 * and a tap calls submitSignature. A successful signature reply goes to handleResponse, which uses
 * formType to pick one of six follow-up requests. Five of those replies are parsed by
 * handleFormResponse, while loadMessageForm handles its typed reply itself. Both reply handlers
 * either open the destination screen, show a language popup that stores a choice in language and
 * re-requests, or open the next pending form fragment with its own arguments.
 */
package app.forms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be added with arguments set, because initViews calls getString on getArguments() directly.
 * A formType of "message" expects MessageNewActivity as host, since every screen it opens is cast
 * to that activity. Other types expect HomeActivity for most of the navigation in
 * handleFormResponse.
 */
public class PayCardChangeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and searched by initViews, so initViews must run after the inflate.
     */
    public View rootView;
    /**
     * Reassigned from getActivity() in onCreateView. The language popups and the PrintPdf intent
     * are built with this value.
     */
    public Context context = getActivity();
    public TextView payCardClickView,errorText;
    public Dialog dialog;
    /**
     * Shared progress indicator: every request calls showLoading and each of its callbacks,
     * success or failure, calls dismissLoading. It also supplies getScreenWidth, isEmpty and the
     * alert used for server messages.
     */
    public DialogHelper loader;
    public PreferenceStore sessionManager;
    /**
     * agreementId, formType and formName come from the arguments. language starts null and is set
     * only by the language popups, each of which then repeats its request so the choice is sent
     * with it.
     */
    public String agreementId,formType,formName,language;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        rootView  = inflater.inflate(R.layout.forms_paycard_change, container, false);
        // Read again here because the fragment is attached to its activity by the time
        // onCreateView runs, so the helpers below get a usable context.
        context = getActivity();
        loader = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);
        dialog = new Dialog(context);
        // Runs after the helpers exist and after rootView is inflated, because it looks up views
        // in rootView.
        initViews();
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the tap target and reads the three arguments. formType later chooses the follow-up
     * request in handleResponse and the destination in handleFormResponse. It is matched against
     * message, occtimeSlips, DoetimeSlips, payStubs and availability; any other value takes the
     * language-form and timeslip-entry path.
     */
    public final void initViews() {
        payCardClickView = rootView.findViewById(R.id.pay_card_click);
        payCardClickView.setOnClickListener(this);
        errorText = rootView.findViewById(R.id.validation_text);
        Bundle bundle = getArguments();
        // The keys read here are the same ones every form case below puts into a new fragment's
        // Bundle, so a PayCardChangeFragment opened from a reply is set up exactly like this one.
        agreementId = bundle.getString("AgreementId");
        formType = bundle.getString("type");
        formName = bundle.getString("name");
    }

    /**
     * Only the pay card label is wired to this listener, so a tap on it submits the signature.
     * Each tap sends a new request.
     */
    @Override
    public void onClick(View view) {
// The stored session name is passed as the signed name, so the request's Name and CandSignName
// fields carry the same value on this path.
submitSignature(sessionManager.getName());
    }

    /**
     * Reads the signature reply. Any Status other than the exact string "Fail" counts as success,
     * so "Success" and "1" both take the first branch. On success the request matching formType is
     * sent, and its reply decides the next screen. On "Fail" the server's Message is shown under
     * the sign label.
     */
    public final void handleResponse(JSONObject response) {
        try {

                // The comparison is exact and case-sensitive: "fail" or "FAIL" would be treated as
                // success. A reply without Status makes getString throw and lands in the catch
                // below.
                if (!response.getString("Status").equals("Fail")) {
                        dialog.dismiss();
                        // Example: formType "payStubs" calls loadPayStubs and formType
                        // "availability" calls loadAvailability. Any value not listed falls to
                        // loadLanguageForm.
                        if (formType.equals("message")) {
                            loadMessageForm();
                    }else if (formType.equals("occtimeSlips")){
                            loadOnCallTimeSlips();
                        }else if (formType.equals("DoetimeSlips")){
                            loadDoeTimeSlips();
                        }else if (formType.equals("payStubs")){
                            loadPayStubs();
                        }else if (formType.equals("availability")){
                            loadAvailability();
                        }
                    else{
                            loadLanguageForm();
                        }
                } else {
                    // The user stays on this screen with the server's text under the label and can
                    // tap again to resend.
                    errorText.setText(response.getString("Message"));
                }

        } catch (JSONException e) {
            // A missing Status or Message key ends here. It is only logged, and the caller has
            // already hidden the loader.
            e.printStackTrace();
        }


    }

    /**
     * Builds the JSON body from the session, the name argument, agreementId and formName, and
     * posts it with the session token. The loader is shown before anything else and each callback
     * hides it. A JSONException from put is only logged, and the request is still sent with
     * whatever fields were added.
     */
    public final void submitSignature(String name){
        loader.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            jsonObject.put("Name",sessionManager.getName());
            // CandSignName is the argument, while Name is always read from the session.
            jsonObject.put("CandSignName",name);
            jsonObject.put("AgreementId",agreementId);
            jsonObject.put("FormName",formName);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Retrofit client is built from getActivity() at tap time, so the fragment must still
        // be attached when the signature is sent.
        ApiClient.getRetrofit(getActivity()).create(ApiService.class).insertFormsAndDocumentsDetails(sessionManager.getToken(),
                RequestBody.create(MediaType.parse("application/json"),jsonObject.toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is dismissed before parsing. An empty or malformed body throws below
                // and is logged and shown as a message, so the loader never stays on screen.
                loader.dismissLoading();
                try {
                    // body() is null for non-2xx replies. The resulting exception is caught, so a
                    // server error ends with a message to the user.
                    JSONObject jsonResponse = new JSONObject(response.body().string());
                    // handleResponse catches its own JSON errors, so any exception from it that
                    // reaches the catch below is of another kind.
                    handleResponse(jsonResponse);
                } catch (Exception ex){
                    ex.printStackTrace();
                    errorText.setText("Unable to submit signature. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
               // A network failure hides the loader and shows a message; tapping again sends the
               // request anew.
               loader.dismissLoading();
               errorText.setText("Unable to submit signature. Please try again.");
            }
        });
    }

    /**
     * Requests pay stubs for this candidate with fixed EmployeeType and CompanyId values, and
     * passes the reply to handleFormResponse. The reply is parsed whatever its HTTP code. On an
     * error reply body() is null, so the parse throws and the exception is only logged. Unlike the
     * other loaders, this one shows the loader before building the body, which makes no difference
     * to the result.
     */
    public final void loadPayStubs() {
        loader.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("EmployeeName",sessionManager.getName());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            jsonObject.put("EmployeeType","0");
            jsonObject.put("CheckNumber","");
            jsonObject.put("CompanyId","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        apiService.getPaystubs(sessionManager.getToken(),RequestBody.create(MediaType.parse("application/json"),jsonObject.toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, so a reply that fails to parse still leaves the screen
                // usable.
                loader.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);

                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // A network failure only hides the loader. No message is shown and the user stays on
            // the signing screen.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }

    /**
     * Fetches the availability step and hands an HTTP 200 reply to handleFormResponse.
     */
    public final void loadAvailability() {
        JSONObject jsonObject = new JSONObject();
        try {
            // DivisionId goes through Integer.valueOf, so here it is sent as a JSON number, while
            // the other requests put the session value as returned.
            jsonObject.put("DivisionId",Integer.valueOf(sessionManager.getDivisionId()));
            jsonObject.put("UserName",sessionManager.getUserName());
            jsonObject.put("CandId",sessionManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        apiService.getAvailability(sessionManager.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.dismissLoading();
                try {

                    // Only an HTTP 200 reply is parsed. Any other code hides the loader and does
                    // nothing else, so the user stays on this screen.
                    if(response.code() == 200){
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        handleFormResponse(jsonObject);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // A network failure only hides the loader.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();
                loader.dismissLoading();
            }
        });
    }

    /**
     * Posts CandidateId, DivisionId and language to the week-ending binding endpoint and passes
     * the reply to handleFormResponse. It is the fallback for any formType not matched in
     * handleResponse. It is also the request that the popup in handleFormResponse repeats after a
     * language choice, whichever loader produced that Status "3" reply.
     */
    public final void loadLanguageForm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            // On the first call language is still null, and JSONObject.put with a null value
            // removes the key, so the body has no Language entry. After a popup choice it carries
            // "english" or "spanish".
            jsonObject.put("Language",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        apiService.bindWeekEnding(sessionManager.getToken(),RequestBody.create(MediaType.parse("application/json"),jsonObject.toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);

                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }

    /**
     * Sends only CandidateId to the DOE timeslip endpoint. A Status "3" reply still leads to the
     * popup, whose choice is re-sent through loadLanguageForm rather than through this method.
     */
    public final void loadDoeTimeSlips() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        apiService.enterDoeTimeSlip(sessionManager.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    // A null body, as on a non-2xx reply, throws here; the catch only logs it.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);

                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }

    /**
     * Sends the candidate, the division and a fixed FromCheckFlag value to the on-call week-ending
     * endpoint. The reply is routed by handleFormResponse like the other loaders.
     */
    public final void loadOnCallTimeSlips() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            jsonObject.put("FromCheckFlag","OnCallCounsel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        apiService.getOncallWeekEnding(sessionManager.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleFormResponse(jsonObject);

                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }

    /**
     * Unlike the other loaders, the reply is decoded by Retrofit into MessageResponse and handled
     * inline. Every screen opened here goes through MessageNewActivity with type "message". Status
     * "Success" or "1" returns to the message list, and "3" shows a language popup that repeats
     * this method. Any other status opens the pending form named in the reply, or shows its
     * message status when no form is named.
     */
    public final void loadMessageForm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId",sessionManager.getUserId());
            jsonObject.put("DivisionId",sessionManager.getDivisionId());
            // As in loadLanguageForm, a null language leaves the Language key out of the body
            // until the popup sets it.
            jsonObject.put("Language",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        ApiClient.getRetrofit(getActivity()).create(ApiService.class).getMessageList(sessionManager.getToken(),body)
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // A null body, as on a non-2xx reply, makes the first getStatus call
                        // throw. The catch only logs it, so the loader disappears and nothing else
                        // changes.
                        loader.dismissLoading();
                        try {
                            // Status is compared as a string, so "Success" and "1" both lead to a
                            // fresh MessageFragment in the message activity.
                            if (response.body().getStatus().equals("Success")) {
                                MessageFragment messageFragment = new MessageFragment();
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, messageFragment, "View Messages");
                            } else if (response.body().getStatus().equals("1")){
                                MessageFragment messageFragment = new MessageFragment();
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, messageFragment, "View Messages");

                            }else if (response.body().getStatus().equals("3")) {
                                // Status "3": let the user pick the form language, then reload
                                Dialog languageDialog = new Dialog(context);
                                try {
                                    languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    languageDialog.setContentView(R.layout.custome_lang_popup);
                                    // Width is the helper's screen width less 50 and height wraps
                                    // the content. The transparent window background lets the
                                    // layout's own background show.
                                    languageDialog.getWindow().setLayout(loader.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    ImageView imageClear = languageDialog.findViewById(R.id.image_clear);
                                    TextView title = languageDialog.findViewById(R.id.txt_title);
                                    TextView eng = languageDialog.findViewById(R.id.txt_eng);
                                    TextView span = languageDialog.findViewById(R.id.txt_spanish);
                                    // The popup is titled with the FormName from the reply.
                                    title.setText(response.body().getFormName());
                                    // Each language choice closes the popup, stores the choice in
                                    // the shared language field and repeats this request, so the
                                    // next reply is read with that language.
                                    eng.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            languageDialog.dismiss();
                                            language = "english";
                                            loadMessageForm();
                                        }
                                    });
                                    span.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            languageDialog.dismiss();
                                            language = "spanish";
                                            loadMessageForm();
                                        }
                                    });
                                    // Closing by the clear icon, by back or by an outside touch
                                    // sends nothing, leaving the user on the signing screen.
                                    imageClear.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            languageDialog.dismiss();
                                        }
                                    });
                                    languageDialog.setCancelable(true);
                                    languageDialog.setCanceledOnTouchOutside(true);
                                    languageDialog.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                // With a non-empty form name the named form opens next. Otherwise
                                // the reply's message status is shown as an alert and the user
                                // stays here.
                                if(!loader.isEmpty(response.body().getFormName())) {
                                    // Each case builds a Bundle with AgreementId, name and type
                                    // "message" and places the fragment under the reply's Title.
                                    // Only the ACA electronic delivery, ACA 1095-C and default
                                    // cases also pass the form file, and only the default case
                                    // passes ASHTSkip.
                                    switch (response.body().getFormName()) {
                                        case "ACAElectronicDeliveryConsent":
                                            ElectronicFormFragment electronicFormFragment = new ElectronicFormFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("form", response.body().getFile());
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            electronicFormFragment.setArguments(bundle);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, electronicFormFragment, response.body().getTitle());
                                            break;
                                        case "ACA1095CConsent":
                                            AcaConsentFragment acaConsentFragment = new AcaConsentFragment();
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putString("form", response.body().getFile());
                                            bundle2.putString("AgreementId", response.body().getAgreementId());
                                            bundle2.putString("name", response.body().getFormName());
                                            bundle2.putString("type", "message");
                                            acaConsentFragment.setArguments(bundle2);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, acaConsentFragment, response.body().getTitle());
                                            break;
                                        // A reply naming this same form opens a fresh
                                        // PayCardChangeFragment. Signing can therefore chain
                                        // through several forms of this kind, each with its own
                                        // AgreementId.
                                        case "PayCardChangeAcknowledgementForm":
                                            PayCardChangeFragment payCardChangeFragment = new PayCardChangeFragment();
                                            Bundle bundle3 = new Bundle();
                                            bundle3.putString("AgreementId", response.body().getAgreementId());
                                            bundle3.putString("name", response.body().getFormName());
                                            bundle3.putString("type", "message");
                                            payCardChangeFragment.setArguments(bundle3);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, payCardChangeFragment, response.body().getTitle());
                                            break;
                                        case "CaliforniaWageRateForm":
                                            CaWageRateFormFragment wageRateFormFragment1 = new CaWageRateFormFragment();
                                            Bundle bundl5 = new Bundle();
                                            bundl5.putString("AgreementId", response.body().getAgreementId());
                                            bundl5.putString("name", response.body().getFormName());
                                            bundl5.putString("type", "message");
                                            wageRateFormFragment1.setArguments(bundl5);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, wageRateFormFragment1, response.body().getTitle());
                                            break;
                                        case "WageRateForm":
                                            WageRateFormFragment wageRateFormFragment = new WageRateFormFragment();
                                            Bundle bundl = new Bundle();
                                            bundl.putString("AgreementId", response.body().getAgreementId());
                                            bundl.putString("name", response.body().getFormName());
                                            bundl.putString("type", "message");
                                            wageRateFormFragment.setArguments(bundl);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, wageRateFormFragment, response.body().getTitle());
                                            break;
                                        case "A1 Series":
                                            ChildCareFormFragment abSeriesFragment = new ChildCareFormFragment();
                                            Bundle arg = new Bundle();
                                            arg.putString("AgreementId", response.body().getAgreementId());
                                            arg.putString("name", response.body().getFormName());
                                            arg.putString("type", "message");
                                            abSeriesFragment.setArguments(arg);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, abSeriesFragment, response.body().getTitle());
                                            break;
                                        case "A2 Series":
                                            ChildCareFormFragment2 abSeriesFragment2 = new ChildCareFormFragment2();
                                            Bundle arg2 = new Bundle();
                                            arg2.putString("AgreementId", response.body().getAgreementId());
                                            arg2.putString("name", response.body().getFormName());
                                            arg2.putString("type", "message");
                                            abSeriesFragment2.setArguments(arg2);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, abSeriesFragment2, response.body().getTitle());
                                            break;
                                        // Both SCR names use the fixed name and title "SCR
                                        // Consent" instead of the reply's FormName and Title. The
                                        // target fragment therefore gets "SCR Consent" even when
                                        // the reply said "SCR".
                                        case "SCR Consent":
                                            ScrConsentFragment scrConsentFragment = new ScrConsentFragment();
                                            Bundle arg3 = new Bundle();
                                            arg3.putString("AgreementId", response.body().getAgreementId());
                                            arg3.putString("name", "SCR Consent");
                                            arg3.putString("type", "message");
                                            scrConsentFragment.setArguments(arg3);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, scrConsentFragment, "SCR Consent");
                                            break;
                                        case "SCR":
                                            ScrConsentFragment2 scrConsentFragment2 = new ScrConsentFragment2();
                                            Bundle arg4 = new Bundle();
                                            arg4.putString("AgreementId", response.body().getAgreementId());
                                            arg4.putString("name", "SCR Consent");
                                            arg4.putString("type", "message");
                                            scrConsentFragment2.setArguments(arg4);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                                            break;
                                        // Any other form name opens the generic form screen with
                                        // the file, AgreementId, name and ASHTSkip from the reply.
                                        default:
                                            GenericFormFragment genericFormFragment = new GenericFormFragment();
                                            Bundle ar = new Bundle();
                                            ar.putString("form", response.body().getFile());
                                            ar.putString("AgreementId", response.body().getAgreementId());
                                            ar.putString("name", response.body().getFormName());
                                            ar.putString("type", "message");
                                            ar.putString("ASHTSkip", response.body().getAshtSkip());
                                            genericFormFragment.setArguments(ar);
                                            ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, genericFormFragment, response.body().getTitle());

                                        }
                                } else{
                                    // No form is named, so the server's message status is shown
                                    // and no screen is opened.
                                    loader.showCustomAlertStyle1(response.body().getMessageStatus());
                                }
                            }

                    }  catch (Exception e) {
                    e.printStackTrace();
                }
}

// A network failure only hides the loader; no message is shown.
@Override
public void onFailure(Call<MessageResponse> call, Throwable t) {
   loader.dismissLoading();
}
});

}

    /**
     * Shared reply handler for the five JSON-returning loaders. Status "3" shows the language
     * popup. Any other status except "Fail" means nothing more is pending, and the screen matching
     * formType opens. "Fail" means the server names a form still to complete, or sends a message
     * when FormName is JSON null. A missing key makes getString throw; the outer catch only logs
     * it, leaving the user here with the loader gone.
     */
    public final void handleFormResponse(JSONObject response) {

        try {
            if (response.getString("Status").equals("3")) {
                // Status "3": let the user pick the form language, then reload
                Dialog languageDialog = new Dialog(context);
                try {
                    languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    languageDialog.setContentView(R.layout.custome_lang_popup);
                    // Same sizing as the popup in loadMessageForm: the helper's screen width less
                    // 50, with height wrapping the content.
                    languageDialog.getWindow().setLayout(loader.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
                    languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView imageClear = languageDialog.findViewById(R.id.image_clear);
                    TextView title = languageDialog.findViewById(R.id.txt_title);
                    TextView eng = languageDialog.findViewById(R.id.txt_eng);
                    TextView span = languageDialog.findViewById(R.id.txt_spanish);
                    title.setText(response.getString("FormName"));
                    // The reload always goes through loadLanguageForm. A Status "3" reply to
                    // loadPayStubs, for example, is followed by a week-ending request carrying the
                    // chosen language, not by a new pay stubs request.
                    eng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            languageDialog.dismiss();
                            language = "english";
                            loadLanguageForm();
                        }
                    });
                    span.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            languageDialog.dismiss();
                            language = "spanish";
                            loadLanguageForm();
                        }
                    });
                    // Dismissing the popup sends nothing; the user stays on the signing screen and
                    // can tap to sign again.
                    imageClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            languageDialog.dismiss();
                        }
                    });
                    languageDialog.setCancelable(true);
                    languageDialog.setCanceledOnTouchOutside(true);
                    languageDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (!response.getString("Status").equals("Fail")) {
                if (formType.equals("message")) {

                    MessageFragment messageFragment = new MessageFragment();
                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, messageFragment, "View Messages");
                } else if (formType.equals("occtimeSlips")){
                    OnCallTimeSlipFragment onCallTimeSlipFragment = new OnCallTimeSlipFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, onCallTimeSlipFragment, "Enter Timeslips");
                }else if (formType.equals("DoetimeSlips")){
                    DoeWeekEndFragment doeWeekEndFragment = new DoeWeekEndFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, doeWeekEndFragment, "Enter Timeslips");
                }else if (formType.equals("payStubs")){
                    PayStubsFragment payStubsFragment = new PayStubsFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, payStubsFragment, "View Pay Stubs");
                }else if (formType.equals("availability")){
                    AvailabilityFragment availabilityFragment = new AvailabilityFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, availabilityFragment, "Enter Availability");
                }
                else{
                    // The fallback sets the session's EtcChecked value to "0" before opening the
                    // timeslip entry screen.
                    sessionManager.setEtcChecked("0");
                    EnterTimeslipsFragment enterTimeslipsFragment = new EnterTimeslipsFragment();
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, enterTimeslipsFragment, "Enter Timeslips");
                }
            }else {
                // getString on a JSON null returns the text "null". A reply whose FormName is null
                // therefore shows its Message as an alert instead of opening a form, and trim also
                // matches padded values such as " null ".
                if (response.getString("FormName").trim().equals("null")) {
                    loader.showCustomAlertStyle1(response.getString("Message"));
                } else {
                    // Example: FormName "WageRateForm" with formType "payStubs" builds a
                    // WageRateFormFragment with AgreementId, name and type "payStubs". It opens in
                    // HomeActivity under the reply's Title. Passing formType on ties the chain of
                    // forms to the screen the user started from; a PayCardChangeFragment opened
                    // here uses it exactly as this one does.
                    switch (response.getString("FormName")) {
                        // The two ACA cases and the default always place their fragment through
                        // HomeActivity. The other named cases choose MessageNewActivity when
                        // formType is "message" and HomeActivity otherwise.
                        case "ACAElectronicDeliveryConsent":
                            ElectronicFormFragment electronicFormFragment = new ElectronicFormFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("form", response.getString("File"));
                            bundle.putString("AgreementId", response.getString("AgreementId"));
                            bundle.putString("name", response.getString("FormName"));
                            bundle.putString("type", formType);
                            electronicFormFragment.setArguments(bundle);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, electronicFormFragment, response.getString("Title"));
                            break;
                        case "ACA1095CConsent":
                            AcaConsentFragment acaConsentFragment = new AcaConsentFragment();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("form", response.getString("File"));
                            bundle2.putString("AgreementId", response.getString("AgreementId"));
                            bundle2.putString("name", response.getString("FormName"));
                            bundle2.putString("type", formType);
                            acaConsentFragment.setArguments(bundle2);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, acaConsentFragment, response.getString("Title"));
                            break;
                        case "PayCardChangeAcknowledgementForm":
                            PayCardChangeFragment payCardChangeFragment = new PayCardChangeFragment();
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("AgreementId", response.getString("AgreementId"));
                            bundle3.putString("name", response.getString("FormName"));
                            bundle3.putString("type", formType);
                            payCardChangeFragment.setArguments(bundle3);
                            // The host follows formType: "message" means this flow runs inside
                            // MessageNewActivity, and any other value means HomeActivity.
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, payCardChangeFragment, response.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, payCardChangeFragment, response.getString("Title"));
                            }
                            break;
                        case "CaliforniaWageRateForm":
                            CaWageRateFormFragment wageRateFormFragment1 = new CaWageRateFormFragment();
                            Bundle bundl5 = new Bundle();
                            bundl5.putString("AgreementId", response.getString("AgreementId"));
                            bundl5.putString("name", response.getString("FormName"));
                            bundl5.putString("type", formType);
                            wageRateFormFragment1.setArguments(bundl5);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, wageRateFormFragment1, response.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, wageRateFormFragment1, response.getString("Title"));
                            }
                            break;
                        case "WageRateForm":
                            WageRateFormFragment wageRateFormFragment = new WageRateFormFragment();
                            Bundle bundl = new Bundle();
                            bundl.putString("AgreementId", response.getString("AgreementId"));
                            bundl.putString("name", response.getString("FormName"));
                            bundl.putString("type", formType);
                            wageRateFormFragment.setArguments(bundl);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, wageRateFormFragment, response.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, wageRateFormFragment, response.getString("Title"));
                            }
                            break;
                        case "A1 Series":
                            ChildCareFormFragment abSeriesFragment = new ChildCareFormFragment();
                            Bundle arg = new Bundle();
                            arg.putString("AgreementId", response.getString("AgreementId"));
                            arg.putString("name", response.getString("FormName"));
                            arg.putString("type", formType);
                            abSeriesFragment.setArguments(arg);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, abSeriesFragment, response.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, abSeriesFragment, response.getString("Title"));
                            }
                            break;
                        case "A2 Series":
                            ChildCareFormFragment2 abSeriesFragment2 = new ChildCareFormFragment2();
                            Bundle arg2 = new Bundle();
                            arg2.putString("AgreementId", response.getString("AgreementId"));
                            arg2.putString("name", response.getString("FormName"));
                            arg2.putString("type", formType);
                            abSeriesFragment2.setArguments(arg2);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, abSeriesFragment2, response.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, abSeriesFragment2, response.getString("Title"));
                            }
                            break;
                        case "SCR Consent":
                            ScrConsentFragment scrConsentFragment = new ScrConsentFragment();
                            Bundle arg3 = new Bundle();
                            arg3.putString("AgreementId", response.getString("AgreementId"));
                            // Both SCR names pass the fixed name and title "SCR Consent", not the
                            // reply's FormName and Title.
                            arg3.putString("name", "SCR Consent");
                            arg3.putString("type", formType);
                            scrConsentFragment.setArguments(arg3);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, scrConsentFragment, "SCR Consent");
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, scrConsentFragment, "SCR Consent");
                            }
                            break;
                        case "SCR":
                            ScrConsentFragment2 scrConsentFragment2 = new ScrConsentFragment2();
                            Bundle arg4 = new Bundle();
                            arg4.putString("AgreementId", response.getString("AgreementId"));
                            arg4.putString("name", "SCR Consent");
                            arg4.putString("type", formType);
                            scrConsentFragment2.setArguments(arg4);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                            }
                            break;
                        default:
                            // LynkType "1" starts the PrintPdf activity with the form name and
                            // file as extras instead of opening a fragment, so this screen stays
                            // underneath. A reply without LynkType throws here and ends in the
                            // outer catch.
                            if(response.getString("LynkType").equals("1")){
                                Intent intent = new Intent(context,PrintPdf.class);
                                intent.putExtra("pdfName",response.getString("FormName"));
                                intent.putExtra("pdf",response.getString("File"));
                                startActivity(intent);
                            }else {
                                GenericFormFragment genericFormFragment = new GenericFormFragment();
                                Bundle ar = new Bundle();
                                ar.putString("form", response.getString("File"));
                                ar.putString("AgreementId", response.getString("AgreementId"));
                                ar.putString("name", response.getString("FormName"));
                                ar.putString("type", formType);
                                // ASHTSkip is read only on this generic path, so a reply that
                                // reaches it without that key throws and no screen opens.
                                ar.putString("ASHTSkip",response.getString("ASHTSkip"));
                                genericFormFragment.setArguments(ar);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, genericFormFragment, response.getString("Title"));
                            }

                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or cast error from the branches above is only logged. The loader was
            // already hidden by the calling callback, so the user is left on the signing screen.
            e.printStackTrace();
        }

    }
}
