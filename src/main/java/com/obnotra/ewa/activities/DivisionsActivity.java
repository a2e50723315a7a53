/*
 * Shows a list of entries fetched from the demo candidates endpoint and signs in as whichever
 * entry the user taps. initViews builds the RecyclerView over the shared divisions list and loads
 * it when a network is available. parseDivisions fills that list from the response's "Candlist"
 * array. A tap copies the entry's login and password into the username and password fields, and
 * loginUser posts them with device details to the login endpoint. handleLoginResponse stores the
 * profile and routes by message status, employee type and the change-password flag to one of four
 * screens.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.DivisionAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Candidate;
import c.f.a.c.d.login.LoginInfo;
import app.util.DialogHelper;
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

public class DivisionsActivity extends AppCompatActivity {

    /**
     * The initializer value is replaced in onCreate. This context is used for intents, the layout
     * manager and the preference store.
     */
    public Context context = this;
    public DivisionAdapter divisionAdapter;
    /**
     * parseDivisions appends to this list and then calls notifyDataSetChanged on the adapter built
     * over it.
     */
    public List<Candidate> divisions = new ArrayList<>();
    public RecyclerView divisionList;
    public SwipeRefreshLayout swipeRefresh;
    public TextView titleView;
    public DialogHelper appUtils;
    /**
     * Credentials of the tapped entry. The item-click listener sets them before loginUser reads
     * them, and every successful login saves username as the user name.
     */
    public String username = "";
    public String password = "";
    public PreferenceStore prefsManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divisions);
        // DialogHelper is created before initViews because initViews checks connectivity and may
        // start loading at once.
        appUtils = new DialogHelper(this);
        context = this;
        // Needed before initViews, which reads the title from preferences.
        prefsManager = PreferenceStore.getInstance(context);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_permenent, menu);
        MenuItem name = menu.findItem(R.id.action_name);
        MenuItem privacy = menu.findItem(R.id.action_privacy);
        // Hides the name and privacy entries of the inflated menu. Logout is handled in
        // onOptionsItemSelected.
        name.setVisible(false);
        privacy.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout wipes stored preferences and opens LoginActivity. finishAffinity then
                // removes this activity and those beneath it, so Back cannot return here.
                prefsManager.clearPrefs();
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /********************************************************************************************************************************************
     * Load Divisions
     ********************************************************************************************************************************************/
    public final void loadDivisions() {
        // Refreshing animation
        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try{
            // The whole request body is the single flag object {"GetDemoList":"1"}.
            jsonObject.put("GetDemoList", "1");
        }catch (JSONException e){
            e.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(DivisionsActivity.this).create(ApiService.class);

        // Calling Method o service
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // The reply is taken as a raw ResponseBody and parsed by hand in parseDivisions, not
        // through a Retrofit model.
        Call<ResponseBody> call = service.getDemoCandidatesList(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Loading indicator for download Complete
                swipeRefresh.setRefreshing(false);
                try{
                    // Retrofit returns a null body for non-2xx replies, so string() throws there.
                    // That error, and any JSON error, ends in the catch with the generic alert.
                    // string() can be read only once per body.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    parseDivisions(jsonObject);
                } catch (Exception e){
                    e.printStackTrace();
                    appUtils.showCustomAlertStyle1(appUtils.getString2(R.string.strErrorMessage));
                }
            }

            // On transport failure only the spinner stops. No message is shown and the list keeps
            // its current rows.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Loading indicator for download Complete
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /********************************************************************************************************************************************
     * Initialize Screen Views
     ********************************************************************************************************************************************/
    public final void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialization of RecyclerView
        divisionList = (RecyclerView) findViewById(R.id.division_list);
        divisionList.setItemAnimator(new DefaultItemAnimator());
        divisionList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the divisions list itself before any data arrives. Rows appear once
        // parseDivisions notifies it.
        divisionAdapter = new DivisionAdapter(this, divisions);
        divisionList.setAdapter(divisionAdapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(prefsManager.getTitle());

        // Check Internet Connectivity
        if (appUtils.hasActiveNetwork()) {
            // The only automatic load happens here, and only with a network. Without one the
            // dialog is shown and nothing is fetched.
            loadDivisions();
        } else {
            appUtils.showNoInternetDialog();
        }

        // Swipe Listeners
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // RecyclerView OnItem Click/Touch Listeners
        divisionList.addOnItemTouchListener(new RecyclerItemClickListener(this, divisionList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list the adapter shows, so it picks the tapped Candidate.
                // Its login and password are stored in fields because loginUser reads them from
                // there.
                username = (divisions.get(position)).getLogin();
                password = (divisions.get(position)).getPassword();
                loginUser();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /******************************************************************************************************************************************
     * Login User
     ******************************************************************************************************************************************/
    public final void loginUser() {
        // Start Progress
        appUtils.showLoading();

        // The body carries the credentials plus app and device details: the OS release, model and
        // build ID from android.os.Build.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("mobileappversion", "Android");
            jsonObject.put("APPVersion", "1.0.56");
            jsonObject.put("MobileOSVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("PhoneType", android.os.Build.MODEL);
            jsonObject.put("DeviceId", android.os.Build.ID);
        }catch (JSONException e){
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


        // Creating ApiClient instance and creating service
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);

        // Calling Service Method
        Call<LoginInfo> call = service.login(body);

        // Finally call API
        call.enqueue(new Callback<LoginInfo>() {

            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                // Stop Progress and move further
                appUtils.dismissLoading();


                // Check response code
                if (response.code() == 200) {
                    // Only HTTP 200 is treated as a login reply. Other codes and transport
                    // failures show the generic error alert.
                    handleLoginResponse(response.body());
                } else {
                    appUtils.showCustomAlertStyle1(appUtils.getString2(R.string.strErrorMessage));
                }
            }

            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                // Stop Progress and move further
                appUtils.dismissLoading();

                appUtils.showCustomAlertStyle1(appUtils.getString2(R.string.strErrorMessage));
            }
        });
    }

    /*****************************************************************
     * Store login data and open the next screen
     *****************************************************************/
    public final void handleLoginResponse(LoginInfo loginInfo) {
        try{
            // Statuses and flags are compared as strings, so a null value or a null loginInfo
            // throws NullPointerException. The catch then shows the generic alert. A status other
            // than "1" or "2" does nothing.
            if (loginInfo.getMessageStatus().equals("1")) {

                // Employee type "1" saves the profile and token, stores the employee-type message,
                // and opens PermenentEmpActivity.
                if (loginInfo.getEmployeeType().equals("1")) {
                    prefsManager.setEmpType(loginInfo.getEmployeeType());
                    prefsManager.setUserId(loginInfo.getCandId());
                    prefsManager.setUserName(username);
                    prefsManager.setName(loginInfo.getCandName());
                    prefsManager.setDivisionId(loginInfo.getDivisionId());
                    prefsManager.setThemeColor(loginInfo.getColorCode());
                    prefsManager.setLogoPath(loginInfo.getLogoPath());
                    prefsManager.setUserImage(loginInfo.getImageFile());
                    // Token format is "Basic " + candidate id + ":" + server token; for example,
                    // id 42 and token abc give "Basic 42:abc". ChangePasswordActivity sends this
                    // same string as its authorization value.
                    prefsManager.setToken("Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());

                    prefsManager.setPermanentMsg(loginInfo.getEmployeeTypeMessage());
                    Intent in = new Intent(context, PermenentEmpActivity.class);

                    appUtils.startIntent(in, true);
                } else {
                    // When isChangePassword is "true", the profile is saved but the token is not.
                    // The token travels in the intent with type "login", so ChangePasswordActivity
                    // uses it and stores it only after a successful change.
                    if (loginInfo.getIsChangePassword().equals("true")) {
                        prefsManager.setEmpType(loginInfo.getEmployeeType());
                        prefsManager.setUserId(loginInfo.getCandId());
                        prefsManager.setUserName(username);
                        prefsManager.setName(loginInfo.getCandName());
                        prefsManager.setDivisionId(loginInfo.getDivisionId());
                        prefsManager.setThemeColor(loginInfo.getColorCode());
                        prefsManager.setLogoPath(loginInfo.getLogoPath());
                        prefsManager.setUserImage(loginInfo.getImageFile());
                        Intent in = new Intent(context, ChangePasswordActivity.class);
                        in.putExtra("type", "login");
                        in.putExtra("token", "Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());
                        appUtils.startIntent(in, false);
                    } else {

                        // The remaining case stores the full profile and token before opening
                        // HomeActivity.
                        prefsManager.setEmpType(loginInfo.getEmployeeType());
                        prefsManager.setUserId(loginInfo.getCandId());
                        prefsManager.setUserName(username);
                        prefsManager.setName(loginInfo.getCandName());
                        prefsManager.setDivisionId(loginInfo.getDivisionId());
                        prefsManager.setThemeColor(loginInfo.getColorCode());
                        prefsManager.setLogoPath(loginInfo.getLogoPath());
                        prefsManager.setUserImage(loginInfo.getImageFile());
                        prefsManager.setToken("Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());

                        Intent in = new Intent(context, HomeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // HomeActivity instance in the task instead of stacking a second one.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appUtils.startIntent(in, true);
                    }
                }
            } else if (loginInfo.getMessageStatus().equals("2")){

                // Status "2" saves the profile without a token. LoginForms receives the token,
                // form file, form name, title and the entered password as extras.
                prefsManager.setEmpType(loginInfo.getEmployeeType());
                prefsManager.setUserId(loginInfo.getCandId());
                prefsManager.setUserName(username);
                prefsManager.setName(loginInfo.getCandName());
                prefsManager.setDivisionId(loginInfo.getDivisionId());
                prefsManager.setThemeColor(loginInfo.getColorCode());
                prefsManager.setLogoPath(loginInfo.getLogoPath());
                prefsManager.setUserImage(loginInfo.getImageFile());

                Intent in = new Intent(this, LoginForms.class);
                in.putExtra("token", "Basic " + loginInfo.getCandId() + ":" + loginInfo.getToken());
                in.putExtra("file", loginInfo.getFile());
                in.putExtra("form", loginInfo.getFormName());
                in.putExtra("title", loginInfo.getTitle());
                in.putExtra("pass", password);
                // Started directly rather than through startIntent, so this screen stays in the
                // back stack beneath LoginForms.
                startActivity(in);
            }
        }catch (Exception e){
            e.printStackTrace();
            appUtils.showCustomAlertStyle1(appUtils.getString2(R.string.strErrorMessage));
        }
    }

    public final void parseDivisions(JSONObject jsonObject){
        try {
            // getJSONArray throws if "Candlist" is missing, and a missing or wrong-typed key in
            // any entry stops the loop. Rows added before the failure stay in the list, but
            // notifyDataSetChanged is then skipped.
            JSONArray divisionsArray = jsonObject.getJSONArray("Candlist");
            for(int i = 0; i < divisionsArray.length(); i++){
                JSONObject obj = divisionsArray.getJSONObject(i);
                Candidate candidate = new Candidate();
                // org.json getInt also accepts a numeric string, such as "7", and throws for a
                // value that is not a number.
                candidate.setCandidateId(obj.getInt("CandId"));
                candidate.setCandidateName(obj.getString("CandidateName"));
                candidate.setDivisionName(obj.getString("DivisionName"));
                candidate.setLogo(obj.getString("Logo"));
                candidate.setLogin(obj.getString("Login"));
                candidate.setPassword(obj.getString("Password"));
                divisions.add(candidate);
            }
            divisionAdapter.notifyDataSetChanged();
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

}
