/*
 * Shows the applicants the signed-in candidate has referred, in a RecyclerView backed by
 * ReferralListAdapter. onCreateView inflates the layout and builds the dialog helper and
 * preference store. initViews then wires the views and, when a network is present, calls
 * fetchApplicants. That request posts the candidate id, and its callback hands the JSON to
 * parseApplicants. parseApplicants refills applicantData, the same list object the adapter reads,
 * and notifies the adapter. Tapping a row opens ReferBonusDetails with that applicant's name,
 * email and referred date.
 */
package app.jobs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;

import c.f.a.c.d.shifts.ApplicantReferral;

import com.obnotra.ewa.R;
import com.obnotra.ewa.referafriend.ReferBonusDetails;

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
import retrofit2.Response;

public class ReferralBonusFragment extends Fragment {
    public View rootView;
    public Context context = getContext();
    public DialogHelper loader;
    public TextView messageView;
    public RecyclerView recyclerView;

    public PreferenceStore preferences;
    /**
     * Shared by reference with the adapter built in initViews, so it is cleared and refilled in
     * place rather than replaced.
     */
    public List<ApplicantReferral> applicantData = new ArrayList<>();
    public ReferralListAdapter adapter;
    public SwipeRefreshLayout swipe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_referal_bonus, container, false);

        // Read again once the view is being created, because loader, preferences and initViews all
        // take this context.
        context = getContext();
        loader = new DialogHelper(context);
        preferences = PreferenceStore.getInstance(context);

        initViews();

        return rootView;
    }

    private void initViews() {
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only stops the spinner; it does not call fetchApplicants again.
                swipe.setRefreshing(false);
            }
        });
        messageView = (TextView) rootView.findViewById(R.id.msg);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.refer_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReferralListAdapter(context, applicantData);
        recyclerView.setAdapter(adapter);

        // Without a network only the dialog is shown; the list stays empty and the spinner stays
        // off.
        if (loader.hasActiveNetwork()) {
            fetchApplicants();
        } else {
            loader.showNoInternetDialog();
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes applicantData directly. An out-of-range position throws and is
                // caught, so nothing opens.
                try {
                    Intent bonusDetails = new Intent(context, ReferBonusDetails.class);
                    bonusDetails.putExtra("name", applicantData.get(position).getApplicantFullName());
                    bonusDetails.putExtra("email", applicantData.get(position).getApplicantEmail());
                    bonusDetails.putExtra("date", applicantData.get(position).getReferredDate());
                    startActivity(bonusDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    private void parseApplicants(JSONObject responseObj) {
        try {
            JSONArray applicantsList = responseObj.getJSONArray("ApplicantsList");

            // Cleared before the length check, so an empty response also drops the old rows, and
            // the message view takes the list's place.
            applicantData.clear();
            if (applicantsList.length() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                for (int i = 0; i < applicantsList.length(); i++) {
                    ApplicantReferral applicant = new ApplicantReferral();

                    // Each element is re-parsed from its string form, so it must itself be a JSON
                    // object; anything else throws and ends the loop.
                    JSONObject reports = new JSONObject(applicantsList.get(i).toString());

                    // All five keys are required. A missing one throws and stops the loop, leaving
                    // the earlier applicants added; the catch then notifies the adapter.
                    String ApplicantFullName = reports.getString("ApplicantFullName");
                    String ApplicantEmail = reports.getString("ApplicantEmail");
                    String ReferedDate = reports.getString("ReferedDate");
                    String AppRecDate = reports.getString("AppRecDate");
                    String Status = reports.getString("Status");

                    applicant.setApplicantFullName(ApplicantFullName);
                    applicant.setApplicantEmail(ApplicantEmail);
                    applicant.setReferredDate(ReferedDate);
                    applicant.setAppRecDate(AppRecDate);
                    applicant.setStatus(Status);
                    applicantData.add(applicant);
                }

                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    private void fetchApplicants() {
        // The spinner turns on before the call, and both callbacks turn it off.
        swipe.setRefreshing(true);

        JSONObject obj = new JSONObject();
        try {
            // If the put fails, the body goes out without CandidateId and the request is still
            // made.
            obj.put("CandidateId", preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call;
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        MediaType JSON = MediaType.parse("application/json");
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, obj.toString());
        // The stored token is passed as its own argument, beside the JSON body that holds only
        // CandidateId.
        call = apiService.getReferralApplicantList(preferences.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                swipe.setRefreshing(false);
                try {
                    // Retrofit gives a null body for non-success codes, so those throw here and
                    // are only logged; the list keeps its previous contents.
                    JSONObject responseObj = new JSONObject(response.body().string());

                    parseApplicants(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure changes nothing except the spinner.
                swipe.setRefreshing(false);
            }
        });
    }
}
