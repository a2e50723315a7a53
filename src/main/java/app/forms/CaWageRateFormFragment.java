/*
 * Shows a wage-rate form that the user signs. The "type" argument picks one of six server
 * endpoints. On setup, that endpoint's reply fills the company, hire and pay-day fields through
 * parseCompanyInfo. The submit button opens a signature dialog, and submitSignature posts those
 * fields with the typed name. When the server accepts, the same endpoint (or its language-aware
 * variant) is queried again, and its reply goes to handleFormResponse or loadMessageForm. Those
 * then return to the list screen for the type, ask for a language, or open the next form. Each
 * network reply arrives asynchronously on a Retrofit callback, so the fields must be filled before
 * the user signs for the posted body to carry them.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * The fragment is its own click listener for the submit button. Any view routed here opens the
 * signature dialog, and only submitButton is registered in this class.
 */
public class CaWageRateFormFragment extends Fragment implements OnClickListener {
    public PreferenceStore preferenceStore;
    public DialogHelper uiHelper;
    /**
     * Reassigned in onCreateView once the fragment is attached. Dialogs, the PDF intent and helper
     * objects created later use that value.
     */
    public Context context = getActivity();
    public Button submitButton;
    public View rootView;
    /**
     * formType comes from the "type" argument and is compared case-sensitively in three places:
     * setup, signature success and form routing. formName is sent back as FormName. language stays
     * null until a language popup sets it to "english" or "spanish".
     */
    public String formType, formName, language;
    /**
     * Holds the signature dialog so handleSignatureResponse can dismiss it after a successful
     * submit. The language popups use local Dialog variables, so they never replace this
     * reference.
     */
    public Dialog dialog;
    /**
     * Points into the most recently built signature dialog. It is null until showSignatureDialog
     * runs, and the submit callbacks write their error messages into it.
     */
    public TextView validationText;
    /**
     * Filled from the first server reply by parseCompanyInfo and posted back unchanged in
     * submitSignature. Until filled, these are null, and JSONObject.put with a null value leaves
     * the key out of the request.
     */
    public String companyName, compAddress, companyPhone, wageRateFullText, preparerName;
    /**
     * The three address parts start as "" rather than null, so they are always present in the
     * posted body, even if parseCompanyInfo never ran. The other fields in this line are omitted
     * while null.
     */
    public String hireDate, applicantSignDateTime, compCity = "", compState = "", compZip = "", orderId, designatedPayDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before setupForm, which looks up the submit button inside
        // rootView.
        rootView = inflater.inflate(R.layout.forms_ca_wage_rate, container, false);
        // Context, helper and preference store are set before setupForm because every fetch it
        // starts calls showLoading and reads the token and user id.
        context = getActivity();
        uiHelper = new DialogHelper(context);
        preferenceStore = PreferenceStore.getInstance(context);
        // Only a placeholder; showSignatureDialog builds a new Dialog each time it opens.
        dialog = new Dialog(context);
        setupForm();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the submit button, then starts exactly one fetch chosen by the "type" argument. Each
     * fetch only fills the company fields and does not navigate. The arguments bundle must exist
     * and contain "type", because formType.equals is called on it directly.
     */
    public final void setupForm() {
        submitButton = rootView.findViewById(R.id.form_submit);
        submitButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        bundle.getString("AgreementId");
        formType = bundle.getString("type");
        formName = bundle.getString("name");
        // Example: type "payStubs" calls fetchPayStubDetails. A type that matches none of the five
        // literals, such as a form name, falls through to fetchCandidateForms.
        if (formType.equals("message")) {
            fetchCandidateMessage();
        } else if (formType.equals("occtimeSlips")) {
            fetchOnCallCounsel();
        } else if (formType.equals("DoetimeSlips")) {
            fetchDoeTimeSlips();
        } else if (formType.equals("payStubs")) {
            fetchPayStubDetails();
        } else if (formType.equals("availability")) {
            fetchAvailabilityDetails();
        } else {
            fetchCandidateForms();
        }

    }

    @Override
    public void onClick(View view) {
        // Every click rebuilds the dialog from scratch, so earlier text in the name field and any
        // earlier validation message are not carried over.
        showSignatureDialog();
    }

    /**
     * Builds and shows the signature dialog. Yes validates and submits, while No and the close
     * icon only dismiss. Any exception while building it, including a bad theme colour, is printed
     * and no dialog appears.
     */
    public final void showSignatureDialog() {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The dialog is 100 px narrower than the screen, e.g. 980 px wide on a 1080 px screen.
            // The height wraps its content.
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView title = dialog.findViewById(R.id.txt_title);
            // The stored theme colour must be a string Color.parseColor accepts, such as
            // "#RRGGBB". Otherwise parseColor throws and the outer catch skips dialog.show().
            title.setBackgroundColor(Color.parseColor(preferenceStore.getThemeColor()));
            final TextView btnYes = dialog.findViewById(R.id.txt_CustomAlert_Yes);
            final TextView btnNo = dialog.findViewById(R.id.txt_CustomAlert_No);
            // Reassigning the field here makes later error messages from submitSignature land in
            // this dialog, not a dismissed one.
            validationText = dialog.findViewById(R.id.validation_text);

            final CheckBox checkBox = dialog.findViewById(R.id.signature_checkbox);
            final EditText signatureName = dialog.findViewById(R.id.signature_name);
            ImageView imageView = dialog.findViewById(R.id.close);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is checked first, then the name. The name check is only against
                    // the empty string, so any non-empty text is submitted as the signature.
                    if (checkBox.isChecked()) {
                        if (!signatureName.getText().toString().equals("")) {
                            // The keyboard is hidden before the request starts. The dialog stays
                            // open until the server accepts the signature.
                            uiHelper.hideKeyboard(v);
                            submitSignature(signatureName.getText().toString());
                        } else {
                            // Shown in place of submitting; the dialog stays open so the user can
                            // correct the name.
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    } else {
                        validationText.setText("Please check the checkbox before submitting signature");
                    }
                }
            });
            btnNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Back presses and outside touches do nothing, so the dialog closes only through No,
            // the close icon or a successful submit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the typed signature together with every company and hire field that parseCompanyInfo
     * stored. The JSON reply is handed to handleSignatureResponse, which decides whether to close
     * the dialog and move on.
     */
    public final void submitSignature(String signature) {
        // Loading is shown before the body is built; each of the two callbacks below dismisses it.
        uiHelper.showLoading();
        JSONObject object = new JSONObject();
        try {
            // Candidate, division and display name come from the preference store, not from the
            // server reply.
            object.put("CandId", preferenceStore.getUserId());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("Name", preferenceStore.getName());
            // The same typed text is sent under two keys, ApplicantSignature and CandSignName.
            object.put("ApplicantSignature", signature);
            object.put("CandSignName", signature);
            object.put("FormName", formName);
            object.put("CompanyName", companyName);
            object.put("PreparerName", preparerName);
            object.put("CompAddress", compAddress);
            object.put("CompPhone", companyPhone);
            object.put("WageRateFullText", wageRateFullText);
            object.put("Hiredate", hireDate);
            object.put("ApplicantSignDateTime", applicantSignDateTime);
            object.put("CompZip", compZip);
            object.put("CompState", compState);
            object.put("CompCity", compCity);
            object.put("OrderId", orderId);
            object.put("DesignatedPayDay", designatedPayDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A Retrofit service is created per request from the helper's client; no instance is kept
        // on the fragment.
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        // The stored token is passed as the first argument of every call in this class; the body
        // is the JSON text built above.
        apiService.insertFormsAndDocumentsDetails(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Loading is dismissed before parsing, so the spinner clears even when the body is
                // null (a non-2xx reply) or not JSON. Those cases are then caught and a message is
                // shown under the fields.
                uiHelper.dismissLoading();
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // An unreadable or non-JSON body throws before this call, so
                    // handleSignatureResponse only ever sees parsed JSON.
                    handleSignatureResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    validationText.setText("Unable to submit signature. Please try again.");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // A network failure hides the spinner and shows a message. The signature dialog
                // stays open with its input kept.
                uiHelper.dismissLoading();
                validationText.setText("Unable to submit signature. Please try again.");
            }
        });
    }

    /**
     * Treats any Status other than the exact text "Fail" as accepted, e.g. "Success" or "1". It
     * then closes the signature dialog and re-queries the endpoint that matches formType, this
     * time routing the reply instead of just storing fields. A reply without Status throws, is
     * printed, and leaves the dialog open with no message.
     */
    public final void handleSignatureResponse(JSONObject object) {
        try {
            if (!object.getString("Status").equals("Fail")) {
                dialog.dismiss();
                // Each branch mirrors setupForm's dispatch, with the load counterpart of the fetch
                // used at setup. The default branch uses fetchFormsByLanguage, and while language
                // is still null no Language key is sent.
                if (formType.equals("message")) {
                    loadMessageForm();
                } else if (formType.equals("occtimeSlips")) {
                    loadOnCallCounselForm();
                } else if (formType.equals("DoetimeSlips")) {
                    loadDoeTimeSlipForm();
                } else if (formType.equals("payStubs")) {
                    loadPayStubForm();
                } else if (formType.equals("availability")) {
                    loadAvailabilityForm();
                } else {
                    fetchFormsByLanguage();
                }
            } else {
                // On "Fail" the server's Message is shown inside the still-open dialog, so the
                // user can retry without re-entering the name.
                validationText.setText(object.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the user after a form step, using the reply's Status. "3" opens a language picker.
     * Any other value except "Fail" returns to the list screen for formType. "Fail" uses FormName
     * to open another form, a PDF, or an alert. Every exception, including a missing key or a host
     * activity of the wrong class, is printed and leaves the screen unchanged.
     */
    public final void handleFormResponse(JSONObject object) {
        try {
            // Checked before the non-Fail branch, because "3" is not "Fail" and would otherwise be
            // treated as a plain success.
            if (object.getString("Status").equals("3")) {
                // A local dialog shadows the signature dialog field, so handleSignatureResponse's
                // reference is not replaced.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.custome_lang_popup);

                // 50 px narrower than the screen, e.g. 1030 px on a 1080 px screen, and wrapping
                // its content in height.
                dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView clear = dialog.findViewById(R.id.image_clear);
                TextView title = dialog.findViewById(R.id.txt_title);
                TextView english = dialog.findViewById(R.id.txt_eng);
                TextView spanish = dialog.findViewById(R.id.txt_spanish);
                title.setText(object.getString("FormName"));
                english.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The choice is stored before the re-query, so fetchFormsByLanguage sends
                        // it. If the new reply again has Status "3", this popup appears again.
                        language = "english";
                        fetchFormsByLanguage();
                    }
                });
                spanish.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        language = "spanish";
                        fetchFormsByLanguage();
                    }
                });
                clear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Unlike the signature dialog, this popup closes on back or outside touch. Closing
                // it that way leaves the user on the current screen with no re-query.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (!object.getString("Status").equals("Fail")) {
                // The "message" type expects the host to be MessageNewActivity; all other types
                // expect HomeActivity. A cast to the wrong class throws and is caught below.
                if (formType.equals("message")) {
                    MessageFragment fragment2 = new MessageFragment();
                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment2, "View Messages");
                } else {
                    if (formType.equals("occtimeSlips")) {
                        OnCallTimeSlipFragment fragment2 = new OnCallTimeSlipFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, "Enter Timeslips");
                    } else if (formType.equals("DoetimeSlips")) {
                        DoeWeekEndFragment fragment2 = new DoeWeekEndFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, "Enter Timeslips");
                    } else if (formType.equals("payStubs")) {
                        PayStubsFragment fragment2 = new PayStubsFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, "View Pay Stubs");
                    } else if (formType.equals("availability")) {
                        AvailabilityFragment fragment2 = new AvailabilityFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, "Enter Availability");
                    } else {
                        // Reset to "0" before opening the timeslip entry screen. This happens only
                        // for types outside the five named ones.
                        preferenceStore.setEtcChecked("0");
                        EnterTimeslipsFragment fragment2 = new EnterTimeslipsFragment();
                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment2, "Enter Timeslips");
                    }
                }
            } else {
                // A JSON null read through getString comes back as the text "null", so that text,
                // after trimming, is what marks "no form name".
                if (object.getString("FormName").trim().equals("null")) {
                    uiHelper.showCustomAlertStyle1(object.getString("Message"));
                } else {
                    // Each case passes AgreementId, name and the current formType to the next form
                    // in a new Bundle, and titles the screen with the reply's Title. The two ACA
                    // cases and the generic form also pass File under "form".
                    Fragment form = null;
                    Bundle bundle;
                    switch (object.getString("FormName")) {
                        // These two ACA cases always switch through HomeActivity, whatever
                        // formType is.
                        case "ACA1095CConsent":
                            form = new AcaConsentFragment();
                            bundle = new Bundle();
                            bundle.putString("form", object.getString("File"));
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            break;
                        case "ACAElectronicDeliveryConsent":
                            form = new ElectronicFormFragment();
                            bundle = new Bundle();
                            bundle.putString("form", object.getString("File"));
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            break;
                        case "WageRateForm":
                            form = new WageRateFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                        // Opens a new instance of this same fragment with the new arguments. Its
                        // onCreateView runs setupForm again and fetches fresh company fields.
                        case "CaliforniaWageRateForm":
                            form = new CaWageRateFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                        case "PayCardChangeAcknowledgementForm":
                            form = new PayCardChangeFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                        case "A1 Series":
                            form = new ChildCareFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                        case "A2 Series":
                            form = new ChildCareFormFragment2();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", object.getString("FormName"));
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                        // Both SCR variants get the fixed name and title "SCR Consent" instead of
                        // the reply's FormName and Title.
                        case "SCR Consent":
                            form = new ScrConsentFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", "SCR Consent");
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, "SCR Consent");
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, "SCR Consent");
                            }
                            break;
                        case "SCR":
                            form = new ScrConsentFragment2();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", object.getString("AgreementId"));
                            bundle.putString("name", "SCR Consent");
                            bundle.putString("type", formType);
                            form.setArguments(bundle);
                            if (formType.equals("message")) {
                                ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, "SCR Consent");
                            } else {
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, "SCR Consent");
                            }
                            break;
                        // For any other form name, LynkType "1" opens the PDF activity with the
                        // form name and the File value. Any other LynkType opens the generic form
                        // fragment through HomeActivity, with ASHTSkip passed on as well.
                        default:
                            if (object.getString("LynkType").equals("1")) {
                                Intent iEWA = new Intent(context, PrintPdf.class);
                                iEWA.putExtra("pdfName", object.getString("FormName"));
                                iEWA.putExtra("pdf", object.getString("File"));
                                startActivity(iEWA);
                            } else {
                                form = new GenericFormFragment();
                                bundle = new Bundle();
                                bundle.putString("form", object.getString("File"));
                                bundle.putString("AgreementId", object.getString("AgreementId"));
                                bundle.putString("name", object.getString("FormName"));
                                bundle.putString("type", formType);
                                bundle.putString("ASHTSkip", object.getString("ASHTSkip"));
                                form.setArguments(bundle);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, object.getString("Title"));
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup step for type "message". It posts only the candidate id, under the key CandId, and
     * stores company fields from the reply without navigating.
     */
    public final void fetchCandidateMessage() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getMessages(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Loading is cleared before parsing, so a null body or non-JSON reply still
                // removes the spinner. The catch then leaves the fields as they were.
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    parseCompanyInfo(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                // A network failure only clears the spinner. The fields stay at their defaults,
                // which submitSignature would then send.
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Setup step for any type not named in setupForm. The same bindWeekEnding endpoint is later
     * called by fetchFormsByLanguage with DivisionId and Language added.
     */
    public final void fetchCandidateForms() {
        JSONObject object = new JSONObject();
        try {
            // This endpoint is sent the id under CandidateId, unlike the CandId key used by the
            // message and availability requests.
            object.put("CandidateId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.bindWeekEnding(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    parseCompanyInfo(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Setup step for "payStubs". The body is byte-for-byte the same as loadPayStubForm's; only the
     * reply handling differs.
     */
    public final void fetchPayStubDetails() {
        uiHelper.showLoading();
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
            object.put("EmployeeName", preferenceStore.getName());
            object.put("DivisionId", preferenceStore.getDivisionId());
            // EmployeeType, CheckNumber and CompanyId are fixed literals here; only the candidate,
            // name and division vary per user.
            object.put("EmployeeType", "0");
            object.put("CheckNumber", "");
            object.put("CompanyId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getPaystubs(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    parseCompanyInfo(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Post-signature step for "payStubs". It repeats the pay stub query and sends the reply to
     * handleFormResponse for routing.
     */
    public final void loadPayStubForm() {
        uiHelper.showLoading();
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
            object.put("EmployeeName", preferenceStore.getName());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("EmployeeType", "0");
            object.put("CheckNumber", "");
            object.put("CompanyId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getPaystubs(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    handleFormResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Setup step for "availability". Unlike the other requests, it sends the division as a number
     * and adds the stored user name.
     */
    public final void fetchAvailabilityDetails() {
        JSONObject object = new JSONObject();
        try {
            // Integer.valueOf needs a numeric string, e.g. "12" becomes the JSON number 12.
            object.put("DivisionId", Integer.valueOf(preferenceStore.getDivisionId()));
            object.put("UserName", preferenceStore.getUserName());
            object.put("CandId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getAvailability(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // Only an HTTP 200 reply is parsed; any other code just clears the spinner and
                    // leaves the fields untouched.
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        parseCompanyInfo(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                error.getMessage();
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Post-signature step for "availability". It has the same request and 200-only check as
     * fetchAvailabilityDetails, but routes the reply through handleFormResponse.
     */
    public final void loadAvailabilityForm() {
        JSONObject object = new JSONObject();
        try {
            object.put("DivisionId", Integer.valueOf(preferenceStore.getDivisionId()));
            object.put("UserName", preferenceStore.getUserName());
            object.put("CandId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getAvailability(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        handleFormResponse(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                error.getMessage();
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Setup step for "occtimeSlips". The FromCheckFlag literal is part of the request body shared
     * with loadOnCallCounselForm.
     */
    public final void fetchOnCallCounsel() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("FromCheckFlag", "OnCallCounsel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getOncallWeekEnding(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    parseCompanyInfo(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Post-signature step for "occtimeSlips". It repeats the on-call query and passes the reply to
     * handleFormResponse.
     */
    public final void loadOnCallCounselForm() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("FromCheckFlag", "OnCallCounsel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.getOncallWeekEnding(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    handleFormResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Setup step for "DoetimeSlips". It sends only the candidate id and stores the company fields
     * from the reply.
     */
    public final void fetchDoeTimeSlips() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.enterDoeTimeSlip(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    parseCompanyInfo(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Post-signature step for "DoetimeSlips". Its request is identical to fetchDoeTimeSlips; its
     * reply drives navigation.
     */
    public final void loadDoeTimeSlipForm() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.enterDoeTimeSlip(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                    handleFormResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Copies twelve keys from any of the setup replies into the fields submitSignature posts.
     * getString throws at the first missing key, and fields after it keep their earlier values.
     * Example: a reply lacking CompCity sets the first five fields, leaves the three address parts
     * at "" and the last four still null. A JSON null is stored as the text "null".
     */
    public final void parseCompanyInfo(JSONObject object) {
        try {
            companyName = object.getString("CompanyName");
            compAddress = object.getString("CompAddress");
            companyPhone = object.getString("CompPhone");
            wageRateFullText = object.getString("WageRateFullText");
            preparerName = object.getString("PreparerName");
            compCity = object.getString("CompCity");
            compState = object.getString("CompState");
            compZip = object.getString("CompZip");
            applicantSignDateTime = object.getString("ApplicantSignDateTime");
            hireDate = object.getString("Hiredate");
            orderId = object.getString("OrderId");
            designatedPayDay = object.getString("DesignatedPayDay");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Post-signature step for "message", also re-entered from its own language popup. It parses a
     * typed MessageResponse, not raw JSON. Until a language is picked, the Language key is left
     * out of the body.
     */
    public final void loadMessageForm() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandId", preferenceStore.getUserId());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        apiService.getMessageList(preferenceStore.getToken(), body).enqueue(new Callback<MessageResponse>() {

            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Cleared first, so a null body on a non-2xx reply still removes the spinner
                // before getStatus throws into the catch.
                uiHelper.dismissLoading();
                try {
                    // Both "Success" and "1" return to the message list.
                    if (response.body().getStatus().equals("Success")) {
                        MessageFragment fragment2 = new MessageFragment();
                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment2, "View Messages");
                    } else if (response.body().getStatus().equals("1")) {
                        MessageFragment fragment2 = new MessageFragment();
                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment2, "View Messages");
                    } else if (response.body().getStatus().equals("3")) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.custome_lang_popup);

                        dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        ImageView clear = dialog.findViewById(R.id.image_clear);
                        TextView title = dialog.findViewById(R.id.txt_title);
                        TextView english = dialog.findViewById(R.id.txt_eng);
                        TextView spanish = dialog.findViewById(R.id.txt_spanish);
                        title.setText(response.body().getFormName());
                        english.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                language = "english";
                                loadMessageForm();
                            }
                        });
                        spanish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                language = "spanish";
                                loadMessageForm();
                            }
                        });
                        clear.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } else {
                        // For any other status, an empty form name shows the server's status
                        // message in an alert. Otherwise the switch below opens the next form.
                        if (uiHelper.isEmpty(response.body().getFormName())) {
                            uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                        } else {
                            Fragment form;
                            Bundle bundle;
                            // Same cases as handleFormResponse, but every branch here switches
                            // through MessageNewActivity and fixes type to "message".
                            switch (response.body().getFormName()) {
                                case "ACA1095CConsent":
                                    form = new AcaConsentFragment();
                                    bundle = new Bundle();
                                    bundle.putString("form", response.body().getFile());
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "ACAElectronicDeliveryConsent":
                                    form = new ElectronicFormFragment();
                                    bundle = new Bundle();
                                    bundle.putString("form", response.body().getFile());
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "WageRateForm":
                                    form = new WageRateFormFragment();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "CaliforniaWageRateForm":
                                    form = new CaWageRateFormFragment();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "PayCardChangeAcknowledgementForm":
                                    form = new PayCardChangeFragment();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "A1 Series":
                                    form = new ChildCareFormFragment();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "A2 Series":
                                    form = new ChildCareFormFragment2();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", response.body().getFormName());
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    break;
                                case "SCR Consent":
                                    form = new ScrConsentFragment();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", "SCR Consent");
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, "SCR Consent");
                                    break;
                                case "SCR":
                                    form = new ScrConsentFragment2();
                                    bundle = new Bundle();
                                    bundle.putString("AgreementId", response.body().getAgreementId());
                                    bundle.putString("name", "SCR Consent");
                                    bundle.putString("type", "message");
                                    form.setArguments(bundle);

                                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, "SCR Consent");
                                    break;

                                default:
                                    // LynkType "1" opens the PDF activity rather than a fragment;
                                    // any other value opens the generic form with its ASHTSkip
                                    // value.
                                    if (response.body().getLynkType().equals("1")) {
                                        Intent iEWA = new Intent(context, PrintPdf.class);
                                        iEWA.putExtra("pdfName", response.body().getFormName());
                                        iEWA.putExtra("pdf", response.body().getFile());
                                        startActivity(iEWA);
                                    } else {
                                        form = new GenericFormFragment();
                                        bundle = new Bundle();
                                        bundle.putString("form", response.body().getFile());
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        bundle.putString("ASHTSkip", response.body().getAshtSkip());
                                        form.setArguments(bundle);

                                        ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, form, response.body().getTitle());
                                    }
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Covers a null body, a null status or name from the typed reply, and a host
                    // that is not MessageNewActivity. Each is printed and nothing navigates.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Queries bindWeekEnding with division and language and routes the reply through
     * handleFormResponse. It is called after signing for the default type and again from
     * handleFormResponse's language popup.
     */
    public final void fetchFormsByLanguage() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", preferenceStore.getUserId());
            object.put("DivisionId", preferenceStore.getDivisionId());
            object.put("Language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        apiService.bindWeekEnding(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is cleared before parsing, so a missing or non-JSON body only prints
                // a trace and leaves the user on this form.
                uiHelper.dismissLoading();
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    handleFormResponse(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                uiHelper.dismissLoading();
            }
        });
    }

}
