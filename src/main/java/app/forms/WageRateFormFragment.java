/*
 * Shows a wage-rate notice, fills it from a server answer, takes a typed signature, and then moves
 * the user on to another screen. onCreateView inflates the layout, and findViewByIds binds the
 * views and starts one of six first requests, chosen by the "type" argument. Each of those
 * requests hands its parsed answer to populateForm, which fills the visible text and stores the
 * hidden city, state, zip, dates and order id; the availability request does so only on HTTP 200.
 * Confirming the signature dialog posts those stored values with the visible text. If the status
 * that comes back is not "Fail", a second request runs for the same type, and its answer is routed
 * by routeToForm, or inline by fetchMessageWithLanguage for "message". The print button asks for a
 * PDF and opens it in PrintPdf.
 */
package app.forms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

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
 * Handles the clicks of its own submit and print buttons by view id. Every other piece of
 * behaviour runs from network callbacks, which read and write the shared fields below.
 */
public class WageRateFormFragment extends Fragment implements View.OnClickListener {
    /**
     * submitSignature reads the text of these views back and sends it to the server. Whatever
     * populateForm wrote into them is therefore what gets submitted. validationText is bound only
     * when the signature dialog is built, not in findViewByIds.
     */
    TextView companyNameText, dbaText, addressText, phoneText, assignmentText, preparerText, validationText;
    /**
     * message_type comes from the "type" argument. It picks the first request, the follow-up
     * request after a submit, and which host activity routeToForm casts to. message_name is sent
     * as FormName. message_language starts out null and is set only by the english or spanish
     * buttons of a language picker.
     */
    String message_type, message_name, message_language;
    /**
     * This field is set again in onCreateView. The dialogs and PrintPdf intents built later all
     * take their Context from this field.
     */
    Context context = getContext();

    /**
     * uiHelper shows and hides the loading indicator around each request. Every onResponse and
     * onFailure in the file calls dismissLoading before doing anything else.
     */
    DialogHelper uiHelper;
    /**
     * session provides the user id, name, user name, division id, token and theme colour that go
     * into every request.
     */
    PreferenceStore session;
    /**
     * Holds the current signature dialog. showSignatureDailog replaces it on each open, and
     * handleSubmitResponse dismisses whichever one is current.
     */
    Dialog dialog;

    View root;
    Button submit_btn, print_btn;
    ImageView icon;
    /**
     * non_compete is bound to the text_overtime view. Only findViewByIds changes its visibility.
     */
    TextView heading, license, note, non_compete;
    /**
     * printFlag keeps its "0" default until populateForm reads WageRatePrint. city, state and zip
     * start as "", so a submit made before any load sends empty strings for them. signedDate,
     * prepSignDate and orderId start as null instead.
     */
    String printFlag = "0", signedDate, prepSignDate, orderId, city = "", state = "", zip = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.forms_wage_rate, container, false);

        // context has to be set before DialogHelper, PreferenceStore and Dialog are built, because
        // each of them takes it.
        context = getContext();
        uiHelper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        // This placeholder dialog is replaced by showSignatureDailog before it is ever shown.
        dialog = new Dialog(context);

        // findViewByIds also starts the first network call. It must therefore run after session
        // and uiHelper are assigned above it.
        findViewByIds();

        return root;
    }

    /**
     * Only calls the superclass. All setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the submit and print ids are handled. A click from any other view that has this
        // listener does nothing.
        switch (view.getId()) {
            case R.id.form_submit:
                showSignatureDailog();
                break;
            case R.id.form_print:
                printWageRatePdf();
                break;

        }
    }

    /**
     * Binds the views, then reads the arguments and starts the first request. getArguments() must
     * not be null. The submit and print buttons get this click listener.
     */
    private void findViewByIds() {
        // Each cast assumes forms_wage_rate contains a view of that type under that id. A missing
        // id leaves the field null, and the listener calls a few lines below would then throw.
        submit_btn = (Button) root.findViewById(R.id.form_submit);
        print_btn = (Button) root.findViewById(R.id.form_print);
        heading = (TextView) root.findViewById(R.id.form_heading);
        license = (TextView) root.findViewById(R.id.form_licence);
        note = (TextView) root.findViewById(R.id.text_note);

        non_compete = (TextView) root.findViewById(R.id.text_overtime);
        icon = (ImageView) root.findViewById(R.id.form_icon);
        // The listeners are live as soon as the view exists. Submitting before the first answer
        // arrives sends the layout's default text and the default hidden fields.
        submit_btn.setOnClickListener(this);
        print_btn.setOnClickListener(this);

        companyNameText = (TextView) root.findViewById(R.id.wage_company_name);
        dbaText = (TextView) root.findViewById(R.id.wage_dba_form);
        addressText = (TextView) root.findViewById(R.id.wage_address);
        phoneText = (TextView) root.findViewById(R.id.wage_phone);
        assignmentText = (TextView) root.findViewById(R.id.wage_assignment);
        preparerText = (TextView) root.findViewById(R.id.wage_name);

        Bundle bundle = this.getArguments();
        final String AgreementId = bundle.getString("AgreementId");

        // Bundle.getString returns null for a missing key. With a null "name", the later
        // JSONObject.put("FormName", null) drops the key from the submit body instead of sending a
        // value.
        message_type = bundle.getString("type");
        message_name = bundle.getString("name");
        // Html.fromHtml renders the <b> tag, so only the "Please note:" prefix is bold. The notice
        // text is fixed here rather than loaded from the server.
        note.setText(Html.fromHtml("<b>Please note: </b>It is unlawful for an employee to be paid less than an employee of the opposite sex for equal work. Employers also may not prohibit employees from discussing wages with their co-workers."));
        // The division id is compared as a string and must not be null. For the two listed ids the
        // view is made visible; for any other id it keeps the visibility set in the layout.
        if (session.getDivisionId().equals("50") || session.getDivisionId().equals("117"))
            non_compete.setVisibility(View.VISIBLE);

        // The "type" argument must be present, because equals is called on it. Any value not
        // listed goes to fetchDefaultRoute. Every branch fills the form from its response.
        if (message_type.equals("message"))
            fetchMessageRoute();
        else if (message_type.equals("occtimeSlips"))
            fetchOccTimeSlipDetails();
        else if (message_type.equals("DoetimeSlips"))
            fetchTimeSlipRoute();
        else if (message_type.equals("payStubs"))
            fetchPayStubRoute();
        else if (message_type.equals("availability"))
            fetchAvailabilityRoute();
        else
            fetchDefaultRoute();

    }

    /**
     * Same body and endpoint as fetchAvailabilityDetails, but the answer fills this form instead
     * of routing. This method and fetchAvailabilityDetails are the only ones that send DivisionId
     * as an integer rather than a string.
     */
    private void fetchAvailabilityRoute() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.valueOf throws NumberFormatException on a non-numeric division id. The catch
            // below only handles JSONException, so that error leaves this method before any
            // request is made.
            jsonObject.put("DivisionId", Integer.valueOf(session.getDivisionId()));
            jsonObject.put("UserName", session.getUserName());
            jsonObject.put("CandId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader is shown only after the body is built and just before enqueue. The callbacks
        // below are the only place it is hidden again.
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        // OkHttp's RequestBody.create(MediaType, String) encodes the string as UTF-8 when the
        // media type names no charset, and adds that charset to the content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getAvailability(session.getToken(), requestBody);
        // Retrofit runs the call in the background. On Android it delivers onResponse and
        // onFailure on the main thread, which is why the callbacks can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // Any status other than 200 is dropped silently after the loader is hidden.
                    // That includes other 2xx codes.
                    if (response.code() == 200) {
                        // ResponseBody.string() reads the whole body and closes it, so it can be
                        // read only once per response.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        populateForm(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String failuarMessage = t.getMessage();
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Unlike most request methods here, this one shows the loader before it builds the JSON body.
     * The order makes no difference to the request, because nothing between the two steps runs
     * asynchronously.
     */
    private void fetchPayStubRoute() {
        uiHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("EmployeeName", session.getName());
            jsonObject.put("DivisionId", session.getDivisionId());
            // EmployeeType, CheckNumber and CompanyId are fixed values. fetchPayStubDetails sends
            // the same fixed values, so both pay-stub requests stay identical apart from where the
            // answer goes.
            jsonObject.put("EmployeeType", "0");
            jsonObject.put("CheckNumber", "");
            jsonObject.put("CompanyId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // requireContext throws IllegalStateException if the fragment is no longer attached,
        // whereas getContext, used by the other methods, returns null in that case.
        ApiService apiService = ApiClient.getRetrofit(requireContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getPaystubs(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // There is no status check. For a non-2xx answer Retrofit's body() is null,
                    // and the NullPointerException it causes is caught and logged, so the form
                    // stays unfilled.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateForm(jsonObject);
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
     * Sends only CandidateId to enterDoeTimeSlip. fetchTimeSlipDetails sends the same body to the
     * same endpoint after a submit, but routes its answer instead of filling the form.
     */
    private void fetchTimeSlipRoute() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.enterDoeTimeSlip(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateForm(jsonObject);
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
     * For the "message" type, the first load uses getMessages with just CandId. The after-submit
     * path, fetchMessageWithLanguage, calls getMessageList and adds DivisionId and
     * Language.
     */
    private void fetchMessageRoute() {
        // The body carries only the candidate id. Unlike the after-submit call, it has no
        // Language, so the first load never depends on message_language.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getMessages(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateForm(jsonObject);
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
     * This method sends the same request to the same endpoint as reloadOccTimeSlip. It fills the
     * wage fields from the answer, while reloadOccTimeSlip passes it to routeToForm.
     */
    private void fetchOccTimeSlipDetails() {
        // FromCheckFlag is a fixed value. reloadOccTimeSlip sends it too, so the two occtimeSlips
        // requests match.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
            jsonObject.put("FromCheckFlag", "OnCallCounsel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getOncallWeekEnding(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateForm(jsonObject);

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
     * A new Dialog is built on each open and stored in the field, so handleSubmitResponse
     * dismisses the one currently on screen. Any exception while building it is caught at the end
     * of this method, and then no dialog appears.
     */
    private void showSignatureDailog() {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            // The width is the screen width less 100 pixels, and the height wraps the content. The
            // transparent window background lets the layout's own background show at the edges.
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 100, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
            // Color.parseColor throws IllegalArgumentException for a theme colour it cannot parse.
            // The outer catch takes it, so the dialog is never shown and the submit button seems
            // to do nothing.
            txt_title.setBackgroundColor(Color.parseColor(session.getThemeColor()));
            TextView txt_Yes_Submit = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_No_Cancel = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            // Stored in a field because the submit callbacks write their error text into it after
            // this method has returned.
            validationText = (TextView) dialog.findViewById(R.id.validation_text);
            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.signature_checkbox);
            EditText signatureName = (EditText) dialog.findViewById(R.id.signature_name);
            ImageView clearText = (ImageView) dialog.findViewById(R.id.close);
            clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            txt_Yes_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The checkbox is tested before the name, so an unchecked box reports the
                    // checkbox message even when the name is empty. The typed name is only
                    // compared against the empty string before submitSignature is called.
                    if (checkBox.isChecked()) {
                        if (!signatureName.getText().toString().equals("")) {
                            // The keyboard is hidden before the request starts, so the loading
                            // indicator is not covered while the call runs.
                            uiHelper.hideKeyboard(view);
                            submitSignature(signatureName.getText().toString());
                        } else
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                    } else
                        validationText.setText("Please check the checkbox before submitting signature");
                }
            });

            // Cancelling only dismisses the dialog. Nothing is sent, and the form stays as it is.
            txt_No_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Back and outside touches are turned off, so the dialog closes only through the close
            // icon, the No button, or a successful submit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the submit body from three sources: the session for ids and name, the signature the
     * user typed, and the form state. The form state is the text of the views plus the hidden
     * values that populateForm stored. A field that is still null, such as orderId before any
     * load, is left out of the JSON because put with a null value removes the key.
     */
    private void submitSignature(final String sign) {
        uiHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", session.getUserId());
            jsonObject.put("DivId", session.getDivisionId());
            // Name comes from the session, while CandSignName is the text the user typed. Both are
            // sent, so the server receives the two names side by side.
            jsonObject.put("Name", session.getName());
            jsonObject.put("CandSignName", sign);
            jsonObject.put("FormName", message_name);
            // These values are read from the views at submit time. Whatever populateForm last
            // wrote, or the layout default if no load has finished, is what gets sent.
            jsonObject.put("CompanyName", companyNameText.getText().toString());
            jsonObject.put("DbaName", dbaText.getText().toString());
            jsonObject.put("PreparerName", preparerText.getText().toString());
            jsonObject.put("CompAddress", addressText.getText().toString());
            jsonObject.put("CompPhone", phoneText.getText().toString());
            jsonObject.put("WageRateFullText", assignmentText.getText().toString());
            // The key starts with a lower-case p here, matching the key populateForm reads. The
            // other date key, SignedDate, is capitalised in both places.
            jsonObject.put("prepSignDate", prepSignDate);
            jsonObject.put("SignedDate", signedDate);
            jsonObject.put("CompZip", zip);
            jsonObject.put("CompState", state);
            jsonObject.put("CompCity", city);
            jsonObject.put("OrderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.insertFormsAndDocumentsDetails(session.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // A non-2xx answer gives a null body, and the resulting exception shows the
                    // retry message in the dialog. A 2xx answer without Status is handled inside
                    // handleSubmitResponse, which only logs it, so the dialog stays open with no
                    // message.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    handleSubmitResponse(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    validationText.setText("Unable to submit signature. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uiHelper.dismissLoading();
                validationText.setText("Unable to submit signature. Please try again.");
            }
        });
    }

    /**
     * Only the exact status "Fail" counts as a refusal. Any other value, including an empty
     * string, dismisses the dialog and starts the follow-up request for this type. On "Fail" the
     * server's Message is shown and the dialog stays open, so the user can sign again.
     */
    private void handleSubmitResponse(JSONObject jsonObject) {
        try {
            String status = jsonObject.getString("Status");
            if (!status.equals("Fail")) {
                dialog.dismiss();
                // The branches match those in findViewByIds, but each follow-up routes the user
                // onward instead of refilling this form. For example, "payStubs" calls
                // fetchPayStubDetails, whose answer goes to routeToForm. Any type not listed falls
                // through to fetchFormWithLanguage.
                if (message_type.equals("message"))
                    fetchMessageWithLanguage();
                else if (message_type.equals("occtimeSlips"))
                    reloadOccTimeSlip();
                else if (message_type.equals("DoetimeSlips"))
                    fetchTimeSlipDetails();
                else if (message_type.equals("payStubs"))
                    fetchPayStubDetails();
                else if (message_type.equals("availability"))
                    fetchAvailabilityDetails();
                else
                    fetchFormWithLanguage();
            } else
                validationText.setText(jsonObject.getString("Message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to getMessageList and gets back a typed MessageResponse instead of raw JSON. The
     * answer is routed inside this method rather than through routeToForm, and every screen change
     * here casts the host to MessageNewActivity. If the host is some other activity, the
     * ClassCastException is caught by the outer try and the user stays on this form.
     */
    private void fetchMessageWithLanguage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
            // On the first call message_language is still null, so Language is left out of the
            // body. Only after the user picks a language in the picker below is it sent as
            // "english" or "spanish".
            jsonObject.put("Language", message_language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        Call<MessageResponse> call = apiService.getMessageList(session.getToken(), body);

        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                uiHelper.dismissLoading();
                try {
                    // Both "Success" and "1" lead back to MessageFragment. A null body from a
                    // non-2xx answer, or a null status, throws here and is caught at the end of
                    // onResponse.
                    if (response.body().getStatus().equals("Success")) {
                        Fragment fragment = new MessageFragment();
                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, "View Messages");
                    } else if (response.body().getStatus().equals("1")) {
                        Fragment fragment = new MessageFragment();
                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, "View Messages");
                    } else if (response.body().getStatus().equals("3")) {
                        // Status "3": the form exists in several languages, let the user pick one
                        final Dialog dialog1 = new Dialog(context);

                        try {
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.custome_lang_popup);
                            // The picker is 50 pixels narrower than the screen, where the
                            // signature dialog is 100 pixels narrower.
                            dialog1.getWindow().setLayout(uiHelper.getScreenWidth() - 50, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            ImageView clearText = (ImageView) dialog1.findViewById(R.id.image_clear);
                            TextView title_txt = (TextView) dialog1.findViewById(R.id.txt_title);
                            TextView english = (TextView) dialog1.findViewById(R.id.txt_eng);
                            TextView spanish = (TextView) dialog1.findViewById(R.id.txt_spanish);
                            title_txt.setText(response.body().getFormName());
                            english.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    // The language is stored before the request runs again. If the
                                    // server answers "3" once more, a fresh picker opens and this
                                    // loop repeats.
                                    message_language = "english";
                                    fetchMessageWithLanguage();
                                }
                            });
                            spanish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    message_language = "spanish";
                                    fetchMessageWithLanguage();
                                }
                            });
                            clearText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing the picker only dismisses it. The user stays on this
                                    // form, and no further request is made.
                                    dialog1.dismiss();
                                }
                            });
                            // Unlike the signature dialog, this one closes on back or an outside
                            // touch. Closing it that way skips the follow-up in the same way as
                            // the close icon.
                            dialog1.setCancelable(true);
                            dialog1.setCanceledOnTouchOutside(true);
                            dialog1.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {

                        try {
                            // If the form name is empty, the server's message status is shown as
                            // an alert and nobody is navigated anywhere.
                            if (uiHelper.isEmpty((response.body().getFormName())))
                                uiHelper.showCustomAlertStyle1(response.body().getMessageStatus());
                            else {

                                Fragment fragment1;
                                switch (response.body().getFormName()) {
                                    // Each case builds a Bundle with AgreementId, the form name
                                    // and the type "message". The two ACA forms also receive the
                                    // file in "form". The new fragment replaces this one through
                                    // MessageNewActivity.switchFragment, with the server's title.
                                    case "ACAElectronicDeliveryConsent":
                                        fragment1 = new ElectronicFormFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("form", response.body().getFile());
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;
                                    case "ACA1095CConsent":
                                        fragment1 = new AcaConsentFragment();
                                        bundle = new Bundle();
                                        bundle.putString("form", response.body().getFile());
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;
                                    case "PayCardChangeAcknowledgementForm":
                                        fragment1 = new PayCardChangeFragment();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());

                                        break;
                                    case "CaliforniaWageRateForm":
                                        fragment1 = new CaWageRateFormFragment();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;

                                    case "WageRateForm":
                                        // The server can name this same form, so a new instance of
                                        // this class is opened. Its "message" type makes it load
                                        // through fetchMessageRoute.
                                        fragment1 = new WageRateFormFragment();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;

                                    case "A1 Series":
                                        fragment1 = new ChildCareFormFragment();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;
                                    case "A2 Series":
                                        fragment1 = new ChildCareFormFragment2();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", response.body().getFormName());
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        break;
                                    // Both SCR cases put the fixed name "SCR Consent" in the
                                    // bundle and use it as the title, whatever form name the
                                    // server sent. They differ only in the fragment class.
                                    case "SCR Consent":
                                        fragment1 = new ScrConsentFragment();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", "SCR Consent");
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, "SCR Consent");
                                        break;
                                    case "SCR":
                                        fragment1 = new ScrConsentFragment2();
                                        bundle = new Bundle();
                                        bundle.putString("AgreementId", response.body().getAgreementId());
                                        bundle.putString("name", "SCR Consent");
                                        bundle.putString("type", "message");
                                        fragment1.setArguments(bundle);
                                        ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, "SCR Consent");
                                        break;

                                    default:
                                        // A LynkType of "1" opens the file in PrintPdf instead of
                                        // a fragment. Any other value opens GenericFormFragment,
                                        // which also receives the server's ASHTSkip value. A null
                                        // LynkType throws and is caught at the end of this branch.
                                        if (response.body().getLynkType().equals("1")) {
                                            Intent intent = new Intent(context, PrintPdf.class);
                                            intent.putExtra("pdfName", response.body().getFormName());
                                            intent.putExtra("pdf", response.body().getFile());
                                            startActivity(intent);
                                        } else {
                                            fragment1 = new GenericFormFragment();
                                            bundle = new Bundle();
                                            bundle.putString("form", response.body().getFile());
                                            bundle.putString("AgreementId", response.body().getAgreementId());
                                            bundle.putString("name", response.body().getFormName());
                                            bundle.putString("type", "message");
                                            bundle.putString("ASHTSkip", response.body().getAshtSkip());
                                            fragment1.setArguments(bundle);
                                            ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, response.body().getTitle());
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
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
     * Same body and endpoint as fetchPayStubRoute, but the answer goes to routeToForm. If the
     * server's Status is "3", the picker that follows retries through fetchFormWithLanguage.
     */
    private void fetchPayStubDetails() {
        uiHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("EmployeeName", session.getName());
            jsonObject.put("DivisionId", session.getDivisionId());
            jsonObject.put("EmployeeType", "0");
            jsonObject.put("CheckNumber", "");
            jsonObject.put("CompanyId", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(requireContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getPaystubs(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {

                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeToForm(jsonObject);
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
     * Same body and endpoint as fetchAvailabilityRoute, and also ignores any answer that is not
     * HTTP 200. The accepted answer is routed instead of filling the form.
     */
    private void fetchAvailabilityDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same integer conversion as in fetchAvailabilityRoute. A non-numeric division id
            // stops the follow-up before it is sent.
            jsonObject.put("DivisionId", Integer.valueOf(session.getDivisionId()));
            jsonObject.put("UserName", session.getUserName());
            jsonObject.put("CandId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getAvailability(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        routeToForm(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String failuarMessage = t.getMessage();
                uiHelper.dismissLoading();
            }
        });

    }

    /**
     * Same body and endpoint as fetchTimeSlipRoute. Here the answer decides where the user goes
     * next, through routeToForm.
     */
    private void fetchTimeSlipDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.enterDoeTimeSlip(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeToForm(jsonObject);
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

    private void reloadOccTimeSlip() {

        // The body matches fetchOccTimeSlipDetails exactly, FromCheckFlag included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
            jsonObject.put("FromCheckFlag", "OnCallCounsel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.getOncallWeekEnding(session.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeToForm(jsonObject);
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
     * The fallback first load for any type not listed. It posts CandidateId and DivisionId to
     * bindWeekEnding and fills the form from the answer.
     */
    private void fetchDefaultRoute() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.bindWeekEnding(session.getToken(), requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateForm(jsonObject);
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
     * Posts to bindWeekEnding like fetchDefaultRoute, adding Language when one has been picked,
     * and routes the answer. The picker in routeToForm calls this method whatever message_type is,
     * so after a "3" answer the retry always goes to bindWeekEnding.
     */
    private void fetchFormWithLanguage() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
            jsonObject.put("Language", message_language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uiHelper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<ResponseBody> call = apiService.bindWeekEnding(session.getToken(), requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    routeToForm(jsonObject);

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

    // "3": choose a language, "Fail": another form is still pending, otherwise go on to the requested screen
    private void routeToForm(JSONObject jsonObject) {
        // A missing Status key throws JSONException at the first getString. The outer catch logs
        // it and nothing else happens, so the user stays on this form with the signature dialog
        // already dismissed.
        try {
            if (jsonObject.getString("Status").equals("3")) {
                // This local dialog hides the dialog field. The listeners below dismiss only the
                // picker.
                final Dialog dialog = new Dialog(context);

                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custome_lang_popup);
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 50, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView clearText = (ImageView) dialog.findViewById(R.id.image_clear);
                    TextView title_txt = (TextView) dialog.findViewById(R.id.txt_title);
                    TextView english = (TextView) dialog.findViewById(R.id.txt_eng);
                    TextView spanish = (TextView) dialog.findViewById(R.id.txt_spanish);
                    // The picker's title is the server's FormName. A missing FormName throws, the
                    // inner catch takes it, and the picker is never shown.
                    title_txt.setText(jsonObject.getString("FormName"));

                    english.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            message_language = "english";
                            // message_language is set before the request runs again, so the retry
                            // carries the chosen language.
                            fetchFormWithLanguage();

                        }
                    });

                    spanish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            message_language = "spanish";
                            fetchFormWithLanguage();
                        }
                    });

                    clearText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (jsonObject.getString("Status").equals("Fail")) {
                // org.json's getString turns a JSON null into the text "null". That is why
                // FormName is trimmed and compared against "null" rather than tested for null. If
                // it is "null", the server's Message is shown as an alert.
                if (jsonObject.getString("FormName").trim().equals("null"))
                    uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                else {

                    Fragment fragment;
                    // Several screens are reached through HomeActivity whatever message_type is:
                    // the two ACA forms, and the PrintPdf/generic default.
                    // PayCardChangeAcknowledgementForm through the SCR cases check message_type
                    // and cast to MessageNewActivity only for "message". Every bundle passes
                    // message_type on, where fetchMessageWithLanguage always uses "message".
                    switch (jsonObject.getString("FormName")) {
                        case "ACAElectronicDeliveryConsent":
                            fragment = new ElectronicFormFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("form", jsonObject.getString("File"));
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            // Passing message_type on means the opened form handles the same
                            // follow-up route as this one after its own submit.
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            break;
                        case "ACA1095CConsent":
                            fragment = new AcaConsentFragment();
                            bundle = new Bundle();
                            bundle.putString("form", jsonObject.getString("File"));
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            break;
                        case "PayCardChangeAcknowledgementForm":
                            fragment = new PayCardChangeFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            // The host activity is chosen by type. For "message" this fragment
                            // sits in MessageNewActivity, and for every other type the code
                            // assumes HomeActivity.
                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;
                        case "CaliforniaWageRateForm":
                            fragment = new CaWageRateFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;

                        case "WageRateForm":
                            fragment = new WageRateFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;

                        case "A1 Series":
                            fragment = new ChildCareFormFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;
                        case "A2 Series":
                            fragment = new ChildCareFormFragment2();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", jsonObject.getString("FormName"));
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);
                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;
                        case "SCR Consent":
                            fragment = new ScrConsentFragment();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            // The name and title are fixed, as in fetchMessageWithLanguage, so
                            // both routers give the SCR screens the same label.
                            bundle.putString("name", "SCR Consent");
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);

                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, "SCR Consent");
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, "SCR Consent");
                            }
                            break;
                        case "SCR":
                            fragment = new ScrConsentFragment2();
                            bundle = new Bundle();
                            bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                            bundle.putString("name", "SCR Consent");
                            bundle.putString("type", message_type);
                            fragment.setArguments(bundle);

                            if (message_type.equals("message")) {
                                ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment, "SCR Consent");
                            } else {
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, "SCR Consent");
                            }
                            break;
                        default:
                            // A LynkType of "1" hands the file to PrintPdf. Any other value opens
                            // GenericFormFragment with ASHTSkip. If any key read in this branch is
                            // missing, it throws and the outer catch takes it.
                            if (jsonObject.getString("LynkType").equals("1")) {
                                Intent intent = new Intent(context, PrintPdf.class);
                                intent.putExtra("pdfName", jsonObject.getString("FormName"));
                                intent.putExtra("pdf", jsonObject.getString("File"));
                                startActivity(intent);
                            } else {
                                fragment = new GenericFormFragment();
                                bundle = new Bundle();
                                bundle.putString("form", jsonObject.getString("File"));
                                bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle.putString("name", jsonObject.getString("FormName"));
                                bundle.putString("type", message_type);
                                bundle.putString("ASHTSkip", jsonObject.getString("ASHTSkip"));
                                fragment.setArguments(bundle);
                                ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment, jsonObject.getString("Title"));
                            }
                            break;
                    }
                }
            } else {
                // This branch runs for any Status other than "3" and "Fail". The user is taken
                // back to the list screen for the current type.
                if (message_type.equals("message")) {
                    Fragment fragment1 = new MessageFragment();
                    ((MessageNewActivity) getContext()).switchFragment(((MessageNewActivity) getContext()).fragmentManager, fragment1, "View Messages");
                } else if (message_type.equals("occtimeSlips")) {
                    Fragment fragment1 = new OnCallTimeSlipFragment();
                    ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment1, "Enter Timeslips");

                } else if (message_type.equals("DoetimeSlips")) {
                    Fragment fragment1 = new DoeWeekEndFragment();
                    ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment1, "Enter Timeslips");
                } else if (message_type.equals("payStubs")) {
                    Fragment fragment1 = new PayStubsFragment();
                    ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment1, "View Pay Stubs");
                } else if (message_type.equals("availability")) {
                    Fragment fragment1 = new AvailabilityFragment();
                    ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment1, "Enter Availability");
                } else {
                    // Only this fallback branch sets the session's etc flag to "0" before opening
                    // EnterTimeslipsFragment. The other branches leave the flag as it is.
                    session.setEtcChecked("0");
                    Fragment fragment1 = new EnterTimeslipsFragment();
                    ((HomeActivity) getContext()).switchFragment(((HomeActivity) getContext()).fragmentManager, fragment1, "Enter Timeslips");
                }
            }
        } catch (Exception e) {
            // This catch also takes the ClassCastException raised when the host is not the
            // expected activity. Like every other error here, it leaves the user on this form.
            e.printStackTrace();
        }
    }

    /** Asks the server for the notice as a PDF and opens it in PrintPdf, as the A1/A2 forms print. */
    private void printWageRatePdf() {
        // The body carries the user id as CandID and a fixed FormCode. It does not depend on
        // anything loaded into the form.
        JSONObject param = new JSONObject();
        uiHelper.showLoading();
        try {
            param.put("CandID", session.getUserId());
            param.put("FormCode", "WageRateFormPDF");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.generatePrintPdf(session.getToken(), body);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // This compares the "Status" field inside the JSON to the string "200"; it is
                    // not the HTTP code. Any other value, or a missing PDFFileName, opens nothing
                    // and shows no message.
                    if (jsonObject.getString("Status").equals("200")) {
                        Intent intent = new Intent(context, PrintPdf.class);
                        // The PDF's title is the heading's current text. Before populateForm has
                        // run, that is the layout's default text.
                        intent.putExtra("pdfName", heading.getText().toString());
                        intent.putExtra("pdf", jsonObject.getString("PDFFileName"));
                        startActivity(intent);
                    }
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
     * Reads each key with getString, in this order, and stops at the first one that is missing.
     * For example, if CompPhone is absent, the phone, assignment and preparer text and every later
     * value stay as they were, and the print button is not shown. A JSON null becomes the text
     * "null" in the view.
     */
    private void populateForm(JSONObject jsonObject) {
        try {
            heading.setText(jsonObject.getString("WageRateHeading"));
            license.setText(jsonObject.getString("WageRateLicense"));
            // printFlag is stored early, but it is acted on only after every key below has been
            // read successfully.
            printFlag = jsonObject.getString("WageRatePrint");

            // Picasso loads the image in the background and fills icon when it is ready. Picasso
            // rejects an empty URL with IllegalArgumentException, and that error stops the rest of
            // this method.
            Picasso.get().load(jsonObject.getString("WageRateImageUrl")).into(icon);
            companyNameText.setText(jsonObject.getString("CompanyName"));
            dbaText.setText(jsonObject.getString("DbaName"));
            addressText.setText(jsonObject.getString("CompAddress"));
            phoneText.setText(jsonObject.getString("CompPhone"));
            assignmentText.setText(jsonObject.getString("WageRateFullText"));
            preparerText.setText(jsonObject.getString("PreparerName"));
            // These values are not shown. They are kept only so submitSignature can send them back
            // with the signature.
            city = jsonObject.getString("CompCity");
            state = jsonObject.getString("CompState");
            zip = jsonObject.getString("CompZip");
            signedDate = jsonObject.getString("SignedDate");
            prepSignDate = jsonObject.getString("prepSignDate");
            orderId = jsonObject.getString("OrderId");

            // The button is only ever made visible here. A later answer with a flag other than "1"
            // leaves it in whatever state it already had.
            if (printFlag.equals("1"))
                print_btn.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
