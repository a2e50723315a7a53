/*
 * Checks with the server, when the view is created, whether the signed-in user has a form pending.
 * If so it opens a screen for that form; otherwise it fills a week-ending spinner from the
 * response. Picking a week ending sends a second request and lists the returned children as rows,
 * and each row opens DoeTimeSlipsActivity with that child's details. Both requests run
 * asynchronously, and their handlers write into the shared fields weekEnds, selectedWeekEnd and
 * time. bindViews must run after onCreateView has set rootView, loader and session, because it
 * uses all three and starts the first request.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.forms.AcaConsentFragment;
import app.forms.CaWageRateFormFragment;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.WageRateFormFragment;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.DoeTimeSlipsActivity;
import com.obnotra.ewa.activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class DoeWeekEndFragment extends Fragment {
    public View rootView;
    public Context context = getActivity();
    public DialogHelper loader;
    public PreferenceStore session;
    /**
     * Backs the spinner adapter. Once filled, index 0 is always the placeholder, so a spinner
     * position is also an index into this list.
     */
    public List<String> weekEnds = new ArrayList<>();
    public Spinner weekEndSpinner;
    /**
     * Set by the spinner listener. fetchChildList reads it when it builds its request, and each
     * row's click handler reads it when the row is tapped.
     */
    public String selectedWeekEnd;
    /**
     * Set from BindActivityMinutesList in handleChildListResponse and null until the first child
     * list arrives.
     */
    public Integer time;
    public LinearLayout layout, addLayout;
    public TextView messageView, doeNameView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views from rootView and shows the stored user name. It then starts
     * fetchFormStatus, or shows the no-internet dialog instead; nothing else in this class retries
     * the request.
     */
    public final void bindViews() {
        weekEndSpinner = rootView.findViewById(R.id.time_weekend_spinner);
        layout = rootView.findViewById(R.id.layout);
        addLayout = rootView.findViewById(R.id.add_layout);
        messageView = rootView.findViewById(R.id.msg);
        doeNameView = rootView.findViewById(R.id.doe_name);
        doeNameView.setText(session.getName());

        if (loader.hasActiveNetwork())
            fetchFormStatus();
        else
            loader.showNoInternetDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doe, container, false);

        // Context, loader and session are created here, before bindViews, which uses all three.
        context = getActivity();
        loader = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);

        bindViews();

        return rootView;
    }

    /**
     * A Status of "Fail" routes to a form screen chosen by FormName; any other status fills the
     * week-ending spinner. A missing key throws JSONException, which is only printed, so the
     * screen stays as it was.
     */
    public final void handleWeekEndResponse(JSONObject response) {
        try {
            String status = response.getString("Status");

            if (status.equals("Fail")) {
                String formName = response.getString("FormName");
                // Maps the form name to a branch index, and any unknown name gives -1, which falls
                // through to GenericFormFragment. For example "WageRateForm" gives 4 and opens
                // WageRateFormFragment.
                int getViewId = switch (formName) {
                    case "ACAElectronicDeliveryConsent" -> 0;
                    case "ACA1095CConsent" -> 1;
                    case "PayCardChangeAcknowledgementForm" -> 2;
                    case "CaliforniaWageRateForm" -> 3;
                    case "WageRateForm" -> 4;
                    default -> -1;
                };

                if (getViewId == 0) {
                    ElectronicFormFragment fragment = new ElectronicFormFragment();

                    Bundle arguments = new Bundle();
                    // Only the two consent forms (0 and 1) and the generic form receive the File
                    // value. The pay-card and wage-rate forms (2 to 4) get only AgreementId, name
                    // and type.
                    arguments.putString("form", response.getString("File"));
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");

                    // Arguments are attached before the fragment is handed to HomeActivity's
                    // fragmentManager, with Title passed as the screen title. The cast requires
                    // that the host activity is HomeActivity.
                    fragment.setArguments(arguments);
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));

                } else if (getViewId == 1) {
                    AcaConsentFragment fragment = new AcaConsentFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("form", response.getString("File"));
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");

                    fragment.setArguments(arguments);
                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));

                } else if (getViewId == 2) {
                    PayCardChangeFragment fragment = new PayCardChangeFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");

                    fragment.setArguments(arguments);

                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));
                } else if (getViewId == 3) {
                    CaWageRateFormFragment fragment = new CaWageRateFormFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");

                    fragment.setArguments(arguments);

                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));
                } else if (getViewId == 4) {
                    WageRateFormFragment fragment = new WageRateFormFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");

                    fragment.setArguments(arguments);

                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));
                } else {
                    GenericFormFragment fragment = new GenericFormFragment();

                    Bundle arguments = new Bundle();
                    arguments.putString("form", response.getString("File"));
                    arguments.putString("AgreementId", response.getString("AgreementId"));
                    arguments.putString("name", response.getString("FormName"));
                    arguments.putString("type", "DoetimeSlips");
                    // Only the generic branch forwards ASHTSkip, so a response routed here must
                    // carry that key, or getString throws before any navigation happens.
                    arguments.putString("ASHTSkip", response.getString("ASHTSkip"));

                    fragment.setArguments(arguments);

                    ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, fragment, response.getString("Title"));
                }
            } else {
                // Hides the message and the child list before refilling, so a list from an earlier
                // week does not stay visible.
                messageView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                JSONArray weekEndDropDown = response.getJSONArray("WeekEndDropDown");
                // Clearing and then re-adding the placeholder keeps the list from duplicating
                // entries if this handler runs again.
                weekEnds.clear();
                weekEnds.add("Select Week Ending");
                for (int weekEndsCount = 0; weekEndsCount < weekEndDropDown.length(); weekEndsCount++) {
                    // Keeps only the first ten characters of each entry. An entry shorter than ten
                    // characters throws StringIndexOutOfBoundsException, which this JSONException
                    // catch does not handle, so it reaches the catch in fetchFormStatus's
                    // callback.
                    String weekEndDate = weekEndDropDown.getString(weekEndsCount).substring(0, 10);
                    weekEnds.add(weekEndDate);
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weekEnds);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                weekEndSpinner.setAdapter(dataAdapter);

                weekEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Position 0 is the "Select Week Ending" placeholder
                        if (position != 0) {
                            // The adapter and weekEnds share the same order, so position 2, for
                            // example, is the second entry from WeekEndDropDown.
                            selectedWeekEnd = weekEnds.get(position).toString();
                            messageView.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                            // Removes the previous week's rows before the request, so they are not
                            // shown while the new list loads.
                            addLayout.removeAllViews();

                            fetchChildList();
                        } else {
                            // Selecting the placeholder only hides the views. Rows already in
                            // addLayout and the current selectedWeekEnd are left unchanged.
                            messageView.setVisibility(View.GONE);
                            layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-"Fail" status computes time and shows one row per child. An empty ChildList shows
     * ErrorMessage instead, and "Fail" shows Message. Any exception, including a missing key, is
     * only printed.
     */
    public final void handleChildListResponse(JSONObject response) {
        try {
            String responseStatus = response.getString("Status");

            if (!responseStatus.equals("Fail")) {
                // Integer division of 60 by the list length minus one. For example, 5 entries give
                // 60 / 4 = 15, and 8 entries give 60 / 7 = 8.
                time = 60 / (response.getJSONArray("BindActivityMinutesList").length() - 1);
                JSONArray jsonArray = response.getJSONArray("ChildList");
                if (jsonArray.length() > 0) {
                    layout.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                    addLayout.removeAllViews();
                    for (int childCount = 0; childCount < jsonArray.length(); childCount++) {
                        JSONObject object = jsonArray.getJSONObject(childCount);
                        // Inflated with no parent, so the row gets default layout params when
                        // addView attaches it.
                        View child = LayoutInflater.from(context).inflate(R.layout.view_doe_users, null);
                        TextView nameView = child.findViewById(R.id.name);
                        // The label reads "FirstName LastName (DoeChildId)", and the same text is
                        // later forwarded as the "name" extra.
                        nameView.setText(object.getString("FirstName") + " " + object.getString("LastName") + " (" + object.getString("DoeChildId") + ")");

                        addLayout.addView(child);
                        // The listener captures this row's object and the whole response. It reads
                        // selectedWeekEnd and time when the row is tapped, so it uses the field
                        // values at that moment.
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent toDoeActivity = new Intent(context, DoeTimeSlipsActivity.class);
                                toDoeActivity.putExtra("name", nameView.getText().toString());
                                toDoeActivity.putExtra("date", selectedWeekEnd);
                                // If a key is missing, the extras after it are skipped, but the
                                // activity still starts with the extras already added.
                                try {
                                    toDoeActivity.putExtra("id", object.getString("ChildId"));
                                    toDoeActivity.putExtra("orderId", object.getString("OrderId"));
                                    toDoeActivity.putExtra("doeId", object.getString("DoeChildId"));
                                    toDoeActivity.putExtra("fName", object.getString("FirstName"));
                                    toDoeActivity.putExtra("lName", object.getString("LastName"));
                                    // Sent as a string, so a null time arrives as the text "null".
                                    toDoeActivity.putExtra("time", "" + time);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The whole child-list response is forwarded as JSON text,
                                // alongside the per-child extras.
                                toDoeActivity.putExtra("data", response.toString());
                                startActivity(toDoeActivity);
                            }
                        });
                    }
                } else {
                    // An empty ChildList shows the server's ErrorMessage in place of the list.
                    messageView.setText(response.getString("ErrorMessage"));
                    layout.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                }
            } else {
                messageView.setText(response.getString("Message"));
                layout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a body with CandidateId and ASHTSkipStatus, shows the loader and posts to
     * enterDoeTimeSlip. The parsed reply goes to handleWeekEndResponse. On network failure the
     * loader is dismissed without any message.
     */
    public final void fetchFormStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("ASHTSkipStatus", session.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Call<ResponseBody> call = api.enterDoeTimeSlip(session.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // The loader is dismissed before parsing, so it closes even when parsing throws.
                loader.dismissLoading();
                try {
                    // Retrofit's body() is null for a non-2xx reply, so a NullPointerException is
                    // raised here and caught below.
                    JSONObject responseObject = new JSONObject(response.body().string());

                    handleWeekEndResponse(responseObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }

    /**
     * Posts to the same endpoint as fetchFormStatus, but with DivisionId and SelectedWeekEnd in
     * place of ASHTSkipStatus. The parsed reply goes to handleChildListResponse.
     */
    public final void fetchChildList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", session.getUserId());
            jsonObject.put("DivisionId", session.getDivisionId());
            // Holds the value the spinner listener stored just before calling this method.
            jsonObject.put("SelectedWeekEnd", selectedWeekEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Call<ResponseBody> call = api.enterDoeTimeSlip(session.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    JSONObject responseObject = new JSONObject(response.body().string());

                    handleChildListResponse(responseObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the loader, leaving the rows cleared by the
                // spinner listener empty.
                loader.dismissLoading();
            }
        });
    }
}
