/*
 * Shows one referred person's name, email and referral date from the launching intent. It then
 * posts that email to the referral-commissions service and splits the reply into two lists of
 * ApplicantReferral entries. initViews builds the screen and calls fetchBonusDetails, whose
 * callback hands the JSON to parseApplicants, which fills pendingList and approvalList. Both tabs
 * share one RecyclerView: onClick swaps the tab colors and sets a new BonusPositionAdapter over
 * the chosen list, and both lists stay in fields for the life of the activity. The pending tab is
 * selected first.
 */
package com.obnotra.ewa.referafriend;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.adapter.BonusPositionAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.shifts.ApplicantReferral;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

public class ReferBonusDetails extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView titleView, pendingTab, approvalTab;
    TextView nameView, emailView, referralDateView;
    RecyclerView timeRecycler;
    TextView emptyView;
    /**
     * Current adapter on timeRecycler. onClick replaces it, and parseApplicants notifies whichever
     * one is set when the reply arrives.
     */
    BonusPositionAdapter adapter;

    /**
     * Server dates are read as yyyy-MM-dd and shown as MM/dd/yyyy. DateFormat.parse reads from the
     * start of the string and may stop early, so a trailing time part is ignored.
     */
    DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    DialogHelper loader;
    PreferenceStore session;

    /**
     * parseApplicants fills these from OtherApplicantsList and WorkingApplicantsList. They start
     * empty, so a tab opened before the reply shows the empty message.
     */
    List<ApplicantReferral> pendingList = new ArrayList<>();
    List<ApplicantReferral> approvalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_details);

        // Both must be set before initViews, which shows the loader and reads the theme color and
        // token through session.
        loader = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem name_item = menu.findItem(R.id.action_name);
        // The action_name item shows the signed-in name from session rather than acting as a
        // button.
        name_item.setTitle(session.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case starts another screen or closes this one, and the call still falls through to
        // super. Logout starts the login screen, and finishAffinity then closes this activity and
        // those below it in the task that share its affinity.
        switch (item.getItemId()) {
            case R.id.action_profile:
                Intent profile = new Intent(this, ChangePasswordActivity.class);
                startActivity(profile);
                break;
            case R.id.action_message:
                Intent message = new Intent(this, MessageNewActivity.class);
                startActivity(message);
                break;
            case R.id.action_privacy:
                Intent privacy = new Intent(Intent.ACTION_VIEW);
                privacy.setData(Uri.parse("https://apps.example/api/Forms/PrivacyPolicy.pdf"));
                startActivity(privacy);
                break;
            case R.id.action_logout:
                startActivity(new Intent(ReferBonusDetails.this, LoginActivity.class));
                finishAffinity();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Onclick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_time_pending:
                // The selected tab gets the theme color as background with white text, and the
                // other gets light gray with theme-colored text. Color.parseColor throws if the
                // stored theme color is not a string it accepts, such as #RRGGBB.
                approvalTab.setBackgroundColor(Color.parseColor("#EAEAEA"));
                pendingTab.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                pendingTab.setTextColor(Color.parseColor("#ffffff"));
                approvalTab.setTextColor(Color.parseColor(session.getThemeColor()));
                // A fresh adapter over pendingList shows the list as it stands at this click, and
                // the visibility below is decided from its size at that same moment.
                adapter = new BonusPositionAdapter(ReferBonusDetails.this, pendingList);
                timeRecycler.setAdapter(adapter);

                if (pendingList.size() != 0) {
                    timeRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    timeRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_time_approval:
                // Same steps as the pending case with the roles swapped, now over approvalList.
                pendingTab.setBackgroundColor(Color.parseColor("#EAEAEA"));
                approvalTab.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                approvalTab.setTextColor(Color.parseColor("#ffffff"));
                pendingTab.setTextColor(Color.parseColor(session.getThemeColor()));
                adapter = new BonusPositionAdapter(ReferBonusDetails.this, approvalList);
                timeRecycler.setAdapter(adapter);

                if (approvalList.size() != 0) {
                    timeRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    timeRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void initViews() {

        // The status bar color can only be set from API 21 on, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(session.getThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // use a toolbar instead of the action bar
        getSupportActionBar().setTitle("");
        // show a back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Referral Bonus Details");

        pendingTab = (TextView) findViewById(R.id.view_time_pending);
        approvalTab = (TextView) findViewById(R.id.view_time_approval);

        // The starting state matches a click on the pending tab and goes with the adapter over
        // pendingList set below.
        approvalTab.setBackgroundColor(Color.parseColor("#EAEAEA"));
        pendingTab.setBackgroundColor(Color.parseColor(session.getThemeColor()));
        pendingTab.setTextColor(Color.parseColor("#ffffff"));
        approvalTab.setTextColor(Color.parseColor(session.getThemeColor()));

        nameView = findViewById(R.id.bonus_name);
        emailView = findViewById(R.id.bonus_email);
        referralDateView = findViewById(R.id.bonus_referral_date);

        emptyView = (TextView) findViewById(R.id.msg);
        timeRecycler = (RecyclerView) findViewById(R.id.time_recycler);
        timeRecycler.setItemAnimator(new DefaultItemAnimator());
        timeRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BonusPositionAdapter(this, pendingList);
        timeRecycler.setAdapter(adapter);

        Intent intent = getIntent();
        // Name and email are set first, so a missing or bad date only leaves the date view unset.
        // The listeners and the fetch after the catch still run.
        try {
            nameView.setText(intent.getStringExtra("name"));
            emailView.setText(intent.getStringExtra("email"));

            String date = intent.getStringExtra("date");
            // A value shaped like yyyy-MM-ddThh:mm:ss is cut to its first ten characters and
            // reformatted as MM/dd/yyyy. A null or shorter string throws into the catch.
            String res = outputDateFormat.format(inputDateFormat.parse(date.substring(0, 10)));
            // A result of 01/01/0001 leaves the date view empty. Otherwise the full string is
            // parsed again, which gives the same value because parse stops after the date part.
            if (!res.equals("01/01/0001"))
                referralDateView.setText(outputDateFormat.format(inputDateFormat.parse(intent.getStringExtra("date"))));
        }catch (Exception e){
            e.printStackTrace();
        }
        pendingTab.setOnClickListener(this);
        approvalTab.setOnClickListener(this);

        // Sends the same email extra. If it is null, JSONObject.put drops the Email key and the
        // body goes out as an empty object.
        fetchBonusDetails(intent.getStringExtra("email"));
    }

    private void fetchBonusDetails(String email) {
        // Both callbacks dismiss the loader, and they do so before any parsing.
        loader.showLoading();
        JSONObject jsonBonus = new JSONObject();

        try {
            jsonBonus.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBonus.toString());

        // The stored token is passed as is alongside the JSON body. On Android, Retrofit runs
        // these callbacks on the main thread, so they may touch the views directly.
        service.showReferralCommissions(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    // response.body() is null for a non-2xx reply. That case throws here and falls
                    // into the catch, which shows the empty message.
                    JSONObject responseObj = new JSONObject(response.body().string());
                    parseApplicants(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    timeRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // On a network failure only the loader is dismissed, and the lists and views stay
                // as they were.
                loader.dismissLoading();
            }
        });
    }

    private void parseApplicants(JSONObject obj) {
        try {
            // Both arrays are read up front, so if either key is missing, getJSONArray throws
            // before any entry is added.
            JSONArray otherApplicants = obj.getJSONArray("OtherApplicantsList");
            JSONArray workingApplicants = obj.getJSONArray("WorkingApplicantsList");

            if(otherApplicants.length() > 0) {
                for (int i = 0; i < otherApplicants.length(); i++) {
                    // Each element is rebuilt from its string form. getString, getInt and
                    // getDouble throw on a missing or mistyped key, which ends the parse. The
                    // commission is read from the key Commision.
                    JSONObject jsonApplicant = new JSONObject(otherApplicants.get(i).toString());
                    ApplicantReferral applicant = new ApplicantReferral();

                    applicant.setPosition(jsonApplicant.getString("Position"));
                    applicant.setRequiredHours(jsonApplicant.getInt("RequiredHours"));
                    applicant.setCommission(jsonApplicant.getDouble("Commision"));
                    applicant.setCurrentHours(jsonApplicant.getInt("CurrentHours"));
                    // A bad AppRecDate throws out of the loop. Entries added before it stay in
                    // pendingList and the catch refreshes the adapter, but the working list is
                    // skipped.
                    applicant.setAppRecDate(outputDateFormat.format(inputDateFormat.parse(jsonApplicant.getString("AppRecDate"))));

                    pendingList.add(applicant);
                }
                // Only the adapter set at this moment is notified, and only after the whole
                // pending array is read.
                adapter.notifyDataSetChanged();
            } else {
                // An empty OtherApplicantsList hides the list and shows the message, whichever tab
                // is selected at the time.
                timeRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            // approvalList is filled without a notify. The approval tab shows it when its click
            // builds a new adapter over the list.
            if(workingApplicants.length() > 0) {
               for(int j =0; j < workingApplicants.length() ; j++){
                   JSONObject jsonApplicant2 = new JSONObject(workingApplicants.get(j).toString());
                   ApplicantReferral applicant2 = new ApplicantReferral();

                   applicant2.setPosition(jsonApplicant2.getString("Position"));
                   applicant2.setRequiredHours(jsonApplicant2.getInt("RequiredHours"));
                   applicant2.setCommission(jsonApplicant2.getDouble("Commision"));
                   applicant2.setCurrentHours(jsonApplicant2.getInt("CurrentHours"));
                   applicant2.setAppRecDate(outputDateFormat.format(inputDateFormat.parse(jsonApplicant2.getString("AppRecDate"))));

                   approvalList.add(applicant2);
               }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the current adapter is refreshed, so entries already added to its
            // list still appear.
            adapter.notifyDataSetChanged();
        }
    }
}
