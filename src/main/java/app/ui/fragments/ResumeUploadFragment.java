/*
 * Shows the candidate's uploaded credential files and deletes one on request. onCreateView creates
 * the DialogHelper and PreferenceStore, then setupViews binds a CredentialAdapter to uploadedFiles
 * and starts the first load. loadUploadedFiles posts CandidateId and DivisionId with the session
 * token, and parseResumeResponse refills uploadedFiles in place so the adapter keeps seeing the
 * same list. A row action reaches onJobAction, deleteUploadedFile sends the delete, and a
 * successful parseDeleteResponse reloads the list. Every request subscription goes into
 * disposables, which onDestroyView clears.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.CredentialAdapter;
import app.model.schedule.ScheduleEntry;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;

import com.obnotra.ewa.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeUploadFragment extends Fragment implements View.OnClickListener, JobActionListener {

    public RecyclerView resumeList;
    public View rootView;
    public DialogHelper alerts;
    public TextView messageText;
    public SwipeRefreshLayout swipeRefresh;
    public PreferenceStore session;
    /**
     * onCreateView assigns the hosting activity here before setupViews uses it for the API client,
     * the layout manager and the adapter.
     */
    public Context context = getActivity();

    public ApiService apiService;
    /**
     * Holds the load and delete subscriptions; clear() in onDestroyView disposes them but keeps
     * the container usable if the view is created again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The adapter is built over this exact list object, so parseResumeResponse clears and refills
     * it instead of assigning a new one, and onJobAction looks entries up by adapter position.
     */
    public List<ScheduleEntry> uploadedFiles = new ArrayList<>();
    public String fileCredentialsJson;
    public CredentialAdapter resumeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload_resume, container, false);

        context = getActivity();
        alerts = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);

        // setupViews looks its views up inside rootView, so it has to run after the inflate.
        setupViews();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests so their callbacks no longer reach views of the destroyed
        // layout.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setupViews() {

        apiService = ApiClient.getRetrofit(context).create(ApiService.class);

        messageText = rootView.findViewById(R.id.msg);
        resumeList = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        resumeList.setItemAnimator(new DefaultItemAnimator());
        resumeList.setLayoutManager(new LinearLayoutManager(context));


        // Passing this as the JobActionListener routes the adapter's row actions to onJobAction.
        resumeAdapter = new CredentialAdapter(context, uploadedFiles, this);
        resumeList.setAdapter(resumeAdapter);


        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUploadedFiles();
            }
        });

        // Without a network only the dialog is shown; the list stays empty until a pull-to-refresh
        // or a visibility change loads it.
        if (alerts.hasActiveNetwork()) {
            loadUploadedFiles();
        } else {
            alerts.showNoInternetDialog();
        }
    }


    /**
     * Reloads each time the fragment becomes visible to the user. This callback can run before
     * onCreateView, when swipeRefresh and session are still null; the catch then logs the
     * exception from loadUploadedFiles instead of letting it escape.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                loadUploadedFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadUploadedFiles() {

        // Both onError and onNext turn the spinner off again, so it stops whether the request
        // succeeds or fails.
        swipeRefresh.setRefreshing(true);

        JSONObject data = new JSONObject();

        // A JSONException from put is only logged; the request is still sent with whatever keys
        // were added.
        try {
            data.put("CandidateId", session.getUserId());
            data.put("DivisionId", session.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

        // The call runs on the io scheduler and its callbacks on the main thread, where the views
        // may be touched. onError only stops the spinner and leaves the current list as it was.
        disposables.add(apiService.getCredentials(session.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        swipeRefresh.setRefreshing(false);
                        parseResumeResponse(response);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public final void parseResumeResponse(ResponseBody response) {
        try {
            // string() reads the whole body into memory and closes it. A body that is not a JSON
            // object, or lacks MessageStatus, throws into the outer catch, which logs it and
            // leaves the views unchanged.
            JSONObject responseObject = new JSONObject(response.string());
            int status = responseObject.getInt("MessageStatus");

            // Only MessageStatus 1 fills the list. Any other status, or an empty
            // listfileCredentials array, hides the list and shows the message text. The AppId read
            // here is stored in each entry.
            if (status == 1) {
                resumeList.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);

                String appId = responseObject.getString("AppId");
                // The array is turned back into text and parsed again below. For an empty array
                // the text is "[]", length 2, so the text length test passes and the
                // creList.length() test is the one that shows the message text.
                fileCredentialsJson = responseObject.getJSONArray("listfileCredentials").toString();

                // Old entries are removed before the refill so a reload does not append
                // duplicates.
                uploadedFiles.clear();

                try {
                    if (fileCredentialsJson.length() > 0) {

                        try {
                            JSONArray creList = new JSONArray(fileCredentialsJson);

                            if (creList.length() > 0) {
                                for (int i = 0; i < creList.length(); i++) {

                                    // A missing or mistyped key in any entry throws JSONException;
                                    // the handler below still notifies the adapter, so entries
                                    // parsed before the bad one are shown. For example, if the
                                    // third entry lacks PdfPath, the first two appear.
                                    JSONObject jsonItem = creList.getJSONObject(i);

                                    ScheduleEntry item = new ScheduleEntry();
                                    item.setId(jsonItem.getInt("id"));
                                    item.setFileName(jsonItem.getString("FileName"));
                                    item.setCredentialNames(jsonItem.getString("ConcatenatedCredentialNames"));
                                    item.setShowDelete(jsonItem.getInt("showDelete"));
                                    item.setPdfPath(jsonItem.getString("PdfPath"));
                                    // A non-numeric AppId makes Integer.parseInt throw
                                    // NumberFormatException on the first entry; the inner
                                    // JSONException handler does not catch it, so the catch around
                                    // this block logs it with no entry added.
                                    item.setAppId(Integer.parseInt(appId));
                                    uploadedFiles.add(item);
                                }

                                resumeAdapter.notifyDataSetChanged();
                            } else {
                                resumeList.setVisibility(View.GONE);
                                messageText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            resumeAdapter.notifyDataSetChanged();
                        }

                    } else {
                        resumeList.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                resumeList.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJobAction(int position, String action) {
        // The action string is not examined: any action from the adapter deletes the entry at
        // position, sending its id and the AppId stored during parsing.
        deleteUploadedFile(uploadedFiles.get(position).getId(), uploadedFiles.get(position).getAppId());
    }

    public final void deleteUploadedFile(int id, int appId) {

        // The loading dialog is hidden in both onError and onNext.
        alerts.showLoading();

        JSONObject data = new JSONObject();

        try {
            data.put("CandidateId", session.getUserId());
            data.put("DivisionId", session.getDivisionId());
            data.put("AppId", appId);
            data.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

        // A failed request only hides the loading dialog; no message is shown and the list is left
        // as it was.
        disposables.add(
                apiService.deleteCredentialsDocument(session.getToken(), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ResponseBody>() {
                            @Override
                            public void onError(Throwable e) {
                                alerts.hideLoading();
                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                alerts.hideLoading();
                                parseDeleteResponse(response);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }

    public final void parseDeleteResponse(ResponseBody response) {
        try {
            JSONObject responseObject = new JSONObject(response.string());

            int status = responseObject.getInt("MessageStatus");

            // A successful delete shows the server message and reloads the list.
            if (status == 1) {

                // On success the server's Message is shown as a toast and the list is fetched
                // again, so the deleted row disappears only once the reload returns.
                Toast.makeText(context, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                loadUploadedFiles();

            } else {
                // Any other status shows the server's Message in an alert and keeps the current
                // list.
                alerts.showCustomAlertStyle1(responseObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
