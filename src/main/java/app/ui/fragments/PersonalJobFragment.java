/*
 * Runs the job list as a request loop. onCreateView builds the adapter with this fragment as its
 * JobActionListener and starts loadJobs, and showJobs turns the reply into the Schedule objects
 * held in jobs. A row button comes back through onJobAction, which indexes that same list. It then
 * asks through confirm or the decline reason picker and sends through sendAction or
 * loadDeclineReasons, and both read the reply through JobReply. The fragment never edits jobs
 * locally, so after each successful action the list shown comes from the server again.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.PersonalJobAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Schedule;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;

import com.obnotra.ewa.R;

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

/**
 * The personal job bank: the jobs offered to the candidate, each with its state. Accept on an
 * available job accepts it, on a job accepted by another employee joins the wait list, and on a
 * refused job accepts it again; Decline loads the decline reasons, asks for one and declines. The
 * list is loaded again after every action. A "msg" argument (a job bank notification) is shown
 * first.
 *
 * ShowListOfJobsAvailable answers {"Message", "LstJobs": [{"JobTitle", "CompanyName", "Address",
 * "StartDate", "EndDate", "PayRate", "Status" ("1" available, "2" wait listed, "3" accepted by
 * another employee, "4" refused), "RefusedReason", "ColorCode", "Schedule", "OrderId",
 * "DetailStatus"}]}; the actions answer {"Status", "Message"}, DeclineJob also "LstReasons":
 * [{"ReasonId", "Reason"}].
 */
public class PersonalJobFragment extends Fragment implements JobActionListener {

    public View rootView;
    public Context context;
    public DialogHelper helper;
    public PreferenceStore prefs;
    public ApiService apiService;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public PersonalJobAdapter adapter;
    /**
     * Starts empty and is replaced whole by showJobs, never changed in place; onJobAction checks
     * row positions against whatever list this currently holds.
     */
    public List<Schedule> jobs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_job, container, false);
        // The host activity; the dialogs, the adapter and the Retrofit client below are all built
        // from it.
        context = getActivity();
        helper = new DialogHelper(context);
        prefs = PreferenceStore.getInstance(context);
        // Created once here and reused by every request the fragment sends.
        apiService = ApiClient.getRetrofit(context).create(ApiService.class);

        noDataText = rootView.findViewById(R.id.nodata);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Passing this fragment as the listener is what routes the row buttons to onJobAction.
        adapter = new PersonalJobAdapter(context, jobs, this);
        recyclerView.setAdapter(adapter);

        swipeRefresh = rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh calls loadJobs without the network check done below, so a
                // refresh offline just ends in onFailure.
                loadJobs();
            }
        });

        // A job bank notification opens this screen with its text.
        if (getArguments() != null && !helper.isEmpty(getArguments().getString("msg"))) {
            helper.showCustomAlert(getArguments().getString("msg"));
        }

        // Offline, the list is not requested at all and stays empty until a pull to refresh.
        if (helper.hasActiveNetwork()) {
            loadJobs();
        } else {
            helper.showNoInternetDialog();
        }
        return rootView;
    }

    /**
     * Builds the JSON body the list and job actions share: CandId and DivisionId from
     * PreferenceStore, plus OrderId when a job is given, so loadJobs passes null to get a body
     * without OrderId. A JSONException from put is only printed, and the body is sent with the
     * keys added before it.
     */
    public RequestBody jobBody(Schedule job) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", prefs.getUserId());
            jsonObject.put("DivisionId", prefs.getDivisionId());
            if (job != null) {
                jsonObject.put("OrderId", job.getOrderId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    public final void loadJobs() {
        // Set here as well as by the swipe gesture, so the first load shows the spinner too; both
        // callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        apiService.showListOfJobsAvailable(prefs.getToken(), jobBody(null)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                swipeRefresh.setRefreshing(false);
                try {
                    // Only HTTP 200 is parsed; another code shows the generic alert, while a
                    // network failure in onFailure only hides the spinner and shows nothing.
                    if (response.code() == 200) {
                        showJobs(new JSONObject(response.body().string()));
                    } else {
                        helper.showCustomAlertStyle1(helper.getString2(R.string.strAlertMessage_Something));
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON ends here, and so does a bad entry inside
                    // showJobs; the spinner is already off and the previous list stays on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a fresh list from LstJobs, and a reply without LstJobs gives an empty list. optString
     * turns an absent field into an empty string, so the setters get "" rather than null. A
     * non-object entry throws JSONException before jobs is replaced.
     */
    public final void showJobs(JSONObject jsonObject) throws JSONException {
        List<Schedule> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("LstJobs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Schedule job = new Schedule();
                job.setJobTitle(item.optString("JobTitle"));
                job.setCompanyName(item.optString("CompanyName"));
                job.setAddress(item.optString("Address"));
                job.setStartDate(item.optString("StartDate"));
                job.setEndDate(item.optString("EndDate"));
                job.setPayRate(item.optString("PayRate"));
                job.setJobStatus(item.optString("Status"));
                job.setRefusedReason(item.optString("RefusedReason"));
                job.setColorCode(item.optString("ColorCode"));
                job.setSchedule(item.optString("Schedule"));
                job.setOrderId(item.optString("OrderId"));
                job.setDetailStatus(item.optString("DetailStatus"));
                list.add(job);
            }
        }
        // From here onJobAction resolves positions against the new list.
        jobs = list;
        adapter.updateJobs(jobs);
        if (jobs.isEmpty()) {
            noDataText.setVisibility(View.VISIBLE);
            // For example {"Message":"No open jobs","LstJobs":[]} shows "No open jobs", and a
            // reply with neither key shows "No jobs available".
            noDataText.setText(jsonObject.optString("Message", "No jobs available"));
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * "1" is the row's Accept / Wait List button, "2" its Decline button.
     */
    @Override
    public void onJobAction(int position, String action) {
        // A position outside the current list is ignored, because a reload can replace the list
        // between the row being drawn and the click.
        if (position < 0 || position >= jobs.size()) {
            return;
        }
        if (!helper.hasActiveNetwork()) {
            helper.showNoInternetDialog();
            return;
        }
        // Final and captured by the Yes actions below, so the request goes out for the job picked
        // at click time even if a reload replaces jobs before Yes.
        final Schedule job = jobs.get(position);
        // Decline is checked before the status. Any other action value is treated as accept and
        // chosen by status: "3" wait lists, "4" accepts again, and anything else, including "1"
        // and "2", sends a plain accept.
        if (action.equals("2")) {
            loadDeclineReasons(job);
        } else if (job.getJobStatus().equals("3")) {
            confirm("Do you want to be wait listed for this job?", new Runnable() {
                @Override
                public void run() {
                    sendAction(apiService.manageWaitList(prefs.getToken(), jobBody(job)));
                }
            });
        } else if (job.getJobStatus().equals("4")) {
            confirm("Do you want to accept this job again?", new Runnable() {
                @Override
                public void run() {
                    sendAction(apiService.manageReAccept(prefs.getToken(), jobBody(job)));
                }
            });
        } else {
            confirm("Do you want to accept this job?", new Runnable() {
                @Override
                public void run() {
                    sendAction(apiService.acceptJob(prefs.getToken(), jobBody(job)));
                }
            });
        }
    }

    /**
     * The reply to a job action or DeclineJob (sent with the loading indicator up): Status 1 goes
     * to onStatusOne, any other Status shows the message as an error.
     */
    public abstract class JobReply implements Callback<ResponseBody> {
        /**
         * Called only for Status "1"; a JSONException it throws is caught in onResponse and
         * printed.
         */
        public abstract void onStatusOne(JSONObject jsonObject) throws JSONException;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Dismissed before reading the reply, so the indicator from sendAction or
            // loadDeclineReasons goes away on every answer, whatever it holds.
            helper.dismissLoading();
            try {
                if (response.code() == 200) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // getString throws when Status is missing; that ends in the catch below, so no
                    // alert is shown.
                    if (jsonObject.getString("Status").equals("1")) {
                        onStatusOne(jsonObject);
                    } else {
                        helper.showCustomAlertStyle1(jsonObject.getString("Message"));
                    }
                } else {
                    helper.showCustomAlertStyle1(helper.getString2(R.string.strAlertMessage_Something));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A network failure only clears the indicator; no message is shown and the list is not
            // reloaded.
            helper.dismissLoading();
        }
    }

    /**
     * Sends one job action; Status 1 shows its message and reloads the list, anything else shows
     * the message as an error.
     */
    public final void sendAction(Call<ResponseBody> request) {
        // Pairs with the dismissLoading at the start of both JobReply callbacks.
        helper.showLoading();
        request.enqueue(new JobReply() {
            @Override
            public void onStatusOne(JSONObject jsonObject) throws JSONException {
                helper.showCustomAlert(jsonObject.getString("Message"));
                // Reloading lets the row's new state come from the server rather than from a local
                // change.
                loadJobs();
            }
        });
    }

    /**
     * DeclineJob gives the reasons to choose from; the chosen one is saved with ManageDeclineJob.
     */
    public final void loadDeclineReasons(final Schedule job) {
        // Declining takes two requests: this one for the reasons, then ManageDeclineJob after the
        // choice. The indicator is dismissed when this reply arrives and shown again by
        // sendAction.
        helper.showLoading();
        apiService.declineJob(prefs.getToken(), jobBody(job)).enqueue(new JobReply() {
            @Override
            public void onStatusOne(JSONObject jsonObject) throws JSONException {
                // optJSONArray gives null when LstReasons is missing or not an array, and
                // showDeclineReasons treats that as no reasons.
                showDeclineReasons(job, jsonObject.optJSONArray("LstReasons"));
            }
        });
    }

    public final void showDeclineReasons(final Schedule job, final JSONArray reasons) throws JSONException {
        // Covers both a null array and an empty one.
        final int count = reasons == null ? 0 : reasons.length();
        if (count == 0) {
            confirm("Do you want to decline this job?", new Runnable() {
                @Override
                public void run() {
                    // With no reasons offered, ReasonId and Reason are sent as empty strings.
                    declineJob(job, "", "");
                }
            });
            return;
        }
        // names[i] comes from reasons entry i, so the index that setItems hands back picks the
        // matching entry in the listener.
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = reasons.getJSONObject(i).optString("Reason");
        }
        new AlertDialog.Builder(context)
                .setTitle("Reason for declining")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Each index was already read with getJSONObject above, so optJSONObject
                        // finds an object here.
                        JSONObject reason = reasons.optJSONObject(which);
                        declineJob(job, reason.optString("ReasonId"), reason.optString("Reason"));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Builds the same fields as jobBody plus ReasonId and Reason; jobBody has no reason fields, so
     * this body is built separately.
     */
    public final void declineJob(Schedule job, String reasonId, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", prefs.getUserId());
            jsonObject.put("DivisionId", prefs.getDivisionId());
            jsonObject.put("OrderId", job.getOrderId());
            jsonObject.put("ReasonId", reasonId);
            jsonObject.put("Reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        sendAction(apiService.manageDeclineJob(prefs.getToken(), body));
    }

    /**
     * Yes/No alert; Yes runs the action.
     */
    public final void confirm(String message, final Runnable onYes) {
        // Used for every yes/no question here: custom_alert with the Yes/No row shown and the OK
        // row hidden.
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // Width is the screen width from helper less 100 px, so a 1080 px wide screen gives a
            // 980 px dialog, and the height wraps the content.
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout yesNoLayout = dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = dialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView messageText = dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView yesText = dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView noText = dialog.findViewById(R.id.txt_CustomAlert_No);
            messageText.setText(message);
            yesNoLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
            yesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is gone before the action starts its request and its loading
                    // indicator.
                    dialog.dismiss();
                    onYes.run();
                }
            });
            noText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // If building the dialog fails, the error is printed and nothing is shown, so the
            // action never runs.
            e.printStackTrace();
        }
    }
}
