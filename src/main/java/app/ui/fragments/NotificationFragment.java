/*
 * Loads the stored user's push notifications from the server and shows them in a RecyclerView, or
 * shows a no-data text when there are none. onCreateView sets up the context, DialogHelper and
 * PreferenceStore that initViews and fetchNotifications use, so that order matters.
 * fetchNotifications POSTs the user's CandidateId with the stored token. A 200 reply goes to
 * loadNotifications, which refills the list the adapter was built with and switches which view is
 * visible. A swipe on the SwipeRefreshLayout repeats the fetch.
 */
package app.ui.fragments;

import android.content.Context;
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

import app.address.NotificationListAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Credentials;
import app.util.DialogHelper;
import app.util.DividerItemDecoration;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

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

/**
 * The drawer's "Notifications" screen: the push notifications sent to the stored user
 * (Account/GetAutosendPushnotificationByCandidate), as NotificationActivity lists them. Pull to
 * refresh loads the list again.
 */
public class NotificationFragment extends Fragment {
    public View rootView;
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public NotificationListAdapter adapter;
    public DialogHelper dialogHelper;
    public PreferenceStore prefs;
    /**
     * Handed to the adapter in initViews; loadNotifications clears and refills this same instance
     * rather than assigning a new list, then notifies the adapter.
     */
    public List<Credentials> notifications = new ArrayList<>();
    public TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getActivity();
        dialogHelper = new DialogHelper(context);
        prefs = PreferenceStore.getInstance(context);
        initViews();
        return rootView;
    }

    public final void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // The listener is registered even when offline, so a later swipe can retry the fetch.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotifications();
            }
        });
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.message_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NotificationListAdapter(context, notifications);
        recyclerView.setAdapter(adapter);
        // Without a network the first load is skipped and only the no-internet dialog shows; the
        // list stays empty until a refresh.
        if (dialogHelper.hasActiveNetwork()) {
            fetchNotifications();
        } else {
            dialogHelper.showNoInternetDialog();
        }
    }

    public final void fetchNotifications() {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", prefs.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refresh spinner shows for the first load as well as for swipes; both callbacks turn
        // it off.
        swipeRefresh.setRefreshing(true);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        ApiClient.getRetrofit(context).create(ApiService.class)
                .getAutosendPushNotification(prefs.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        swipeRefresh.setRefreshing(false);
                        // Any other code leaves the list and both views as they were, with no
                        // message.
                        if (response.code() == 200) {
                            loadNotifications(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only stops the spinner.
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * MessageStatus 1 with a non-empty list shows the rows; anything else shows the no-data text.
     */
    public final void loadNotifications(ResponseBody body) {
        try {
            JSONObject object = new JSONObject(body.string());
            // The list is cleared before the status check, so a MessageStatus other than 1 ends in
            // an empty list and the no-data text.
            notifications.clear();
            if (object.getInt("MessageStatus") == 1) {
                JSONArray notificationsList = object.getJSONArray("listPushnotificationsByCandidates");
                for (int i = 0; i < notificationsList.length(); i++) {
                    JSONObject obj = notificationsList.getJSONObject(i);
                    Credentials credentials = new Credentials();
                    // MessageType is read as an int and the other fields as strings; a missing key
                    // throws and jumps to the catch.
                    credentials.setMessageType(obj.getInt("MessageType"));
                    credentials.setSubject(obj.getString("Subject"));
                    credentials.setMessageBody(obj.getString("MessageBody"));
                    credentials.setActionType(obj.getString("ActionType"));
                    credentials.setDateSent(obj.getString("DateSent"));
                    notifications.add(credentials);
                }
            }
            adapter.notifyDataSetChanged();
            // After each completed load exactly one of the list and the no-data text is visible.
            recyclerView.setVisibility(notifications.isEmpty() ? View.GONE : View.VISIBLE);
            noDataText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
