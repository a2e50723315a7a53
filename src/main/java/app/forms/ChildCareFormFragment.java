/*
 * Drives a fragment that fetches a candidate's form record from the server, fills the personal
 * fields, the yes/no checkboxes and two lists (past addresses and alias names), and submits the
 * signed result. bindViews wires the listeners and calls loadForm, whose response goes to
 * populateForm. Adding an address or an alias name posts to its own endpoint and then calls
 * onRefresh, which sets dataLoaded and reloads, so typed fields and the answers held in otherName,
 * leftOutsideNY and fingerPrintType survive the reload. The dontAllowEdit value from the server
 * switches between an editable form and a read-only one. Submitting runs onClick's checks, then
 * the signature dialog, then submitForm, which reloads on success.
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
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.address.AddressAdapter2;
import app.address.NameAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.ChildCareFormRequest;
import app.payroll.model.FormSectionRequest;
import app.payroll.model.PersonalInfoRequest;
import app.payroll.model.Profile;
import app.payroll.model.Summary;
import app.util.DialogHelper;
import app.util.PhoneTextWatcher;
import app.util.PreferenceStore;
import app.util.RefreshListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.PrintPdf;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the submit button only, and RefreshListener so that it can
 * pass itself as the listener to both list adapters built in populateForm.
 */
public class ChildCareFormFragment extends Fragment implements View.OnClickListener, RefreshListener {


    /**
     * Assigned again in onCreateView before bindViews runs; the dialogs, adapters, pickers and
     * toasts below all use this field.
     */
    private Context context = getContext();
    private EditText firstName, lastName, addressField, aptField, floorField, cityField, stateField, zipField, phoneField, emailField, dobField, maidenName, middleName, dialogAddress,
            dialogCity, dialogState, dialogZip, dialogApt, dialogFrom, dialogTo;

    private TextView lblAction, lineMiddle, formHeading, formDate, revisedText, signName, signDate, labelAddress, labelMaidenName, validationText;

    private ImageView formIcon, dateInfoIcon;
    private CheckBox doeCheck, identoGoCheck, outYesCheck, outNoCheck, otherNameYesCheck, otherNameNoCheck;

    private PreferenceStore session;
    private DialogHelper dialogHelper;
    /**
     * Shared by the address dialog and the signature dialog. Each one replaces it when opened, and
     * the success handlers in addAddress and submitForm dismiss whichever dialog it holds at that
     * moment.
     */
    private Dialog dialog;
    private View rootView;

    private Button submitButton, addAddressButton, submitMaidenButton, printButton;

    private RelativeLayout mainLayout, otherNameLayout, addMaidenLayout, bottomLayout, bottomLayout2;

    /**
     * otherName and leftOutsideNY hold "1" for yes, "0" for no and "" for unanswered, and the
     * checkbox listeners keep them in step with the boxes. dontAllowEdit equal to "0" makes the
     * form editable; any other value takes populateForm's read-only branch. Until the first
     * response arrives it is "", so every listener gated on "0" ignores input. formDateText,
     * permitDcId and programName are copied from the server and sent back unchanged by submitForm.
     */
    private String infoText = "", versionText = "", signDateText = "", dontAllowEdit = "", otherName = "", leftOutsideNY = "", fingerPrintType = "", formTimestamp, formDateText = "", permitDcId = "", fullName, programName = "";

    /**
     * Shared and replaced in two places: the address dialog resets it to now so that empty date
     * fields default to today, and submitForm resets it to take the sign time.
     */
    private java.util.Calendar calendar = Calendar.getInstance();

    /**
     * Produces values like "03/07/2021 02:05 PM". It is used for the sign timestamp and, cut to
     * ten characters, to normalise the loaded birth date.
     */
    private DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

    /**
     * The MM/dd/yyyy layout that the three picker methods read back by fixed character positions,
     * so every date they receive must follow it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Both lists are cleared and refilled on each successful load, handed to the adapters, checked
     * for emptiness in onClick and sent as-is by submitForm. Entries added through the dialogs
     * appear here only after the next reload.
     */
    private List<Profile> addresses  = new ArrayList<>();
    private List<Summary> otherNames  = new ArrayList<>();

    private AddressAdapter2 addressAdapter;

    private NameAdapter otherNameAdapter;

    private RecyclerView addressRecycler, otherNameRecycler;

    /**
     * False on the first load, so populateForm fills the text fields from the server. onRefresh
     * sets it to true and nothing here sets it back, so later loads keep the user's edits.
     */
    private Boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: context must be set before the helpers and the dialog are built from
        // it, and bindViews ends by calling loadForm, so the first fetch starts as soon as the
        // view exists.
        rootView = inflater.inflate(R.layout.forms_childcare, container, false);
        context = getContext();
        dialogHelper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        dialog = new Dialog(context);
        bindViews();

        return rootView;

    }

    private void bindViews() {

        dateInfoIcon    = (ImageView)rootView.findViewById(R.id.dateinfo);
        formIcon        = (ImageView)rootView.findViewById(R.id.form_icon);
        addAddressButton        = (Button)rootView.findViewById(R.id.form_addaddress);
        printButton        = (Button)rootView.findViewById(R.id.form_print);

        outYesCheck                 = (CheckBox) rootView.findViewById(R.id.check_outyes);
        outNoCheck                  = (CheckBox) rootView.findViewById(R.id.check_outno);
        otherNameYesCheck                 = (CheckBox) rootView.findViewById(R.id.othername_checkyes);
        otherNameNoCheck                  = (CheckBox) rootView.findViewById(R.id.othername_checkno);
        identoGoCheck               = (CheckBox) rootView.findViewById(R.id.identogo_checkbox);
        doeCheck                    = (CheckBox) rootView.findViewById(R.id.doe_checkbox);

        lblAction = (TextView)rootView.findViewById(R.id.lblaction);
        lineMiddle = (TextView)rootView.findViewById(R.id.linemiddle);
        firstName = (EditText) rootView.findViewById(R.id.first_name);
        maidenName = (EditText) rootView.findViewById(R.id.maidenname);
        lastName = (EditText) rootView.findViewById(R.id.last_name);
        addressField = (EditText) rootView.findViewById(R.id.form_address);
        submitButton = (Button) rootView.findViewById(R.id.form_submit);
        submitMaidenButton = (Button) rootView.findViewById(R.id.submit_maiden);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.layout);
        otherNameLayout = (RelativeLayout) rootView.findViewById(R.id.othernamelayout);
        addMaidenLayout = (RelativeLayout) rootView.findViewById(R.id.addmaiden);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
        bottomLayout2 = (RelativeLayout) rootView.findViewById(R.id.bottom_layout2);
        formHeading = (TextView) rootView.findViewById(R.id.form_heading);
        formDate = (TextView) rootView.findViewById(R.id.formdate);
        revisedText = (TextView) rootView.findViewById(R.id.revisedtext);
        signName = (TextView) rootView.findViewById(R.id.formsignname);
        signDate = (TextView) rootView.findViewById(R.id.formsigndate);
        labelAddress = (TextView) rootView.findViewById(R.id.labeladdress);
        labelMaidenName= (TextView) rootView.findViewById(R.id.labelmaidenname);
        aptField = (EditText) rootView.findViewById(R.id.formapt);
        floorField = (EditText) rootView.findViewById(R.id.formfloor);
        cityField = (EditText) rootView.findViewById(R.id.formcity);
        stateField = (EditText) rootView.findViewById(R.id.formstate);
        zipField = (EditText) rootView.findViewById(R.id.formzip);
        phoneField = (EditText) rootView.findViewById(R.id.formphone);
        emailField = (EditText) rootView.findViewById(R.id.formemail);
        // The watcher is attached before any text is set, so the phone number written by
        // populateForm also passes through it.
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher(new WeakReference<EditText>(phoneField));
        phoneField.addTextChangedListener(phoneTextWatcher);
        dobField = (EditText) rootView.findViewById(R.id.formdob);
        middleName = (EditText) rootView.findViewById(R.id.form_middlename);

        addressRecycler = rootView.findViewById(R.id.address_recycler);
        addressRecycler.setItemAnimator(new DefaultItemAnimator());
        addressRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Disabling nested scrolling makes each list scroll with the page instead of on its own.
        addressRecycler.setNestedScrollingEnabled(false);

        otherNameRecycler                = rootView.findViewById(R.id.othername_recycler);
        otherNameRecycler.setItemAnimator(new DefaultItemAnimator());
        otherNameRecycler.setLayoutManager(new LinearLayoutManager(context));
        otherNameRecycler.setNestedScrollingEnabled(false);


        // An empty entry box shows an alert and sends nothing. Any other text, including spaces
        // only, is posted by addOtherName.
        submitMaidenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(maidenName.getText().toString().equals("")) {
                    dialogHelper.showCustomAlertStyle1("Please enter alias name");
                }

                else {
                    addOtherName(maidenName.getText().toString());
                }

            }});

        printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                printSeriesPdf();
            }});

        dobField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The birth-date picker opens only on an editable form. An empty field seeds the
                // picker with today's date in MM/dd/yyyy; otherwise the field's own text is used,
                // so that text must keep that layout.
                if (dontAllowEdit.equals("0")) {

                    if (dobField.getText().toString().toString().equals("")) {

                        showDobPicker(dateFormat.format(calendar.getTime()));

                    } else {

                        showDobPicker(dobField.getText().toString());
                    }

                }

            }});

        submitButton.setOnClickListener(this);


        addAddressButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A new dialog is built on every tap and stored in the shared field; addAddress's
                // success handler later dismisses it through that field.
                dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_add_upkaddress);
                    dialog.getWindow().setLayout(dialogHelper.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    TextView add = (TextView) dialog.findViewById(R.id.add);
                    dialogAddress = (EditText) dialog.findViewById(R.id.edt_address);
                    dialogApt = (EditText) dialog.findViewById(R.id.edt_apt);
                    dialogCity = (EditText) dialog.findViewById(R.id.edt_city);
                    dialogState = (EditText) dialog.findViewById(R.id.edt_state);
                    dialogZip = (EditText) dialog.findViewById(R.id.edt_zipcode);
                    dialogFrom = (EditText) dialog.findViewById(R.id.edt_from);
                    dialogTo = (EditText) dialog.findViewById(R.id.edt_to);

                    // Reset to now so that an empty From or To field opens its picker on today.
                    calendar = Calendar.getInstance();

                    // If the stored theme colour cannot be parsed, Color.parseColor throws, and
                    // the outer catch skips showing the dialog at all.
                    dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    dialogFrom.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (dialogFrom.getText().toString().equals("")) {

                                showFromDatePicker(dateFormat.format(calendar.getTime()));

                            } else {

                                showFromDatePicker(dialogFrom.getText().toString());
                            }

                        }});

                    dialogTo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (dialogTo.getText().toString().equals("")) {

                                showToDatePicker(dateFormat.format(calendar.getTime()));

                            } else {

                                showToDatePicker(dialogTo.getText().toString());
                            }

                        }});

                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    add.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // SimpleDateFormat is lenient by default, so out-of-range parts such
                            // as a month of 13 roll over instead of failing to parse.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

                            // All six fields must be non-empty and the zip must have at least five
                            // characters before the dates are compared. The zip is checked only
                            // for length, not content.
                            if (!(dialogAddress.getText().toString().length()>0) || !(dialogCity.getText().toString().length()>0) || !(dialogState.getText().toString().length()>0) || !(dialogZip.getText().toString().length()>0)

                                    || !(dialogFrom.getText().toString().length()>0) || !(dialogTo.getText().toString().length()>0) ) {


                                dialogHelper.showCustomAlertStyle1("");

                            }

                            else if (!(dialogZip.getText().toString().length()>=5)) {

                                dialogHelper.showCustomAlertStyle1("");

                            }

                            else {

                                try {
                                    // The To date must be strictly later than the From date. For
                                    // example, a From and To of 01/15/2020 hits the equal case and
                                    // is refused, while 01/15/2020 to 01/16/2020 goes on to
                                    // addAddress.
                                    if (sdf.parse(dialogTo.getText().toString()).before(sdf.parse(dialogFrom.getText().toString())))
                                    {
                                        dialogHelper.showCustomAlertStyle1("To date should be greater than From date");


                                    }

                                    else if (sdf.parse(dialogTo.getText().toString()).equals(sdf.parse(dialogFrom.getText().toString())))
                                    {
                                        dialogHelper.showCustomAlertStyle1("To date should be greater than From date");

                                    }

                                    else {
                                        addAddress();
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // Unparsable dates are still submitted
                                    addAddress();
                                }
                            }

                        }
                    });
                    // Back presses and outside taps are ignored, so the dialog closes only through
                    // the close icon or through a successful add.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Yes and No act as a pair. Checking Yes first unchecks No, which fires No's listener with
        // false; that listener sets leftOutsideNY to "" and hides the address area. Only
        // afterwards do the lines here store "1" and show it, so the order of these statements
        // decides the final state. Calling setChecked(true) on a box that is already checked fires
        // nothing. Everything is skipped unless dontAllowEdit is "0", so setChecked calls in
        // read-only mode leave the field alone.
        outYesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (dontAllowEdit.equals("0")) {
                    if(isChecked)

                    {

                        outNoCheck.setChecked(false);
                        outYesCheck.setChecked(true);
                        mainLayout.setVisibility(View.VISIBLE);
                        leftOutsideNY = "1";

                    } else {

                        leftOutsideNY = "";
                        mainLayout.setVisibility(View.GONE);

                    }

                    addAddressButton.setVisibility(isChecked ? View.VISIBLE:View.GONE);
                }
            }
        });



        // Checking No first unchecks Yes, whose listener clears leftOutsideNY and hides the
        // address area; then "0" is stored. The alert appears each time No becomes checked on an
        // editable form, whether or not any addresses are listed.
        outNoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (dontAllowEdit.equals("0")) {
                    if(isChecked)
                    {
                        outYesCheck.setChecked(false);
                        outNoCheck.setChecked(true);
                        addAddressButton.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.GONE);
                        leftOutsideNY = "0";

                        dialogHelper.showCustomAlertStyle1("Outside of New York State in the past five years exists below, can you please delete first");


                    } else {

                        leftOutsideNY = "";
                        mainLayout.setVisibility(View.GONE);
                        addAddressButton.setVisibility(View.GONE);

                    }
                }
            }
        });



        // Makes the two fingerprint boxes exclusive: checking this one unchecks doeCheck, whose
        // own listener runs first. Unlike the yes/no pairs, these two listeners do not check
        // dontAllowEdit; the read-only branch of populateForm disables both boxes instead.
        identoGoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    doeCheck.setChecked(false);
                    identoGoCheck.setChecked(true);
                    fingerPrintType = "";

                } else {

                    fingerPrintType = "";

                }
            }
        });

        doeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    identoGoCheck.setChecked(false);
                    doeCheck.setChecked(true);
                    fingerPrintType = "";


                } else {

                    fingerPrintType = "";

                }
            }
        });






        // Checking Yes first unchecks No, and No's listener hides both the alias entry row and the
        // name list. This listener then shows the entry row, and shows the list only if otherNames
        // already holds names from the last load. For example, with two saved names, switching
        // from No to Yes brings back both the row and the list.
        otherNameYesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (dontAllowEdit.equals("0")) {
                    if(isChecked)

                    {

                        otherNameNoCheck.setChecked(false);
                        otherNameYesCheck.setChecked(true);
                        addMaidenLayout.setVisibility(View.VISIBLE);
                        if (otherNames.size()!=0) {

                            otherNameLayout.setVisibility(View.VISIBLE);

                        }

                        otherName = "1";

                    } else {

                        otherName = "";
                        addMaidenLayout.setVisibility(View.GONE);
                        otherNameLayout.setVisibility(View.GONE);

                    }
                }
            }
        });

        // Both the entry row and the name list are hidden in either branch. So while Yes is being
        // checked, they stay hidden only until Yes's listener shows them again.
        otherNameNoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (dontAllowEdit.equals("0")) {
                    if(isChecked)
                    {
                        otherNameYesCheck.setChecked(false);
                        otherNameNoCheck.setChecked(true);
                        otherName = "0";


                    } else {

                        otherName = "";

                    }

                    addMaidenLayout.setVisibility(View.GONE);
                    otherNameLayout.setVisibility(View.GONE);
                }
            }
        });

        // Shows whatever infoText the last populateForm stored, rendered as HTML, in a dialog that
        // only its OK view can close.
        dateInfoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(context);

                try {

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);

                    // The width is the screen width minus 40 pixels, and the window background is
                    // transparent, so only the layout's own background is drawn.
                    dialog.getWindow().setLayout(dialogHelper.getScreenWidth() - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    LinearLayout lny = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout lno = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

                    TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    TextView txt_msg1 = (TextView) dialog.findViewById(R.id.txt_msg1);
                    TextView txt_header = (TextView) dialog.findViewById(R.id.txt_header);
                    TextView yes = (TextView) dialog.findViewById(R.id.txt_ok);

                    txt_header.setText("Instructions:");

                    txt_msg.setText(Html.fromHtml(infoText));
                    txt_msg1.setVisibility(View.GONE);

                    lny.setVisibility(View.GONE);
                    lno.setVisibility(View.VISIBLE);

                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loadForm();
    }

    /**
     * Asks the server to build the form's PDF and opens PrintPdf with the returned file name.
     * Success needs both HTTP 200 and a Status field equal to the string "200" in the body. Any
     * other outcome, including a failed request, only dismisses the loading indicator and shows no
     * message.
     */
    private void printSeriesPdf() {

        JSONObject param = new JSONObject();

        dialogHelper.showLoading();

        try {
            param.put("CandID", session.getUserId());
            param.put("FormCode", "A1_SeriesPDF");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.generatePrintPdf(session.getToken(), body);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        dialogHelper.dismissLoading();

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("Status").equals("200")) {

                            Intent mainIntent1 = new Intent(context, PrintPdf.class);
                            mainIntent1.putExtra("pdfName", "A1 Series");
                            mainIntent1.putExtra("pdf", jsonObject.getString("PDFFileName"));
                            startActivity(mainIntent1);

                        }


                    } else {
                        dialogHelper.dismissLoading();
                    }
                } catch (Exception ex) {
                    dialogHelper.dismissLoading();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });

    }

    /**
     * Applies one getA1Series response to the screen. Only a Status of "1" is accepted; otherwise
     * the server's Message is shown. Header texts and the edit flag are refreshed on every load,
     * personal fields only on the first, and both lists are cleared and rebuilt each time. Any
     * exception inside the inner try stops the update at that point without notice, so one bad
     * field can leave later parts, such as the lists or the edit mode, unapplied.
     */
    private void populateForm(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("Status").equals("1")) {

                // The lists are cleared before being rebuilt so that a reload does not duplicate
                // entries already shown.
                addresses.clear();
                otherNames.clear();

                try {

                    formDateText = jsonObject.getString("Date");
                    permitDcId = jsonObject.getString("PermitDCID");
                    programName = jsonObject.getString("ProgramName");
                    signDateText = jsonObject.getString("SignDate");
                    // This is the value that the checkbox and birth-date listeners consult, and
                    // that both adapters receive below.
                    dontAllowEdit = jsonObject.getString("DontAllowEdit");
                    com.squareup.picasso.Picasso.get().load(jsonObject.getString("ImagePath")).into(formIcon);
                    infoText = jsonObject.getString("InfoText");
                    versionText = jsonObject.getString("VersionText");
                    revisedText.setText(versionText);
                    formDate.setText(formDateText);
                    formHeading.setText(jsonObject.getString("MainHeading"));

                    JSONObject personalInfo = null;
                    JSONArray addressList = null;
                    JSONArray otherNamesList = null;

                    // When PersonalInfoDetail is null, the whole block is skipped, so the lists,
                    // checkbox states and edit mode are not rebuilt on this load.
                    if (!jsonObject.isNull("PersonalInfoDetail")) {

                        personalInfo = jsonObject.getJSONObject("PersonalInfoDetail");

                        // Filled only on the first load. After a reload triggered by adding an
                        // address or a name, the user's unsaved edits in these fields are kept.
                        if (!dataLoaded) {

                            firstName.setText(personalInfo.getString("FirstName"));
                            middleName.setText(personalInfo.getString("Middle"));
                            lastName.setText(personalInfo.getString("LastName"));
                            addressField.setText(personalInfo.getString("Address"));
                            aptField.setText(personalInfo.getString(""));
                            floorField.setText(personalInfo.getString("Floor"));
                            cityField.setText(personalInfo.getString("City"));
                            stateField.setText(personalInfo.getString("State"));
                            zipField.setText(personalInfo.getString("Zip"));
                            phoneField.setText(personalInfo.getString("Phone"));
                            emailField.setText(personalInfo.getString("Email"));
                            // Takes the first ten characters, parses them as MM/dd/yyyy, formats
                            // the result with dateTimeFormat and cuts it back to ten characters.
                            // So "03/07/1990 00:00:00" becomes "03/07/1990", the layout
                            // showDobPicker reads. Text shorter than ten characters throws here
                            // and ends the update.
                            dobField.setText(dateTimeFormat.format(dateFormat.parse(personalInfo.getString("").substring(0, 10))).substring(0, 10));

                        }

                        // Refreshed on every load, because submitForm sends it both as the form
                        // name and inside the personal info.
                        fullName = personalInfo.getString("Name");

                        if (!jsonObject.isNull("A1SeriesAddressList")) {
                            addressList = jsonObject.getJSONArray("A1SeriesAddressList");

                            // The address area is shown when the server lists addresses, but the
                            // dataLoaded branches further down may hide it again on an editable
                            // form.
                            if (addressList.length() != 0) {

                                mainLayout.setVisibility(View.VISIBLE);
                                addAddressButton.setVisibility(View.VISIBLE);

                            }

                            for (int i = 0; i < addressList.length(); i++) {

                                Profile addressInfo = new Profile();

                                // Each array element is turned back into its string form and
                                // parsed into a new JSONObject before its fields are read.
                                JSONObject js = new JSONObject(addressList.get(i).toString());
                                addressInfo.setAddress(js.getString("Address"));
                                addressInfo.setAddressId(js.getString("AddressId"));
                                addressInfo.setCity(js.getString("City"));
                                addressInfo.setState(js.getString("State"));
                                addressInfo.setZip(js.getString("Zip"));
                                addressInfo.setFromDate(js.getString("FromDate"));
                                addressInfo.setToDate(js.getString("ToDate"));
                                // Every entry gets the same fixed candidate id, message and
                                // status, and these Profile objects are later sent as-is in
                                // submitForm's address list.
                                addressInfo.setCandidateId("0");
                                addressInfo.setMessage("");
                                addressInfo.setStatus("");

                                addresses.add(addressInfo);

                            }

                            // A new adapter is built on each load with the fragment as its
                            // RefreshListener and the current dontAllowEdit, so a change in that
                            // flag reaches the list on the next load.
                            addressAdapter = new AddressAdapter2(context,addresses, this, dontAllowEdit);

                            addressRecycler.setAdapter(addressAdapter);

                        } else {

                            // With no address list at all, the area and its add button stay
                            // visible so that an address can still be entered.
                            mainLayout.setVisibility(View.VISIBLE);
                            addAddressButton.setVisibility(View.VISIBLE);
                        }

                        // Mirrors the address handling: the name list is rebuilt from scratch, and
                        // its container is shown only when at least one name came back.
                        if (!jsonObject.isNull("OtherNameList")) {
                            otherNamesList = jsonObject.getJSONArray("OtherNameList");

                            if (otherNamesList.length() != 0) {

                                otherNameLayout.setVisibility(View.VISIBLE);

                            } else {

                                otherNameLayout.setVisibility(View.GONE);

                            }

                            for (int i = 0; i < otherNamesList.length(); i++) {

                                Summary otherNameInfo = new Summary();

                                JSONObject js = new JSONObject(otherNamesList.get(i).toString());
                                otherNameInfo.setName(js.getString("Name"));
                                otherNameInfo.setNameId(js.getString("NameId"));
                                otherNameInfo.setCandidateId("0");
                                otherNameInfo.setMessage("");
                                otherNameInfo.setStatus("");

                                otherNames.add(otherNameInfo);

                            }

                            otherNameAdapter = new NameAdapter(context,otherNames, this, dontAllowEdit);

                            otherNameRecycler.setAdapter(otherNameAdapter);

                        }
                        else {

                            otherNameLayout.setVisibility(View.GONE);
                        }



                        // Editable form. The birth-date field is made non-focusable so that a tap
                        // runs its click listener and opens the picker instead of a keyboard.
                        if (dontAllowEdit.equals("0")) {

                            dobField.setFocusable(false);

                            bottomLayout2.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);

                            // After a reload, the checkboxes are re-synced from the answers kept
                            // in the fields, and each section whose question is still unanswered
                            // is hidden. An empty fingerPrintType selects doeCheck.
                            if(dataLoaded) {

                                if(otherName.equals("1")) {
                                    otherNameYesCheck.setChecked(true);
                                    otherNameNoCheck.setChecked(false);
                                } else if(otherName.equals("0")) {
                                    otherNameYesCheck.setChecked(false);
                                    otherNameNoCheck.setChecked(true);
                                }

                                if(leftOutsideNY.equals("1")) {
                                    outYesCheck.setChecked(true);
                                    outNoCheck.setChecked(false);
                                } else if(leftOutsideNY.equals("0")) {
                                    outYesCheck.setChecked(false);
                                    outNoCheck.setChecked(true);
                                }

                                if(fingerPrintType.equalsIgnoreCase("IdentoGo")) {

                                    doeCheck.setChecked(false);
                                    identoGoCheck.setChecked(true);

                                }

                                else if(fingerPrintType.equalsIgnoreCase("")) {

                                    doeCheck.setChecked(true);
                                    identoGoCheck.setChecked(false);

                                }

                                if (otherName.equals("")) {

                                    addMaidenLayout.setVisibility(View.GONE);
                                    otherNameLayout.setVisibility(View.GONE);

                                }

                                if (leftOutsideNY.equals("")) {

                                    addAddressButton.setVisibility(View.GONE);
                                    mainLayout.setVisibility(View.GONE);

                                }

                            } else {

                                otherName = jsonObject.getString("OtherName");
                                leftOutsideNY = jsonObject.getString("LeavedOutSideNY");
                                fingerPrintType = jsonObject.getString("FingerPrintType");

                                // First editable load: all six boxes are unchecked and the three
                                // answers cleared, so every question starts unanswered and every
                                // optional section is hidden. onClick will not open the signature
                                // dialog until both yes/no questions are answered again.
                                otherNameYesCheck.setChecked(false);
                                otherNameNoCheck.setChecked(false);
                                outYesCheck.setChecked(false);
                                outNoCheck.setChecked(false);
                                doeCheck.setChecked(false);
                                identoGoCheck.setChecked(false);

                                // Unchecking a box fires its listener, which already sets these
                                // fields to "". The explicit resets also cover boxes that were not
                                // checked and so fired no listener.
                                leftOutsideNY = "";
                                fingerPrintType = "";
                                otherName = "";

                                addMaidenLayout.setVisibility(View.GONE);
                                addAddressButton.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                                otherNameLayout.setVisibility(View.GONE);

                            }


                        } else {

                            // Read-only form: the answers come from the server and are only
                            // displayed. Every input is made non-focusable, non-clickable or
                            // disabled, and the bottom area shows the stored signature and sign
                            // date.
                            otherName = jsonObject.getString("OtherName");
                            leftOutsideNY = jsonObject.getString("LeavedOutSideNY");
                            fingerPrintType = jsonObject.getString("FingerPrintType");

                            lineMiddle.setVisibility(View.INVISIBLE);
                            lblAction.setVisibility(View.GONE);
                            labelAddress.setVisibility(View.GONE);
                            labelMaidenName.setVisibility(View.GONE);

                            signName.setText(jsonObject.getString("Signature"));
                            signDate.setText(signDateText);

                            bottomLayout2.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);

                            firstName.setClickable(false);
                            lastName.setClickable(false);
                            addressField.setClickable(false);
                            aptField.setClickable(false);
                            floorField.setClickable(false);
                            cityField.setClickable(false);
                            stateField.setClickable(false);
                            zipField.setClickable(false);
                            phoneField.setClickable(false);
                            emailField.setClickable(false);
                            middleName.setClickable(false);

                            addMaidenLayout.setVisibility(View.GONE);

                            addAddressButton.setVisibility(View.GONE);

                            firstName.setFocusable(false);
                            lastName.setFocusable(false);
                            addressField.setFocusable(false);
                            aptField.setFocusable(false);
                            floorField.setFocusable(false);
                            cityField.setFocusable(false);
                            stateField.setFocusable(false);
                            zipField.setFocusable(false);
                            phoneField.setFocusable(false);
                            emailField.setFocusable(false);
                            dobField.setFocusable(false);
                            dobField.setClickable(false);
                            // The birth-date field is also disabled, on top of being
                            // non-focusable, so its click listener cannot run.
                            dobField.setEnabled(false);
                            doeCheck.setEnabled(false);
                            identoGoCheck.setEnabled(false);
                            otherNameYesCheck.setEnabled(false);
                            otherNameNoCheck.setEnabled(false);
                            outNoCheck.setEnabled(false);
                            outYesCheck.setEnabled(false);
                            middleName.setFocusable(false);

                            // Because dontAllowEdit is not "0" in this branch, the checkbox
                            // listeners skip their work, so setting the boxes here does not
                            // overwrite the server values just read.
                            if(otherName.equals("1")) {
                                otherNameYesCheck.setChecked(true);
                                otherNameNoCheck.setChecked(false);
                            } else if(otherName.equals("0")) {
                                otherNameYesCheck.setChecked(false);
                                otherNameNoCheck.setChecked(true);
                            }

                            if(leftOutsideNY.equals("1")) {
                                outYesCheck.setChecked(true);
                                outNoCheck.setChecked(false);
                            } else if(leftOutsideNY.equals("0")) {
                                outYesCheck.setChecked(false);
                                outNoCheck.setChecked(true);
                            }

                            if(fingerPrintType.equalsIgnoreCase("IdentoGo")) {

                                doeCheck.setChecked(false);
                                identoGoCheck.setChecked(true);

                            }

                            else if(fingerPrintType.equalsIgnoreCase("")) {

                                doeCheck.setChecked(true);
                                identoGoCheck.setChecked(false);

                            }

                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // A Status other than "1" is shown as an alert with the server's message, and
                // nothing on the form is changed.
                dialogHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the address dialog's fields with the candidate id, sending empty strings for the
     * personal-info keys. It reads dialogAddress and the other dialog fields, so it runs only
     * while the dialog built in bindViews is the current one. Success is a numeric Status of 1:
     * the shared dialog is dismissed and onRefresh reloads the form so the new address appears. A
     * non-200 reply shows a retry message; a network failure only hides the loading indicator.
     */
    private void addAddress() {
        JSONObject param = new JSONObject();

        dialogHelper.showLoading();

        try {
            param.put("CandidateId", session.getUserId());
            param.put("Name", "");
            param.put("Floor", "");
            param.put("FirstName", "");
            param.put("LastName", "");
            param.put("Phone", "");
            param.put("Message", "");
            param.put("Email", "");
            param.put("", "");
            param.put("Status", "");
            param.put("State", dialogState.getText().toString());
            param.put("City", dialogCity.getText().toString());
            param.put("Zip", dialogZip.getText().toString());
            param.put("FromDate", dialogFrom.getText().toString());
            param.put("", dialogApt.getText().toString());
            param.put("Address", dialogAddress.getText().toString());
            param.put("ToDate", dialogTo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.insertA1Address(session.getToken(), body);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        dialogHelper.dismissLoading();

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // This endpoint signals success with an integer Status of 1. A Status that
                        // cannot be read as an int throws, and the catch shows no message; the
                        // loading indicator was already dismissed.
                        if (jsonObject.getInt("Status") == 1) {

                            dialog.dismiss();
                            onRefresh();

                        } else {
                            // On a refused add, the server's message is shown and the address
                            // dialog stays open with its fields intact, so the user can correct
                            // them and press Add again.
                            dialogHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                        }

                    } else {
                        dialogHelper.dismissLoading();
                        dialogHelper.showCustomAlertStyle1("Unable to add address. Please try again.");
                    }
                } catch (Exception ex) {
                    dialogHelper.dismissLoading();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });

    }

    /**
     * Posts one alias name for the candidate. On a Status of 1, the entry box is cleared and the
     * form reloads so the name appears in the list. It is called only from the alias submit
     * button, which refuses empty text.
     */
    private void addOtherName(String name) {
        JSONObject param = new JSONObject();

        dialogHelper.showLoading();

        try {
            param.put("candId", session.getUserId());
            param.put("Name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.insertAliasName(session.getToken(), body);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        dialogHelper.dismissLoading();

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getInt("Status") == 1) {

                            maidenName.setText("");
                            onRefresh();

                        } else {
                            dialogHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                        }

                    } else {
                        dialogHelper.dismissLoading();
                        dialogHelper.showCustomAlertStyle1("Unable to add alias name. Please try again.");
                    }
                } catch (Exception ex) {
                    dialogHelper.dismissLoading();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Opens a picker preset from a date string in MM/dd/yyyy by reading fixed character positions:
     * for "03/07/2021" the year is 2021, the month 3 and the day 7. The month is passed minus one
     * because DatePickerDialog counts months from zero. Text in any other layout, such as
     * "3/7/2021", throws from substring or Integer.valueOf.
     */
    private void showFromDatePicker(String date) {

        Calendar calendar = Calendar.getInstance();

        Integer year = Integer.valueOf(date.substring(6, 10));
        Integer month = Integer.valueOf(date.substring(0, 2));
        Integer day = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Pads month and day to two digits to keep the MM/dd/yyyy layout that the next
                // opening parses. monthOfYear is zero-based, so values below 9 mean months 1 to 9.
                // For example, monthOfYear 2, day 7 and year 2021 give "03/07/2021".
                if (monthOfYear < 9 && dayOfMonth < 10) {
                    dialogFrom.setText("0" + (monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else if (monthOfYear < 9) {
                    dialogFrom.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                } else if (dayOfMonth < 10) {
                    dialogFrom.setText((monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else {

                    dialogFrom.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }
        }, year, month -1, day);

        // Caps the picker at the current moment, so no future date can be chosen.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Same parsing, padding and cap as showFromDatePicker, but it writes into dialogTo. Whether To
     * falls after From is checked only when Add is pressed.
     */
    private void showToDatePicker(String date) {

        Calendar calendar = Calendar.getInstance();

        Integer year = Integer.valueOf(date.substring(6, 10));
        Integer month = Integer.valueOf(date.substring(0, 2));
        Integer day = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (monthOfYear < 9 && dayOfMonth < 10) {
                    dialogTo.setText("0" + (monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else if (monthOfYear < 9) {
                    dialogTo.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                } else if (dayOfMonth < 10) {
                    dialogTo.setText((monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else {
                    dialogTo.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }
        }, year, month - 1, day);

        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Same parsing, padding and cap as the address pickers, but it writes into dobField.
     * populateForm normalises the loaded birth date to MM/dd/yyyy so that it can seed this picker.
     */
    private void showDobPicker(String date) {

        Calendar calendar = Calendar.getInstance();

        Integer year = Integer.valueOf(date.substring(6, 10));
        Integer month = Integer.valueOf(date.substring(0, 2));
        Integer day = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (monthOfYear < 9 && dayOfMonth < 10) {
                    dobField.setText("0" + (monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else if (monthOfYear < 9) {
                    dobField.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                } else if (dayOfMonth < 10) {
                    dobField.setText((monthOfYear + 1) + "/0" + dayOfMonth + "/" + year);
                } else {
                    dobField.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }
        }, year, month - 1, day);

        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Replaces the shared dialog field with a signature dialog, which submitForm's success handler
     * dismisses through that field. Submitting requires the checkbox to be ticked and a non-empty
     * typed name, and that name becomes the signature; otherwise validationText is updated and
     * nothing is sent. Back presses and outside taps are ignored, which leaves close and cancel as
     * the only ways out.
     */
    private void showSignatureDialog() {

        try {

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            dialog.getWindow().setLayout(dialogHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView heading = dialog.findViewById(R.id.txt_title);
            heading.setBackgroundColor(Color.parseColor(session.getThemeColor()));

            TextView submit = dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView cancel = dialog.findViewById(R.id.txt_CustomAlert_No);
            validationText = dialog.findViewById(R.id.validation_text);
            final CheckBox checkBox = dialog.findViewById(R.id.signature_checkbox);
            final EditText name1 = dialog.findViewById(R.id.signature_name);

            ImageView close     =  dialog.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(checkBox.isChecked()) {

                        if(!name1.getText().toString().equals("")) {

                            // The keyboard is hidden before the request starts, so the loading
                            // indicator and any alert are not covered.
                            dialogHelper.hideKeyboard(view);
                            submitForm(name1.getText().toString());

                        } else {

                            validationText.setText("");

                        }

                    } else {

                        validationText.setText("");

                    }

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Uses Android's Patterns.EMAIL_ADDRESS pattern; null or empty input returns false without
     * reaching the matcher.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Trims surrounding spaces before checking, and shows an alert when the address does not
     * match.
     */
    private boolean isEmailValid() {
        String email = emailField.getText().toString().trim();
        if (!email.isEmpty() && isValidEmail(email)) {
            return true;
        } else {
            dialogHelper.showCustomAlertStyle1("Invalid email");
            return false;
        }
    }

    /**
     * Passes only when the field holds exactly 14 characters; the content of those characters is
     * not checked.
     */
    private boolean isPhoneValid() {
        int length = phoneField.getText().length();
        if (length == 14) {
            return true;
        } else {
            dialogHelper.showCustomAlertStyle1("Invalid Phone Number");
            return false;
        }
    }

    /**
     * Sends the whole form as a ChildCareFormRequest object that Retrofit serialises. Phone and
     * then email are checked first; a failure shows an alert and returns before the loading
     * indicator appears, leaving the signature dialog open. The sign date is the current time in
     * dateTimeFormat, for example "03/07/2021 02:05 PM". Success is a Status string of "Success":
     * the signature dialog is dismissed, the form reloads and the server's message is shown as a
     * toast.
     */
    private void submitForm(String signature) {

        if (!isPhoneValid()) {
            return;
        }

        if (!isEmailValid()) {
            return;
        }

        JSONObject param = new JSONObject();

        dialogHelper.showLoading();

        calendar = Calendar.getInstance(Locale.ENGLISH);

        formTimestamp  	= dateTimeFormat.format(calendar.getTime());

        ChildCareFormRequest formRequest = new ChildCareFormRequest();
        // The answers go out as they stand, "1" or "0". onClick has already refused an empty
        // otherName or leftOutsideNY before the signature dialog could open.
        formRequest.setCandidateId(session.getUserId());
        formRequest.setFingerPrintType(fingerPrintType);
        formRequest.setSignDate(formTimestamp);
        formRequest.setProgramName(programName);
        formRequest.setSignature(signature);
        formRequest.setDate(formDateText);
        formRequest.setAppVersion("Android,1.0.56");
        formRequest.setPermitDcId(permitDcId);
        formRequest.setName(fullName);
        formRequest.setLeftOutsideNY(leftOutsideNY);
        formRequest.setOtherName(otherName);

        FormSectionRequest formSectionRequest = new FormSectionRequest();

        PersonalInfoRequest personalInfoRequest = new PersonalInfoRequest();

        formSectionRequest.setPhone("");
        formSectionRequest.setEmail("");
        formSectionRequest.setCity("");
        formSectionRequest.setZip("");
        formSectionRequest.setApt("");
        formSectionRequest.setStatus("");
        formSectionRequest.setName("");
        formSectionRequest.setState("");
        formSectionRequest.setAddress("");

        formRequest.setFormSection(formSectionRequest);

        // Personal info is read from the current field text, including edits that were never saved
        // separately.
        personalInfoRequest.setCandidateId(session.getUserId());
        personalInfoRequest.setState(stateField.getText().toString());
        personalInfoRequest.setZip(zipField.getText().toString());
        personalInfoRequest.setAddress(addressField.getText().toString());
        personalInfoRequest.setFirstName(firstName.getText().toString());
        personalInfoRequest.setEmail(emailField.getText().toString());
        personalInfoRequest.setPhone(phoneField.getText().toString());
        personalInfoRequest.setMessage("");
        personalInfoRequest.setApt(aptField.getText().toString());
        personalInfoRequest.setCity(cityField.getText().toString());
        personalInfoRequest.setDob(dobField.getText().toString());
        personalInfoRequest.setName(fullName);
        personalInfoRequest.setFloor(floorField.getText().toString());
        personalInfoRequest.setLastName(lastName.getText().toString());
        personalInfoRequest.setMiddleName(middleName.getText().toString());
        personalInfoRequest.setFromDate("");
        personalInfoRequest.setStatus("");
        personalInfoRequest.setToDate("");

        formRequest.setPersonalInfo(personalInfoRequest);

        // These are the lists from the last load; entries are not fetched again before sending.
        formRequest.setAddressList(addresses);
        formRequest.setOtherNameList(otherNames);

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.insertA1Series(session.getToken(), formRequest);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {

                        dialogHelper.dismissLoading();

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("Status").equals("Success")) {

                            dialog.dismiss();
                            onRefresh();

                            Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();


                        } else {

                            // On a refused submit the signature dialog stays open, so the user can
                            // retry after reading the message.
                            Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        dialogHelper.dismissLoading();
                        Toast.makeText(context, "Unable to submit signature, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    dialogHelper.dismissLoading();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHelper.dismissLoading();
                Toast.makeText(context, "Unable to submit signature, please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sets dataLoaded before reloading, so the next populateForm keeps the field edits and
     * re-syncs the checkboxes instead of resetting them.
     */
    @Override
    public void onRefresh() {
        dataLoaded = true;
        loadForm();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Checks the required answers before asking for the signature
    @Override
    public void onClick(View v) {

        // The checks run in order and stop at the first failure. For example, otherName "1" with
        // an empty otherNames list passes the first two checks and stops at the third. The lists
        // reflect the last server load, so a name typed into the entry box but not yet added does
        // not count.
        if (otherName.equals("")) {

            dialogHelper.showCustomAlertStyle1("");

        }

        else if (leftOutsideNY.equals("")) {

            dialogHelper.showCustomAlertStyle1("");

        }

        else if (otherName.equals("1") && otherNames.isEmpty()) {

            dialogHelper.showCustomAlertStyle1("");

        }

        else if (leftOutsideNY.equals("1") && addresses.isEmpty()) {

            dialogHelper.showCustomAlertStyle1("");

        }

        else {

            showSignatureDialog();

        }

    }

    /**
     * Fetches the form record with the candidate id and hands it to populateForm. No loading
     * indicator is shown; a non-200 reply or a failed request is ignored, leaving the screen as it
     * was.
     */
    private void loadForm() {

        JSONObject param = new JSONObject();
        try {
            param.put("candId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Call<ResponseBody> res = service.getA1Series(session.getToken(), body);
        res.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // Retrofit on Android delivers callbacks on the main thread, which lets
                        // populateForm update views directly.
                        populateForm(jsonObject);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
