/*
 * Lists the signed-in user's pay stubs for a date range and passes the tapped check back before
 * closing. setupViews fills the range with a default, wires the pickers and buttons, and loads
 * through fetchPayStubs. That request posts the user's stored ids, name and type, the two range
 * fields and the current command. populateStubs reads the response into paystubList, shows the
 * totals and YTD row according to ytdMode, and writes the server's range back into the fields.
 * onClick handles the controls: the date fields open pickers, View YTD toggles ytdMode and command
 * and reloads, and Go resets both before reloading.
 */
package com.obnotra.ewa.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.PaystubListAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.PaycheckRecord;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayStubsActivity extends AppCompatActivity implements View.OnClickListener {

    public DialogHelper dialogHelper;
    /**
     * Set here and again in onCreate; it is used for the date pickers and the layout manager.
     */
    public Context context = this;
    public PreferenceStore preferenceStore;

    /**
     * txtTimeFrom and txtTimeTo hold the range as MM/dd/yyyy text. They are both request input and
     * the source the pickers parse, so that format must be kept.
     */
    public TextView txtTotalNetWages, txtNoData, txtTimeFrom, txtTimeTo, txtTotalGrossWages, txtTotalGrossYtd;
    public Button btnViewYtd;
    public RecyclerView recyclerPaystubs;
    public PaystubListAdapter paystubAdapter;

    /**
     * ytdMode is "0" or "1" and is handed to each new adapter. command is sent as Command; it is
     * empty except after a View YTD toggle, when it holds ViewYTD or HideYTD.
     */
    public String ytdMode = "0";
    public String command = "";
    public SwipeRefreshLayout swipeRefresh;
    public CardView cardTotals;
    public LinearLayout layoutGrossYtd;

    /**
     * Shared with the adapter and with the item click handler, which indexes it by adapter
     * position.
     */
    public List<PaycheckRecord> paystubList = new ArrayList<>();
    /**
     * Formats the default range in setupViews; the pickers build their text by hand in the same
     * MM/dd/yyyy shape.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystubs_list);

        dialogHelper = new DialogHelper(this);
        context = this;
        // Must be set before setupViews, which reads the theme color, name and ids from it.
        preferenceStore = PreferenceStore.getInstance(context);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_details, menu);
        // The action_name item shows the stored user name as its title.
        menu.findItem(R.id.action_name).setTitle(preferenceStore.getName());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {

            case R.id.action_profile:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://apps.payroll-portal.example/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;
            case R.id.action_message:
                intent = new Intent(PayStubsActivity.this, MessageNewActivity.class);
                startActivity(intent);
                break;
            // finishAffinity closes this activity and those below it in the task, so Back from the
            // login screen does not return here.
            case R.id.action_logout:
                intent = new Intent(PayStubsActivity.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * StartDate and EndDate come straight from the two text fields, so a range is sent as
     * displayed. The response is parsed whatever its status. If the body is missing or not JSON,
     * the exception is logged and the screen is left as it was. A failure only stops the spinner.
     */
    public final void fetchPayStubs() {

        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("CandidateId", preferenceStore.getUserId());
            jsonObject.put("EmployeeName", preferenceStore.getName());
            jsonObject.put("DivisionId", preferenceStore.getDivisionId());
            jsonObject.put("EmployeeType", preferenceStore.getEmpType());
            jsonObject.put("StartDate", txtTimeFrom.getText().toString());
            jsonObject.put("EndDate", txtTimeTo.getText().toString());
            jsonObject.put("Command", command);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.getAllPaystubs(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                swipeRefresh.setRefreshing(false);

                try {

                    JSONObject jsonObject = new JSONObject(response.body().string());
                    populateStubs(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                swipeRefresh.setRefreshing(false);

            }
        });

    }

    /**
     * Each stub needs every listed key, with GrossWages, NetWages and GrossYtd as numbers and
     * Company as an int. A missing key throws and is logged, and paystubList is left unchanged.
     */
    public final void populateStubs(JSONObject jsonObject) {
        try {

            if (!jsonObject.isNull("CheckList")) {

                JSONArray checkList = jsonObject.getJSONArray("CheckList");

                // The list is shared with the adapter, so stubs are parsed into a separate list and
                // copied over only once every stub and total has been read. An empty array and a
                // null CheckList both end in the no-data view.
                List<PaycheckRecord> parsedList = new ArrayList<>();
                if (checkList.length() > 0) {

                    recyclerPaystubs.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);

                    for (int i = 0; i < checkList.length(); i++) {

                        PaycheckRecord item = new PaycheckRecord();

                        JSONObject itemObject = new JSONObject(checkList.get(i).toString());

                        item.setCheckDateApi(itemObject.getString("CheckDateAPI"));
                        item.setCheckNumber(itemObject.getString("CheckNumber"));
                        item.setDivisionName(itemObject.getString("DivisionName"));
                        item.setGrossWages(itemObject.getDouble("GrossWages"));
                        item.setNetWages(itemObject.getDouble("NetWages"));
                        item.setGrossYtd(itemObject.getDouble("GrossYtd"));
                        item.setCompany(itemObject.getInt("Company"));
                        item.setSsn(itemObject.getString("SSN"));

                        parsedList.add(item);

                    }

                    // The totals are read from the top-level object, not summed from the stubs.
                    Double totalGrossWages = jsonObject.getDouble("TotalGrosswages");
                    Double totalNetWages = jsonObject.getDouble("TotalNetwages");
                    Double totalGrossYtd = jsonObject.getDouble("TotalYTDwages");

                    paystubList.clear();
                    paystubList.addAll(parsedList);

                    // %,.2f adds grouping and two decimals, so 1234.5 shows as $1,234.50 where the
                    // default locale groups with commas.
                    txtTotalGrossWages.setText("$" + String.format("%,.2f", totalGrossWages));
                    txtTotalNetWages.setText("$" + String.format("%,.2f", totalNetWages));
                    txtTotalGrossYtd.setText("$" + String.format("%,.2f", totalGrossYtd));

                    // A new adapter is built on each load so the current ytdMode reaches it; it
                    // wraps the same paystubList.
                    paystubAdapter = new PaystubListAdapter(PayStubsActivity.this, ytdMode, paystubList);
                    recyclerPaystubs.setAdapter(paystubAdapter);

                    cardTotals.setVisibility(View.VISIBLE);

                    // The gross YTD total row is shown only in mode "1".
                    if (ytdMode.equals("1")) {
                        layoutGrossYtd.setVisibility(View.VISIBLE);
                    } else {
                        layoutGrossYtd.setVisibility(View.GONE);
                    }

                } else {

                    recyclerPaystubs.setVisibility(View.GONE);
                    cardTotals.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);

                }

            } else {

                recyclerPaystubs.setVisibility(View.GONE);
                cardTotals.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);

            }

            // This runs for every parsed response, including empty ones, so the fields show the
            // range the server used. If StartDate or EndDate is missing, it throws and the fields
            // keep their text.
            txtTimeFrom.setText(jsonObject.getString("StartDate"));
            txtTimeTo.setText(jsonObject.getString("EndDate"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * value must be MM/dd/yyyy with a two-digit month and day, because the parts are cut at fixed
     * positions: year 6-10, month 0-2, day 3-5. A shorter string or non-digits throws. The month
     * is passed as month - 1 because the dialog counts months from 0.
     */
    public final void pickFromDate(String value) {

        Integer year = Integer.valueOf(value.substring(6, 10));
        Integer month = Integer.valueOf(value.substring(0, 2));
        Integer day = Integer.valueOf(value.substring(3, 5));

        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is 0-based, so values below 9 are months 1 to 9, which get a leading
                // zero; days below 10 get one too. For example, monthOfYear 2 and day 7 give
                // 03/07/ followed by the year.
                if (monthOfYear < 9 && dayOfMonth < 10) {
                    txtTimeFrom.setText("0" + (monthOfYear + 1) + "/" + "0" + dayOfMonth + "/" + year);
                } else if (monthOfYear < 9) {
                    txtTimeFrom.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                } else if (dayOfMonth < 10) {
                    txtTimeFrom.setText((monthOfYear + 1) + "/" + "0" + dayOfMonth + "/" + year);
                } else {
                    txtTimeFrom.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }

            }

        }, year, month - 1, day);
        dateDialog.show();

    }

    /**
     * Same parsing and padding as pickFromDate, but the result goes into the end-date field.
     * Neither picker reloads; the next fetch uses the new range.
     */
    public final void pickToDate(String value) {

        Integer year = Integer.valueOf(value.substring(6, 10));
        Integer month = Integer.valueOf(value.substring(0, 2));
        Integer day = Integer.valueOf(value.substring(3, 5));

        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                if (monthOfYear < 9 && dayOfMonth < 10) {
                    txtTimeTo.setText("0" + (monthOfYear + 1) + "/" + "0" + dayOfMonth + "/" + year);
                } else if (monthOfYear < 9) {
                    txtTimeTo.setText("0" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                } else if (dayOfMonth < 10) {
                    txtTimeTo.setText((monthOfYear + 1) + "/" + "0" + dayOfMonth + "/" + year);
                } else {
                    txtTimeTo.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                }
            }

        }, year, month - 1, day);
        dateDialog.show();

    }

    public final void setupViews() {

        // setStatusBarColor exists from API 21, and the stored theme color must be a string
        // Color.parseColor accepts, or it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(preferenceStore.getThemeColor()));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(preferenceStore.getThemeColor()));

        swipeRefresh = findViewById(R.id.swipe);

        TextView txtPaystub = findViewById(R.id.txt_paystub);
        // Html.fromHtml renders the b tags, so Go and View YTD appear in bold.
        txtPaystub.setText(Html.fromHtml("By default we are listing your last 3 months of check stubs. If you want to see a "
                + "different period simply change the date range below and press the <b>Go</b> button. To view full "
                + "Year-To-Date activity press the <b>View YTD</b> button. To display the actual check stub click on each "
                + "stub for the desired week."));

        recyclerPaystubs = findViewById(R.id.recycler_paystubs);
        recyclerPaystubs.setItemAnimator(new DefaultItemAnimator());
        recyclerPaystubs.setLayoutManager(new LinearLayoutManager(context));

        // Bound to the still-empty list so the RecyclerView has an adapter before any response
        // arrives.
        paystubAdapter = new PaystubListAdapter(this, ytdMode, paystubList);
        recyclerPaystubs.setAdapter(paystubAdapter);

        recyclerPaystubs.setNestedScrollingEnabled(false);

        // These must be bound before fetchPayStubs below, which reads the range fields and later
        // fills the totals.
        txtTimeFrom = findViewById(R.id.time_from);
        txtTimeTo = findViewById(R.id.time_to);
        txtTotalNetWages = findViewById(R.id.total_net_wages);
        txtTotalGrossYtd = findViewById(R.id.total_gross_ytd);
        txtTotalGrossWages = findViewById(R.id.total_gross_wages);

        btnViewYtd = findViewById(R.id.view_ytd);
        Button btnGo = findViewById(R.id.go);

        txtNoData = findViewById(R.id.nodata);

        layoutGrossYtd = findViewById(R.id.linear_gross_ytd);
        cardTotals = findViewById(R.id.card_view);

        Calendar cal = Calendar.getInstance();

        // Default range ends on the Sunday of next week and starts three months earlier
        cal.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        txtTimeTo.setText(dateFormat.format(cal.getTime()));

        // Goes three months back from that Sunday. Calendar clamps the day when the target month
        // is shorter, so day 31 becomes the last day of a 30-day month.
        cal.add(Calendar.MONTH, -3);
        txtTimeFrom.setText(dateFormat.format(cal.getTime()));

        txtTimeFrom.setOnClickListener(this);
        txtTimeTo.setOnClickListener(this);
        btnViewYtd.setOnClickListener(this);
        btnGo.setOnClickListener(this);

        // With no network nothing is fetched, and the list stays empty until Go or View YTD
        // triggers a load.
        if (dialogHelper.hasActiveNetwork()) {
            fetchPayStubs();
        } else {
            dialogHelper.showNoInternetDialog();
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerPaystubs.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerPaystubs, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Hand the selected check back to the calling screen
                dialogHelper.lastMessage = paystubList.get(position).getCheckNumber();
                // Company is an int and is turned into text by concatenation.
                dialogHelper.defaultId = paystubList.get(position).getCompany() + "";
                finish();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.time_from:
                pickFromDate(txtTimeFrom.getText().toString());
                break;

            case R.id.time_to:
                pickToDate(txtTimeTo.getText().toString());
                break;

            case R.id.view_ytd:
                // Toggles between the two modes. The button label names the next action, and
                // command tells the server which view to return. The reload uses the range
                // currently in the fields.
                if (ytdMode.equals("0")) {
                    ytdMode = "1";
                    btnViewYtd.setText("Hide YTD");
                    command = "ViewYTD";
                } else {
                    ytdMode = "0";
                    btnViewYtd.setText("View YTD");
                    command = "HideYTD";
                }

                fetchPayStubs();

                break;

            case R.id.go:

                // Go always returns to non-YTD mode with an empty command, then reloads with the
                // range in the fields.
                if (dialogHelper.hasActiveNetwork()) {
                    command = "";
                    ytdMode = "0";

                    btnViewYtd.setText("View YTD");

                    fetchPayStubs();
                } else {
                    dialogHelper.showNoInternetDialog();
                }

                break;

        }


    }

}
