/*
 * Lists referral job postings, with a category spinner and three job-type checkboxes as filters.
 * The spinner's placeholder at index 0 routes to fetchJobsByCategory, which sends only category
 * and division. Any real category, or any checkbox toggle, routes to fetchFilteredJobs, which adds
 * the contract, contract-to-hire and direct-hire flags. Both requests feed parseJobs, which fills
 * the spinner's categories on the first response and may preselect the division's category.
 * parseJobs also refills jobData, the list jobAdapter reads. Tapping a job stores it on the dialog
 * helper and opens ReferFriendJobDetails.
 */
package app.jobs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.payroll.model.Report;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.referafriend.ReferFriendJobDetails;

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

public class ReferralJobsFragment extends Fragment {
    public View rootView;
    public Context context = getContext();
    public DialogHelper loader;
    public TextView messageView;
    public RecyclerView recyclerView;
    public Spinner categorySpinner;
    public ArrayAdapter<String> spinnerAdapter;
    public SwipeRefreshLayout swipe;

    public PreferenceStore preferences;
    /**
     * Shared by reference with jobAdapter, so parseJobs clears and refills it in place.
     */
    public List<Report> jobData = new ArrayList<Report>();
    public JobListAdapter jobAdapter;
    /**
     * Backs spinnerAdapter. Index 0 always holds the placeholder, so a size of 1 means the
     * categories have not been loaded yet.
     */
    public List<String> categoryData = new ArrayList<>();
    /**
     * category is the value sent as JobCategory, and it is empty when the placeholder is chosen.
     * preCategory is the division's default from the last response that carried one.
     */
    public String category = "", preCategory = "";
    public CheckBox check_contract, check_to, check_direct;
    /**
     * Mirror the three checkboxes and are read by fetchFilteredJobs when it builds its request.
     */
    public boolean isContract = false, isContractToHire = false, isDirectHire = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_referfriend_joblist, container, false);

        context = getContext();
        loader = new DialogHelper(context);
        preferences = PreferenceStore.getInstance(context);

        initViews();

        return rootView;
    }

    /**
     * Needs rootView, context, loader and preferences already set, since every listener and fetch
     * wired here uses them.
     */
    private void initViews() {
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only stops the spinner; no request is made.
                swipe.setRefreshing(false);
            }
        });
        messageView = (TextView) rootView.findViewById(R.id.msg);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.refer_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        jobAdapter = new JobListAdapter(context, jobData);
        recyclerView.setAdapter(jobAdapter);

        categorySpinner = (Spinner) rootView.findViewById(R.id.time_weekend_spinner);
        categoryData.clear();
        // Holds only the placeholder at first; parseJobs appends the real categories.
        categoryData.add("Select Job Category");
        spinnerAdapter = new ArrayAdapter<String>(context, R.layout.view_spinner1, categoryData);
        spinnerAdapter.setDropDownViewResource(R.layout.view_spinner1);
        categorySpinner.setAdapter(spinnerAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android also reports the spinner's initial selection, so position 0 here is what
            // starts the first load through fetchJobsByCategory.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    // For example, with the list holding the placeholder, A and B, picking B sets
                    // category to B and fetches with the current checkbox flags.
                    category = categoryData.get(pos).toString();
                    if (loader.hasActiveNetwork()) {
                        fetchFilteredJobs();
                    } else {
                        loader.showNoInternetDialog();
                    }
                } else {
                    category = "";
                    if (loader.hasActiveNetwork()) {
                        fetchJobsByCategory();
                    } else {
                        loader.showNoInternetDialog();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        check_contract = (CheckBox) rootView.findViewById(R.id.check_contract);
        check_to = (CheckBox) rootView.findViewById(R.id.check_to);
        check_direct = (CheckBox) rootView.findViewById(R.id.check_direct);

        check_contract.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle refetches at once using the current category. That category may be
                // empty, so checking a box while the placeholder is selected sends JobCategory as
                // an empty string.
                isContract = isChecked;
                fetchFilteredJobs();
            }
        });
        check_to.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isContractToHire = isChecked;
                fetchFilteredJobs();
            }
        });
        check_direct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDirectHire = isChecked;
                fetchFilteredJobs();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent carries no extras; the chosen job is passed only by storing it in
                // loader.currentJob before the activity starts.
                loader.currentJob = jobData.get(position);

                Intent jobDetails = new Intent(context, ReferFriendJobDetails.class);
                startActivity(jobDetails);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    private void parseJobs(JSONObject responseObj) {
        try {

            // getting response
            JSONArray jobsList = responseObj.getJSONArray("JobsList");

            if (responseObj.has("JobCategoryList")) {
                JSONArray catgegoryList = responseObj.getJSONArray("JobCategoryList");
                if (catgegoryList.length() > 0) {
                    // Categories are appended only while the list holds just the placeholder, so
                    // later responses do not duplicate them.
                    if (categoryData.size() == 1) {
                        for (int i = 0; i < catgegoryList.length(); i++) {
                            JSONObject jobCategory = new JSONObject(catgegoryList.get(i).toString());

                            String categoryName = jobCategory.getString("Value");

                            categoryData.add(categoryName);
                        }
                        spinnerAdapter.notifyDataSetChanged();
                    }

                    if (responseObj.has("JobCategoryByDivision")) {
                        preCategory = responseObj.getString("JobCategoryByDivision");
                        // indexOf gives -1 when the division's category is not in the list. When
                        // the category is found at a new position, such as index 2, the spinner
                        // reports that selection and its listener runs fetchFilteredJobs with it.
                        // A second request therefore follows this response.
                        categorySpinner.setSelection(categoryData.indexOf(preCategory));
                    }
                }
            }
            // Cleared after the category handling and before the length check, so an empty
            // JobsList empties the list and shows the message view instead.
            jobData.clear();
            if (jobsList.length() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                for (int i = 0; i < jobsList.length(); i++) {
                    Report job = new Report();

                    // Each element must be a JSON object, since it is re-parsed from its string
                    // form.
                    JSONObject jobs = new JSONObject(jobsList.get(i).toString());

                    // Every key is required. A missing one throws and ends the loop, leaving the
                    // earlier jobs in jobData; the catch then notifies the adapter.
                    String jobID = jobs.getString("JobId");
                    String jobTitle = jobs.getString("JobTitle");
                    String jobCategory = jobs.getString("JobCategory");
                    String jobType = jobs.getString("JobType");
                    String postingImgUrl = jobs.getString("PostingImgUrl");
                    String jobState = jobs.getString("State");
                    String jobCity = jobs.getString("City");
                    String jobZip = jobs.getString("Zip");
                    String companyName = jobs.getString("CompanyName");

                    job.setJobId(jobID);//Job ID
                    job.setJobTitle(jobTitle);
                    job.setJobCategory(jobCategory);
                    job.setJobType(jobType);
                    job.setPostingImgUrl(postingImgUrl);
                    job.setState(jobState);
                    job.setCity(jobCity);
                    job.setZip(jobZip);
                    job.setCompanyName(companyName);

                    jobData.add(job);
                }

                jobAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jobAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends category, division and all three job-type flags; with no box checked, each flag is
     * false.
     */
    private void fetchFilteredJobs() {
        swipe.setRefreshing(true);

        JSONObject obj = new JSONObject();
        try {
            obj.put("JobCategory", category);
            obj.put("DivisionId", preferences.getDivisionId());
            obj.put("IsContract", isContract);
            obj.put("IsContractToHire", isContractToHire);
            obj.put("IsDirectHire", isDirectHire);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call;
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        MediaType JSON = MediaType.parse("application/json");
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, obj.toString());
        call = apiService.getReferralJobType(preferences.getToken(), body);

        // Responses from overlapping requests all land in parseJobs, so whichever arrives last
        // decides what the list shows.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner goes off before parsing. A null body from a non-success code throws
                // below and is only logged, leaving the list unchanged.
                swipe.setRefreshing(false);
                try {
                    JSONObject responseObj = new JSONObject(response.body().string());

                    parseJobs(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure only clears the spinner; the jobs and the spinner's categories stay as
                // they were.
                swipe.setRefreshing(false);
            }
        });
    }

    /**
     * Sends only category and division, with no job-type flags. It runs only when the placeholder
     * is selected, so category is empty here.
     */
    private void fetchJobsByCategory() {
        swipe.setRefreshing(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("JobCategory", category);
            obj.put("DivisionId", preferences.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call;
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        MediaType JSON = MediaType.parse("application/json");
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, obj.toString());
        // Same token and JSON body pattern as fetchFilteredJobs, but a different endpoint.
        call = apiService.getReferralJobCategoryList(preferences.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                swipe.setRefreshing(false);
                try {
                    final JSONObject responseObj = new JSONObject(response.body().string());

                    parseJobs(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                swipe.setRefreshing(false);
            }
        });
    }
}
