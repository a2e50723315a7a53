/*
 * Shows a child-care form for the signed-in candidate, loads its saved values from the server, and
 * lets the user sign and submit it or request a printable PDF. onCreateView inflates the layout,
 * and bindViews wires the fields, info icons and buttons before calling loadFormData, whose
 * response goes to populateForm. populateForm fills the texts and sets dontAllowEdit, which
 * decides whether the fields stay editable or are locked with the signature shown. Tapping submit
 * runs onClick's checks, which open showSignatureDialog; its confirm button calls submitSignature,
 * which posts the fields and, on success, reloads the form. Server strings such as dontAllowEdit,
 * date and the instruction texts live in fields shared by these callbacks.
 */
package app.forms;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.network.ApiClient;
import app.network.ApiService;

import app.util.DialogHelper;
import app.util.NumberFormatWatcher;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.PrintPdf;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the submit button can use this fragment's own onClick as its
 * handler.
 */
public class ChildCareFormFragment2 extends Fragment implements View.OnClickListener  {

    View rootView;
    /**
     * Reassigned in onCreateView; every dialog, toast and intent below uses this value, so they
     * rely on onCreateView having run first.
     */
    private Context context = getActivity();
    DialogHelper alertHelper;
    PreferenceStore sessionManager;
    Calendar calendar;
    /**
     * Used to stamp SignDate when submitting and, cut to its first ten characters, to show a date
     * of birth in the same MM/dd/yyyy shape as dateFormat.
     */
    DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    EditText etFirstName, etMiddleName, etLastName, etSsn, etRegNum, etDob;
    TextView tvHeading, tvVersion, txtValidationMessage, tvSignName, tvSignDate;
    ImageView formIcon, infoIcon, infoIcon2,infoIcon3;
    RelativeLayout bottomLayout,bottomLayout2;
    Dialog dialog;
    /**
     * dontAllowEdit holds the server's DontAllowEdit flag and stays "" until a load succeeds, so
     * the DOB picker will not open before then. date and signDate keep the server's Date and
     * SignDate, and date is sent back on submit.
     */
    String ver_text = "", date = "", dontAllowEdit ="", signDate = "";
    /**
     * Help texts from the server, shown by the three info icons; each is empty until populateForm
     * runs.
     */
    String mainInstructions = "",date_of_birth_info = "",registration_number_info = "";
    Button submitButton,printButton;
    /**
     * Added before loadFormData runs, so they also see the SSN and registration text that
     * populateForm sets.
     */
    NumberFormatWatcher numberFormatWatcher,registerFormatWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.forms_childcare2, container, false);
        // Taken here, once the fragment is attached to its activity, because bindViews and the
        // dialogs below need it.
        context = getActivity();
        alertHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);
        bindViews();
        return rootView;
    }


    /**
     * Finds each view, attaches the watchers and click handlers, and fills DOB with today's date
     * before calling loadFormData. loadFormData must come last because its callback writes into
     * the views found here.
     */
    private void bindViews() {
        tvSignName = (TextView) rootView.findViewById(R.id.formsignname);
        tvSignDate = (TextView) rootView.findViewById(R.id.formsigndate);
        infoIcon3= (ImageView) rootView.findViewById(R.id.dateinfo);
        submitButton = (Button) rootView.findViewById(R.id.form_submit);
        printButton = (Button) rootView.findViewById(R.id.form_print);
        formIcon = (ImageView) rootView.findViewById(R.id.form_icon);
        infoIcon = (ImageView) rootView.findViewById(R.id.infoicon);
        infoIcon2 = (ImageView) rootView.findViewById(R.id.alieninfo);
        etFirstName = (EditText) rootView.findViewById(R.id.etfirstname);
        etMiddleName = (EditText) rootView.findViewById(R.id.etmiddlename);
        etLastName = (EditText) rootView.findViewById(R.id.etlastname);
        etSsn = (EditText) rootView.findViewById(R.id.etsecuritynum);
        etDob = (EditText) rootView.findViewById(R.id.etdob);
        numberFormatWatcher = new NumberFormatWatcher(new WeakReference<>(etSsn));
        etSsn.addTextChangedListener(numberFormatWatcher);
        etRegNum = (EditText) rootView.findViewById(R.id.etalienregno);
        registerFormatWatcher = new NumberFormatWatcher(new WeakReference<>(etRegNum));
        etRegNum.addTextChangedListener(registerFormatWatcher);
        tvVersion = (TextView) rootView.findViewById(R.id.revisedtext);
        tvHeading = (TextView) rootView.findViewById(R.id.form_heading);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
        bottomLayout2 = (RelativeLayout) rootView.findViewById(R.id.bottom_layout2);
        // Today's date in MM/dd/yyyy gives openDatePickerDialog parseable text until the server
        // value replaces it.
        calendar = Calendar.getInstance();
        etDob.setText(dateFormat.format(calendar.getTime()));
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dob = "";
                // "0" means the form may still be edited
                if (dontAllowEdit.equals("0")) {
                    // An empty field falls back to the time held in calendar (set in bindViews, or
                    // later in submitSignature), so openDatePickerDialog always receives
                    // MM/dd/yyyy text.
                    if (etDob.getText().toString().toString().equals("")) {
                        dob = dateFormat.format(calendar.getTime());
                    } else {
                        dob = etDob.getText().toString();
                    }
                    openDatePickerDialog(dob);
                }
            }
        });
        infoIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Shows the DOB help text loaded by populateForm; it is an empty string before
                  // any load succeeds.
                  alertHelper.showCustomAlertStyle2(date_of_birth_info);
            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The PDF is built on the server; printPdf opens it once the server returns a
                 // file name.
                 printPdf();
            }
        });
        infoIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    alertHelper.showCustomAlertStyle2(registration_number_info);
            }
        });
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, with no title, a transparent window
                // background and a width 40 less than the screen width from alertHelper.
                final Dialog dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);
                    dialog.getWindow().setLayout(alertHelper.getScreenWidth() - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    LinearLayout linearLayout_BP_Yes_No = dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout linearLayout_OK = dialog.findViewById(R.id.linearLayout_CustomAlert_OK);
                    TextView txt_msg = dialog.findViewById(R.id.txt_msg);
                    TextView txt_msginfo = dialog.findViewById(R.id.txt_msginfo);
                    TextView txt_msgnote = dialog.findViewById(R.id.txt_msgnote);
                    // The info and note views are made visible but get no text here, so they show
                    // whatever the layout holds.
                    txt_msginfo.setVisibility(View.VISIBLE);
                    txt_msgnote.setVisibility(View.VISIBLE);
                    TextView txt_msg1 = dialog.findViewById(R.id.txt_msg1);
                    TextView txt_header = dialog.findViewById(R.id.txt_header);
                    TextView txt_ok = dialog.findViewById(R.id.txt_ok);
                    // mainInstructions is HTML from the server; Html.fromHtml turns its tags into
                    // styled text.
                    txt_msg.setText(Html.fromHtml(mainInstructions));
                    txt_header.setText("Instructions:");
                    txt_header.setVisibility(View.GONE);
                    // Only the OK row is shown, so the dialog has a single button.
                    linearLayout_BP_Yes_No.setVisibility(View.GONE);
                    linearLayout_OK.setVisibility(View.VISIBLE);
                    // Back presses and outside taps are ignored, so OK is the only way to close
                    // it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    txt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }catch (Exception e){
                    // Any failure while building the dialog is only printed, so the tap then has
                    // no visible effect.
                    e.printStackTrace();
                }
            }
        });
        // Submit goes to this fragment's onClick, which validates before any signature dialog
        // opens.
        submitButton.setOnClickListener(this);
        loadFormData();
    }
    /**
     * Expects date as MM/dd/yyyy: characters 6 to 10 give the year, 0 to 2 the month and 3 to 5
     * the day. Shorter text throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException; neither is caught here.
     */
    private void openDatePickerDialog(String date) {
        Calendar currentDate = Calendar.getInstance();
        Integer year = Integer.valueOf(date.substring(6, 10));
        Integer month = Integer.valueOf(date.substring(0, 2));
        Integer day = Integer.valueOf(date.substring(3, 5));
        // The picker counts months from 0, so the parsed month is passed as month - 1; for
        // example, a month of 07 opens the picker at index 6.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context, new DatePickerDialog.OnDateSetListener() {
            // mMonth is zero-based, so mMonth < 9 means a one-digit month needing a leading zero.
            // mMonth 2 with mDay 5 gives 03/05/ plus the year; mMonth 11 with mDay 25 takes the
            // last branch and gives 12/25/.
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                // Pad month and day to two digits (MM/dd/yyyy)
                if (mMonth < 9 && mDay < 10) {
                    etDob.setText("0" + (mMonth + 1) + "/0" + mDay + "/" + mYear);
                } else if ((mMonth < 9)) {
                    etDob.setText("0" + (mMonth + 1) + "/" + mDay + "/" + mYear);
                } else {
                    if (mDay < 10)
                        etDob.setText((mMonth + 1) + "/0" + mDay + "/" + mYear);
                    else
                        etDob.setText((mMonth + 1) + "/" + mDay + "/" + mYear);
                }
            }
        }, year, month - 1, day);
        // Caps the selectable date at today, so no future date of birth can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(currentDate.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Stores the dialog in the field dialog and its message view in txtValidationMessage, because
     * submitSignature's success path dismisses this same dialog. submitSignature is reached only
     * from this dialog's confirm button, so the field is set whenever it runs.
     */
    private void showSignatureDialog() {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            dialog.getWindow().setLayout(alertHelper.getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
            // Color.parseColor throws on an unparseable theme value; the catch below then swallows
            // it before show(), so no dialog appears.
            txtTitle.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
            TextView txtYes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txtNo = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            txtValidationMessage = (TextView) dialog.findViewById(R.id.validation_text);
            CheckBox currentUserCheckbox = (CheckBox) dialog.findViewById(R.id.signature_checkbox);
            EditText etSignatureName = (EditText) dialog.findViewById(R.id.signature_name);
            ImageView txtClose = (ImageView) dialog.findViewById(R.id.close);
            txtClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires the checkbox to be ticked and the name to be non-empty; the name is
                    // only checked for emptiness here. Either failure writes a message inside the
                    // dialog and sends nothing.
                    if (currentUserCheckbox.isChecked()) {
                        if (!etSignatureName.getText().toString().equals("")) {
                            alertHelper.hideKeyboard(view);
                            submitSignature(etSignatureName.getText().toString());
                        } else {
                            txtValidationMessage.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    } else {
                        txtValidationMessage.setText("Please check the checkbox before submitting signature");
                    }
                }
            });
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog closes only through the close icon, No, or a successful submit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the form as JSON with the candidate id and token from PreferenceStore. Date sends back
     * the server's date field, which is still "" if no load has succeeded.
     */
    private void submitSignature(String signName) {
        JSONObject jsonObject = new JSONObject();
        alertHelper.showLoading();
        // Reassigns the shared calendar, so a later DOB tap on an empty field starts from this
        // moment.
        calendar = Calendar.getInstance(Locale.ENGLISH);
        // This local signDate shadows the field of the same name, which keeps the server's value;
        // the local one is the current time in dateTimeFormat.
        String signDate = dateTimeFormat.format(calendar.getTime());
        // If a put throws, the remaining keys are skipped but the request is still sent.
        try {
            jsonObject.put("CandId", sessionManager.getUserId());
            jsonObject.put("PermitDCID", "");
            jsonObject.put("FirstName", etFirstName.getText().toString());
            jsonObject.put("LastName", etLastName.getText().toString());
            jsonObject.put("SSN", etSsn.getText().toString());
            jsonObject.put("AppVersion", "Android,1.0.56");
            jsonObject.put("ProgramName", "");
            jsonObject.put("DOB", etDob.getText().toString());
            jsonObject.put("AlienRegistration", etRegNum.getText().toString());
            jsonObject.put("MiddleName", etMiddleName.getText().toString());
            jsonObject.put("Signature", signName);
            jsonObject.put("SignDate", signDate);
            jsonObject.put("Date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService service = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        service.insertUpka2Detail(sessionManager.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading indicator is dismissed on every path: in both status branches, in
                // the catch and in onFailure.
                try {
                    if (response.code() == 200) {
                        alertHelper.dismissLoading();
                        Toast toast;
                        // An unparseable body or a missing Status or Message key throws into the
                        // catch, which closes the loading indicator but shows no message.
                        JSONObject obj = new JSONObject(response.body().string());
                        // Only Status "Success" counts as saved: the signature dialog closes and
                        // loadFormData fetches the form again, so populateForm shows the stored
                        // state. Any other status keeps the dialog open and toasts the server's
                        // Message.
                        if (obj.getString("Status").equals("Success")) {
                            dialog.dismiss();
                            loadFormData();
                            toast = Toast.makeText(context, obj.getString("Message"), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(context, obj.getString("Message"), Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    } else {
                        alertHelper.dismissLoading();
                        Toast.makeText(context, "Unable to submit signature, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    alertHelper.dismissLoading();
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                alertHelper.dismissLoading();
                Toast.makeText(context, "Unable to submit signature, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First name, last name and DOB must all be non-empty; the middle name is never checked.
     */
    @Override
    public void onClick(View view) {
        if (etFirstName.getText().toString().length() > 0 && etLastName.getText().toString().length() > 0 &&
                etDob.getText().toString().length() > 0) {
            // An entered alien registration number is validated instead of the SSN
            if (etSsn.getText().toString().length() >= 0) {
                if (etRegNum.getText().toString().length() > 0) {
                    if (validateAlienNumber()) {
                        showSignatureDialog();
                    }
                } else {
                    // With no registration number, the SSN must pass validateSsn; an empty SSN
                    // fails it and shows its alert.
                    if (validateSsn()) {
                        showSignatureDialog();
                    }
                }
            } else if (etRegNum.getText().toString().length() > 0) {
                if (validateAlienNumber()) {
                    showSignatureDialog();
                }
            }

        } else {
            // Shown when any of the three required fields is empty.
            alertHelper.showCustomAlertStyle1("Please fill all the details");
        }
    }

    /**
     * Accepts only a field text of exactly 11 characters and does not inspect the characters
     * themselves. Any other length, for example 10 or 12, shows an alert and returns false.
     */
    private boolean validateAlienNumber() {
        if (etRegNum.getText().length() == 11) {
            return true;
        } else {
            alertHelper.showCustomAlertStyle1("Invalid Alien registration Number");
        }
        return false;
    }

    /**
     * Same rule as validateAlienNumber, applied to the SSN field: exactly 11 characters, otherwise
     * an alert and false.
     */
    private boolean validateSsn() {
        if (etSsn.getText().length() == 11) {
            return true;
        } else {
            alertHelper.showCustomAlertStyle1("Invalid SSN Number");
        }
        return false;
    }

    /**
     * Requests the saved form for the current candidate; only an HTTP 200 body is parsed and
     * passed to populateForm. Other codes, parse errors and network failures are dropped with no
     * message, leaving the defaults set in bindViews.
     */
    private void loadFormData() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("candId", sessionManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),  jsonObject.toString());
        service.getUpka2Detail(sessionManager.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        JSONObject obj = new JSONObject(response.body().string());
                        populateForm(obj);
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

    /**
     * Acts only when Status is "1"; any other value, or a missing Status, leaves the form as it
     * is.
     */
    private void populateForm(JSONObject obj) {
        try {
            if(obj.getString("Status").equals("1")) {
                try {
                    ver_text = obj.getString("VersionText");
                    tvVersion.setText(ver_text);
                    tvHeading.setText(obj.getString("MainHeading"));
                    Picasso.get()
                            .load(obj.getString("ImagePath"))
                            .into(formIcon);
                    // Read before the date parse below, so the flag is kept even if that parse
                    // throws.
                    dontAllowEdit = obj.getString("DontAllowEdit");
                    date = obj.getString("Date");
                    signDate = obj.getString("SignDate");
                    obj.getString("Signature");
                    mainInstructions = obj.getString("MainIstructions");
                    date_of_birth_info = obj.getString("DOBInstructions");
                    registration_number_info = obj.getString("RegistrationNumberInstructions");
                    // Text set here also runs through the number watchers attached in bindViews
                    // for SSN and registration.
                    etFirstName.setText(obj.getString("FirstName"));
                    etLastName.setText(obj.getString("LastName"));
                    etMiddleName.setText(obj.getString("MiddleName"));
                    etSsn.setText(obj.getString("SSN"));
                    etRegNum.setText(obj.getString("AlienRegistration"));
                    // Parses the first 10 characters of DOB as MM/dd/yyyy, then formats with
                    // dateTimeFormat and keeps the first 10 characters, which are again
                    // MM/dd/yyyy, so any trailing time is dropped. Text in another pattern throws
                    // ParseException, caught below, which also skips the editable or locked setup
                    // that follows.
                    etDob.setText(dateTimeFormat.format(dateFormat.parse(obj.getString("DOB").substring(0, 10))).substring(0, 10));
                    // Editable state: DOB stays unfocusable so a tap opens the date picker instead
                    // of the keyboard, and bottomLayout is shown instead of bottomLayout2, the
                    // reverse of the signed state.
                    if (dontAllowEdit.equals("0")) {
                        etDob.setFocusable(false);
                        bottomLayout2.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Signed form: show the signature and lock all fields
                        tvSignName.setText(obj.getString("Signature"));
                        tvSignDate.setText(signDate);
                        // DOB is also disabled, so its click listener no longer fires; the other
                        // fields only stop taking clicks and focus.
                        etDob.setClickable(false);
                        etDob.setFocusable(false);
                        etDob.setEnabled(false);
                        etFirstName.setClickable(false);
                        etFirstName.setFocusable(false);
                        etLastName.setClickable(false);
                        etLastName.setFocusable(false);
                        etMiddleName.setClickable(false);
                        etMiddleName.setFocusable(false);
                        etSsn.setClickable(false);
                        etSsn.setFocusable(false);
                        etRegNum.setClickable(false);
                        etRegNum.setFocusable(false);
                        bottomLayout2.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to build the PDF for this candidate using a fixed FormCode. On HTTP 200 with
     * Status "200" it opens PrintPdf with a display name and the returned PDFFileName; any other
     * status, code or failure only closes the loading indicator, with no message.
     */
    private void printPdf() {

        JSONObject jsonObject = new JSONObject();
        alertHelper.showLoading();
        try {
            jsonObject.put("CandID", sessionManager.getUserId());
            jsonObject.put("FormCode", "A2_SeriesPDF");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),  jsonObject.toString());
        service.generatePrintPdf(sessionManager.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.code() == 200) {
                        alertHelper.dismissLoading();
                        JSONObject obj = new JSONObject(response.body().string());
                        if (obj.getString("Status").equals("200")) {
                            Intent intent = new Intent(context, PrintPdf.class);
                            intent.putExtra("pdfName", "A2 Series");
                            intent.putExtra("pdf", obj.getString("PDFFileName"));
                            // startActivity throws if the fragment is no longer attached when the
                            // response arrives; the catch below then only logs it.
                            startActivity(intent);
                        }

                    } else {
                        alertHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    alertHelper.dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                alertHelper.dismissLoading();
            }
        });

    }
}
