/*
 * Shows an order's schedule week by week. setupViews reads the order id and type from the
 * launching intent. When a network is available, it posts the id as JSON with the stored token to
 * one of two schedule endpoints, chosen by the type. A 200 response goes to populateVaryOrders,
 * which rebuilds the container with one inflated row per week. setupViews must run after
 * dialogHelper and preferenceStore are set, as onCreate does, because it uses both.
 */
package com.obnotra.ewa.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderVaryDetailsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public LinearLayout orderLayout;
    public DialogHelper dialogHelper;
    public PreferenceStore preferenceStore;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Both come from the launching intent. An orderType of "1" selects varyOrderSchedule; any
     * other value selects varyPersonalJobOrderSchedule.
     */
    public String orderId, orderType;

    /**
     * These are reassigned for every row populateVaryOrders inflates, so after a load they point
     * at the views of the last week shown.
     */
    public TextView txtWeek, txtDates, txtMon, txtTue, txtWed, txtThu, txtFri, txtSat, txtSun;

    /**
     * fullDateFormat parses the incoming EndOfWeek and shortDateFormat re-renders it, so a
     * MM/dd/yyyy value loses its year and keeps only MM/dd.
     */
    public DateFormat fullDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    public DateFormat shortDateFormat = new SimpleDateFormat("MM/dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vary);

        dialogHelper = new DialogHelper(this);
        preferenceStore = PreferenceStore.getInstance(this);

        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow closes this screen; every item still falls through to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the schedule for orders whose type is not "1". The body is a JSON object holding
     * only OrderId, and the stored token is the call's first argument. Only a 200 reaches
     * populateVaryOrders; other codes and failures just stop the spinner and leave the current
     * rows in place.
     */
    public final void fetchOrderDetails() {

        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.varyPersonalJobOrderSchedule(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                swipeRefresh.setRefreshing(false);

                try {

                    if (response.code() == 200) {

                        // This shadows the request object. string() consumes the response body, so
                        // it can be read only once.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        populateVaryOrders(jsonObject);

                    }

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
     * Same request and handling as fetchOrderDetails, but sent to varyOrderSchedule; setupViews
     * calls it when orderType is "1".
     */
    public final void fetchOrderDetailsByType() {

        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiService.varyOrderSchedule(preferenceStore.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                swipeRefresh.setRefreshing(false);

                try {

                    if (response.code() == 200) {

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        populateVaryOrders(jsonObject);

                    }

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
     * When VaryOrderList is absent or null, the existing rows are kept. Otherwise the container is
     * emptied and each entry adds one row labelled Week 1, Week 2 and so on. A missing key or an
     * unparsable EndOfWeek throws, which ends the loop and is logged; rows already added stay on
     * screen.
     */
    public final void populateVaryOrders(JSONObject jsonObject) {

        try {

            if (!jsonObject.isNull("VaryOrderList")) {

                JSONArray scheduleList = jsonObject.getJSONArray("VaryOrderList");

                orderLayout.removeAllViews();

                for (int i = 0; i < scheduleList.length(); i++) {

                    View v = LayoutInflater.from(this).inflate(R.layout.view_order_list, null);

                    txtWeek = (TextView) v.findViewById(R.id.order_week);
                    txtDates = (TextView) v.findViewById(R.id.order_dates);
                    txtMon = (TextView) v.findViewById(R.id.order_date_mon);
                    txtTue = (TextView) v.findViewById(R.id.order_date_tue);
                    txtWed = (TextView) v.findViewById(R.id.order_date_wed);
                    txtThu = (TextView) v.findViewById(R.id.order_date_thu);
                    txtFri = (TextView) v.findViewById(R.id.order_date_fri);
                    txtSat = (TextView) v.findViewById(R.id.order_date_sat);
                    txtSun = (TextView) v.findViewById(R.id.order_date_sun);

                    JSONObject scheduleObject = scheduleList.getJSONObject(i);

                    txtWeek.setText("Week " + (i + 1));

                    // StartOfWeek is shown exactly as sent. EndOfWeek is parsed as MM/dd/yyyy and
                    // shown as MM/dd, so an end of 04/12 in any year appears as " - 04/12" after
                    // the start. The substring keeps the first five characters of that output.
                    txtDates.setText(scheduleObject.getString("StartOfWeek")
                            + " - " + shortDateFormat.format(fullDateFormat.parse(scheduleObject.getString("EndOfWeek"))).substring(0, 5));

                    // Newlines in each day's text are removed before display. The key spellings
                    // must match the response exactly, or getString throws.
                    txtMon.setText(scheduleObject.getString("MonDay").replace("\n", ""));
                    txtTue.setText(scheduleObject.getString("Tuesday").replace("\n", ""));
                    txtWed.setText(scheduleObject.getString("WednesDay").replace("\n", ""));
                    txtThu.setText(scheduleObject.getString("ThursDay").replace("\n", ""));
                    txtFri.setText(scheduleObject.getString("FriDay").replace("\n", ""));
                    txtSat.setText(scheduleObject.getString("SaturDay").replace("\n", ""));
                    txtSun.setText(scheduleObject.getString("SunDay").replace("\n", ""));

                    // Rows are appended in array order, so the week numbering follows the order
                    // the server sends.
                    orderLayout.addView(v);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void setupViews() {

        // setStatusBarColor exists from API 21, and the flag lets the window paint the bar. The
        // stored theme color must be a string Color.parseColor accepts, such as #RRGGBB, or it
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(preferenceStore.getThemeColor()));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(preferenceStore.getThemeColor()));
        getSupportActionBar().setTitle("Order Details");

        Intent intent = getIntent();

        // The caller must supply both extras, because orderType is compared below without a null
        // check.
        orderId = intent.getStringExtra("orderId");
        orderType = intent.getStringExtra("type");

        orderLayout = findViewById(R.id.layout);

        // swipeRefresh must be bound before either fetch runs, since both set its refreshing state
        // immediately.
        swipeRefresh = findViewById(R.id.swipe);
        // Pulling only clears the indicator; loads start from setupViews alone.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // Without a network, no request is made and the dialog is shown instead, so the container
        // stays empty.
        if (dialogHelper.hasActiveNetwork()) {

            if (orderType.equals("1")) {
                fetchOrderDetailsByType();
            } else {
                fetchOrderDetails();
            }

        } else {
            dialogHelper.showNoInternetDialog();
        }

    }

}
