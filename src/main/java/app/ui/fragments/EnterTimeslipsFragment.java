/*
 * Lets the user pick a week-ending date, loads that week's assignments from the server, and hands
 * a chosen assignment on to a timeslip entry screen or to a form the server says must come first.
 * Control runs onCreateView, initViews, fetchWeekEnds, populateWeekEnds, a spinner selection,
 * submitWeekEnd, populateOrders, a card tap, then openOrder, and each server step runs through an
 * asynchronous Retrofit callback. Two fields carry state between steps. selectedWeekEnd is set by
 * the spinner and read by submitWeekEnd and openOrder, and language is set from the language
 * dialog and sent by fetchWeekEnds. A "Fail" status from the week-end or order call is routed by
 * FormName into a form fragment shown through HomeActivity.switchFragment, or into a PDF screen.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forms.AcaConsentFragment;
import app.forms.CaWageRateFormFragment;
import app.forms.ChildCareFormFragment;
import app.forms.ChildCareFormFragment2;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.ScrConsentFragment;
import app.forms.ScrConsentFragment2;
import app.forms.WageRateFormFragment;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import androidx.fragment.app.FragmentTransaction;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.EnterTimeslipsDetails;
import com.obnotra.ewa.activities.EnterTimeslipsMultibreak;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, but infoImage is the only view registered with this, so onClick
 * needs no check of which view was tapped.
 */
public class EnterTimeslipsFragment extends Fragment implements View.OnClickListener {
    public View view;
    /**
     * onCreateView reassigns this from getActivity() before initViews runs, and every adapter,
     * inflater, dialog and intent below reads the reassigned value.
     */
    public Context context = getActivity();
    public LinearLayout addLayout;
    /**
     * populateOrders overwrites these fields on each row, so after a load they point at the views
     * of the last card built.
     */
    public TextView assignmentText, positionText, scheduleText;
    public TextView assignmentSubText, positionSubText, referenceSubText, scheduleSubText;
    /**
     * Backs the spinner adapter, with index 0 always the placeholder row, so a spinner position
     * maps straight to get(position) on this list.
     */
    public List<String> weekEndDates = new ArrayList<>();
    public Spinner weekEndSpinner;

    /**
     * Parses the first ten characters of each server date entry, so any time part after the date
     * is dropped.
     */
    public DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The display form is what the spinner shows, and the same text is later sent as WeekendDate
     * and passed on as the "date" extra.
     */
    public DateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Holds the display-format text of the chosen spinner row; submitWeekEnd sends it and
     * openOrder forwards it, so it must be set before either runs.
     */
    public String selectedWeekEnd;
    /**
     * Stays null until the language dialog sets "english" or "spanish"; org.json's put with a null
     * value leaves the key out, so early requests carry no Language.
     */
    public String language;
    public PreferenceStore sessionManager;
    public DialogHelper uiHelper;
    public TextView messageText;
    public ImageView infoImage;
    public LinearLayout contentLayout;
    public SwipeRefreshLayout swipeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_enter_timeslips, container, false);
        context = getActivity();
        uiHelper = new DialogHelper(context);
        // Session values such as user id, division id, token and theme color are all read through
        // this store in the requests and views below.
        sessionManager = PreferenceStore.getInstance(context);

        // Runs last because it reads view, context, uiHelper and sessionManager, all assigned just
        // above.
        initViews();

        return view;
    }


    /**
     * Binds the views, gives the spinner a placeholder-only list so it is not empty while waiting,
     * and then starts the week-end request if a network is reported.
     */
    public final void initViews() {
        weekEndSpinner = view.findViewById(R.id.time_weekend_spinner);
        addLayout = view.findViewById(R.id.add_layout);
        contentLayout = view.findViewById(R.id.layout);
        messageText = view.findViewById(R.id.msg);
        Button submit = view.findViewById(R.id.time_next);
        infoImage = view.findViewById(R.id.image_popup);
        infoImage.setOnClickListener(this);

        swipeLayout = view.findViewById(R.id.swipe);
        // A pull only hides the refresh indicator again; it does not start a new request.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        });

        // Clearing first keeps a second pass through initViews from stacking another placeholder
        // onto the shared list.
        weekEndDates.clear();
        weekEndDates.add("-- Select Week Ending --");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weekEndDates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weekEndSpinner.setAdapter(adapter);

        // With no network the spinner keeps only its placeholder and nothing else is loaded until
        // the fragment's view is rebuilt.
        if (uiHelper.hasActiveNetwork()) {
            fetchWeekEnds();
        } else {
            uiHelper.showNoInternetDialog();
        }
    }

    /**
     * Posts candidate, division, language and the ASHT skip flag to the week-ending call and hands
     * the parsed reply to populateWeekEnds.
     */
    public final void fetchWeekEnds() {
        JSONObject requestObject = new JSONObject();
        // A JSONException here is only logged, so the request still goes out with whichever keys
        // were put before it.
        try {
            requestObject.put("CandidateId", sessionManager.getUserId());
            requestObject.put("DivisionId", sessionManager.getDivisionId());
            requestObject.put("Language", language);
            requestObject.put("ASHTSkipStatus",sessionManager.getAshtSkip());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // Both onResponse and onFailure turn this indicator off, so each path that ends the
        // request clears it.
        swipeLayout.setRefreshing(true);

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);

        // The JSON text is sent as the raw body with an application/json media type, and the
        // session token goes as a separate first argument.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        Call<ResponseBody> call = apiService.bindWeekEnding(sessionManager.getToken(), requestBody);


        // enqueue returns at once; the reply is handled later in the callback, not on this line.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
                swipeLayout.setRefreshing(false);
                try {
                    // Retrofit gives a null body for a non-2xx reply, so that case, like
                    // unreadable JSON or any exception thrown in populateWeekEnds, ends in the
                    // generic alert below.
                    JSONObject jsonObject = new JSONObject(apiResponse.body().string());
                    populateWeekEnds(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                    uiHelper.showCustomAlertStyle1(uiHelper.getString2(R.string.strAlertMessage_Something));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable throwable) {
                // A transport failure only hides the indicator; no message is shown and the
                // spinner keeps its placeholder.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Branches on Status: "success" fills the spinner, "3" asks for a language, "Fail" opens the
     * form named in FormName, and any other value shows Message in place of the content.
     */
    public final void populateWeekEnds(JSONObject jsonObject) {

        try {
            Dialog dialog;
            // Resetting to the placeholder lets a repeated fetch, such as after a language choice,
            // replace the list rather than append to it.
            weekEndDates.clear();;
            weekEndDates.add("-- Select Week Ending --");
            JSONArray array;
            // getString throws JSONException when Status is absent, which the outer catch only
            // logs, leaving the spinner unchanged.
            if (jsonObject.getString("Status").equals("success")) {
                array = jsonObject.getJSONArray("ListWeekEndDate");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        Object object = array.get(i);
                        // A value shorter than ten characters throws
                        // StringIndexOutOfBoundsException, which neither catch here handles, so it
                        // reaches the generic alert in fetchWeekEnds.
                        Date date = inputDateFormat.parse(object.toString().substring(0,10));
                        weekEndDates.add(displayDateFormat.format(date));
                    } catch (ParseException e) {
                        // An entry that fails to parse is skipped, so the spinner can end up with
                        // fewer rows than ListWeekEndDate has.
                        e.printStackTrace();
                    }
                }
                // A new adapter over the refilled list makes the spinner show the added dates.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weekEndDates);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                weekEndSpinner.setAdapter(adapter);

                try {
                    // When getEtimeClockStatus is "1", preselects the row whose text matches
                    // getWeekend ignoring case; the loop does not stop early, so the last match
                    // wins, and a null status throws into the catch below.
                    if (sessionManager.getEtimeClockStatus().equals("1")) {
                        for (int j = 0; j < weekEndSpinner.getCount(); j++) {
                            if (weekEndSpinner.getItemAtPosition(j).toString().equalsIgnoreCase(sessionManager.getWeekend())) {
                                weekEndSpinner.setSelection(j);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The listener is set only on the success path, so a week is requested only after
                // a successful week-end load.
                weekEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder, so choosing it hides both the message and
                        // the assignment list instead of sending a request.
                        if (i != 0) {
                            // i also indexes weekEndDates because the adapter was built over that
                            // same list.
                            selectedWeekEnd = weekEndDates.get(i).toString();
                            submitWeekEnd();
                        } else {
                            messageText.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


            } else if (jsonObject.getString("Status").equals("3")) {
                // Ask for the form language, then reload the week endings in it
                dialog = new Dialog(context);
                // Any failure while building or showing the language dialog is only logged, and
                // nothing else is shown in its place.
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custome_lang_popup);

                    // Width is set to 50 less than the screen width reported by uiHelper, and
                    // height wraps the content.
                    dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    ImageView closePopup = dialog.findViewById(R.id.image_clear);
                    TextView title = dialog.findViewById(R.id.txt_title);
                    TextView en = dialog.findViewById(R.id.txt_eng);
                    TextView sp = dialog.findViewById(R.id.txt_spanish);

                    // The dialog title is the server's FormName text for this status.
                    title.setText(jsonObject.getString("FormName"));
                    en.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Setting language before calling fetchWeekEnds means the new request
                            // carries it, and its reply goes back through populateWeekEnds.
                            language="english";
                            fetchWeekEnds();
                        }
                    });

                    sp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Same path as English, with "spanish" sent as Language.
                            language="spanish";
                            fetchWeekEnds();
                        }
                    });

                    closePopup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing does not change language or fetch again, so the spinner
                            // keeps only its placeholder.
                            dialog.dismiss();
                        }
                    });

                    // Back or a touch outside also closes the dialog with no refetch, the same as
                    // the close icon.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (jsonObject.getString("Status").equals("Fail")) {
                try {
                    // org.json's getString turns a JSON null into the text "null", so this catches
                    // a form name sent as null and just shows Message.
                    if (jsonObject.getString("FormName").trim().equals("null")) {
                        uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                    } else {
                        // Each named form gets AgreementId, the form name and type "timeSlips",
                        // and is shown under the server's Title; only some of them also get the
                        // File value as "form".
                        switch (jsonObject.getString("FormName")) {
                            case "ACAElectronicDeliveryConsent":
                                // This consent form gets the File value as its "form" argument as
                                // well.
                                ElectronicFormFragment ACAElectronicDeliveryConsent = new ElectronicFormFragment();
                                Bundle bundle_ACAElectronicDeliveryConsent = new Bundle();
                                bundle_ACAElectronicDeliveryConsent.putString("form", jsonObject.getString("File"));
                                bundle_ACAElectronicDeliveryConsent.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_ACAElectronicDeliveryConsent.putString("name", jsonObject.getString("FormName"));
                                bundle_ACAElectronicDeliveryConsent.putString("type", "timeSlips");
                                ACAElectronicDeliveryConsent.setArguments(bundle_ACAElectronicDeliveryConsent);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, ACAElectronicDeliveryConsent, jsonObject.getString("Title"));
                                break;
                            case "ACA1095CConsent":
                                // Same as above: gets File as "form" along with the usual three
                                // arguments.
                                AcaConsentFragment ACA1095CConsent = new AcaConsentFragment();
                                Bundle bundle_ACA1095CConsent = new Bundle();
                                bundle_ACA1095CConsent.putString("form", jsonObject.getString("File"));
                                bundle_ACA1095CConsent.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_ACA1095CConsent.putString("name", jsonObject.getString("FormName"));
                                bundle_ACA1095CConsent.putString("type", "timeSlips");
                                ACA1095CConsent.setArguments(bundle_ACA1095CConsent);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, ACA1095CConsent, jsonObject.getString("Title"));
                                break;
                            case "PayCardChangeAcknowledgementForm":
                                // No "form" argument is passed to this form, only AgreementId,
                                // name and type.
                                PayCardChangeFragment payCardChangeFragment = new PayCardChangeFragment();
                                Bundle bundle_PayCardChangeAcknowledgementForm = new Bundle();
                                bundle_PayCardChangeAcknowledgementForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_PayCardChangeAcknowledgementForm.putString("name", jsonObject.getString("FormName"));
                                bundle_PayCardChangeAcknowledgementForm.putString("type", "timeSlips");
                                payCardChangeFragment.setArguments(bundle_PayCardChangeAcknowledgementForm);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, payCardChangeFragment, jsonObject.getString("Title"));
                                break;
                            case "CaliforniaWageRateForm":
                                CaWageRateFormFragment CaliforniaWageRateFormFragment = new CaWageRateFormFragment();
                                Bundle bundle_CaliforniaWageRateForm = new Bundle();
                                bundle_CaliforniaWageRateForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_CaliforniaWageRateForm.putString("name", jsonObject.getString("FormName"));
                                bundle_CaliforniaWageRateForm.putString("type", "timeSlips");
                                CaliforniaWageRateFormFragment.setArguments(bundle_CaliforniaWageRateForm);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, CaliforniaWageRateFormFragment, jsonObject.getString("Title"));
                                break;
                            case "WageRateForm":
                                WageRateFormFragment WageRateFormFragment = new WageRateFormFragment();
                                Bundle bundle_WageRateForm = new Bundle();
                                bundle_WageRateForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_WageRateForm.putString("name", jsonObject.getString("FormName"));
                                bundle_WageRateForm.putString("type", "timeSlips");
                                WageRateFormFragment.setArguments(bundle_WageRateForm);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, WageRateFormFragment, jsonObject.getString("Title"));
                                break;
                            case "A1 Series":
                                ChildCareFormFragment ChildCareFormFragment = new ChildCareFormFragment();
                                Bundle bundle_ChildCareFormFragment = new Bundle();
                                bundle_ChildCareFormFragment.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_ChildCareFormFragment.putString("name", jsonObject.getString("FormName"));
                                bundle_ChildCareFormFragment.putString("type", "timeSlips");
                                ChildCareFormFragment.setArguments(bundle_ChildCareFormFragment);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, ChildCareFormFragment, jsonObject.getString("Title"));
                                break;
                            case "A2 Series":
                                ChildCareFormFragment2 ChildCareFormFragment2 = new ChildCareFormFragment2();
                                Bundle bundle_ChildCareFormFragment2 = new Bundle();
                                bundle_ChildCareFormFragment2.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_ChildCareFormFragment2.putString("name", jsonObject.getString("FormName"));
                                bundle_ChildCareFormFragment2.putString("type", "timeSlips");
                                ChildCareFormFragment2.setArguments(bundle_ChildCareFormFragment2);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, ChildCareFormFragment2, jsonObject.getString("Title"));
                                break;
                            case "SCR Consent":
                                // Both SCR cases use the fixed text "SCR Consent" for the name and
                                // the title, not the server's FormName or Title.
                                ScrConsentFragment SCR_Consent = new ScrConsentFragment();
                                Bundle bundle_SCR_Consent = new Bundle();
                                bundle_SCR_Consent.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_SCR_Consent.putString("name", "SCR Consent");
                                bundle_SCR_Consent.putString("type", "timeSlips");
                                SCR_Consent.setArguments(bundle_SCR_Consent);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, SCR_Consent, "SCR Consent");
                                break;
                            case "SCR":
                                // The plain "SCR" name opens a different fragment class from "SCR
                                // Consent" but with the same fixed arguments.
                                ScrConsentFragment2 scrConsentFragment2 = new ScrConsentFragment2();
                                Bundle bundle_SCR = new Bundle();
                                bundle_SCR.putString("AgreementId", jsonObject.getString("AgreementId"));
                                bundle_SCR.putString("name", "SCR Consent");
                                bundle_SCR.putString("type", "timeSlips");
                                scrConsentFragment2.setArguments(bundle_SCR);
                                ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                                break;
                            default:
                                // LynkType "1" closes this screen and opens the File in PrintPdf;
                                // any other value opens the generic form, which also receives
                                // ASHTSkip.
                                if (jsonObject.getString("LynkType").equals("1")) {
                                    // Removes this fragment and pops the back stack, then resets
                                    // the shared title text, so returning from PrintPdf shows the
                                    // dashboard title.
                                    FragmentTransaction trans = getParentFragmentManager().beginTransaction();
                                    trans.remove(this);
                                    trans.commit();
                                    getParentFragmentManager().popBackStack();
                                    HomeActivity.titleText.setText("Dashboard");
                                    Intent intent_timeSlips = new Intent(context, PrintPdf.class);
                                    intent_timeSlips.putExtra("pdfName", jsonObject.getString("FormName"));
                                    intent_timeSlips.putExtra("pdf", jsonObject.getString("File"));
                                    startActivity(intent_timeSlips);
                                } else {
                                    GenericFormFragment defaultForm = new GenericFormFragment();
                                    Bundle bundle_defaultForm = new Bundle();
                                    bundle_defaultForm.putString("form", jsonObject.getString("File"));
                                    bundle_defaultForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                    bundle_defaultForm.putString("name", jsonObject.getString("FormName"));
                                    bundle_defaultForm.putString("type", "timeSlips");
                                    // Only the generic form receives ASHTSkip, taken as text from
                                    // the response.
                                    bundle_defaultForm.putString("ASHTSkip",jsonObject.getString("ASHTSkip"));
                                    defaultForm.setArguments(bundle_defaultForm);
                                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, defaultForm, jsonObject.getString("Title"));
                                }
                                break;
                        }
                    }

                } catch (Exception e) {
                    // A missing key such as AgreementId or Title throws here and is only logged,
                    // so no form opens and no message is shown.
                    e.printStackTrace();
                }
            } else {
                // Any Status other than the three handled above shows the server Message in place
                // of the assignment list.
                messageText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                messageText.setText(jsonObject.getString("Message"));

            }
        } catch (JSONException je) {
            // Reached when Status, ListWeekEndDate or Message is missing; the spinner keeps
            // whatever list it had.
            je.printStackTrace();
        }
    }


    /**
     * Posts the chosen week with candidate, division and EtcChecked, and hands a 200 reply to
     * populateOrders.
     */
    public final void submitWeekEnd() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CandidateId", sessionManager.getUserId());
            // The date goes out in the MM/dd/yyyy display form, not the yyyy-MM-dd form it arrived
            // in.
            requestObject.put("WeekendDate", selectedWeekEnd);
            requestObject.put("DivisionId", sessionManager.getDivisionId());
            requestObject.put("EtcChecked", sessionManager.getEtcChecked());
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // The loading dialog is dismissed in both callbacks, so it never outlasts the request.
        uiHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        Call<ResponseBody> call = apiService.getTimeSlipAssignments(sessionManager.getToken(), requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
                uiHelper.dismissLoading();
                try {
                    // Any other status code is dropped silently, and the previous cards stay on
                    // screen.
                    if (apiResponse.code() == 200) {
                        JSONObject jsonObject = new JSONObject(apiResponse.body().string());
                        populateOrders(jsonObject);
                    }
                } catch (Exception e) {
                    // Parse errors, and any exception thrown while building cards in
                    // populateOrders, stop here after logging.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable throwable) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Called from a card tap with values read from that card's JSON; asks the server whether the
     * order can be entered, then starts an entry activity or opens the form it names.
     */
    public final void openOrder(final String orderId, final String name, final String division) {
        uiHelper.showLoading();
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CandidateId", sessionManager.getUserId());
            requestObject.put("OrderId", orderId);
            requestObject.put("DivisionId", sessionManager.getDivisionId());
            // Flag is always sent as an empty string from this screen.
            requestObject.put("Flag","");

        } catch (JSONException je) {
            je.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(getActivity()).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        Call<ResponseBody> call = apiService.enterTimeSlipNext(sessionManager.getToken(), requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> apiResponse) {
                uiHelper.dismissLoading();
                try {
                    if (apiResponse.code() == 200) {
                        JSONObject jsonObject = new JSONObject(apiResponse.body().string());
                        Intent intent;
                        // The form routing mirrors populateWeekEnds with two differences: an empty
                        // FormName is tested with uiHelper.isEmpty instead of the text "null", and
                        // there is no ACA1095CConsent case here.
                        if (jsonObject.getString("Status").equals("Fail")) {

                            // With no form name, Message is shown only when it is not empty as
                            // well, so a reply with both empty does nothing visible.
                            if (uiHelper.isEmpty(jsonObject.getString("FormName"))) {
                                if (!uiHelper.isEmpty(jsonObject.getString("Message"))) {
                                    uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                                }
                            } else {
                                switch (jsonObject.getString("FormName")) {
                                    case "ACAElectronicDeliveryConsent":
                                        ElectronicFormFragment ACAElectronicDeliveryConsent = new ElectronicFormFragment();
                                        Bundle bundle_ACAElectronicDeliveryConsent = new Bundle();
                                        bundle_ACAElectronicDeliveryConsent.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_ACAElectronicDeliveryConsent.putString("name", jsonObject.getString("FormName"));
                                        bundle_ACAElectronicDeliveryConsent.putString("type", "timeSlips");
                                        // The File value is passed as "form" for this consent form
                                        // only; the named forms below get no "form" argument.
                                        bundle_ACAElectronicDeliveryConsent.putString("form",jsonObject.getString("File"));
                                        ACAElectronicDeliveryConsent.setArguments(bundle_ACAElectronicDeliveryConsent);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, ACAElectronicDeliveryConsent, jsonObject.getString("Title"));

                                        break;
                                    case "PayCardChangeAcknowledgementForm":
                                        PayCardChangeFragment PayCardChangeAcknowledgementForm = new PayCardChangeFragment();
                                        Bundle bundle_PayCardChangeAcknowledgementForm = new Bundle();
                                        bundle_PayCardChangeAcknowledgementForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_PayCardChangeAcknowledgementForm.putString("name", jsonObject.getString("FormName"));
                                        bundle_PayCardChangeAcknowledgementForm.putString("type", "timeSlips");
                                        PayCardChangeAcknowledgementForm.setArguments(bundle_PayCardChangeAcknowledgementForm);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, PayCardChangeAcknowledgementForm, jsonObject.getString("Title"));
                                        break;
                                    case "CaliforniaWageRateForm":
                                        CaWageRateFormFragment CaliforniaWageRateForm = new CaWageRateFormFragment();
                                        Bundle bundle_CaliforniaWageRateForm = new Bundle();
                                        bundle_CaliforniaWageRateForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_CaliforniaWageRateForm.putString("name", jsonObject.getString("FormName"));
                                        bundle_CaliforniaWageRateForm.putString("type", "timeSlips");
                                        CaliforniaWageRateForm.setArguments(bundle_CaliforniaWageRateForm);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, CaliforniaWageRateForm, jsonObject.getString("Title"));
                                        break;
                                    case "WageRateForm":
                                        WageRateFormFragment WageRateForm = new WageRateFormFragment();
                                        Bundle bundle_WageRateForm = new Bundle();
                                        bundle_WageRateForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_WageRateForm.putString("name", jsonObject.getString("FormName"));
                                        bundle_WageRateForm.putString("type", "timeSlips");
                                        WageRateForm.setArguments(bundle_WageRateForm);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, WageRateForm, jsonObject.getString("Title"));
                                        break;
                                    case "A1 Series":
                                        ChildCareFormFragment A1Series = new ChildCareFormFragment();
                                        Bundle bundle_A1Series = new Bundle();
                                        bundle_A1Series.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_A1Series.putString("name", jsonObject.getString("FormName"));
                                        bundle_A1Series.putString("type", "timeSlips");
                                        A1Series.setArguments(bundle_A1Series);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, A1Series, jsonObject.getString("Title"));
                                        break;
                                    case "A2 Series":
                                        ChildCareFormFragment2 A2Series = new ChildCareFormFragment2();
                                        Bundle bundle_A2Series = new Bundle();
                                        bundle_A2Series.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_A2Series.putString("name", jsonObject.getString("FormName"));
                                        bundle_A2Series.putString("type", "timeSlips");
                                        A2Series.setArguments(bundle_A2Series);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, A2Series, jsonObject.getString("Title"));
                                        break;
                                    case "SCR Consent":
                                        // The SCR names again use the fixed "SCR Consent" name and
                                        // title.
                                        ScrConsentFragment SCR_Consent = new ScrConsentFragment();
                                        Bundle bundle_SCR_Consent = new Bundle();
                                        bundle_SCR_Consent.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_SCR_Consent.putString("name", "SCR Consent");
                                        bundle_SCR_Consent.putString("type", "timeSlips");
                                        SCR_Consent.setArguments(bundle_SCR_Consent);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, SCR_Consent, "SCR Consent");
                                        break;
                                    case "SCR":
                                        ScrConsentFragment2 scrConsentFragment2 = new ScrConsentFragment2();
                                        Bundle bundle_SCR = new Bundle();
                                        bundle_SCR.putString("AgreementId", jsonObject.getString("AgreementId"));
                                        bundle_SCR.putString("name", "SCR Consent");
                                        bundle_SCR.putString("type", "timeSlips");
                                        scrConsentFragment2.setArguments(bundle_SCR);
                                        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, scrConsentFragment2, "SCR Consent");
                                        break;
                                    // ACA1095CConsent lands in this default branch here, because
                                    // this switch has no case for it.
                                    default:
                                        if (jsonObject.getString("LynkType").equals("1")) {
                                            FragmentTransaction trans = getParentFragmentManager().beginTransaction();
                                            // EnterTimeslipsFragment.this is needed because a bare
                                            // this inside the Callback would refer to the
                                            // anonymous callback object.
                                            trans.remove(EnterTimeslipsFragment.this);
                                            trans.commit();
                                            getParentFragmentManager().popBackStack();
                                            HomeActivity.titleText.setText("Dashboard");
                                            intent = new Intent(context, PrintPdf.class);
                                            intent.putExtra("pdfName", jsonObject.getString("FormName"));
                                            intent.putExtra("pdf", jsonObject.getString("File"));
                                            startActivity(intent);
                                        } else {
                                            GenericFormFragment defaultForm = new GenericFormFragment();
                                            Bundle bundle_defaultForm = new Bundle();
                                            bundle_defaultForm.putString("form", jsonObject.getString("File"));
                                            bundle_defaultForm.putString("AgreementId", jsonObject.getString("AgreementId"));
                                            bundle_defaultForm.putString("name", jsonObject.getString("FormName"));
                                            bundle_defaultForm.putString("type", "timeSlips");
                                            bundle_defaultForm.putString("ASHTSkip",jsonObject.getString("ASHTSkip"));
                                            defaultForm.setArguments(bundle_defaultForm);
                                            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, defaultForm, jsonObject.getString("Title"));
                                        }
                                        break;
                                }
                            }

                        } else {

                            // All six fields are read with getString, so one missing key throws to
                            // the outer catch and no activity starts.
                            String isCaOrder = jsonObject.getString("IsCAOrder");
                            String mealBreakCount = jsonObject.getString("MealBreakCount");
                            String breakStart1 = jsonObject.getString("BreakStart1");
                            String breakEnd1 = jsonObject.getString("BreakEnd1");
                            String breakStart2 = jsonObject.getString("BreakStart2");
                            String breakEnd2= jsonObject.getString("BreakEnd2");

                            // Both values are written to the log at error level under fixed tags.
                            Log.e("caorder", isCaOrder);
                            Log.e("mealbresl", mealBreakCount);

                            // The meal break count is saved in the session before either entry
                            // screen is launched.
                            sessionManager.setMealBreakCount(mealBreakCount);

                            // Only IsCAOrder exactly "0" opens EnterTimeslipsDetails; any other
                            // text opens EnterTimeslipsMultibreak, and both receive the same
                            // extras.
                            if (isCaOrder.equals("0")) {
                                intent = new Intent(context, EnterTimeslipsDetails.class);
                                // date is the week chosen in the spinner, in display format, read
                                // when the reply arrives.
                                intent.putExtra("date", selectedWeekEnd);
                                try {
                                    intent.putExtra("name", name);
                                    intent.putExtra("order", orderId);
                                    intent.putExtra("division", division);
                                    intent.putExtra("BreakEnd2", breakEnd2);
                                    intent.putExtra("BreakStart2", breakStart2);
                                    intent.putExtra("BreakEnd1", breakEnd1);
                                    intent.putExtra("BreakStart1", breakStart1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                intent = new Intent(context, EnterTimeslipsMultibreak.class);
                                intent.putExtra("date", selectedWeekEnd);
                                try {
                                    intent.putExtra("name", name);
                                    intent.putExtra("order", orderId);
                                    intent.putExtra("division", division);
                                    intent.putExtra("BreakEnd2", breakEnd2);
                                    intent.putExtra("BreakStart2", breakStart2);
                                    intent.putExtra("BreakEnd1", breakEnd1);
                                    intent.putExtra("BreakStart1", breakStart1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // intent is always assigned in one of the two branches before this
                            // launch.
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    // Catches body read errors, missing keys and failures from the form routing;
                    // all are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable throwable) {
                uiHelper.dismissLoading();
            }
        });
    }

    /**
     * Rebuilds the list with one card per element of Weekending, or shows Message when OrdersCount
     * is 0.
     */
    public final void populateOrders(JSONObject jsonObject) {
        try {
            // A non-zero count with no Weekending array throws JSONException, which is logged at
            // the end after the old cards were already kept.
            if (jsonObject.getInt("OrdersCount") != 0) {
                messageText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                JSONArray jsonArray  = jsonObject.getJSONArray("Weekending");
                // Existing cards are removed first so picking another week replaces the list
                // instead of adding to it.
                addLayout.removeAllViews();
                for (int i=0;i<jsonArray.length();i++) {
                    // Inflating with a null parent means layout_* attributes on the card's root
                    // are not applied when it is added.
                    View view = LayoutInflater.from(context).inflate(R.layout.view_timeslips, null);
                    assignmentText = view.findViewById(R.id.time_assignment);
                    positionText = view.findViewById(R.id.time_position);
                    TextView referenceText = view.findViewById(R.id.time_reference);
                    scheduleText = view.findViewById(R.id.time_schedule);

                    assignmentSubText = view.findViewById(R.id.time_assignment1);
                    positionSubText = view.findViewById(R.id.time_position1);
                    referenceSubText = view.findViewById(R.id.time_reference1);
                    scheduleSubText = view.findViewById(R.id.time_schedule1);

                    LinearLayout addSchedule = view.findViewById(R.id.add_schedule);

                    // Color.parseColor throws IllegalArgumentException for a value it cannot
                    // parse; that is not a JSONException, so it escapes this method and stops the
                    // loop, and submitWeekEnd's catch logs it.
                    assignmentSubText.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                    positionSubText.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                    referenceSubText.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                    scheduleSubText.setTextColor(Color.parseColor(sessionManager.getThemeColor()));


                    // Final so the click listener below can read this row's OrderId, CompName and
                    // Division when tapped.
                    final JSONObject weekEnd = jsonArray.getJSONObject(i);
                    String name = weekEnd.getString("CompName");
                    String position = weekEnd.getString("Position");
                    String schedule = weekEnd.getString("DaysWorkedSched");
                    // The schedule HTML is flattened by hand. <b> starts a new line, while </b>
                    // and <br> are removed. For example, "<b>Mon</b><br>8-5" becomes "\nMon8-5"
                    // before the &nbsp; and "\n\r" clean-up further down.
                    schedule=schedule.replaceAll("<b>","\n");
                    schedule=schedule.replaceAll("</b>","");
                    schedule=schedule.replaceAll("<br>","");

                    // isNull is true both for a missing key and for a JSON null, and in both cases
                    // the card gets no day-by-day rows.
                    if (!weekEnd.isNull("WorkSchedAssignment")) {
                        JSONArray timeArray = weekEnd.getJSONArray("WorkSchedAssignment");
                        addSchedule.removeAllViews();
                        for (int j = 0; j < timeArray.length(); j++) {
                            View timeView = LayoutInflater.from(context).inflate(R.layout.view_times, null);
                            // Each entry is split on " : ", so "Mon : 8:00 AM\n\r5:00 PM" gives
                            // day "Mon" and time "8:00 AM --5:00 PM"; an entry without that
                            // separator makes output[1] throw and stops the card list.
                            String[] output = timeArray.getString(j).split(" : ");

                            TextView dayText = timeView.findViewById(R.id.day);
                            TextView timeText = timeView.findViewById(R.id.time);

                            // Only the day label is made bold, keeping its current typeface
                            // family.
                            dayText.setTypeface(dayText.getTypeface(), Typeface.BOLD);

                            dayText.setText(output[0]);
                            timeText.setText(output[1].replace("\n\r", " --").replace("\n",""));

                            addSchedule.addView(timeView);
                        }
                    }

                    // The tap reads OrderId and Division as ints and turns them into strings for
                    // openOrder; a missing key is only logged and nothing opens.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String orderId = weekEnd.getInt("OrderId")+"";
                                String name = weekEnd.getString("CompName");
                                String division = weekEnd.getInt("Division")+"";
                                openOrder(orderId, name, division);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    assignmentText.setText(name);
                    positionText.setText(position);
                    // The &nbsp; entities are removed and any "\n\r" pair becomes a space after
                    // the tag replacements above.
                    scheduleText.setText(schedule.replace("&nbsp;","").replace("\n\r"," "));
                    // The card is added only after all its text is set, so a row that throws
                    // earlier is never shown.
                    addLayout.addView(view);
                }
            } else {
                // A count of 0 shows the server Message and hides the list area.
                messageText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                messageText.setText(jsonObject.getString("Message"));
            }
        } catch (JSONException je) {
            // Missing keys such as OrdersCount, CompName or Position end the build here, leaving
            // any cards added so far on screen.
            je.printStackTrace();
        }
    }

    /**
     * Wired only to infoImage in initViews, so any call shows the same fixed note.
     */
    @Override
    public void onClick(View view) {
        // The text is parsed as HTML, so the <b> tags render bold, while the plain newline counts
        // as whitespace and does not start a new line.
        showMessagePopup("<b>NOTE</b>: You must enter your timeslip hours <b>before</b> Sunday at midnight to receive your check that week. \nAll employees who enter their timeslips <b>after</b> Sunday at midnight will receive their check the following week.");
    }



    /**
     * Builds a dialog from custom_popup with the message rendered from HTML; only the close icon
     * is given a listener, while back and outside touches also dismiss it.
     */
    public final void showMessagePopup(String message) {
        final Dialog customAlert = new Dialog(context);
        try {
            customAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customAlert.setContentView(R.layout.custom_popup);

            // Width is set to 100 less than the screen width reported by uiHelper, so it is
            // narrower than the language dialog.
            customAlert.getWindow().setLayout(uiHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            customAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout LinearLayout_customAlert_yesNo = customAlert.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout LinearLayout_customAlert_ok = customAlert.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView CustomAlert_message = customAlert.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_ok = customAlert.findViewById(R.id.txt_CustomAlert_OK);
            TextView txt_CustomAlert_yes = customAlert.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_no = customAlert.findViewById(R.id.txt_CustomAlert_No);
            ImageView close = customAlert.findViewById(R.id.image_clear);

            // Html.fromHtml turns the markup into styled text before it is set, and the color is
            // then applied to the whole message.
            CustomAlert_message.setText(Html.fromHtml(message));
            CustomAlert_message.setTextColor(Color.parseColor("#3AA3D3"));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customAlert.dismiss();

                }
            });


            // Back and outside touches close the dialog as well as the close icon.
            customAlert.setCancelable(true);
            customAlert.setCanceledOnTouchOutside(true);
            customAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
