/*
 * Lists the credential documents handed over in the starting intent and lets the user delete them
 * one by one. loadCredentials parses the "listItem" JSON array into ScheduleEntry objects, stamps
 * each with the "appId" extra, and shows them through CredentialAdapter. The adapter reports row
 * actions back through onJobAction, which records the row position in deletePosition and calls
 * deleteCredential. The delete is posted on an IO thread and its reply goes to handleResponse on
 * the main thread, where a success removes the row at the recorded position. Pending requests are
 * held in a CompositeDisposable that onDestroy clears.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.address.CredentialAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.model.schedule.ScheduleEntry;

import com.obnotra.ewa.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCredentialsActivity extends AppCompatActivity implements View.OnClickListener, JobActionListener {

    public DialogHelper connectionHelper;
    public PreferenceStore session;
    public TextView messageView;

    public RecyclerView recyclerView;
    public CredentialAdapter adapter;
    /**
     * Passed to the adapter on creation; handleResponse removes from it by index, so its order
     * must match the rows on screen.
     */
    public List<ScheduleEntry> credentials = new ArrayList<>();
    public ApiService apiService;

    /**
     * Collects each delete subscription so onDestroy can dispose them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to this at construction and again in onCreate.
     */
    public Context context = this;
    /**
     * Raw JSON array text from the "listItem" extra.
     */
    public String listJson;
    /**
     * Index of the row whose delete was last requested. onJobAction sets it and handleResponse
     * reads it when a reply arrives, so a second tap before the first reply replaces it.
     */
    public int deletePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_upload_resume);

        connectionHelper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);
        context = this;

        // Sets up the toolbar, list and API service; the adapter and apiService it creates must
        // exist before any delete can start.
        loadCredentials();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem item = menu.findItem(R.id.action_name);
        item.setTitle(session.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent intent;
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_message:
                intent = new Intent(UploadCredentialsActivity.this, MessageNewActivity.class);
                startActivity(intent);
                break;
            case R.id.action_logout:
                intent = new Intent(UploadCredentialsActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case R.id.action_profile:
                intent = new Intent(UploadCredentialsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/PortalAPI/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The "appId" extra must be numeric text: Integer.parseInt throws NumberFormatException for
     * null or other text, and only JSONException is caught here.
     */
    public final void loadCredentials(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(session.getThemeColor()));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));


        Intent intent = getIntent();
        listJson = intent.getStringExtra("listItem");
        String appId = intent.getStringExtra("appId");

        messageView = findViewById(R.id.msg);
        recyclerView = findViewById(R.id.recyclerview);

        try {
            JSONArray array = new JSONArray(listJson);

            // An empty array hides the list and shows the message view; if the text fails to
            // parse, the catch below leaves an empty list without showing that message.
            if (array.length() > 0){
                ScheduleEntry entry;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    entry = new ScheduleEntry();
                    // Each object needs all five keys with these types; a missing or mistyped one
                    // throws, and the catch ends the loop while keeping the entries already added.
                    entry.setId(object.getInt("id"));
                    entry.setFileName(object.getString("FileName"));
                    entry.setCredentialNames(object.getString("ConcatenatedCredentialNames"));
                    entry.setShowDelete(object.getInt("showDelete"));
                    entry.setPdfPath(object.getString("PdfPath"));
                    entry.setAppId(Integer.parseInt(appId));

                    credentials.add(entry);
                }
            }  else {
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Created once here and reused by every deleteCredential call.
        apiService = ApiClient.getRetrofit(context).create(ApiService.class);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This activity is passed as the JobActionListener, so adapter actions arrive in
        // onJobAction.
        adapter = new CredentialAdapter(context, credentials, UploadCredentialsActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * MessageStatus 1 shows the server message as a short toast and takes the deleted row off the
     * list. Any other value shows it in an alert, and a body that fails to parse shows nothing.
     */
    public final void handleResponse(ResponseBody body){
        try {
            // The body stream is read once here; a read error or non-JSON text lands in the catch.
            JSONObject object = new JSONObject(body.string());
            if (object.getInt("MessageStatus") == 1){
                Toast.makeText(context,object.getString("Message"),Toast.LENGTH_SHORT).show();
                // Removing by the recorded index and notifying that same index keeps the list and
                // the displayed rows aligned.
                credentials.remove(deletePosition);
                adapter.notifyItemRemoved(deletePosition);
            } else {
                connectionHelper.showCustomAlertStyle1(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        // Disposes every delete observer still held, so their callbacks stop once the activity is
        // gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onJobAction(int position, String action) {
        // The action string is not inspected; every callback from the adapter starts a delete for
        // that row.
        deletePosition = position;
        deleteCredential(credentials.get(position).getId(),credentials.get(position).getAppId());
    }


    /**
     * Sends CandidateId and DivisionId from the session, with the row's AppId and Id, as a JSON
     * body authenticated by the session token.
     */
    public final void deleteCredential(int id, int appId){
        connectionHelper.showLoading();

        JSONObject data = new JSONObject();
        try {
            data.put("CandidateId",session.getCandidateId());
            data.put("DivisionId",session.getDivisionId());
            data.put("AppId",appId);
            data.put("Id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());
        // The call runs on the IO scheduler and its result is observed on the main thread, because
        // handleResponse updates views.
        Observable<ResponseBody> request = apiService.deleteCredentialsDocument(session.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                // A failed request only closes the loading dialog; the row stays and no message is
                // shown.
                connectionHelper.dismissLoading();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                connectionHelper.dismissLoading();
                handleResponse(responseBody);
            }

            @Override
            public void onComplete() {
            }
        };
        request.subscribeWith(observer);
        // Tracked so onDestroy can dispose it.
        disposables.add((Disposable) observer);
    }
}
