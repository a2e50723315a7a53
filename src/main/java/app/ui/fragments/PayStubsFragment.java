/*
 * Shows the signed-in user's pay stubs in a pull-to-refresh list and can request a printable PDF
 * of them. Each time the fragment resumes with a network connection, loadPaystubs posts the
 * session's user fields to the server, and parseResponse turns the JSON reply into PayStub objects
 * held in the paystubs list that the adapter displays. A reply whose Status is "Fail" opens a form
 * screen in the host activity through showForm, or a PDF viewer, instead of the list. The Success
 * reply also stores the SSN, check list and company id, which printPaystubs later sends back
 * before openPdf hands the returned file address to the system viewer.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.PaystubAdapter;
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
import c.f.a.c.d.payroll.ClientPayRate;
import c.f.a.c.d.payroll.PayLine;
import c.f.a.c.d.payroll.PayStub;
import c.f.a.c.d.payroll.SickTimeInfo;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PayStubsActivity;
import com.obnotra.ewa.activities.PermenentEmpActivity;
import com.obnotra.ewa.activities.PrintPdf;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayStubsFragment extends Fragment implements View.OnClickListener{
    /**
     * Holds the host activity once onCreateView assigns it. The initializer runs at construction,
     * before the fragment is attached to any activity.
     */
    public Context context = getActivity();
    public PreferenceStore session;
    public DialogHelper helper;
    public Button printButton, viewButton;
    public RecyclerView paystubsList;
    public SwipeRefreshLayout swipeRefresh;
    public PaystubAdapter adapter;

    public TextView messageView;
    /**
     * Filled only by a Success reply in parseResponse and read only by printPaystubs. They stay
     * null until the first Success reply arrives.
     */
    public String ssn, checkNumbers, companyId;
    public List<PayStub> paystubs = new ArrayList<>();


    /**
     * Stays empty until a Fail reply's default branch sees LynkType "1". From then on onResume no
     * longer reloads the list for this instance.
     */
    public String lynkType = "";
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paystubs,container,false);

        // The context must be set before DialogHelper and PreferenceStore are built from it, and
        // before setupViews hands it to the adapter and layout manager.
        context = getActivity();
        helper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);

        setupViews();

        return rootView;
    }

    /**
     * Needs rootView to be inflated first, because every view here is found inside it.
     */
    public final void setupViews() {

        paystubsList = (RecyclerView) rootView.findViewById(R.id.recycler_paystubs);
        paystubsList.setItemAnimator(new DefaultItemAnimator());
        paystubsList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the same list object that parseResponse clears and fills, so
        // notifyDataSetChanged on it reflects those edits.
        adapter = new PaystubAdapter(context,paystubs);
        paystubsList.setAdapter(adapter);

        printButton = (Button) rootView.findViewById(R.id.paystub_print);
        viewButton = (Button) rootView.findViewById(R.id.paystub_view);

        messageView = (TextView) rootView.findViewById(R.id.msg);

        // Printing starts disabled and faded (alpha 70 of 255). Only a Success reply with a
        // non-empty MasterList enables it. mutate() gives this button its own drawable state, so
        // the fade does not reach other views that share the background.
        printButton.setEnabled(false);
        printButton.getBackground().mutate().setAlpha(70);
        printButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);


        // A pull only clears the spinner. No request is made here, so reloading happens only
        // through onResume.
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });



    }



    /**
     * The outcome depends on Status. "Success" rebuilds the list. "Fail" routes to a form screen.
     * Any other status shows the server's Message. Any JSON error is caught and printed, the list
     * is refreshed as it was at the point of failure, and an alert is shown.
     */
    public final void parseResponse(JSONObject response) {

        try {

            // The old stubs are dropped before the status is read, so every outcome, including a
            // parse failure, starts from an empty or partly rebuilt list.
            paystubs.clear();
            adapter.notifyDataSetChanged();


            if(response.getString("Status").equals("Success")){

                // Stored for a later print request. ChecksList is trimmed before use.
                ssn = response.getString("Ssn");
                checkNumbers = response.getString("ChecksList").trim();
                companyId = response.getString("CompanyId");



                JSONArray masterList =  response.getJSONArray("MasterList");

                if (masterList.length() > 0) {


                    // The list is shown and the message hidden as soon as MasterList has entries,
                    // even if none of them turns out to hold a stub.
                    paystubsList.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);


                    // Each MasterList entry yields at most one PayStub. An entry whose
                    // PayStubsList is null or empty is skipped without notice.
                    for (int j = 0; j < masterList.length(); j++) {
                        JSONObject parent = masterList.getJSONObject(j);

                        if(!parent.isNull("PayStubsList")){
                            JSONArray payStubsList = parent.getJSONArray("PayStubsList");

                            if(payStubsList.length() > 0){

                                // The header fields (names, dates, taxes, year-to-date totals) are
                                // read only from the first line of the entry. The later lines add
                                // only pay lines and client rates.
                                JSONObject childParent = payStubsList.getJSONObject(0);
                                PayStub payStub = new PayStub();
                                payStub.setEmployerName(childParent.getString("NameOfEmployer"));
                                payStub.setEmployeeAddrPhone(childParent.getString("EmployeeAddrPhnnmbr"));
                                payStub.setEmployeeName(childParent.getString("EmpName").trim());
                                payStub.setSsn(childParent.getString("Ssn"));
                                payStub.setPayPeriod(childParent.getString("PayPeriod"));
                                payStub.setCheckDate(childParent.getString("ChekDate").trim());
                                payStub.setCheckNumber(childParent.getString("ChekNumber").trim());
                                payStub.setGrossPay(childParent.getDouble("GrossPay"));
                                payStub.setFica(childParent.getDouble("FICA"));
                                payStub.setMedicare(childParent.getDouble("Medicare"));
                                payStub.setFit(childParent.getDouble("FIT"));
                                payStub.setState(childParent.getDouble("State"));
                                payStub.setCity(childParent.getDouble("City"));
                                payStub.setDisability(childParent.getDouble("Disability"));
                                payStub.setFournotoneK(childParent.getDouble("FournotoneK"));
                                payStub.setYtdGrossPay(childParent.getDouble("YtdGrossPay"));
                                payStub.setYtdFica(childParent.getDouble("YtdFICA"));
                                payStub.setYtdMedicare(childParent.getDouble("YtdMedicare"));
                                payStub.setYtdFit(childParent.getDouble("YtdFIT"));
                                payStub.setYtdState(childParent.getDouble("YtdState"));
                                payStub.setYtdCity(childParent.getDouble("YtdCity"));
                                payStub.setYtdDisability(childParent.getDouble("YtdDisability"));
                                payStub.setYtdFournotoneK(childParent.getDouble("YtdFournotoneK"));
                                payStub.setTotalHours(childParent.getDouble("TotalHours"));
                                payStub.setTotalDeductionAdjustment(childParent.getDouble("TTldedTTlAdj"));
                                payStub.setNetPay(childParent.getDouble("NetPay"));
                                // IsCAEmpl and IsMiscAdjustment come from the MasterList entry,
                                // while ShowPaystubs comes from the top-level response, so every
                                // stub in one reply gets the same ShowPaystubs value.
                                payStub.setCaEmployee(parent.getBoolean("IsCAEmpl"));
                                payStub.setMiscAdjustment(parent.getBoolean("IsMiscAdjustment"));
                                payStub.setShowPaystubs(response.getBoolean("ShowPaystubs"));


                                String outsideMessage = "parseResponse:Outside0" + payStub.getShowPaystubs();

                                if (payStub.getShowPaystubs()){

                                    String insideMessage = "parseResponse:Inside0" + payStub.getShowPaystubs();

                                    SickTimeInfo sickTimeInfo  = new SickTimeInfo();
                                    // PaystubPSL is required only when ShowPaystubs is true. It is
                                    // read again for each stub, so all stubs get equal sick-time
                                    // figures.
                                    JSONObject sickTimeObject = response.getJSONObject("PaystubPSL");

                                    sickTimeInfo.setAccruedHours(sickTimeObject.getString("AccruedHours"));
                                    sickTimeInfo.setHoursSickUsed(sickTimeObject.getString("HoursSickUsedTTL"));
                                    sickTimeInfo.setSickHoursAvailable(sickTimeObject.getString("SickHoursAvailableTTL"));

                                    payStub.setPaystubPsl(sickTimeInfo);


                                    String sickTimeMessage = "parseResponse:Inside2" + payStub.getPaystubPsl().toString();

                                }



                                // Note and CAEmpModel are read only for entries flagged IsCAEmpl.
                                // Such an entry without them throws a JSONException and ends the
                                // parse.
                                if(payStub.getCaEmployee()){
                                    payStub.setNote(parent.getString("Note"));

                                    JSONObject caEmployeeModel = parent.getJSONObject("CAEmpModel");
                                    payStub.setAccruedSickHoursCalifornia(caEmployeeModel.getDouble("AccruedSickTimeHoursForUseInCalifornia"));
                                    payStub.setAccruedSickHoursSanFrancisco(caEmployeeModel.getDouble("AccruedSickTimeHoursForUseInSanFrancisco"));
                                    payStub.setAccruedSickHoursOakland(caEmployeeModel.getDouble("AccruedSickTimeHoursForUseInOakland"));
                                    payStub.setAccruedSickHoursEmeryville(caEmployeeModel.getDouble("AccruedSickTimeHoursForUseInEmeryville"));
                                    payStub.setSickTimeAvailableCalifornia(caEmployeeModel.getDouble("SickTimeAvailableForUseInCalifornia"));
                                    payStub.setSickTimeAvailableSanFrancisco(caEmployeeModel.getDouble("SickTimeAvailableForUseInSanFrancisco"));
                                    payStub.setSickTimeAvailableOakland(caEmployeeModel.getDouble("SickTimeAvailableForUseInOakland"));
                                    payStub.setSickTimeAvailableEmeryville(caEmployeeModel.getDouble("SickTimeAvailableForUseInEmeryville"));
                                }

                                // MiscAdjustmentList is read for every entry, whatever
                                // IsMiscAdjustment says. If the key is missing, parsing stops, and
                                // the stubs added so far stay in the list.
                                JSONArray miscAdjustmentList = parent.getJSONArray("MiscAdjustmentList");

                                List<PayLine> adjustments = new ArrayList<>();

                                if(miscAdjustmentList.length() > 0){
                                    for (int m = 0; m < miscAdjustmentList.length(); m++) {
                                        PayLine payLine = new PayLine();
                                        JSONObject l = miscAdjustmentList.getJSONObject(m);
                                        payLine.setDescription(l.getString("Description"));
                                        payLine.setAmount(l.getDouble("Amount"));
                                        adjustments.add(payLine);
                                    }
                                }

                                payStub.setMiscAdjustments(adjustments);

                                // Every element of PayStubsList, including the first one used for
                                // the header, becomes a pay line. Client rates are also collected,
                                // but only for California entries.
                                List<PayLine> payLines = new ArrayList<>();
                                List<ClientPayRate> clientPayRates = new ArrayList<>();
                                // Holds the Code of the most recently added client rate, so that
                                // runs of equal codes collapse into one rate.
                                String payCode = "";
                                for (int i = 0; i < payStubsList.length(); i++) {
                                    PayLine payLine = new PayLine();
                                    JSONObject json_data1 = payStubsList.getJSONObject(i);
                                    payLine.setCode(json_data1.getString("Code"));
                                    payLine.setDivision(json_data1.getString("Division"));
                                    payLine.setDescription(json_data1.getString("Description"));
                                    payLine.setRate(json_data1.getDouble("Rate"));
                                    payLine.setEarnings(json_data1.getDouble("Earnings"));
                                    payLine.setUnits(json_data1.getDouble("Units"));
                                    payLines.add(payLine);

                                    if(payStub.getCaEmployee()){
                                        // Only adjacent repeats are dropped. Codes A, A, B, A give
                                        // three rates: A, B, A. A line whose Code is empty leaves
                                        // payCode empty, so it always lands in this first branch
                                        // and is always added.
                                        if(payCode.equals("")){
                                            ClientPayRate clientPayRate = new ClientPayRate();
                                            clientPayRate.setCode(json_data1.getString("Code"));
                                            clientPayRate.setRate(json_data1.getDouble("Rate"));
                                            clientPayRate.setOtRate(json_data1.getDouble("OTRate"));
                                            clientPayRate.setDoubleTimeRate(json_data1.getDouble("DoubleTimeRate"));
                                            clientPayRate.setClientAddress(json_data1.getString("ClientAddress"));
                                            clientPayRate.setClientPhone(json_data1.getString("ClientPhone"));
                                            clientPayRate.setClient(json_data1.getString("Client"));
                                            clientPayRate.setClientHours(json_data1.getDouble("ClientHours"));
                                            payCode = json_data1.getString("Code");
                                            clientPayRates.add(clientPayRate);

                                        } else if(payCode.equals(json_data1.getString("Code"))) {
                                            // Same code as the last added rate: nothing to add.
                                        } else {
                                            ClientPayRate clientPayRate = new ClientPayRate();
                                            clientPayRate.setCode(json_data1.getString("Code"));
                                            clientPayRate.setRate(json_data1.getDouble("Rate"));
                                            clientPayRate.setOtRate(json_data1.getDouble("OTRate"));
                                            clientPayRate.setDoubleTimeRate(json_data1.getDouble("DoubleTimeRate"));
                                            clientPayRate.setClientAddress(json_data1.getString("ClientAddress"));
                                            clientPayRate.setClientPhone(json_data1.getString("ClientPhone"));
                                            clientPayRate.setClient(json_data1.getString("Client"));
                                            clientPayRate.setClientHours(json_data1.getDouble("ClientHours"));
                                            clientPayRates.add(clientPayRate);
                                            payCode = json_data1.getString("Code");
                                        }

                                    }

                                }
                                payStub.setPayStubs(payLines);
                                payStub.setClientRates(clientPayRates);
                                paystubs.add(payStub);

                            }
                        }
                    }

                    // A new adapter is built over the same filled list and set on the
                    // RecyclerView. This replaces the one made in setupViews.
                    adapter = new PaystubAdapter(context,paystubs);
                    paystubsList.setAdapter(adapter);
                    printButton.setEnabled(true);
                    printButton.getBackground().mutate().setAlpha(255);

                }else{
                    // With an empty MasterList, the message view is shown with whatever text it
                    // already holds. No server text is set on this path.
                    paystubsList.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    printButton.setEnabled(false);
                    printButton.getBackground().mutate().setAlpha(70);

                }

            }else if(!response.getString("Status").equals("Fail")){
                // Any status other than Success or Fail is treated as a server message. Its
                // Message text is shown in place of the list.
                paystubsList.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(response.getString("Message"));
                printButton.setEnabled(false);
                printButton.getBackground().mutate().setAlpha(70);


            }

            else {
                // This code block handles all of the forms.

                try {
                    // getString coerces a JSON null to the text "null", so this check catches both
                    // a null FormName and the literal word. The trim applies only to this check.
                    // The switch below matches the exact untrimmed value.
                    if (response.getString("FormName").trim().equals("null"))
                        helper.showCustomAlertStyle1(response.getString("Message"));
                    else {
                        Fragment fragment;
                        switch (response.getString("FormName")) {
                            case "WageRateForm":
                                fragment = new WageRateFormFragment();
                                Bundle wageRate = new Bundle();
                                // Each form screen gets the server's AgreementId and form name,
                                // plus the type "payStubs". Consent and generic forms also get the
                                // File value under "form".
                                wageRate.putString("AgreementId", response.getString("AgreementId"));
                                wageRate.putString("name", response.getString("FormName"));
                                wageRate.putString("type","payStubs");
                                fragment.setArguments(wageRate);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "ACAElectronicDeliveryConsent":
                                fragment = new ElectronicFormFragment();
                                Bundle electronicForm = new Bundle();
                                electronicForm.putString("form", response.getString("File"));
                                electronicForm.putString("AgreementId", response.getString("AgreementId"));
                                electronicForm.putString("name", response.getString("FormName"));
                                electronicForm.putString("type","payStubs");
                                fragment.setArguments(electronicForm);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "ACA1095CConsent":
                                fragment = new AcaConsentFragment();
                                Bundle acaConsentForm = new Bundle();
                                acaConsentForm.putString("form", response.getString("File"));
                                acaConsentForm.putString("AgreementId", response.getString("AgreementId"));
                                acaConsentForm.putString("name", response.getString("FormName"));
                                acaConsentForm.putString("type","payStubs");
                                fragment.setArguments(acaConsentForm);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "PayCardChangeAcknowledgementForm":
                                fragment = new PayCardChangeFragment();
                                Bundle payCardchangeForm = new Bundle();
                                payCardchangeForm.putString("AgreementId", response.getString("AgreementId"));
                                payCardchangeForm.putString("name", response.getString("FormName"));
                                payCardchangeForm.putString("type","payStubs");

                                fragment.setArguments(payCardchangeForm);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "CaliforniaWageRateForm":
                                fragment = new CaWageRateFormFragment();
                                Bundle californiaWageRateForm = new Bundle();
                                californiaWageRateForm.putString("AgreementId", response.getString("AgreementId"));
                                californiaWageRateForm.putString("name", response.getString("FormName"));
                                californiaWageRateForm.putString("type","payStubs");

                                fragment.setArguments(californiaWageRateForm);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "A1 Series":
                                fragment = new ChildCareFormFragment();
                                Bundle childCareForm = new Bundle();
                                childCareForm.putString("AgreementId", response.getString("AgreementId"));
                                childCareForm.putString("name", response.getString("FormName"));
                                childCareForm.putString("type","payStubs");

                                fragment.setArguments(childCareForm);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "A2 Series":
                                fragment = new ChildCareFormFragment2();
                                Bundle childCareForm2 = new Bundle();
                                childCareForm2.putString("AgreementId", response.getString("AgreementId"));
                                childCareForm2.putString("name", response.getString("FormName"));
                                childCareForm2.putString("type","payStubs");

                                fragment.setArguments(childCareForm2);

                                showForm(fragment, response.getString("Title"));
                                break;

                            case "SCR Consent":
                                fragment = new ScrConsentFragment();
                                Bundle scrConsentForm = new Bundle();
                                scrConsentForm.putString("AgreementId", response.getString("AgreementId"));
                                // Both SCR variants ignore the server's FormName and Title. They
                                // pass the fixed name and title "SCR Consent", and only the
                                // fragment class differs between them.
                                scrConsentForm.putString("name", "SCR Consent");
                                scrConsentForm.putString("type","payStubs");


                                fragment.setArguments(scrConsentForm);

                                showForm(fragment, "SCR Consent");

                                break;


                            case "SCR":
                                fragment = new ScrConsentFragment2();
                                Bundle scr = new Bundle();
                                scr.putString("AgreementId", response.getString("AgreementId"));
                                scr.putString("name", "SCR Consent");
                                scr.putString("type","payStubs");


                                fragment.setArguments(scr);

                                showForm(fragment, "SCR Consent");

                                break;

                            default:
                                // LynkType "1" means no form fragment is shown. This fragment is
                                // removed, the back stack is popped, the title is set to
                                // "Dashboard", and PrintPdf is opened with the form's name and
                                // File.
                                if (response.getString("LynkType").equals("1")) {
                                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                    transaction.remove(this);
                                    transaction.commit();
                                    getFragmentManager().popBackStack();


                                    ((TextView) getActivity().findViewById(R.id.title)).setText("Dashboard");
                                    // Storing the LynkType before leaving makes onResume skip
                                    // loadPaystubs when this instance resumes again.
                                    lynkType = response.getString("LynkType");


                                    Intent intent = new Intent(context, PrintPdf.class);
                                    intent.putExtra("pdfName", response.getString("FormName"));
                                    intent.putExtra("pdf", response.getString("File"));
                                    startActivity(intent);
                                    return;
                                }

                                // Any other FormName falls back to the generic form. The generic
                                // form is the only one that also receives ASHTSkip.
                                fragment = new GenericFormFragment();
                                Bundle genericForm = new Bundle();
                                genericForm.putString("form", response.getString("File"));
                                genericForm.putString("AgreementId", response.getString("AgreementId"));
                                genericForm.putString("name", response.getString("FormName"));
                                genericForm.putString("type","payStubs");
                                genericForm.putString("ASHTSkip",response.getString("ASHTSkip"));
                                fragment.setArguments(genericForm);

                                showForm(fragment, response.getString("Title"));

                                return;
                        }
                    }

                } catch (Exception e) {
                    // A missing key in the form branch is only logged. Unlike the outer handler,
                    // it shows no alert and leaves the emptied list on screen.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            helper.showCustomAlertStyle1("Unable to load pay stubs. Please try again.");
        }

    }



    /**
     * Shows the loading dialog, posts the stored check list, company id and SSN with the session
     * fields, then passes a parsed reply to openPdf.
     */
    public final void printPaystubs(){
        helper.showLoading();

        JSONObject data = new JSONObject();
        try {
            data.put("CandidateId",session.getUserId());
            data.put("EmployeeName",session.getName());
            data.put("DivisionId",session.getDivisionId());
            data.put("EmployeeType",session.getEmpType());
            // Before any Success reply these three values are null, and org.json drops a key whose
            // value is put as null. The request is still sent without them.
            data.put("CheckNumber",checkNumbers);
            data.put("CompanyId",companyId);
            data.put("Ssn",ssn);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Builds a fresh Retrofit service for each call. The session token goes along as a
        // separate argument of printPayStubs.
        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),data.toString());




        Call<ResponseBody> call = service.printPayStubs(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog is dismissed before parsing, so it closes even when the body
                // cannot be read.
                helper.dismissLoading();
                try {

                    // Retrofit gives a null body for a non-2xx reply. The resulting exception is
                    // caught, so nothing opens and an alert is shown.
                    JSONObject responseObject = new JSONObject(response.body().string());
                    openPdf(responseObject);

                } catch (Exception e) {
                    e.printStackTrace();
                    helper.showCustomAlertStyle1("Unable to print pay stubs. Please try again.");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the dialog. No message is shown to the user.
                helper.dismissLoading();
            }
        });


    }

    /**
     * Shows a form screen in this fragment's host: HomeActivity, or PermenentEmpActivity for
     * employee type "1".
     */
    public final void showForm(Fragment fragment, String title) {
        // The host is chosen by its class alone. Any host that is not a PermenentEmpActivity is
        // cast to HomeActivity, and a host of any other class would throw ClassCastException.
        if (getActivity() instanceof PermenentEmpActivity) {
            ((PermenentEmpActivity) getActivity()).showFragment(((PermenentEmpActivity) getActivity()).fragmentManager, fragment, title);
        } else {
            ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, title);
        }
    }

    /**
     * Opens the returned PDF address in whatever app handles ACTION_VIEW for it. Any status other
     * than "1" does nothing.
     */
    public final void openPdf(JSONObject response){
        try {
            if(response.getString("Status").equals("1")){
                Intent i = new Intent(Intent.ACTION_VIEW);
                // If no installed app can handle the address, startActivity throws. The catch
                // below only logs this, so the user sees nothing.
                i.setData(Uri.parse(response.getString("PDFFileName")));
                startActivity(i);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume is the only shown trigger for loading, so the list reloads each time the
        // fragment resumes, for example when the user comes back from a form or the viewer.
        if(helper.hasActiveNetwork()){

            if(!lynkType.equals("1")){
                loadPaystubs();
            }

        } else {
            helper.showNoInternetDialog();
        }
    }

    @Override
    public void onClick(View view) {

        // Print asks the server for a PDF. View opens PayStubsActivity through DialogHelper.
        switch (view.getId()){
            case R.id.paystub_print:
                printPaystubs();
                break;
            case R.id.paystub_view:
                Intent intent = new Intent(context, PayStubsActivity.class);
                helper.startIntent(intent,false);
                break;
        }
    }

    /**
     * Shows the refresh spinner, posts the session fields to getPaystubs, and hands the parsed
     * reply to parseResponse on the callback.
     */
    public final void loadPaystubs(){
        swipeRefresh.setRefreshing(true);

        JSONObject data = new JSONObject();
        try {
            data.put("CandidateId",session.getUserId());
            data.put("EmployeeName",session.getName());
            data.put("DivisionId",session.getDivisionId());
            data.put("EmployeeType",session.getEmpType());
            data.put("CandidateId",session.getUserId());
            // CheckNumber and CompanyId here come from static fields on DialogHelper, not from the
            // checkNumbers and companyId stored by the last Success reply.
            data.put("CheckNumber", DialogHelper.lastMessage);
            data.put("CompanyId",DialogHelper.defaultId);
            // The skip status stored in the session goes with each load. This sits beside the
            // ASHTSkip value that a Fail reply passes to the generic form.
            data.put("ASHTSkipStatus",session.getAshtSkip());

        }catch (JSONException e){
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),data.toString());



        Call<ResponseBody> call = service.getPaystubs(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is cleared before parsing, so it stops even when the body cannot be
                // read.
                swipeRefresh.setRefreshing(false);
                try {


                    // A non-2xx reply has a null body, so this throws. The catch only logs it,
                    // which leaves the list as it was and shows no alert.
                    JSONObject responseObject = new JSONObject(response.body().string());
                    parseResponse(responseObject);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only stops the spinner. The previous list stays on screen and
                // no message is shown.
                swipeRefresh.setRefreshing(false);
            }
        });



    }
}
