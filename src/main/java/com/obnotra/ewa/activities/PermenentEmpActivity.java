/*
 * Hosts the main screen for this employee type: a toolbar and a drawer whose expandable menu is
 * fetched from the server, with the chosen page shown in one frame. onCreate sets up the helper
 * and preferences, then initViews styles the bars and, when a network is available, calls
 * requestMenu. Its asynchronous response goes to parseMenu, which builds the group and child
 * lists, binds the adapter and opens the Dashboard through selectMenuItem. The group and child
 * listeners, onItemClick and the back key all route through selectMenuItem, which swaps fragments
 * via showFragment or starts another activity, then closes the drawer. Parsed menu data is also
 * copied into static collections on DialogHelper.
 */
package com.obnotra.ewa.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.address.MenuExpandableAdapter;
import app.forms.FormsFragment;
import app.payroll.model.ContactDetails;
import app.ui.fragments.DashboardFragment;
import app.ui.fragments.PayStubsFragment;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import com.staffing.app.util.listeners.ActivityListener;
import app.network.ApiClient;
import app.network.ApiService;

import com.google.android.material.navigation.NavigationView;
import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermenentEmpActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,ActivityListener, View.OnClickListener {
    /**
     * Static, so it refers to the title view of whichever instance last ran initViews;
     * showFragment writes each page title here.
     */
    public static TextView titleView;
    public DialogHelper appHelper;
    public PreferenceStore userPrefs;
    public Toolbar toolbar;
    public FragmentManager fragmentManager;
    public DrawerLayout drawerLayout;
    public ExpandableListView navigationMenu;
    public NavigationView navigationView;

    /**
     * The fragment most recently created by selectMenuItem; onBackPressed reads the displayed
     * fragment from the manager instead, through a local of the same name.
     */
    public Fragment currentFragment = null;
    /**
     * Top-level drawer groups in display order; after a non-empty parse, index 0 is the local
     * Dashboard entry and the rest follow server order.
     */
    public List<ContactDetails> menuItems;
    /**
     * Child lists keyed by parent id as a string ("1" or "2"). The adapter and the child-click
     * listener look them up by a group's MenuId, so a group has children only when its MenuId
     * equals one of those keys.
     */
    public HashMap<String, List<ContactDetails>> childMenuItems;
    public MenuExpandableAdapter menuAdapter;
    /**
     * Row last highlighted by a child click, kept so its background can be reset to white when
     * another child is picked.
     */
    public View selectedView;
    /**
     * Set at field initialisation and again in onCreate; both refer to this activity.
     */
    public Context context = PermenentEmpActivity.this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permenent_emp_screen);
        context = PermenentEmpActivity.this;
        appHelper = new DialogHelper(context);
        userPrefs = PreferenceStore.getInstance(context);
        // Must come after appHelper and userPrefs are set, because initViews reads the theme
        // colour and network state through them.
        initViews();
    }

    public final void setupNavigation(NavigationView navigationView) {
        // Handles the NavigationView's own items, which are separate from the expandable list: it
        // marks the item checked and closes the drawer. Returning true lets the item be shown as
        // selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // update highlighted item in the navigation menu
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    public final void initViews() {
        try {
            // Clears a shared static text on DialogHelper each time this screen is built.
            DialogHelper.pendingText = "";

            /*Set status bar color according to the selected theme color*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color.parseColor throws on a malformed theme string; the outer catch then skips
                // all remaining setup, leaving the drawer and menu unbound.
                window.setStatusBarColor(Color.parseColor(userPrefs.getThemeColor()));
            }

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(Color.parseColor(userPrefs.getThemeColor()));
            fragmentManager = getSupportFragmentManager();
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationMenu = (ExpandableListView) findViewById(R.id.navigationmenu);

            // Links the toolbar navigation icon to the drawer; syncState sets the icon to match
            // the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();

            // Setup drawer view
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                setupNavigation(navigationView);
            }

            // The action bar title is blanked because page names are shown in titleView instead.
            getSupportActionBar().setTitle("");
            titleView = (TextView) findViewById(R.id.title);

            // Fetch Navigation Menu Items from API and Bind into listview
            if (appHelper.hasActiveNetwork()) {
                // Runs asynchronously, so the menu and the first page appear only after the
                // response is parsed.
                requestMenu();
            } else {
                /*Dialog to show no internet alert message */
                AlertDialog.Builder builder = new AlertDialog.Builder(PermenentEmpActivity.this);
                builder.setTitle("No internet connection");
                builder.setMessage("We're having trouble reaching the network. Check your connection or try again.");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK closes the screen; with no menu loaded there is no page to show.
                        finish();
                    }
                });

                /*Creating Alert Dialog*/
                final Dialog alert = builder.create();
                // Because the dialog is cancelable, the back key dismisses it without calling
                // finish(), which leaves the screen with an empty drawer.
                alert.setCancelable(true);
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a top-level "List" array whose entries carry ParentMenuId, LinkText, LogoPath and
     * MenuId. A missing key throws, and the catch stops parsing before the adapter is bound.
     */
    public final void parseMenu(JSONObject respObject) {
        try {
            JSONArray jsonArray = respObject.getJSONArray("List");
            // An empty array changes nothing: the lists, the adapter and the static copies stay as
            // they were, and no page is opened.
            if (jsonArray.length() > 0) {
                menuItems = new ArrayList<>();
                childMenuItems = new HashMap<>();

                List<ContactDetails> childMessage = new ArrayList<>();
                List<ContactDetails> childExits = new ArrayList<>();

                // Dashboard is added locally as group 0 and is not copied into
                // DialogHelper.menuItems, so that static list holds only server groups.
                ContactDetails workNotesDashboard = new ContactDetails();
                workNotesDashboard.setLinkText("Dashboard");
                workNotesDashboard.setMenuId("");
                workNotesDashboard.setLogoPath("");
                menuItems.add(workNotesDashboard);
                // The static copies are cleared here so that repeated loads do not accumulate
                // entries.
                DialogHelper.menuItems.clear();
                DialogHelper.itemsByKey.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsObject = jsonArray.getJSONObject(i);
                    //parent menu
                    if (jsObject.getInt("ParentMenuId") == 0) {
                        ContactDetails contactDetails = new ContactDetails();
                        contactDetails.setLinkText(jsObject.getString("LinkText"));
                        contactDetails.setLogoPath(jsObject.getString("LogoPath"));
                        contactDetails.setMenuId(jsObject.getString("MenuId"));
                        menuItems.add(contactDetails);
                        DialogHelper.menuItems.add(contactDetails);
                    } else if (jsObject.getInt("ParentMenuId") == 1){
                        ContactDetails contactDetails = new ContactDetails();
                        contactDetails.setLinkText(jsObject.getString("LinkText"));
                        contactDetails.setLogoPath(jsObject.getString("LogoPath"));
                        contactDetails.setMenuId(jsObject.getString("MenuId"));
                        childMessage.add(contactDetails);
                        // The same list instance is stored on every match, so the key ends up
                        // holding all children with this parent id in server order. For example,
                        // three items with ParentMenuId 1 give key "1" a list of three.
                        childMenuItems.put(jsObject.getString("ParentMenuId"), childMessage);
                        DialogHelper.itemsByKey.put(jsObject.getString("ParentMenuId"), childMessage);

                    } else if (jsObject.getInt("ParentMenuId") == 2){
                        ContactDetails contactDetails = new ContactDetails();
                        contactDetails.setLinkText(jsObject.getString("LinkText"));
                        contactDetails.setLogoPath(jsObject.getString("LogoPath"));
                        contactDetails.setMenuId(jsObject.getString("MenuId"));
                        childExits.add(contactDetails);
                        childMenuItems.put(jsObject.getString("ParentMenuId"), childExits);
                        DialogHelper.itemsByKey.put(jsObject.getString("ParentMenuId"), childExits);
                    }
                }

                // Built only after all entries are read, so the adapter sees the full group and
                // child structure.
                menuAdapter = new MenuExpandableAdapter(this, menuItems, childMenuItems);
                navigationMenu.setAdapter(menuAdapter);
                // Starts at 1 because Dashboard's MenuId is "", which matches no child key, so
                // it has nothing to expand.
                for (int position = 1; position < menuItems.size(); position++) {
                    navigationMenu.expandGroup(position);
                }
                // Opens the Dashboard as the first page once the menu is ready.
                selectMenuItem(0);

                //Open child menu item
                navigationMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                        // Maps the tapped child's LinkText to a page index: "View Pay Stubs" to 1,
                        // "Transit Check" to 2 and "Change Password" to 3. Any other text only
                        // updates the highlight and closes the drawer.
                        switch (childMenuItems.get(menuItems.get(groupPosition).getMenuId()).get(childPosition).getLinkText()) {
                            case "Transit Check": selectMenuItem(2); break;
                            case "View Pay Stubs": selectMenuItem(1); break;
                            case "Change Password": selectMenuItem(3); break;
                        }
                        view.setSelected(true);
                        if (selectedView != null) {
                            // Resets the previously tapped row to white before remembering the new
                            // one; the new row's look comes from its selected state.
                            selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        selectedView = view;
                        drawerLayout.closeDrawers();
                        // Returning false leaves the click unconsumed, so the list's default
                        // handling still runs.
                        return false;
                    }
                });

                navigationMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                        // Only Dashboard opens a page on a group tap. Other groups just expand or
                        // collapse, because false is returned and the default handling runs.
                        if (groupPosition == 0) {
                            selectMenuItem(0);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Replace framelayout according to the provided parameters */
    public boolean showFragment(FragmentManager fragmentManager, Fragment fragment, String title) {
        // Each call replaces the frame's content and pushes a back stack entry, so opening the
        // same page twice stacks two entries. The fragment's class name becomes its tag. If any
        // step throws, the error is logged and false is returned.
        try {
            titleView.setText(title);
            String backStateName = fragment.getClass().getName();
            System.out.println("Fragment Tag Name : " + backStateName);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_layout, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The entry name is null; onBackPressed decides by the fragment class shown in the
            // frame, not by entry names.
            ft.addToBackStack(null);
            ft.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Show the fragment or screen for the selected menu item
    public void selectMenuItem(int index) {

        // Indexes 0 to 2 swap fragments and 3 starts the password screen; any other index only
        // closes the drawer.
        switch (index) {
            case 0:
                // Opening the Dashboard also resets two static values on DialogHelper.
                DialogHelper.lastMessage = "";
                DialogHelper.defaultId = "0";
                currentFragment = new DashboardFragment();
                showFragment(fragmentManager, currentFragment, "Dashboard");
                break;
            case 1:
                currentFragment = new PayStubsFragment();
                showFragment(fragmentManager, currentFragment, "View Pay Stubs");
                break;
            case 2:
                currentFragment = new FormsFragment();
                showFragment(fragmentManager, currentFragment, "Transit Check");
                break;
            case 3:
                Intent intent = new Intent(PermenentEmpActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
        }

        // Runs for every index, including ones with no case.
        closeNavigationDrawer();
    }

    @Override
    public void onBackPressed() {
        try {
            // The keyboard is hidden first; a failure there is logged and does not block
            // navigation.
            appHelper.hideKeyboard(drawerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An open drawer takes the back press and is simply closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            try {
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_layout);
                System.out.println("Current FragmentName : " + currentFragment.getClass().getName());
                String cuttrentFragName = currentFragment.getClass().getName().toString();

                // Both branches act the same. On the Dashboard, back finishes the activity;
                // elsewhere it opens a new Dashboard via selectMenuItem(0), pushing another entry
                // instead of popping to the previous page.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    if (cuttrentFragName.equalsIgnoreCase(new DashboardFragment().getClass().getName())) {
                        finish();
                    } else {
                        selectMenuItem(0);
                    }
                } else {
                    if (cuttrentFragName.equalsIgnoreCase(new DashboardFragment().getClass().getName())) {
                        finish();
                    } else {
                        selectMenuItem(0);
                    }
                }

            } catch (Exception e) {
                // An empty frame makes currentFragment null, so the lines above throw; the default
                // back handling then runs instead.
                e.printStackTrace();
                super.onBackPressed();
            }

        }
    }

    public void openNavigationDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeNavigationDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_permenent, menu);
        // The first item's title shows the user's stored name.
        menu.findItem(R.id.action_name).setTitle(userPrefs.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Each handled item still falls through to the superclass call below, whose result is
            // returned.
            case android.R.id.home:
                finish();
                break;

            case R.id.action_privacy:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a fixed privacy-policy PDF link in whatever app handles viewing it.
                intent.setData(Uri.parse("https://apps.portal.example/EwaApi/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;

            case R.id.action_logout:
                // Stored preferences are cleared before the login screen starts; finishAffinity
                // then closes this activity and every one below it in the task.
                userPrefs.clearPrefs();
                startActivity(new Intent(PermenentEmpActivity.this, LoginActivity.class));
                finishAffinity();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Places the group expand indicator in an 80 px band at the right of the list. For a list
        // at x 0 that is 300 px wide, the bounds are 220 to 300. The list is laid out by focus
        // time, so its width is known. Levels before JELLY_BEAN_MR2 lack the relative variant,
        // which follows layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            navigationMenu.setIndicatorBounds(navigationMenu.getRight() - 80, navigationMenu.getWidth());
        } else {
            navigationMenu.setIndicatorBoundsRelative(navigationMenu.getRight() - 80, navigationMenu.getWidth());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as a selectMenuItem index, so position 1 opens Pay
        // Stubs.
        selectMenuItem(position);
    }

    @Override
    public void onClick(View view) {
        // Any view that has this activity as its click listener opens the drawer.
        openNavigationDrawer();
    }

    /*Request the navigation menu items from the API*/
    public final void requestMenu() {

        // Fields sent with the menu request: user, division and employee type from preferences,
        // the getFcm value, a fixed "Android" type and active flag, the device's "bluetooth_name"
        // setting, and the build ID.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", userPrefs.getUserId());
            jsonObject.put("DivisionId", userPrefs.getDivisionId());
            jsonObject.put("emptype", userPrefs.getEmpType());
            jsonObject.put("DeviceToken", userPrefs.getFcm());
            jsonObject.put("DeviceType", "Android");
            jsonObject.put("IsActive", "1");
            jsonObject.put("DeviceUserName", Settings.Secure.getString(this.getContentResolver(), "bluetooth_name"));
            jsonObject.put("Device", Build.ID);
        } catch (JSONException e) {
            // A put failure is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }

        // The loading indicator is dismissed in both callbacks. On failure a generic alert is
        // shown.
        appHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(PermenentEmpActivity.this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The stored token goes as its own argument, with the JSON above as the body.
        Call<ResponseBody> apiCall = apiService.getEwaMenuLinks(userPrefs.getToken(), body);

        apiCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed; any other code shows the generic alert. A 200 whose
                // body fails to parse is only logged, which leaves the menu empty.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        /*Convert api response to json object and send it to menu parser*/
                        parseMenu(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    /*Show a generic error message using custom alert dialog*/
                    appHelper.showCustomAlertStyle1(PermenentEmpActivity.this.getResources().getString(R.string.strAlertMessage_Something));
                }
                appHelper.dismissLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                throwable.getMessage();
                appHelper.showCustomAlertStyle1(PermenentEmpActivity.this.getResources().getString(R.string.strAlertMessage_Something));
                appHelper.dismissLoading();

            }
        });

    }
}
