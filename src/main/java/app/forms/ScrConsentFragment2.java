/*
 * Shows the SCR form fetched from the server and lets the user fill the applicant area, add
 * household members and past addresses through dialogs, collect typed applicant and employee
 * signatures, submit the whole form, and open a generated PDF. fetchForm posts the user id and
 * hands the JSON reply to populateForm. populateForm fills headings, help texts, applicant fields
 * and both lists, and uses DontAllowEdit to choose between the editable and the signed bottom
 * layouts. Adding a member or an address posts it, then onRefresh sets reloadPending and fetches
 * again, so the lists are rebuilt while typed applicant fields are kept. The signature calls store
 * names and server times in fields that submitForm later sends, together with the applicant fields
 * and both lists, as one Notifier body; a successful submit clears reloadPending and fetches the
 * form anew.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.address.AddressAdapter;
import app.address.MemberListAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.ApplicantInfo;
import app.payroll.model.Assignment;
import app.payroll.model.Attachment;
import app.payroll.model.Notifier;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RefreshListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.PrintPdf;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
 * Acts as its own RefreshListener: both list adapters receive this fragment, and the save
 * callbacks call onRefresh after a successful add. The View.OnClickListener method is empty; every
 * button gets its own anonymous listener in bindViews.
 */
public class ScrConsentFragment2 extends Fragment implements View.OnClickListener, RefreshListener {
    View rootView;
    RecyclerView addressRecycler,householdRecycler;
    TextView headingText,providerText,agencyText,applicantSignNameText,applicantSignDateText,employeeSignNameText,employeeSignDateText;
    ImageView mainInfoIcon,applicantInfoIcon,householdInfoIcon,addressInfoIcon;
    DialogHelper uiHelper;
    PreferenceStore sessionManager;
    /**
     * The fragment is not attached when fields are initialised, so getActivity gives null here.
     * onCreateView assigns the real activity, and every use of context must run after that.
     */
    Context context = getActivity();
    /**
     * One list backs the adapters of all three gender spinners. Index 0 is the blank option, 1 is
     * "M" and 2 is "F"; populateForm and the selection listeners rely on this order.
     */
    List<String> genderOptions = new ArrayList<>();
    TextView authorizeText1,authorizeText2;
    Spinner genderSpinner,secondGenderSpinner,dialogGenderSpinner;
    /**
     * Filled by the two main spinner listeners as the reversed position. With three options,
     * position 1 ("M") gives 3 - 1 - 1 = 1, position 0 gives 2 and position 2 gives 0.
     */
    int selectedIndex,selectedGenderIndex;
    RelativeLayout addressLayout,householdLayout,signedBottomLayout,editBottomLayout,signLayout,signedLayout,bottomBelowLayout;
    Button addMemberButton,addAddressButton,submitButton,signSubmitButton,finalSubmitButton;
    /**
     * The employeeSig* and applicantId values are copied from each server reply in populateForm
     * and sent back unchanged by the submit methods. dontAllowEdit holds the lock flag from the
     * same reply.
     */
    String mainInfoText,applicantAreaText,householdAreaText,addressAreaInfo,dontAllowEdit="",applicantId,employeeSigDateScr,employeeSigTimestampScr,employeeSigNameScr,employeeSigDate,employeeSigName,timestamp;
    /**
     * Server time returned by a successful applicant signature call. populateForm resets it to
     * empty whenever the form loads as editable.
     */
    String applicantSignTime ="";
    /**
     * Shared by the address, member and signature dialogs: each of these assigns a new Dialog
     * here, and the save callbacks dismiss whatever this field holds, which is the dialog opened
     * last. The help dialogs use locals instead, so they never replace it.
     */
    Dialog dialog;
    MemberListAdapter householdAdapter;
    EditText applicantDobEdit,secondDobEdit,relationshipEdit,aptEdit,applicantFirstNameEdit,applicantLastNameEdit,secondLastNameEdit,secondFirstNameEdit,lastNameEdit,firstNameEdit,dobEdit,addressEdit,cityEdit,stateEdit,zipEdit,fromEdit,toEdit;
    DateFormat dateTimeFormat,dateFormat;
    Calendar calendar;
    /**
     * Stays empty until saveApplicantSignature succeeds. The final submit button refuses to send
     * while this or employeeSignedName is empty.
     */
    String applicantSignedName = "";
    String employeeSignedName = "";
    String employeeSignedTime = "";
    String newMemberSex;
    String applicantSex,secondSex;
    Button submitFormButton,signPrintButton;
    TextView validationText;
    /**
     * Set by onRefresh so that populateForm skips the applicant area and keeps what was typed.
     * Once true it stays true until a successful submission resets it before refetching.
     */
    Boolean reloadPending = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * These lists belong to the fragment and are handed to the adapters and to the Notifier
     * bodies. populateForm clears and refills the same list objects on every load.
     */
    List<Attachment> householdMembers =new ArrayList<>();;
    List<Assignment> addresses =new ArrayList<>();;
    AddressAdapter addressAdapter;
    /**
     * Sets context first, because DialogHelper, PreferenceStore, the Dialog and bindViews all need
     * it. bindViews ends by starting the network fetch, so the views exist before any reply can
     * arrive.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.scrconsent_form2, container, false);
            context = getActivity();
            uiHelper = new DialogHelper(context);
            sessionManager = PreferenceStore.getInstance(context);
            dialog = new Dialog(context);
            bindViews();

        return rootView;
    }

    /**
     * Looks up every view, sets up the two lists and the gender spinners, and attaches all click
     * handlers. The last step is fetchForm, so every handler is in place before populateForm runs.
     */
    private void bindViews(){
        calendar = Calendar.getInstance();
        // 12-hour clock with an am/pm marker, so 14:30 is formatted as "02:30" followed by the
        // marker. The submit methods stamp the employee signature time with this format.
        dateTimeFormat  = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        // A two-digit month, two-digit day and four-digit year. The date pickers read their start
        // date from fixed character positions, so text passed to them must keep this width.
        dateFormat  = new SimpleDateFormat("MM/dd/yyyy");
            applicantSignNameText= rootView.findViewById(R.id.formsignname);
            applicantSignDateText= rootView.findViewById(R.id.formsigndate);
            employeeSignNameText= rootView.findViewById(R.id.formsignname1);
            employeeSignDateText= rootView.findViewById(R.id.formsigndate1);
            headingText= rootView.findViewById(R.id.formheading);
            mainInfoIcon= rootView.findViewById(R.id.maininfo);
            applicantInfoIcon= rootView.findViewById(R.id.applicantinfo);
            householdInfoIcon= rootView.findViewById(R.id.householdinfo);
            addressInfoIcon= rootView.findViewById(R.id.addressinfotext);
            TextView subHeadingText= rootView.findViewById(R.id.subheading);
            TextView formContentText= rootView.findViewById(R.id.formcontent);
            TextView confirmationText= rootView.findViewById(R.id.Conformationtext);
            providerText= rootView.findViewById(R.id.providername);
            agencyText= rootView.findViewById(R.id.agencyname);
            authorizeText1= rootView.findViewById(R.id.authtext1);
            authorizeText2= rootView.findViewById(R.id.authtext2);
            genderSpinner= rootView.findViewById(R.id.frmapl_spinner);
            secondGenderSpinner= rootView.findViewById(R.id.frmmaid_spinner);
            addMemberButton= rootView.findViewById(R.id.addmember);
            addAddressButton= rootView.findViewById(R.id.addaddress);
            submitButton= rootView.findViewById(R.id.form_submit1);
            submitFormButton= rootView.findViewById(R.id.form_submit);
            signSubmitButton= rootView.findViewById(R.id.form_signsubmit);
            finalSubmitButton= rootView.findViewById(R.id.form_finalsubmit);
            signPrintButton= rootView.findViewById(R.id.form_signprint);
            addressLayout= rootView.findViewById(R.id.layout);
            householdLayout= rootView.findViewById(R.id.layouthousehold);
            signedBottomLayout= rootView.findViewById(R.id.bottom_layout2);
            signedLayout= rootView.findViewById(R.id.bottom_layout3);
            editBottomLayout= rootView.findViewById(R.id.bottom_layout);
            signLayout= rootView.findViewById(R.id.bottom_layout1);
            bottomBelowLayout= rootView.findViewById(R.id.bottombelow);
            applicantLastNameEdit= rootView.findViewById(R.id.frmaplastname);
            secondLastNameEdit= rootView.findViewById(R.id.frmmaidlastname);
            applicantFirstNameEdit= rootView.findViewById(R.id.frmaplfirstname);
            secondFirstNameEdit= rootView.findViewById(R.id.frmmaidfirstname);
            applicantDobEdit= rootView.findViewById(R.id.frmapl_dob);
            secondDobEdit= rootView.findViewById(R.id.frmmaid_dob);

        // Nested scrolling is turned off for both lists so they scroll with the page rather than
        // on their own.
        addressRecycler = rootView.findViewById(R.id.address_recycler);
        addressRecycler.setItemAnimator(new DefaultItemAnimator());
        addressRecycler.setLayoutManager(new LinearLayoutManager(context));
        addressRecycler.setNestedScrollingEnabled(false);

        householdRecycler = rootView.findViewById(R.id.household_recycler);
        householdRecycler.setItemAnimator(new DefaultItemAnimator());
        householdRecycler.setLayoutManager(new LinearLayoutManager(context));
        householdRecycler.setNestedScrollingEnabled(false);

        // This runs once per view creation. The shared list is cleared first, so a second call on
        // the same fragment instance does not add the three options again.
        genderOptions.clear();
        genderOptions.add("");
        genderOptions.add("M");
        genderOptions.add("F");
        // Each main spinner gets its own adapter, but both read the same genderOptions list.
        ArrayAdapter<?> genderAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, genderOptions);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondGenderSpinner.setAdapter(genderAdapter);

        ArrayAdapter<?> genderAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, genderOptions);
        genderAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter1);

        secondGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Worked example: choosing "F" at position 2 gives 3 - 1 - 2 = 0.
                selectedGenderIndex = genderOptions.size() - 1 - position;
                // Stores the label itself, so secondSex is "", "M" or "F" and is sent unchanged as
                // the second sex in the submit bodies.
                secondSex = genderOptions.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedIndex = genderOptions.size() - 1 - position;
                // applicantSex is read by every submit path. An empty string means the blank
                // option is selected, and the validation then rejects the form.
                applicantSex = genderOptions.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the main help text in a message-only dialog. The dialog is a local variable, so
        // the shared dialog field that the save callbacks dismiss is left alone.
        mainInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);
                    // Width is the screen width minus 40, taken from DialogHelper; the height
                    // wraps the content.
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth()-40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    LinearLayout LinearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

                    TextView textView_CustomAlert_Msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    TextView textView_CustomAlert_Msg1 = (TextView) dialog.findViewById(R.id.txt_msg1);
                    TextView textView_CustomAlert_Header = (TextView) dialog.findViewById(R.id.txt_header);
                    TextView textView_CustomAlert_Ok = (TextView) dialog.findViewById(R.id.txt_ok);
                    textView_CustomAlert_Header.setText("Instructions:");
                    // The header text is set and then hidden, so only the HTML message and the OK
                    // row are visible.
                    textView_CustomAlert_Header.setVisibility(View.GONE);
                    // mainInfoText is filled by populateForm from MainInfoText and is rendered as
                    // HTML.
                    textView_CustomAlert_Msg.setText(Html.fromHtml(mainInfoText));
                    textView_CustomAlert_Msg1.setVisibility(View.GONE);
                    LinearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
                    linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);
                    // Back presses and outside touches do not close it, so the OK handler below is
                    // the only way out.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    textView_CustomAlert_Ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    // Any failure while building the dialog is only printed, and the dialog is
                    // then not shown.
                    e.printStackTrace();

                }
            }

            });

        // Same help dialog as above, showing the applicant area text that populateForm stores from
        // ApplicantAreaText.
        applicantInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth()-40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    LinearLayout LinearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

                    TextView textView_CustomAlert_Msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    TextView textView_CustomAlert_Msg1 = (TextView) dialog.findViewById(R.id.txt_msg1);
                    TextView textView_CustomAlert_Header = (TextView) dialog.findViewById(R.id.txt_header);
                    TextView textView_CustomAlert_Ok = (TextView) dialog.findViewById(R.id.txt_ok);
                    textView_CustomAlert_Header.setText("Instructions:");
                    textView_CustomAlert_Header.setVisibility(View.GONE);
                    textView_CustomAlert_Msg.setText(Html.fromHtml(applicantAreaText));
                    textView_CustomAlert_Msg1.setVisibility(View.GONE);
                    LinearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
                    linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    textView_CustomAlert_Ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        });

        // Same help dialog, showing the household member text from HouseHoldMemberAreaText.
        householdInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth()-40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    LinearLayout LinearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

                    TextView textView_CustomAlert_Msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    TextView textView_CustomAlert_Msg1 = (TextView) dialog.findViewById(R.id.txt_msg1);
                    TextView textView_CustomAlert_Header = (TextView) dialog.findViewById(R.id.txt_header);
                    TextView textView_CustomAlert_Ok = (TextView) dialog.findViewById(R.id.txt_ok);
                    textView_CustomAlert_Header.setText("Instructions:");
                    textView_CustomAlert_Header.setVisibility(View.GONE);
                    textView_CustomAlert_Msg.setText(Html.fromHtml(householdAreaText));
                    textView_CustomAlert_Msg1.setVisibility(View.GONE);
                    LinearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
                    linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    textView_CustomAlert_Ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        });
        // Same help dialog, showing the address help text from AddressAreaInfo.
        addressInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialogupkform);
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth()-40, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    LinearLayout LinearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
                    LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

                    TextView textView_CustomAlert_Msg = (TextView) dialog.findViewById(R.id.txt_msg);
                    TextView textView_CustomAlert_Msg1 = (TextView) dialog.findViewById(R.id.txt_msg1);
                    TextView textView_CustomAlert_Header = (TextView) dialog.findViewById(R.id.txt_header);
                    TextView textView_CustomAlert_Ok = (TextView) dialog.findViewById(R.id.txt_ok);
                    textView_CustomAlert_Header.setText("Instructions:");
                    textView_CustomAlert_Header.setVisibility(View.GONE);
                    textView_CustomAlert_Msg.setText(Html.fromHtml(addressAreaInfo));
                    textView_CustomAlert_Msg1.setVisibility(View.GONE);
                    LinearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
                    linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    textView_CustomAlert_Ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        });

        // Runs the checks in a fixed order and shows only the first failing message. When all
        // pass, it opens the applicant signature dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(applicantLastNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Last Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantFirstNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("First Name should not be empty in(Applicant Area)");
                    return;
                }
                // applicantSex is set by the spinner listener or by populateForm, and the blank
                // option sets it to "".
                if(applicantSex.equals("")){
                    uiHelper.showCustomAlertStyle1("Please select the gender in(Applicant Area)");
                    return;
                }
                if(applicantDobEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Date of birth should not be empty");
                    return;
                }
                // The household list must hold at least one entry; the message tells the user to
                // enter NONE as a member when there is none.
                if(householdMembers.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter 'NONE' in 'HOUSEHOLD MEMBER AREA' if there are no household members.");
                    return;
                }
                if(addresses.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter at least one address");
                    return;
                }
                showApplicantSignDialog();

            }
        });

        // Same checks as the first submit button, then sends the whole form with employeeSigName,
        // which populateForm copied from the server reply, instead of a newly typed name.
        signSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(applicantLastNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Last Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantFirstNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("First Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantSex.equals("")){
                    uiHelper.showCustomAlertStyle1("Please select the gender in(Applicant Area)");
                    return;
                }
                if(applicantDobEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Date of birth should not be empty");
                    return;
                }
                if(householdMembers.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter 'NONE' in 'HOUSEHOLD MEMBER AREA' if there are no household members.");
                    return;
                }
                if(addresses.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter at least one address");
                    return;
                }
                postEmployeeSignature(employeeSigName);

            }
        });
        // The only path to submitForm. On top of the form checks it requires both a successful
        // applicant signature and a successful employee signature in this session.
        finalSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(applicantLastNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Last Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantFirstNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("First Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantSex.equals("")){
                    uiHelper.showCustomAlertStyle1("Please select the gender in(Applicant Area)");
                    return;
                }
                if(applicantDobEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Date of birth should not be empty");
                    return;
                }
                if(householdMembers.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter 'NONE' in 'HOUSEHOLD MEMBER AREA' if there are no household members.");
                    return;
                }
                if(addresses.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter at least one address");
                    return;
                }
                // Both names are cleared by every editable load in populateForm, so signatures
                // must be given again after a refetch.
                if(applicantSignedName.equals("")){
                    uiHelper.showCustomAlertStyle1("Please sign the SCR form");
                    return;
                }
                if(employeeSignedName.equals("")){
                    uiHelper.showCustomAlertStyle1("Please sign the SCR form");
                    return;
                }

                submitForm();

            }
        });

        signPrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server for the PDF and opens the viewer activity; no form checks run
                // first.
                printScrForm();
            }
        });

        // Same form checks, then opens the employee signature dialog, whose success reveals the
        // signed bottom layout.
        submitFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(applicantLastNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Last Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantFirstNameEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("First Name should not be empty in(Applicant Area)");
                    return;
                }
                if(applicantSex.equals("")){
                    uiHelper.showCustomAlertStyle1("Please select the gender in(Applicant Area)");
                    return;
                }
                if(applicantDobEdit.getText().toString().equals("")){
                    uiHelper.showCustomAlertStyle1("Date of birth should not be empty");
                    return;
                }
                if(householdMembers.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter 'NONE' in 'HOUSEHOLD MEMBER AREA' if there are no household members.");
                    return;
                }
                if(addresses.isEmpty()){
                    uiHelper.showCustomAlertStyle1("Please enter at least one address");
                    return;
                }
                showEmployeeSignDialog();

            }
        });


        // Non-focusable, so a tap does not open the keyboard and the click listeners below open a
        // date picker instead.
        secondDobEdit.setFocusable(false);
        applicantDobEdit.setFocusable(false);

        applicantDobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateString;
                // With an empty field the picker starts at the current date in MM/dd/yyyy;
                // otherwise it starts at the typed date, which must keep that fixed width.
                if(applicantDobEdit.getText().toString().equals("")){
                     dateString = dateFormat.format(calendar.getTime());
                }
                else{
                     dateString = applicantDobEdit.getText().toString();
                }
                showApplicantDobPicker(dateString);
            }
        });
        // Same as the applicant date of birth, for the second date of birth field.
        secondDobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dateString;
                if(secondDobEdit.getText().toString().equals("")){
                     dateString = dateFormat.format(calendar.getTime());
                }
                else{
                     dateString = secondDobEdit.getText().toString();
                }
                showSecondDobPicker(dateString);
            }
        });
        // Builds the address dialog and stores its edit fields in the fragment fields that
        // saveAddress reads. It also replaces the shared dialog, which saveAddress dismisses on
        // success.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_add_upkaddress);
                    // Full screen width with wrapped height.
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    TextView add = (TextView) dialog.findViewById(R.id.add);
                    TextView makeSureTxt = (TextView) dialog.findViewById(R.id.makesuretxt);
                    makeSureTxt.setVisibility(View.VISIBLE);
                    addressEdit = (EditText) dialog.findViewById(R.id.edt_address);
                    aptEdit = (EditText) dialog.findViewById(R.id.edt_apt);
                    cityEdit = (EditText) dialog.findViewById(R.id.edt_city);
                    stateEdit = (EditText) dialog.findViewById(R.id.edt_state);
                    zipEdit = (EditText) dialog.findViewById(R.id.edt_zipcode);
                    fromEdit = (EditText) dialog.findViewById(R.id.edt_from);
                    toEdit = (EditText) dialog.findViewById(R.id.edt_to);
                    // Reset to now so that an empty From or To field opens its picker at the
                    // current date.
                    calendar = Calendar.getInstance();
                    // The header colour comes from the saved theme string. If Color.parseColor
                    // rejects it, the outer catch prints the error and the dialog is not shown.
                    dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));

                    fromEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String dateString;
                            // An empty field starts the picker at today; otherwise the picker
                            // starts at the date already in the field.
                            if(fromEdit.getText().toString().equals("")){
                                dateString = dateFormat.format(calendar.getTime());
                            }
                            else{
                                dateString = fromEdit.getText().toString();
                            }
                            showFromDatePicker(dateString);
                        }
                    });
                    toEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String dateString;
                            if(toEdit.getText().toString().equals("")){
                                dateString = dateFormat.format(calendar.getTime());
                            }
                            else{
                                dateString = toEdit.getText().toString();
                            }
                            showToDatePicker(dateString);
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    add.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            java.text.SimpleDateFormat datedp = new java.text.SimpleDateFormat("MM/dd/yyyy");
                            // Every field except the apartment must be non-empty. Failing this
                            // shows the fill-all message before the zip and date checks run.
                            if (addressEdit.getText().toString().length() > 0 && cityEdit.getText().toString().length() > 0 && stateEdit.getText().toString().length() > 0&&zipEdit.getText().toString().length() > 0&&fromEdit.getText().toString().length() > 0&&toEdit.getText().toString().length() > 0) {
                                // Only length is checked: "1234" is rejected, while "12345" and
                                // any longer text pass.
                                if(zipEdit.getText().toString().length() >=5){
                                    try {
                                        String fromDate = fromEdit.getText().toString();
                                        String toDate = toEdit.getText().toString();
                                        // The To date must be strictly later than the From date:
                                        // an earlier To date fails here and an equal one fails in
                                        // the next branch with the same message.
                                        if((datedp.parse(toDate)).before(datedp.parse(fromDate))){
                                            uiHelper.showCustomAlertStyle1("To date should be greater than From date");
                                        }

                                        else if((datedp.parse(toDate)).equals((datedp.parse(fromDate)))){
                                            uiHelper.showCustomAlertStyle1("To date should be greater than From date");
                                        }
                                        else {
                                            // The dialog stays open during the request;
                                            // saveAddress dismisses it only when the server
                                            // reports Status 1.
                                            saveAddress();
                                        }

                                    } catch (ParseException e) {
                                        // Text the parser cannot read is only printed, so nothing
                                        // is saved and no message is shown.
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    uiHelper.showCustomAlertStyle1("Please enter valid Zip");
                                }
                            } else {
                                uiHelper.showCustomAlertStyle1("Please fill all the details");
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds the household member dialog, replaces the shared dialog and stores its fields for
        // saveApplicantArea to read.
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog = new Dialog(context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_add_member);
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    TextView add = (TextView) dialog.findViewById(R.id.add);
                    dialogGenderSpinner = (Spinner) dialog.findViewById(R.id.gender_dialogspinner);
                    relationshipEdit = (EditText) dialog.findViewById(R.id.edt_relationship);
                    lastNameEdit = (EditText) dialog.findViewById(R.id.edt_lastname);
                    firstNameEdit = (EditText) dialog.findViewById(R.id.edt_firstname);
                    dobEdit = (EditText) dialog.findViewById(R.id.edt_dob);
                    calendar = Calendar.getInstance();
                    dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
                    // A third adapter over the same genderOptions list, so the member spinner
                    // shows the same three options.
                    ArrayAdapter<?> genderAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, genderOptions);
                    genderAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dialogGenderSpinner.setAdapter(genderAdapter2);
                    dialogGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Holds "", "M" or "F". The add check below rejects the blank option.
                            newMemberSex = genderOptions.get(position).toString();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    dobEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            String dateString;
                            // An empty field starts the picker at today; a filled field starts it
                            // at the date shown.
                            if(dobEdit.getText().toString().toString().equals("")){
                                dateString = dateFormat.format(calendar.getTime());
                            }
                            else{
                                dateString = dobEdit.getText().toString();
                            }
                            showMemberDobPicker(dateString);
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    add.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // All five values must be non-empty. The length check on newMemberSex
                            // relies on the spinner listener having set it.
                            if (relationshipEdit.getText().toString().length() > 0 && lastNameEdit.getText().toString().length() > 0 && firstNameEdit.getText().toString().length() > 0&&newMemberSex.length() > 0&&dobEdit.getText().toString().length() > 0) {
                                // Posts the member; on success the callback dismisses the dialog
                                // and reloads through onRefresh.
                                saveApplicantArea();
                            } else {
                                uiHelper.showCustomAlertStyle1("Please fill all the details");
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs last so every view and listener is ready when the reply reaches populateForm.
        fetchForm();
    }

    /**
     * Called after a successful add and passed to both adapters as their listener. Setting
     * reloadPending first makes the next populateForm keep the typed applicant fields.
     */
    @Override
    public void onRefresh() {
        reloadPending = true;
        fetchForm();

    }

    /**
     * Posts the user id as JSON with the session token and parses the reply only on HTTP 200.
     * Other codes and network failures are ignored, so the form keeps whatever it showed before.
     */
    private void fetchForm() {
        JSONObject jsonObj = new JSONObject();
            try {
                // This request spells the key candId, while the save requests use CandId or
                // CandID.
                jsonObj.put("candId", sessionManager.getUserId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
            Call<ResponseBody> call = apiService.getScrConsentForm(sessionManager.getToken(),body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.code() == 200) {
                            // The response body can be read only once, so it is parsed into a
                            // JSONObject right away and then handed on.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            populateForm(jsonObject);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

    }

    /**
     * Does nothing unless Status is the string "1". A missing key or a wrong type throws
     * JSONException, which is printed, and any steps already done stay in place.
     */
    private void populateForm(JSONObject object) {
        try {
            if (object.getString("Status").equals("1")) {
                // Both lists are cleared before refilling, so a refresh replaces rows instead of
                // appending copies.
                householdMembers.clear();
                addresses.clear();
                headingText.setText(Html.fromHtml(object.getString("MainHeading")));
                providerText.setText(object.getString("RegisteredProvider"));
                agencyText.setText(object.getString("AgencyName"));
                mainInfoText = object.getString("MainInfoText");
                applicantAreaText = object.getString("ApplicantAreaText");
                householdAreaText = object.getString("HouseHoldMemberAreaText");
                addressAreaInfo = object.getString("AddressAreaInfo");
                applicantId = object.getString("ApplicantId");
                employeeSigDateScr = object.getString("EmployeeSigDateSCR");
                employeeSigTimestampScr = object.getString("EmployeeSigTimestampSCR");
                employeeSigNameScr = object.getString("EmployeeSigNameSCR");
                employeeSigDate = object.getString("EmployeeSigDate");
                employeeSigName = object.getString("EmployeeSigName");
                // The employee row shows EmployeeSigName and EmployeeSigDate, while the applicant
                // row shows the SCR name and date fields from the same reply.
                employeeSignNameText.setText(employeeSigName);
                employeeSignDateText.setText(employeeSigDate);
                applicantSignNameText.setText(employeeSigNameScr);
                applicantSignDateText.setText(employeeSigDateScr);
                authorizeText1.setText(object.getString("AuthorizeText1"));
                authorizeText2.setText(object.getString("AuthorizeText2"));
                dontAllowEdit = object.getString("DontAllowEdit");
                // "1" locks the form: the final submit button and the editable bottom are hidden
                // and the signed layouts are shown.
                if(dontAllowEdit.equalsIgnoreCase("1")){
                    finalSubmitButton.setVisibility(View.GONE);
                    bottomBelowLayout.setVisibility(View.VISIBLE);
                    signedBottomLayout.setVisibility(View.VISIBLE);
                    signedLayout.setVisibility(View.VISIBLE);
                    editBottomLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                }
                else{
                    // An editable load resets all four signature values, so finalSubmitButton
                    // requires both signatures to be given again in this session.
                    applicantSignTime ="";
                    applicantSignedName = "";
                    employeeSignedName = "";
                    employeeSignedTime = "";
                    signedBottomLayout.setVisibility(View.GONE);
                    signedLayout.setVisibility(View.GONE);
                    editBottomLayout.setVisibility(View.VISIBLE);
                    signLayout.setVisibility(View.VISIBLE);
                    finalSubmitButton.setVisibility(View.VISIBLE);

                }
                // On a refresh after adding a member or address the applicant fields keep what was typed
                if (!reloadPending) {
                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves the applicant fields untouched.
                    if (!object.isNull("ApplicantAreaInfo")) {
                        JSONObject jSONObject1 = object.getJSONObject("ApplicantAreaInfo");
                        // getString returns the text "null" for a JSON null, so each field is
                        // compared with that text before it is written.
                        if (!jSONObject1.getString("AplLname").equals("null"))
                            applicantLastNameEdit.setText(jSONObject1.getString("AplLname"));
                        if (!jSONObject1.getString("AplMFname").equals("null"))
                            secondFirstNameEdit.setText(jSONObject1.getString("AplMFname"));
                        if (!jSONObject1.getString("AplMLname").equals("null"))
                            secondLastNameEdit.setText(jSONObject1.getString("AplMLname"));
                        if (!jSONObject1.getString("AplFname").equals("null"))
                            applicantFirstNameEdit.setText(jSONObject1.getString("AplFname"));
                        // The server's default date value is treated like null, so the field stays
                        // empty and its picker starts at today.
                        if (!jSONObject1.getString("AplDOB").equals("null") && !jSONObject1.getString("AplDOB").equalsIgnoreCase("01/01/0001"))
                            applicantDobEdit.setText(jSONObject1.getString("AplDOB"));
                        if (!jSONObject1.getString("AplMDOB").equals("null") && !jSONObject1.getString("AplMDOB").equalsIgnoreCase("01/01/0001"))
                            secondDobEdit.setText(jSONObject1.getString("AplMDOB"));
                        // Sets the spinner to the matching index in genderOptions and also sets
                        // applicantSex directly, so the value is right even before the spinner
                        // reports its selection.
                        if (jSONObject1.getString("AplSex").equalsIgnoreCase("M")) {
                            genderSpinner.setSelection(1);
                            applicantSex = "M";
                        } else if (jSONObject1.getString("AplSex").equalsIgnoreCase("F")) {
                            genderSpinner.setSelection(2);
                            applicantSex = "F";
                        } else {
                            genderSpinner.setSelection(0);
                            applicantSex = "";
                        }
                        if (jSONObject1.getString("AplMSex").equalsIgnoreCase("M")) {
                            secondGenderSpinner.setSelection(1);
                            secondSex = "M";
                        } else if (jSONObject1.getString("AplMSex").equalsIgnoreCase("F")) {
                            secondGenderSpinner.setSelection(2);
                            secondSex = "F";
                        } else {
                            secondGenderSpinner.setSelection(0);
                            secondSex = "";
                        }
                    }
                }

                // A null or missing list hides the section. An empty array builds an empty adapter
                // and leaves the section's visibility as it was.
                if (!object.isNull("HouseHoldMemberList")) {
                    JSONArray array = object.getJSONArray("HouseHoldMemberList");
                    if (array.length() != 0)
                        householdLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        Attachment attachment = new Attachment();
                        // Each element is turned back into text and parsed again as its own
                        // JSONObject.
                        JSONObject jSONObject2 = new JSONObject(array.get(i).toString());
                        attachment.setId(jSONObject2.getString("Id"));
                        attachment.setApplicantId(jSONObject2.getString("ApplicantId"));
                        attachment.setRelationship(jSONObject2.getString("AplRelationship"));
                        attachment.setLastName(jSONObject2.getString("AplLname"));
                        attachment.setFirstName(jSONObject2.getString("AplFname"));
                        attachment.setSex(jSONObject2.getString("AplSex"));
                        attachment.setDob(jSONObject2.getString("AplDOB"));
                        attachment.setDobMonth(jSONObject2.getString("AplDobMon"));
                        attachment.setDobYear(jSONObject2.getString("AplDobYear"));
                        householdMembers.add(attachment);
                    }
                    // A new adapter is built on every load, with this fragment as its refresh
                    // listener.
                    householdAdapter = new MemberListAdapter(context, householdMembers, this, "0");
                    householdRecycler.setAdapter(householdAdapter);
                }
                else{
                    householdLayout.setVisibility(View.GONE);
                }
                // Same handling as the household list: a null or missing array hides the section,
                // and a non-empty array shows it.
                if (!object.isNull("ScrAddressList")) {
                    JSONArray array1 = object.getJSONArray("ScrAddressList");
                    if (array1.length() != 0)
                        addressLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array1.length(); i++) {
                        Assignment assignment = new Assignment();
                        JSONObject jSONObject3 = new JSONObject(array1.get(i).toString());
                        assignment.setId(jSONObject3.getString("Id"));
                        assignment.setApplicantId(jSONObject3.getString("ApplicantId"));
                        assignment.setAddress(jSONObject3.getString("AplCSAddress"));
                        assignment.setCity(jSONObject3.getString("AplCity"));
                        assignment.setApt(jSONObject3.getString("AplApt"));
                        assignment.setState(jSONObject3.getString("AplState"));
                        assignment.setZip(jSONObject3.getString("AplZip"));
                        assignment.setFromDate(jSONObject3.getString("AplFrom"));
                        assignment.setToDate(jSONObject3.getString("AplTo"));
                        assignment.setCountry(jSONObject3.getString("AplCountry"));
                        assignment.setCountryCode(jSONObject3.getString("AplCountryCode"));
                        assignment.setRequestedFromDashboard(jSONObject3.getString("RequestedFromDashboard"));
                        // getInt throws if the value is not a number; that ends the whole parse,
                        // and the address adapter is then not replaced.
                        assignment.setAllowDelete(jSONObject3.getInt("ISAllowDelete"));
                        assignment.setAllowEdit(jSONObject3.getInt("ISAllowEdit"));
                        addresses.add(assignment);
                    }
                    addressAdapter = new AddressAdapter(context, addresses, this, "0");
                    addressRecycler.setAdapter(addressAdapter);
                }
                else{
                    addressLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the address dialog's fields, so it must only run while that dialog's views are stored
     * in the fragment fields. Status 1 dismisses the dialog and reloads the form; any other status
     * shows the server's Message.
     */
    private void saveAddress() {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        try {
            jsonObj.put("CandId", sessionManager.getUserId());
            jsonObj.put("AplZip", zipEdit.getText().toString());
            jsonObj.put("AplCSAddress", addressEdit.getText().toString());
            // Fields the dialog does not collect are still sent, as empty strings.
            jsonObj.put("AplCountryCode", "");
            jsonObj.put("AplTo",toEdit.getText().toString());
            jsonObj.put("AplTo2","");
            jsonObj.put("AplApt", aptEdit.getText().toString());
            jsonObj.put("RequestedFromDashboard", "");
            jsonObj.put("ApplicantId", applicantId);
            jsonObj.put("Message", "");
            jsonObj.put("Status", "");
            jsonObj.put("Timestamp", "");
            jsonObj.put("AplState", stateEdit.getText().toString());
            jsonObj.put("AplCity",  cityEdit.getText().toString());
            jsonObj.put("AplFrom",  fromEdit.getText().toString());
            jsonObj.put("AplCountry", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.addScrAddress(sessionManager.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        // The loading indicator is closed before parsing, so it also closes when
                        // the body is not valid JSON.
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        // This endpoint reports success as the number 1, whereas the signature and
                        // submit calls compare Status with "Success".
                        if (jSONObject.getInt("Status") == 1) {
                            dialog.dismiss();
                            onRefresh();
                        } else {
                            uiHelper.showCustomAlertStyle1(jSONObject.getString("Message"));
                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Posts one household member built from the member dialog. On Status 1 it dismisses the dialog
     * and refreshes, so the new row comes back from the server rather than being added locally.
     */
    private void saveApplicantArea() {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        try {
            jsonObj.put("ApplicantId", applicantId);
            jsonObj.put("AplRelationship", relationshipEdit.getText().toString());
            jsonObj.put("AplFname", firstNameEdit.getText().toString());
            jsonObj.put("Status", "");
            jsonObj.put("AplSex", newMemberSex);
            jsonObj.put("Message", "");
            jsonObj.put("AplLname", lastNameEdit.getText().toString());
            jsonObj.put("CandId", sessionManager.getUserId());
            jsonObj.put("AplDOB", dobEdit.getText().toString());
            // The date of birth goes as one MM/dd/yyyy string; the separate day, month and year
            // keys are sent empty.
            jsonObj.put("AplDobDay", "");
            jsonObj.put("AplDobMon", "");
            jsonObj.put("AplDobYear", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.addHouseholdMember(sessionManager.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        if (jSONObject.getInt("Status") == 1) {
                            dialog.dismiss();
                            onRefresh();
                        } else {
                            uiHelper.showCustomAlertStyle1(jSONObject.getString("Message"));
                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Sends the typed name with the user id to apiService.insertProfilePicture. Only a Status of
     * "Success" records the name and the server's ServerTime; any other status shows the server
     * message in a toast and keeps the dialog open.
     */
    private void saveApplicantSignature(String name) {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        try {
            jsonObj.put("CandID", sessionManager.getUserId());
            jsonObj.put("CandName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.insertProfilePicture(sessionManager.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        if (jSONObject.getString("Status").equals("Success")) {
                            applicantSignTime = jSONObject.getString("ServerTime");
                            applicantSignedName = name;
                            dialog.dismiss();
                            // Hides the sign prompt and shows the signed row with the recorded
                            // name and time.
                            signLayout.setVisibility(View.GONE);
                            signedLayout.setVisibility(View.VISIBLE);
                            applicantSignNameText.setText(applicantSignedName);
                            applicantSignDateText.setText(applicantSignTime);
                        } else {
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Same request as the applicant signature. Success records the employee name and time, shows
     * the signed bottom layout and hides the editable bottom, which holds the employee sign
     * button.
     */
    private void saveEmployeeSignature(String name) {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        try {
            jsonObj.put("CandID", sessionManager.getUserId());
            jsonObj.put("CandName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.insertProfilePicture(sessionManager.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        if (jSONObject.getString("Status").equals("Success")) {
                            employeeSignedTime = jSONObject.getString("ServerTime");
                            employeeSignedName = name;
                            dialog.dismiss();
                            employeeSignNameText.setText(employeeSignedName);
                            employeeSignDateText.setText(employeeSignedTime);
                            signedBottomLayout.setVisibility(View.VISIBLE);
                            editBottomLayout.setVisibility(View.GONE);
                            bottomBelowLayout.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Builds the full Notifier from the current screen: the employee name passed in, the current
     * time as the employee signature date, the server's SCR values, the applicant fields and both
     * lists.
     */
    private void postEmployeeSignature(String signature) {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        calendar = Calendar.getInstance(Locale.ENGLISH);
        // A new Calendar is taken so the timestamp is the moment of submission. It is formatted
        // with dateTimeFormat, for example 14:30 as "02:30" plus the am/pm marker.
        timestamp = dateTimeFormat.format(calendar.getTime());
        Notifier notifierBean = new Notifier();
        notifierBean.setCandId(sessionManager.getUserId());
        notifierBean.setEmployeeSigDate(timestamp);
        notifierBean.setApplicantId(applicantId);
        notifierBean.setEmployeeSigName(signature);
        notifierBean.setAppVersion("Android,1.0.56");
        // The EmployeeSigTimestampSCR value fills two fields, here and in setEmployeeSigTimestamp
        // below.
        notifierBean.setEmployeeSigTimestampScr(employeeSigTimestampScr);
        // The help and authorize texts are sent back empty, while the heading, agency and provider
        // are read from their text views.
        notifierBean.setMainInfoText("");
        notifierBean.setApplicantAreaText("");
        notifierBean.setHouseHoldMemberAreaText("");
        notifierBean.setAddressAreaInfo("");
        notifierBean.setAuthorizeText1("");
        notifierBean.setAuthorizeText2("");
        notifierBean.setMainHeading(headingText.getText().toString());
        notifierBean.setAgencyName(agencyText.getText().toString());
        notifierBean.setRegisteredProvider(providerText.getText().toString());
        notifierBean.setMessage("");
        // Every submission sends DontAllowEdit "0" and IsSubmit "1"; whether the form is locked
        // afterwards comes from the next fetch.
        notifierBean.setDontAllowEdit("0");
        notifierBean.setIsSubmit("1");
        notifierBean.setEmployeeSigTimestamp(employeeSigTimestampScr);
        notifierBean.setEmployeeSigNameScr(employeeSigNameScr);
        notifierBean.setEmployeeSigDateScr(employeeSigDateScr);
        notifierBean.setStatus("");

        // Collects the applicant area as it is on screen, so typed edits are sent even if they
        // were never saved separately.
        ApplicantInfo aplcnt_Timecard = new ApplicantInfo();
        aplcnt_Timecard.setTimestamp("");
        aplcnt_Timecard.setApplicantId(applicantId);
        aplcnt_Timecard.setLastName(applicantLastNameEdit.getText().toString());
        aplcnt_Timecard.setFirstName(applicantFirstNameEdit.getText().toString());
        aplcnt_Timecard.setDob(applicantDobEdit.getText().toString());
        aplcnt_Timecard.setSex(applicantSex);
        aplcnt_Timecard.setSecondFirstName(secondFirstNameEdit.getText().toString());
        aplcnt_Timecard.setSecondLastName(secondLastNameEdit.getText().toString());
        aplcnt_Timecard.setSecondSex(secondSex);
        aplcnt_Timecard.setSecondDob(secondDobEdit.getText().toString());

        // The same list objects that populateForm fills are attached, so the body carries the rows
        // from the latest load.
        notifierBean.addHouseHoldMembers(householdMembers);
        notifierBean.addScrAddresses(addresses);
        notifierBean.setApplicantAreaInfo(aplcnt_Timecard);

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        // The Notifier object itself is the request body.
        Call<ResponseBody> call = apiService.submitScrFormData(sessionManager.getToken(), notifierBean);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        if (jSONObject.getString("Status").equals("Success")) {
                            // Dismisses whichever dialog the shared field holds last.
                            dialog.dismiss();
                            // Cleared before the refetch, so populateForm fills the applicant
                            // fields from the server again.
                            reloadPending = false;
                            fetchForm();
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * The final submission. It differs from postEmployeeSignature only in the EmployeeSigName,
     * EmployeeSigNameScr and EmployeeSigDateScr values it sends.
     */
    private void submitForm() {
        // Uses the names saved by the two signature dialogs; finalSubmitButton checks that both
        // are non-empty before calling this.
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        calendar = Calendar.getInstance(Locale.ENGLISH);
        // The same submission time is used for both EmployeeSigDate and EmployeeSigDateScr below.
        timestamp = dateTimeFormat.format(calendar.getTime());

        Notifier notifierBean = new Notifier();
        notifierBean.setCandId(sessionManager.getUserId());
        notifierBean.setEmployeeSigDate(timestamp);
        notifierBean.setApplicantId(applicantId);
        // EmployeeSigName carries the employee's name from the signature dialog.
        notifierBean.setEmployeeSigName(employeeSignedName);
        notifierBean.setAppVersion("Android,1.0.56");
        notifierBean.setEmployeeSigTimestampScr(employeeSigTimestampScr);
        notifierBean.setMainInfoText("");
        notifierBean.setApplicantAreaText("");
        notifierBean.setHouseHoldMemberAreaText("");
        notifierBean.setAddressAreaInfo("");
        notifierBean.setAuthorizeText1("");
        notifierBean.setAuthorizeText2("");
        notifierBean.setMainHeading(headingText.getText().toString());
        notifierBean.setAgencyName(agencyText.getText().toString());
        notifierBean.setRegisteredProvider(providerText.getText().toString());
        notifierBean.setMessage("");
        notifierBean.setDontAllowEdit("0");
        notifierBean.setIsSubmit("1");
        notifierBean.setEmployeeSigTimestamp(employeeSigTimestampScr);
        // applicantSignedName is set only by a successful saveApplicantSignature in this session.
        notifierBean.setEmployeeSigNameScr(applicantSignedName);
        notifierBean.setEmployeeSigDateScr(timestamp);
        notifierBean.setStatus("");

        ApplicantInfo aplcnt_Timecard = new ApplicantInfo();
        aplcnt_Timecard.setTimestamp("");
        aplcnt_Timecard.setApplicantId(applicantId);
        aplcnt_Timecard.setLastName(applicantLastNameEdit.getText().toString());
        aplcnt_Timecard.setFirstName(applicantFirstNameEdit.getText().toString());
        aplcnt_Timecard.setDob(applicantDobEdit.getText().toString());
        aplcnt_Timecard.setSex(applicantSex);
        aplcnt_Timecard.setSecondFirstName(secondFirstNameEdit.getText().toString());
        aplcnt_Timecard.setSecondLastName(secondLastNameEdit.getText().toString());
        aplcnt_Timecard.setSecondSex(secondSex);
        aplcnt_Timecard.setSecondDob(secondDobEdit.getText().toString());

        notifierBean.addHouseHoldMembers(householdMembers);
        notifierBean.addScrAddresses(addresses);
        notifierBean.setApplicantAreaInfo(aplcnt_Timecard);
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.submitScrFormData(sessionManager.getToken(), notifierBean);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        // Success also clears reloadPending and refetches, and the refetched
                        // DontAllowEdit decides which bottom layout shows.
                        if (jSONObject.getString("Status").equals("Success")) {
                            dialog.dismiss();
                            reloadPending = false;
                            fetchForm();
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, jSONObject.getString("Message"), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Requests a PDF for the form code with the user id. Only a Status of "200" opens the viewer;
     * any other status closes the loading indicator and shows nothing.
     */
    private void printScrForm() {
        JSONObject jsonObj = new JSONObject();
        uiHelper.showLoading();
        try {
            jsonObj.put("CandID", sessionManager.getUserId());
            jsonObj.put("FormCode", "SCRFormPDF");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObj.toString());
        Call<ResponseBody> call = apiService.generatePrintPdf(sessionManager.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        uiHelper.dismissLoading();
                        JSONObject jSONObject = new JSONObject(response.body().string());
                        // Here Status is compared as the text "200", not as a number and not with
                        // "Success".
                        if (jSONObject.getString("Status").equals("200")) {
                            Intent intent = new Intent(context, PrintPdf.class);
                            // The viewer activity reads the title from pdfName and the file name
                            // returned by the server from pdf.
                            intent.putExtra("pdfName", "SCR Consent");
                            intent.putExtra("pdf", jSONObject.getString("PDFFileName"));
                            startActivity(intent);
                        }
                    } else {
                        uiHelper.dismissLoading();
                    }
                } catch (Exception e) {
                    uiHelper.dismissLoading();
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
     * Opens the employee signature dialog. It replaces the shared dialog field, which
     * saveEmployeeSignature dismisses on success, and stores its validation text view in a field.
     */
    private void showEmployeeSignDialog() {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            // Width is the screen width minus 100, narrower than the help dialogs.
            dialog.getWindow().setLayout((uiHelper.getScreenWidth()-100), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView header = (TextView) dialog.findViewById(R.id.txt_title);
            header.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));

            TextView submit = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView cancel = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            ImageView closeIcon = (ImageView) dialog.findViewById(R.id.close);
            validationText = (TextView) dialog.findViewById(R.id.validation_text);
            CheckBox signCheck = (CheckBox) dialog.findViewById(R.id.signature_checkbox);
            EditText signatureEdit = (EditText) dialog.findViewById(R.id.signature_name);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is checked first; only when it is ticked is an empty name
                    // reported. Any non-empty text passes, since the name is not compared with the
                    // applicant fields.
                    if(signCheck.isChecked()){
                        if (!signatureEdit.getText().toString().equals("")) {
                            uiHelper.hideKeyboard(v);
                            // The keyboard is hidden before the request so the loading indicator
                            // and result are visible.
                            saveEmployeeSignature(signatureEdit.getText().toString());
                        } else {
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    }
                    else{
                        validationText.setText("Please check the checkbox before submitting signature");

                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as the employee one, but a valid entry goes to saveApplicantSignature, which
     * records the applicant name and time.
     */
    private void showApplicantSignDialog() {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.forms_signatuare_dialogue);
            dialog.getWindow().setLayout((uiHelper.getScreenWidth()-100), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView header = (TextView) dialog.findViewById(R.id.txt_title);
            header.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));

            TextView submit = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView cancel = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            ImageView closeIcon = (ImageView) dialog.findViewById(R.id.close);
            validationText = (TextView) dialog.findViewById(R.id.validation_text);
            CheckBox signCheck = (CheckBox) dialog.findViewById(R.id.signature_checkbox);
            EditText signatureEdit = (EditText) dialog.findViewById(R.id.signature_name);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same two checks in the same order as the employee dialog.
                    if(signCheck.isChecked()){
                        if (!signatureEdit.getText().toString().equals("")) {
                            uiHelper.hideKeyboard(v);
                            saveApplicantSignature(signatureEdit.getText().toString());
                        } else {
                            validationText.setText("Signature Should Match to Your First Name and Last Name");
                        }
                    }
                    else{
                        validationText.setText("Please check the checkbox before submitting signature");

                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Expects currentDate as MM/dd/yyyy and reads the year, month and day from fixed positions; a
     * shorter string makes substring throw. The month is lowered by one because the picker counts
     * months from 0.
     */
    private void showFromDatePicker(String currentDate) {

        final Calendar c = Calendar.getInstance();
        // Characters 6 to 9 hold the year, 0 to 1 the month and 3 to 4 the day.
        Integer year = Integer.valueOf(currentDate.substring(6, 10));
        Integer month = Integer.valueOf(currentDate.substring(0, 2));
        Integer date = Integer.valueOf(currentDate.substring(3, 5));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearlocal, int monthOfYear, int dayOfMonth) {
                // Pads month and day to two digits: monthOfYear 2 with day 5 gives "03/05/" plus
                // the year. Each result keeps the fixed width that the next picker opening reads.
                if(monthOfYear < 9 && dayOfMonth < 10){
                    fromEdit.setText("0"+ (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }else if(monthOfYear < 9){
                    fromEdit.setText("0"+ (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }else if(dayOfMonth <10){
                    // For monthOfYear 9 or more the month is already two digits (10 to 12), so
                    // only the day may need a leading zero.
                    fromEdit.setText( (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }
                else {
                    fromEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yearlocal);
                }
            }
        }, year, (month) - 1, date);
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }
    /**
     * Same as the From picker, writing to the To field; both stop at today, and the add handler
     * checks that To is after From.
     */
    private void showToDatePicker(String currentDate) {

        final Calendar c = Calendar.getInstance();
        Integer year = Integer.valueOf(currentDate.substring(6, 10));
        Integer month = Integer.valueOf(currentDate.substring(0, 2));
        Integer date = Integer.valueOf(currentDate.substring(3, 5));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearlocal, int monthOfYear, int dayOfMonth) {
                if(monthOfYear < 9 && dayOfMonth < 10){
                    toEdit.setText("0"+ (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }else if(monthOfYear < 9){
                    toEdit.setText("0"+ (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }else if(dayOfMonth <10){
                    toEdit.setText( (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }
                else {
                    toEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yearlocal);
                }
            }
        }, year, (month) - 1, date);
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }
    /**
     * Same picker for the member dialog's date of birth, with the same fixed-position reading and
     * padding.
     */
    private void showMemberDobPicker(String currentDate) {

        final Calendar c = Calendar.getInstance();
        Integer year = Integer.valueOf(currentDate.substring(6, 10));
        Integer month = Integer.valueOf(currentDate.substring(0, 2));
        Integer date = Integer.valueOf(currentDate.substring(3, 5));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearlocal, int monthOfYear, int dayOfMonth) {
                if(monthOfYear < 9 && dayOfMonth < 10){
                    dobEdit.setText("0"+ (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }else if(monthOfYear < 9){
                    dobEdit.setText("0"+ (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }else if(dayOfMonth <10){
                    dobEdit.setText( (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }
                else {
                    dobEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yearlocal);
                }
            }
        }, year, (month) - 1, date);
        // A date of birth cannot be later than today.
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }

    /**
     * Same picker for the second date of birth field in the applicant area.
     */
    private void showSecondDobPicker(String currentDate) {

        final Calendar c = Calendar.getInstance();
        Integer year = Integer.valueOf(currentDate.substring(6, 10));
        Integer month = Integer.valueOf(currentDate.substring(0, 2));
        Integer date = Integer.valueOf(currentDate.substring(3, 5));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearlocal, int monthOfYear, int dayOfMonth) {
                if(monthOfYear < 9 && dayOfMonth < 10){
                    secondDobEdit.setText("0"+ (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }else if(monthOfYear < 9){
                    secondDobEdit.setText("0"+ (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }else if(dayOfMonth <10){
                    secondDobEdit.setText( (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }
                else {
                    secondDobEdit.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + yearlocal);
                }
            }
        }, year, (month) - 1, date);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }
    /**
     * Same picker for the applicant's date of birth; the padded result is what the submit methods
     * send as the applicant's DOB.
     */
    private void showApplicantDobPicker(String currentDate) {

        final Calendar c = Calendar.getInstance();
        Integer year = Integer.valueOf(currentDate.substring(6, 10));
        Integer month = Integer.valueOf(currentDate.substring(0, 2));
        Integer date = Integer.valueOf(currentDate.substring(3, 5));
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearlocal, int monthOfYear, int dayOfMonth) {
                if(monthOfYear < 9 && dayOfMonth < 10){
                    applicantDobEdit.setText("0"+ (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }else if(monthOfYear < 9){
                    applicantDobEdit.setText("0"+ (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }else if(dayOfMonth <10){
                    applicantDobEdit.setText( (monthOfYear + 1) +"/0"+dayOfMonth+"/"+yearlocal);
                }
                else{
                    // Month and day are both two digits here, so no padding is needed.
                    applicantDobEdit.setText( (monthOfYear + 1) +"/"+dayOfMonth+"/"+yearlocal);
                }
            }
        }, year, (month) - 1, date);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }
}
