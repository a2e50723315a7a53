/*
 * Reads the order list and the caller mode from the intent, then fills an OrdersAdapter with the
 * orders plus the current time and date. When the list is empty, it shows a no-data message
 * instead. The adapter handles a tapped order and reports back through onAction. The back key and
 * the toolbar arrow share one exit path, so the "newday" flag is stored either way.
 */
package com.obnotra.ewa.etimeclock;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import app.model.timeclock.OrderInfo;
import app.model.timeclock.TimeClockResponse;
import app.timeclock.history.OrdersAdapter;
import app.util.PreferenceStore;
import app.util.listener.ActionListener;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the candidate's orders from the TimeClockResponse passed as "OrderListModel". With
 * "isfrom" "history" a tap clocks in on that order now; otherwise ("newday") the tap stores the
 * order for ETimeClockNewDayActivity and closes this screen. Leaving a "newday" list without a
 * choice stores NewFrom "1", so the new-day screen opens its date picker again.
 */
public class ETimeClockOrdersActivity extends AppCompatActivity implements ActionListener {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public PreferenceStore prefs;
    public OrdersAdapter adapter;
    public String isFrom;
    public List<OrderInfo> orders = new ArrayList<>();
    /**
     * Locale.ENGLISH keeps the digits and the AM/PM marker in English whatever the device locale;
     * with hh, an hour of 14:30 formats as 02:30 PM.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    public DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etimeclock_orders);
        prefs = PreferenceStore.getInstance(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Order");
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
        }

        isFrom = getIntent().getStringExtra("isfrom");
        // A missing extra becomes an empty string, so the equals check in onBackPressed never
        // meets null and the value never equals "newday".
        if (isFrom == null) {
            isFrom = "";
        }
        TimeClockResponse model = (TimeClockResponse) getIntent().getSerializableExtra("OrderListModel");
        // A missing model and a null order list both leave the list empty, which makes the no-data
        // text visible below.
        if (model != null && model.getCandOrders() != null) {
            orders.addAll(model.getCandOrders());
        }

        noDataText = findViewById(R.id.nodata);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The login time and the entered date are the device's now and today.
        Calendar now = Calendar.getInstance();
        String loginTime = dateTimeFormat.format(now.getTime());
        String enteredDate = dateFormat.format(now.getTime());
        // The adapter gets the same orders list and this activity as its ActionListener; the two
        // time strings are computed once, here in onCreate.
        adapter = new OrdersAdapter(this, orders, loginTime, enteredDate, this, isFrom);
        recyclerView.setAdapter(adapter);

        if (orders.isEmpty()) {
            noDataText.setVisibility(View.VISIBLE);
            // The server's message replaces the layout's text only when the model carries one;
            // otherwise the layout's own text stays.
            if (model != null && model.getMessage() != null) {
                noDataText.setText(model.getMessage());
            }
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * OrdersAdapter calls this with 9 once the clock-in is confirmed.
     */
    @Override
    public void onAction(int position) {
        // Any other code is ignored; finish() here bypasses onBackPressed, so a completed choice
        // never stores NewFrom.
        if (position == 9) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFrom.equals("newday")) {
            prefs.setNewFrom("1");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing the toolbar arrow through onBackPressed gives it the same NewFrom handling
            // as the hardware back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
