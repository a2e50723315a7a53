/*
 * Shows the signed-in candidate's addresses from the server as a list, with a server-supplied HTML
 * message above it. The user can submit the first address back, or switch to a consent fragment.
 * onCreate builds the helpers and calls setupViews, which wires the views and, when a network is
 * available, starts loadAddresses. Its reply goes to parseAddresses, which refills the addresses
 * list that the adapter displays. The update button and the checkbox both call sendAddressUpdate;
 * its reply goes to parseSubmitResult, which closes the screen on success. All subscriptions sit
 * in disposables until onDestroy clears them.
 */
package com.obnotra.ewa.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.ScreenListAdapter;
import app.forms.ScrConsentFragment2;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Applicant;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own date-set callback and as the floating button's click listener, which
 * setupViews registers with this.
 */
public class ScrFormActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private EditText dateEditText;
    /**
     * Keeps the activity as a plain field so the anonymous listeners and observers below can build
     * toasts and intents without writing ScrFormActivity.this.
     */
    private Context context = this;
    private DialogHelper networkHelper;
    private PreferenceStore sessionManager;
    private ApiService apiService;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private ScreenListAdapter addressAdapter;
    /**
     * Every observer started by loadAddresses and sendAddressUpdate is added here, so a single
     * clear in onDestroy stops all pending callbacks.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced. sendAddressUpdate reads only its first entry.
     */
    private List<Applicant> addresses = new ArrayList<>();
    private CheckBox checkBox;
    private TextView uploadResumeText;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    private TextView titleText;
    RelativeLayout scrollLayout;
    /**
     * Formats a picked day as two-digit month, two-digit day and four-digit year, separated by
     * slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    FragmentManager fragmentManager;
    private Button updateAddressButton;
    private Button addAddressButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scr_form);
        networkHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);
        // Assigned before setupViews because the add-address listener and onBackPressed both rely
        // on it.
        fragmentManager=getSupportFragmentManager();
        setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Shows the stored user name as the title of a menu item, so the menu reflects the
        // session.
        menu.findItem(R.id.action_name).setTitle(sessionManager.getName());
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker reports a zero-based month, the same convention Calendar.set uses, so it
        // passes straight through. The current time of day is kept, but the pattern drops it.
        calendar.set(year, monthOfYear, dayOfMonth);
        dateEditText.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Holds the consent fragment most recently created by the add-address button.
     */
    private Fragment currentFragment=null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.action_profile:
                i = new Intent(context, ChangePasswordActivity.class);
                startActivity(i);
                break;
            case R.id.action_privacy:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://portal.example/api/Forms/PrivacyPolicy.pdf"));
                startActivity(i);
                break;
            case R.id.action_message:
                i = new Intent(context, MessageNewActivity.class);
                startActivity(i);
                break;
            case R.id.action_logout:
                i = new Intent(context, LoginActivity.class);
                startActivity(i);
                // finishAffinity also closes the activities beneath this one in the task, so
                // pressing back from the login screen cannot reopen the session screens.
                finishAffinity();
                break;
            case android.R.id.home:
                this.finish();
        }
        // Every item still goes to the superclass, and its result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Starts the spinner, then posts the candidate and division ids. If a put fails it is only
     * printed, and the request is still sent with whichever keys were added. Work runs on the io
     * scheduler and results come back on the main thread, so the callbacks can touch views.
     */
    private void loadAddresses() {
        swipeRefresh.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", sessionManager.getUserId());
            jsonObject.put("DivisionId", sessionManager.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());
        Observable<ResponseBody> request = apiService.showPopUpDetails(sessionManager.getToken(), body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(context, "Unable to load addresses. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        swipeRefresh.setRefreshing(false);
                        parseAddresses(response);
                    }

                    @Override
                    public void onComplete() {
                    }
                };
        request.subscribeWith(observer);
        // subscribeWith returns the same observer, which is tracked here so that onDestroy can
        // dispose it.
        disposables.add(observer);
    }

    /**
     * The body can be read only once, so it is parsed into a single object first. Any missing key
     * or type mismatch is caught and printed. For example, if the second entry lacks Id, the list
     * keeps just the first entry and the adapter is not notified.
     */
    private void parseAddresses(ResponseBody response) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            uploadResumeText.setVisibility(View.VISIBLE);
            // PopUpMessage is rendered as HTML, so server markup such as bold tags shows as
            // formatting rather than as raw text.
            uploadResumeText.setText(Html.fromHtml(jsonObject.getString("PopUpMessage")));
            JSONArray jsonArray = jsonObject.getJSONArray("Addresslist");
            // A non-empty Addresslist replaces the rows. An empty one finishes the activity.
            if (jsonArray.length() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);
                // Clearing before the loop keeps rows from piling up when the same addresses
                // arrive again.
                addresses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Applicant address = new Applicant();
                    address.setId(object.getInt("Id"));
                    address.setApplicantId(object.getInt("ApplicantId"));
                    address.setCsAddress(object.getString("AplCSAddress"));
                    address.setApartment(object.getString("AplApt"));
                    address.setCity(object.getString("AplCity"));
                    address.setState(object.getString("AplState"));
                    address.setZip(object.getString("AplZip"));
                    address.setFromDate(object.getString("AplFrom"));
                    address.setToDate(object.getString("AplTo"));
                    // AplTo2 is stored on the model but is not among the fields that
                    // sendAddressUpdate posts back.
                    address.setAplTo2(object.getString("AplTo2"));
                    addresses.add(address);
                }
                addressAdapter.notifyDataSetChanged();
            }else {
                finish();
                recyclerView.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the window, binds the views, attaches listeners, and finally triggers the first load,
     * so every view exists before any response arrives.
     */
    private void setupViews() {
        // setStatusBarColor exists only from Lollipop on; the theme colour string must be
        // parseable by Color.parseColor or that call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(sessionManager.getThemeColor()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        // The toolbar starts hidden but is still installed as the action bar, so its title and up
        // arrow are ready when consent mode shows it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
        FrameLayout layout = (FrameLayout) findViewById(R.id.frame_layout);
        updateAddressButton = (Button) findViewById(R.id.updateaddress);
        addAddressButton = (Button) findViewById(R.id.addaddress);
        Calendar calendar = Calendar.getInstance();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only stops the spinner; it does not call loadAddresses again.
                swipeRefresh.setRefreshing(false);
            }
        });
        messageText = (TextView) findViewById(R.id.msg);
        scrollLayout=(RelativeLayout)findViewById(R.id.scrlaylayout);
        // Must be created before loadAddresses runs at the end of this method.
        apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        uploadResumeText = (TextView) findViewById(R.id.txt_upload_resume);
        titleText = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addressAdapter = new ScreenListAdapter(context, addresses);
        recyclerView.setAdapter(addressAdapter);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The emptiness check guards sendAddressUpdate, which reads index 0 unconditionally.
        updateAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!addresses.isEmpty()) {
                        sendAddressUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Switches to consent mode: the title and list are hidden, the toolbar is shown, and a new
        // consent fragment replaces frame_layout on the back stack.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
                getSupportActionBar().setTitle("SCR Consent");
                currentFragment=new ScrConsentFragment2();
                replaceFragment(fragmentManager, currentFragment, "SCR Consent");
            }
        });
        // Checking or unchecking the box both submit the first address when the list is non-empty.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (!addresses.isEmpty()) {
                        sendAddressUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no active network, only a dialog appears and the list stays empty.
        if (networkHelper.hasActiveNetwork()) {
            loadAddresses();
        } else {
            networkHelper.showNoInternetDialog();
        }
    }
    /**
     * Precondition: addresses is non-empty, which both callers check before calling. The payload
     * copies the first address's fields along with the candidate id, under the keys listed below.
     */
    private void sendAddressUpdate() {
        networkHelper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", addresses.get(0).getId());
            jsonObject.put("Candidateid", sessionManager.getUserId());
            jsonObject.put("AplCSAddress", addresses.get(0).getCsAddress());
            jsonObject.put("AplApt", addresses.get(0).getApartment());
            jsonObject.put("AplCity", addresses.get(0).getCity());
            jsonObject.put("AplState", addresses.get(0).getState());
            jsonObject.put("AplZip", addresses.get(0).getZip());
            jsonObject.put("AplFrom", addresses.get(0).getFromDate());
            jsonObject.put("AplTo", addresses.get(0).getToDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonObject.toString());
        Observable<ResponseBody> request = apiService.updateCandidateDate(sessionManager.getToken(), body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        networkHelper.hideLoading();
                        Toast.makeText(context, "Address update failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        networkHelper.hideLoading();
                        // Passing "2" means parseSubmitResult skips its dialog-dismiss branch.
                        parseSubmitResult(response, "2");
                    }

                    @Override
                    public void onComplete() {
                    }
                };
        request.subscribeWith(observer);
        disposables.add(observer);
    }
    /**
     * On Status 1 the server's NotifyMessage is toasted and the activity closes. Any other status
     * only toasts the message, leaving the screen open for a retry. The type "1" branch first
     * dismisses the dialog field; this activity itself only passes "2".
     */
    private void parseSubmitResult(ResponseBody response, String type) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            if (jsonObject.getInt("Status") == 1) {
                if (type.equals("1")) {
                    dialog.dismiss();
                }
                Toast.makeText(context, jsonObject.getString("NotifyMessage"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(context, jsonObject.getString("NotifyMessage"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // A back-stack entry exists only while consent mode is showing. Popping it restores the
        // title and list and hides the toolbar again, mirroring the add-address listener.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            titleText.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
            return;
        }
        // With nothing to pop, back leaves the activity.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // clear disposes the tracked observers so no callback touches views after destruction, and
        // it keeps the container usable, unlike dispose.
        disposables.clear();
        super.onDestroy();
    }
    /**
     * Uses the fragment's class name as its tag and ignores fragmentTag. Returns false if commit
     * throws, for example an IllegalStateException when called after the activity's state has been
     * saved.
     */
    public boolean replaceFragment(FragmentManager fm, Fragment fragment, String fragmentTag) {
        try {
            String backStateName = fragment.getClass().getName();
            System.out.println("Fragment Tag Name : " + backStateName);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.frame_layout, fragment, backStateName);
            // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN, the standard opening transition.
            transaction.setTransition(4097);
            // Adding an unnamed back-stack entry is what makes onBackPressed see a count above
            // zero and restore list mode.
            transaction.addToBackStack((String) null);
            transaction.commit();

            return true;

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }
}
