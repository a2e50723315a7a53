/*
 * Shows a list of referral jobs that the user can narrow with a category spinner and three
 * job-type checkboxes. Each filter change posts a JSON request through Retrofit: fetchJobs sends
 * only the category, while fetchFilteredJobs also sends the three type flags. Both responses go to
 * populateJobs, which fills the category list once, refills joblist in place and notifies the
 * adapter. Tapping a row hands that job to the details activity through a static field.
 */
package referral.jobs;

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

import app.jobs.adapter.JobListAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Report;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.referafriend.ReferFriendJobDetails;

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

public class ReferJobsFragment extends Fragment
{
    /**
     * Holds null until onCreateView assigns the activity, because field initializers run before
     * the fragment is attached.
     */
    private Context context = getActivity();
    private RecyclerView recyclerView;
    private JobListAdapter sAdapter;
    /**
     * Passed to the adapter and read by the click handler; populateJobs clears and refills this
     * same instance rather than replacing it.
     */
    private List<Report> joblist = new ArrayList<>();
    /**
     * Spinner items. Index 0 is always the placeholder added in setupViews, so spinner positions
     * index straight into this list.
     */
    private List<String> jobCatelist = new ArrayList<>();
    private Spinner jobCatSpinner;
    private ArrayAdapter<String> jobCatadapter;
    View rootView;
    PreferenceStore prefManager;
    SwipeRefreshLayout swipeRefreshLayout;
    DialogHelper jobListUtil;
    CheckBox contractCheck, toHireCheck, directCheck;
    /**
     * Job-type flags, sent only by fetchFilteredJobs.
     */
    private boolean contract, contracttohire, directhire;
    TextView msgView;

    /**
     * Text of the selected category, sent as JobCategory; an empty string means no category is
     * chosen.
     */
    String jobCatId="";

    public ReferJobsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, since the fragment framework adds the view to the container
        // itself.
        rootView = inflater.inflate( R.layout.fragment_referfriend_joblist, container, false);

        context = getActivity();
        jobListUtil = new DialogHelper( context );
        prefManager =  PreferenceStore.getInstance( context );

        // setupViews needs rootView, context and the helpers set above, so it runs last.
        setupViews();

        return rootView;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

    }


    /**
     * method to set joblist to joblist array and load that data to Recyclerview
     */
    public void populateJobs( JSONObject jsonObject )
    {

        try
        {
            // getJSONArray throws when JobsList is missing, which jumps to the catch before the
            // list is cleared, so the old jobs stay shown.
            JSONArray jobList = jsonObject.getJSONArray("JobsList");
            if (jsonObject.has("JobCategoryList"))
            {
                JSONArray jobCats = jsonObject.getJSONArray("JobCategoryList");

                // Categories are appended only while the list holds just the placeholder, so later
                // responses do not add duplicates.
                if (jobCats.length() > 0 && jobCatelist.size() == 1)
                {
                    for (int j = 0; j < jobCats.length(); j++)
                    {
                        // Each element is turned into text and parsed again into its own
                        // JSONObject.
                        JSONObject object2 = new JSONObject(jobCats.get(j).toString());
                        jobCatelist.add(object2.getString("Value"));
                    }
                    jobCatadapter.notifyDataSetChanged();
                }
            }


            // Cleared in place; if a later getString fails on a missing key, the jobs parsed
            // before the failing one remain in the list.
            joblist.clear();
            // An empty array hides the list and shows the message view instead.
            if (jobList.length() > 0)
            {

                recyclerView.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.GONE);

                for (int i = 0; i < jobList.length(); i++)
                {
                    Report ju = new Report();
                    JSONObject object = new JSONObject(jobList.get(i).toString());

                    ju.setJobTitle(object.getString("JobTitle"));
                    ju.setJobCategory(object.getString("JobCategory"));
                    ju.setJobType(object.getString("JobType"));
                    ju.setPostingImgUrl(object.getString("PostingImgUrl"));
                    ju.setState(object.getString("State"));
                    ju.setCity(object.getString("City"));
                    ju.setZip(object.getString("Zip"));
                    ju.setCompanyName(object.getString("CompanyName"));
                    ju.setAppId(object.getString("AppId"));
                    ju.setJobId(object.getString("JobId"));

                    joblist.add(ju);
                }

                // A single notification after all items have been added.
                sAdapter.notifyDataSetChanged();
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                msgView.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Notifies even on failure, so the adapter reflects whatever joblist holds after a
            // partial parse.
            sAdapter.notifyDataSetChanged();
        }


    }


    /**
     * Method to init and setup views
     */
    private void setupViews()
    {

        // Pull-to-refresh only stops the refresh indicator here; loading is driven by the spinner
        // and checkboxes.
        swipeRefreshLayout = (SwipeRefreshLayout)rootView. findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        msgView=(TextView)rootView.findViewById(R.id.msg);
        //RecyclerView
        recyclerView = ( RecyclerView )rootView.findViewById( R.id.refer_recycler );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setLayoutManager( new LinearLayoutManager( context ));
        sAdapter = new JobListAdapter( context, joblist );
        recyclerView.setAdapter( sAdapter );

        jobCatSpinner = ( Spinner )rootView.findViewById(R.id.time_weekend_spinner );

        jobCatelist.clear();
        jobCatelist.add("Select Job Category");



        jobCatadapter = new ArrayAdapter<String>(context, R.layout.view_spinner1, jobCatelist);
        jobCatadapter.setDropDownViewResource(R.layout.view_spinner1);
        jobCatSpinner.setAdapter(jobCatadapter);
        // A Spinner reports its initial selection after layout, so position 0 also triggers the
        // first unfiltered load through reloadAll.
        jobCatSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected( AdapterView< ? > arg0, View arg1, int position, long arg3 )
            {
                if ( position != 0 )
                {

                    // The category's display text itself becomes jobCatId.
                    jobCatId = getCategories().get( position ).toString();

                    // Without an active network, the dialog is shown and no request is made.
                    if ( getJobListStore().hasActiveNetwork() )
                    {
                        reloadFiltered();
                    }
                    else
                    {
                        getJobListStore().showNoInternetDialog();
                    }
                }
                else
                {
                    jobCatId = "";

                    if ( getJobListStore().hasActiveNetwork() )
                    {
                        reloadAll();
                    }
                    else
                    {
                        getJobListStore().showNoInternetDialog();
                    }
                }
            }


            public void onNothingSelected( AdapterView< ? > arg0 )
            {
                // nothing
            }
        } );


        contractCheck=(CheckBox)rootView.findViewById(R.id.check_contract);
        toHireCheck=(CheckBox)rootView.findViewById(R.id.check_to);
        directCheck=(CheckBox)rootView.findViewById(R.id.check_direct);

        // Each checkbox sets its flag before reloading, so the request carries the new state
        // together with the current category.
        contractCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setContractFilter( isChecked );
                reloadFiltered();

            }
        });

        toHireCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setContractToHireFilter( isChecked );
                reloadFiltered();
            }
        });

        directCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setDirectHireFilter( isChecked );
                reloadFiltered();
            }
        });


        //Handling recyclerview click event
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener( getActivity(), recyclerView ,
                        new RecyclerItemClickListener.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick( View view, int position )
                            {

                                getJobListStore();
                                // The chosen job is handed to ReferFriendJobDetails through this static
                                // field, set before the activity starts.
                                DialogHelper.currentJob = joblist.get(position);
                                Intent intent = new Intent( context, ReferFriendJobDetails.class );
                                ReferJobsFragment.this.startActivity( intent );
                            }

                            @Override
                            public void onLongItemClick( View view, int position )
                            {

                            }
                        }));
    }


    /**
     * Requests the job list for the selected category
     */
    private void fetchJobs()
    {
        // The refresh indicator stays on until either callback clears it.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject requestObject = new JSONObject();
        try
        {
            // jobCatId may be empty, which means no category.
            requestObject.put( "JobCategory", jobCatId );
            requestObject.put( "DivisionId", prefManager.getDivisionId() );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit( getActivity() ).create( ApiService.class );
        // The JSON text is sent as the request body with an application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        // The stored token is passed along with each request.
        Call<ResponseBody> call = apiService.getReferralJobCategoryList( prefManager.getToken(), body );

        call.enqueue( new Callback<ResponseBody>(){

            public void onResponse( Call<ResponseBody> call, Response<ResponseBody> response )
            {

                swipeRefreshLayout.setRefreshing(false);

                try
                {
                    // response.body() is null for unsuccessful HTTP responses; the resulting
                    // exception is caught here, and the list stays as it was.
                    JSONObject jsonObject = new JSONObject( response.body().string());
                    populateJobs( jsonObject );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // A network failure only stops the indicator, and the current list remains.
            public void onFailure( Call<ResponseBody> call, Throwable t )
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        } );


    }


    /**
     * Method to call api on filter change
     */
    private void fetchFilteredJobs()
    {
        // Same flow as fetchJobs, but it also adds the three job-type flags and calls
        // getReferralJobType.
        swipeRefreshLayout.setRefreshing(true);

        JSONObject requestObject = new JSONObject();
        try
        {
            requestObject.put( "JobCategory", jobCatId );
            requestObject.put( "DivisionId", prefManager.getDivisionId() );
            requestObject.put( "IsContract", contract );
            requestObject.put( "IsContractToHire", contracttohire );
            requestObject.put( "IsDirectHire", directhire );
        }
        catch( JSONException e )
        {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit( getActivity() ).create( ApiService.class );
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        Call<ResponseBody> call = apiService.getReferralJobType( prefManager.getToken(), body );

        call.enqueue( new Callback<ResponseBody>(){

            public void onResponse( Call<ResponseBody> call, Response<ResponseBody> response )
            {

                swipeRefreshLayout.setRefreshing(false);

                try
                {
                    JSONObject jsonObject = new JSONObject( response.body().string());
                    populateJobs( jsonObject );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            public void onFailure( Call<ResponseBody> call, Throwable t )
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        } );


    }


    /**
     * Unfiltered load that sends only the category and division, without the type flags.
     */
    private void reloadAll()
    {
        fetchJobs();
    }


    private DialogHelper getJobListStore()
    {
        return jobListUtil;
    }


    /**
     * Sends the category together with the current checkbox flags.
     */
    private void reloadFiltered()
    {
        fetchFilteredJobs();
    }


    /**
     * Returns the same list the spinner adapter shows, so selected positions line up with it.
     */
    private List getCategories()
    {
        return jobCatelist;
    }


    /**
     * The stored flag is read by the next fetchFilteredJobs call; the listener sets it just before
     * reloading.
     */
    private void setContractFilter( boolean isContract )
    {
        contract = isContract;
    }


    private void setContractToHireFilter( boolean isContract )
    {
        contracttohire = isContract;
    }


    private void setDirectHireFilter( boolean isDirect )
    {
        directhire = isDirect;
    }




}
