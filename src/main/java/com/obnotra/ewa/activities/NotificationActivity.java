/*
 * Shows the signed-in candidate's push notifications in a vertical list. onCreate sets up the
 * preference store and dialog helper, then initViews builds the toolbar and RecyclerView, attaches
 * an adapter over the shared notifications list, and calls fetchNotifications when a network is
 * available. fetchNotifications posts the candidate id with Retrofit and hands a 200 response to
 * loadNotifications. That method parses the JSON, refills the list in place and switches between
 * the list and the no-data text. The swipe spinner is turned on before the request and off in both
 * callbacks.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import app.util.RecyclerItemClickListener;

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

public class NotificationActivity extends AppCompatActivity {
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public NotificationListAdapter adapter;
    public DialogHelper dialogHelper;
    public Context context;
    public PreferenceStore prefs;
    /**
     * Backing list handed to the adapter in initViews; loadNotifications clears and refills this
     * same object instead of assigning a new list, then notifies the adapter.
     */
    public List<Credentials> notifications = new ArrayList<>();
    public TextView titleText;
    public TextView noDataText;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // dialogHelper and prefs are set before initViews because it reads the theme color from
        // prefs and checks the network through dialogHelper.
        dialogHelper = new DialogHelper(this);
        context = this;
        prefs = PreferenceStore.getInstance(context);
        initViews();
    }

    /**
     * No menu resource is inflated here; returning true still lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Logout clears stored preferences and opens the login screen. finishAffinity then
            // closes this activity and those below it with the same affinity, so Back does not
            // return here.
            case R.id.action_logout:
                prefs.clearPrefs();
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
                break;
            case R.id.action_profile:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
        }
        // Handled items still fall through to the superclass, and its return value is the one
        // used.
        return super.onOptionsItemSelected(item);
    }

    public final void fetchNotifications() {

        // The request body is a one-field JSON object holding the candidate id; if put fails the
        // error is only logged and an empty object is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", prefs.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner is shown before the call is queued and both callbacks hide it. Retrofit
        // delivers those callbacks on the main thread, so they can touch views directly.
        swipeRefresh.setRefreshing(true);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        ApiClient.getRetrofit(this).create(ApiService.class)
                .getAutosendPushNotification(prefs.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        swipeRefresh.setRefreshing(false);
                        // Only status 200 reaches the parser; any other code leaves the current
                        // list and visibility unchanged.
                        if (response.code() == 200) {
                            loadNotifications(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network error only stops the spinner; no message is shown and the list
                        // keeps its previous content.
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    public final void loadNotifications(ResponseBody body) {
        try {
            // A response body can be read only once. A missing key or wrong type anywhere throws
            // into the catch below, which only logs. Items already added stay in the list, and
            // adapter.notifyDataSetChanged() is not reached.
            JSONObject object = new JSONObject(body.string());
            int msgStatus = object.getInt("MessageStatus");
            // MessageStatus 1 means data is present. For example, a reply with status 1 and three
            // entries yields three items and a visible list, while status 1 with an empty array,
            // or any other status, shows the no-data text.
            if (msgStatus == 1) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                JSONArray notificationsList = object.getJSONArray("listPushnotificationsByCandidates");
                // Cleared before refilling so a second load replaces the items rather than
                // appending. When the array is empty, the list is cleared but
                // adapter.notifyDataSetChanged() is not called on that path.
                notifications.clear();
                if (notificationsList.length() > 0) {
                    for (int i = 0; i < notificationsList.length(); i++) {
                        JSONObject obj = notificationsList.getJSONObject(i);
                        // Each entry maps five fields into a Credentials object: MessageType is
                        // read as an int and the other four as strings.
                        Credentials credentials = new Credentials();
                        credentials.setMessageType(obj.getInt("MessageType"));
                        credentials.setSubject(obj.getString("Subject"));
                        credentials.setMessageBody(obj.getString("MessageBody"));
                        credentials.setActionType(obj.getString("ActionType"));
                        credentials.setDateSent(obj.getString("DateSent"));
                        notifications.add(credentials);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void initViews() {
        // setStatusBarColor needs API 21, so older devices keep the default status bar;
        // Color.parseColor throws on a theme color string it cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("Notifications");
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Pulling to refresh only hides the spinner again; it does not call fetchNotifications, so
        // the list loads only when the activity is created.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
        RelativeLayout reletiveLayout = (RelativeLayout) findViewById(R.id.reletive);
        noDataText = (TextView) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.message_recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter must exist before fetchNotifications runs below, because loadNotifications
        // calls adapter.notifyDataSetChanged() from the response callback.
        adapter = new NotificationListAdapter(this, notifications);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                    }

                    @Override public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Without an active network no request is made, the list stays empty and only the
        // no-internet dialog is shown.
        if (dialogHelper.hasActiveNetwork()) {
            fetchNotifications();
        } else {
            dialogHelper.showNoInternetDialog();
        }
    }
}
