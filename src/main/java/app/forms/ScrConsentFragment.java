/*
 * Shows a consent form fetched from the server and lets the user sign it. bindViews wires the
 * buttons, reads the "type" argument and calls loadForm. loadForm posts candId, and a 200 reply
 * goes to populateForm, which fills the texts and keeps the applicant fields that submitSignature
 * later sends back. DontAllowEdit "0" shows the submit bar; any other value shows the saved
 * signature with next and sign-submit buttons. Submit opens a signature dialog, and a valid entry
 * posts the signature with the current timestamp. On "Success" the dialog closes and the form is
 * fetched again.
 */
package app.forms;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrConsentFragment extends Fragment implements View.OnClickListener {
    public TextView headingText;
    public TextView subheadingText;
    public TextView contentText;
    public TextView confirmationText;
    public TextView herebyText;
    public TextView fullNameText;
    public TextView addressText;
    public TextView signNameText;
    public TextView signDateText;
    public RelativeLayout bottomLayout;
    public RelativeLayout bottomLayout2;
    public Button submitButton;
    public Button signNextButton;
    public Button signSubmitButton;
    public View rootView;
    /**
     * Evaluated before the fragment is attached; onCreateView replaces it with the activity before
     * any use.
     */
    public Context context = getActivity();
    public PreferenceStore session;
    public DialogHelper progressHelper;
    public Dialog signDialog;
    public TextView validationText;
    public LinearLayout addressLabelLayout;
    public LinearLayout nameLabelLayout;
    /**
     * Filled by populateForm and sent back unchanged by submitSignature; null until a reply with
     * Status "1" arrives.
     */
    public String FirstName, LastName, applicantId, middleName;
    public String formName;
    public String address;
    public Calendar calendar;
    /**
     * Uses a 12-hour clock with an AM/PM marker in the default locale, so 14:05 formats as "02:05
     * PM" after the date.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Empty until populateForm copies the stored signature; the sign-submit button resends sigName
     * as it is.
     */
    public String sigDate = "", sigName = "";
    /**
     * Only "0" shows the editable submit bar; any other value, "" included, shows the signed bar.
     */
    public String dontAllowEdit = "";
    /**
     * Compared with "message" to pick the host activity when moving to the next form.
     */
    public String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scrconsent_form1, container, false);
        context = getActivity();
        progressHelper = new DialogHelper(context);
        signDialog = new Dialog(context);
        session = PreferenceStore.getInstance(context);
        bindViews();
        return rootView;
    }

    public final void bindViews() {
        headingText = rootView.findViewById(R.id.formheading);
        subheadingText = rootView.findViewById(R.id.subheading);
        contentText = rootView.findViewById(R.id.formcontent);
        confirmationText = rootView.findViewById(R.id.Conformationtext);
        herebyText = rootView.findViewById(R.id.herebytext);
        fullNameText = rootView.findViewById(R.id.fullnametext);
        addressText = rootView.findViewById(R.id.addresstext);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayout2 = rootView.findViewById(R.id.bottom_layout2);

        submitButton = rootView.findViewById(R.id.form_submit);
        signNextButton = rootView.findViewById(R.id.form_signnext);
        signSubmitButton = rootView.findViewById(R.id.form_signsubmit);
        // The fragment is the click listener of this button only, which routes it to
        // showSignDialog.
        submitButton.setOnClickListener(this);
        signNameText = rootView.findViewById(R.id.formsignname);
        signDateText = rootView.findViewById(R.id.formsigndate);
        addressLabelLayout = rootView.findViewById(R.id.label_address);
        nameLabelLayout = rootView.findViewById(R.id.label_name);

        // With no arguments the NullPointerException is caught and type keeps "". A bundle without
        // a "type" key sets type to null.
        try {
            Bundle bundle = this.getArguments();
            String users= bundle.getString("name");
            type = bundle.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        signNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new ScrConsentFragment2();
                // The host must be an instance of the activity class chosen here, or the cast
                // throws; both hosts expose switchFragment and fragmentManager.
                if(getType(ScrConsentFragment.this).equals("message")){
                    ((MessageNewActivity) getActivity()).switchFragment(((MessageNewActivity) getActivity()).fragmentManager, fragment, "SCR Consent");
                }else{
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, "SCR Consent");

                }
            }
        });

        signSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the signature name already stored on the server, not new input, with a
                // fresh timestamp.
                submitSignature(sigName);
            }
        });

        // Runs after every view is bound, because populateForm writes into them.
        loadForm();

    }


    public final void loadForm() {
        JSONObject params = new JSONObject();
        try {
            params.put("candId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new Retrofit service is created on each call.
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());

        Call<ResponseBody> call = apiService.getScrForm(session.getToken(), body);
        // Retrofit delivers these callbacks on the Android main thread, so populateForm can touch
        // views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only a 200 reply is parsed. Other codes, and failures, leave the form as it
                    // was with no message.
                    if (response.code() == 200) {
                        JSONObject jResponse = new JSONObject(response.body().string());
                        populateForm(jResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }

    public final void populateForm(JSONObject jResponse) {
        try {
            // Status is compared as the string "1"; any other value leaves every view untouched.
            if (jResponse.getString("Status").equals("1")) {
                // Each getString throws when its key is absent, so one missing key stops filling
                // at that point. Views set before it keep their new values and the catch prints
                // the error.
                headingText.setText(Html.fromHtml(jResponse.getString("MainHeading")));
                subheadingText.setText(Html.fromHtml(jResponse.getString("SubHeading")));
                contentText.setText(Html.fromHtml(jResponse.getString("Content")));
                herebyText.setText(Html.fromHtml(jResponse.getString("HereByText")));
                // The name is shown as plain text, while the neighbouring fields are rendered from
                // HTML.
                fullNameText.setText(jResponse.getString("ScrFormName"));
                addressText.setText(Html.fromHtml(jResponse.getString("ScrFormAddress")));
                String consentSigName = jResponse.getString("ScrFormConsentSigName");
                String consentSigDate = jResponse.getString("ScrFormConsentSigDate");
                applicantId = jResponse.getString("ApplicantID");
                middleName = jResponse.getString("Middle");
                FirstName = jResponse.getString("FirstName");
                LastName = jResponse.getString("LastName");
                // The raw address string, with any HTML markup, is kept for submission;
                // addressText holds the rendered version.
                address = jResponse.getString("ScrFormAddress");
                formName = jResponse.getString("ScrFormName");
                dontAllowEdit = jResponse.getString("DontAllowEdit");
                sigDate = jResponse.getString("ScrFormConsentSigDate");
                sigName = jResponse.getString("ScrFormConsentSigName");
                nameLabelLayout.setVisibility(View.VISIBLE);
                addressLabelLayout.setVisibility(View.VISIBLE);

                // Editable forms show only the submit bar, whose button opens the signature
                // dialog.
                if (dontAllowEdit.equals("0")) {
                    bottomLayout2.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // Locked forms stop the name and address views from being clicked or focused
                    // and show the saved signature and date.
                    fullNameText.setClickable(false);
                    fullNameText.setFocusable(false);
                    addressText.setClickable(false);
                    addressText.setFocusable(false);
                    signNameText.setText(sigName);
                    signDateText.setText(sigDate);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
                // Set after the branch, so both layouts get the confirmation text.
                confirmationText.setText(Html.fromHtml(jResponse.getString("ConformationInfo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        showSignDialog();
    }

    public final void showSignDialog() {
        try {
            // A new dialog replaces the one from onCreateView on every open; getSignDialog returns
            // whichever was built last.
            signDialog = new Dialog(context);
            signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signDialog.setContentView(R.layout.forms_signatuare_dialogue);
            // setLayout takes pixels, so a screen width of 1080 gives a 980-wide dialog whose
            // height wraps its content.
            signDialog.getWindow().setLayout(progressHelper.getScreenWidth() - 100, WindowManager.LayoutParams.WRAP_CONTENT);
            signDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_title = (TextView) signDialog.findViewById(R.id.txt_title);
            // A theme color parseColor cannot read throws, and the outer catch then prints it and
            // the dialog is never shown.
            txt_title.setBackgroundColor(Color.parseColor(session.getThemeColor()));
            final TextView txt_Yes = (TextView) signDialog.findViewById(R.id.txt_CustomAlert_Yes);
            final TextView txt_No = (TextView) signDialog.findViewById(R.id.txt_CustomAlert_No);
            // Kept in a field so the Yes handler can write its messages into the current dialog.
            validationText = (TextView) signDialog.findViewById(R.id.validation_text);
            final CheckBox checkbox = signDialog.findViewById(R.id.signature_checkbox);
            final EditText nameEdit = signDialog.findViewById(R.id.signature_name);

            ImageView btnClose = (ImageView) signDialog.findViewById(R.id.close);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSignDialog(ScrConsentFragment.this).dismiss();
                }
            });
            txt_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox is checked first, then the name. Only an empty name is
                    // rejected; the text is not compared with FirstName or LastName.
                    if (checkbox.isChecked()) {
                        if (!nameEdit.getText().toString().equals("")) {
                            // Hides the keyboard before the request starts.
                            getProgress(ScrConsentFragment.this).hideKeyboard(view);
                            saveSignature(ScrConsentFragment.this, nameEdit.getText().toString());
                        } else {
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }

                    } else {
                        validationText.setText("Please check the checkbox before submitting signature");
                    }

                }
            });

            txt_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSignDialog(ScrConsentFragment.this).dismiss();
                }
            });
            // Back presses and outside touches do nothing, so only close, No or a successful
            // submit dismiss it.
            signDialog.setCancelable(false);
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void submitSignature(String signName) {
        JSONObject params = new JSONObject();
        // Dismissed on every path below: non-200 replies, parse errors, failures and both Status
        // outcomes.
        progressHelper.showLoading();
        // The current time is formatted with dateFormat as the signature date, for example "02:05
        // PM" after the date part.
        calendar = Calendar.getInstance(Locale.ENGLISH);
        String currentDateTimeString = dateFormat.format(calendar.getTime());
        try {
            params.put("ApplicantID", applicantId);
            // FullName and Address come from the rendered views, while ScrFormName and
            // ScrFormAddress resend the raw server values; all four are posted.
            params.put("FullName", fullNameText.getText().toString());
            params.put("ScrFormConsentSigDate", currentDateTimeString);
            params.put("ScrFormConsentSigName", signName);
            params.put("ScrFormAddress", address);
            params.put("ScrFormName", formName);
            params.put("CandId", session.getUserId());
            params.put("Middle", middleName);
            // A fixed string, not read from the installed package.
            params.put("AppVersion", "Android,1.0.56");
            params.put("LastName", LastName);
            params.put("FirstName", FirstName);
            params.put("Address", addressText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());

        Call<ResponseBody> call = apiService.submitScrForm(session.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-200 reply only dismisses loading and leaves the dialog open.
                    if (response.code() == 200) {
                        getProgress(ScrConsentFragment.this).dismissLoading();
                        JSONObject jResponse = new JSONObject(response.body().string());

                        // This endpoint reports "Success", unlike the "1" that getScrForm returns.
                        if (jResponse.getString("Status").equals("Success")) {
                            getSignDialog(ScrConsentFragment.this).dismiss();
                            Toast.makeText(context, jResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                            // Fetching again shows the server's new DontAllowEdit state and saved
                            // signature.
                            reloadForm(ScrConsentFragment.this);
                        } else {
                            // The server message is shown and the dialog stays open for another
                            // try.
                            Toast.makeText(context, jResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        getProgress(ScrConsentFragment.this).dismissLoading();
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing Status or Message key lands here, and only the loading
                    // dialog is closed.
                    getProgress(ScrConsentFragment.this).dismissLoading();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure closes the loading dialog and shows no message, leaving the
                // signature dialog open.
                getProgress(ScrConsentFragment.this).dismissLoading();

            }
        });

    }

    public static Dialog getSignDialog(ScrConsentFragment fragment) {
        return fragment.signDialog;
    }

    /**
     * Sends a new getScrForm request and refills every view from its reply.
     */
    public static void reloadForm(ScrConsentFragment fragment) {
        fragment.loadForm();
    }

    public static void saveSignature(ScrConsentFragment fragment, String signName) {
        fragment.submitSignature(signName);
    }

    public static DialogHelper getProgress(ScrConsentFragment fragment) {
        return fragment.progressHelper;
    }

    public static void applyFormData(ScrConsentFragment fragment, JSONObject jResponse) {
        fragment.populateForm(jResponse);
    }

    public static String getType(ScrConsentFragment fragment) {
        return fragment.type;
    }
}
