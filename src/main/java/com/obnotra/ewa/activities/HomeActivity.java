/*
 * Serves as the signed-in home screen, swapping fragments in one frame under a drawer whose
 * entries come from the server. onCreate stores the push token, builds the views and sends a
 * device registration; its response feeds populateNavigationMenu, which builds the expandable
 * drawer, mirrors it into DialogHelper's static collections, opens a first screen and shows
 * server-requested popups. Drawer clicks turn an entry's link text into a code for openScreen,
 * which calls switchFragment or starts another activity. A profile photo goes from permission
 * check through camera or gallery, crop, Base64 and upload, while granted fine-location permission
 * leads from onResume through connectGoogleApi to onConnected and broadcast-delivered location
 * updates.
 */
package com.obnotra.ewa.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import app.address.MenuExpandableAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.ContactDetails;
import app.ui.fragments.AssignmentsFragment;
import app.ui.fragments.AvailabilityFragment;
import app.ui.fragments.DashboardFragment;
import app.ui.fragments.DoeWeekEndFragment;
import app.ui.fragments.EnterTimeslipsFragment;
import app.ui.fragments.ManageTextMessageFragment;
import app.ui.fragments.NotificationFragment;
import app.ui.fragments.OnCallTimeSlipFragment;
import app.ui.fragments.PayStubsFragment;
import app.ui.fragments.PersonalJobFragment;
import app.ui.fragments.ProfileWebFragment;
import app.ui.fragments.SettingsFragment;
import app.ui.fragments.TimeClockFragment;
import app.ui.fragments.TimeslipFragment;
import app.ui.fragments.UploadPhotoFragment;
import app.ui.fragments.UploadResumeFragment;
import app.timeclock.history.ETimeClockFragment;
import app.forms.FormsFragment;
import app.forms.ScrConsentFragment;
import referral.jobs.ReferJobsFragment;
import app.jobs.adapter.ReferralBonusFragment;
import app.jobs.adapter.ReferralJobsFragment;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.listener.ActionListener;
import app.image.crop.ImagePickerHelper;
import app.image.crop.ImageSourceLauncher;
import app.image.crop.ImageFileInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obnotra.ewa.R;
import com.obnotra.ewa.forms.FormViewActivity;
import com.obnotra.ewa.forms.ScrFormActivity;
import com.obnotra.ewa.location.LocationUpdatesBroadcastReceiver;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes list clicks, ActionListener callbacks, view clicks and Play services connection callbacks
 * in one place. onItemClick and onAction both pass their position straight to openScreen, so those
 * positions are openScreen codes rather than rows of any list, and onClick from any view
 * registered with this listener just opens the drawer.
 */
public class HomeActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, ActionListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Set by the first back press on the dashboard and cleared by a handler 2000 ms later. A
     * second press while it is true calls finishAffinity, so two presses 1.5 s apart exit, while
     * two presses 2.5 s apart only show the toast twice.
     */
    public boolean exitPending = false;
    public Toolbar toolbar;
    public ImageView sideMenuImage, profileImage;
    public ExpandableListView navigationMenu;
    public MenuExpandableAdapter menuAdapter;
    public DrawerLayout drawerLayout;
    /**
     * Holds the fragment most recently built by openScreen or showNotificationFragment.
     * onBackPressed does not read it; it asks the FragmentManager what the frame shows.
     */
    public Fragment currentFragment = null;
    public Context context = this;
    /**
     * Static copy of the activity, set in onCreate. createLocationPendingIntent builds its intent
     * from it, so the static location methods work only after an instance of this activity has
     * been created.
     */
    public static Context appContext;
    public FragmentManager fragmentManager;
    public PreferenceStore prefs;
    public NavigationView navigationView;
    /**
     * Top-level drawer groups in display order. Once populateNavigationMenu has run on a non-empty
     * list, the synthetic Dashboard entry is always at index 0.
     */
    public List<ContactDetails> menuItems;
    /**
     * Drawer children keyed by their ParentMenuId as a string. A group with no children has no
     * key, so a lookup by that group's MenuId returns null.
     */
    public HashMap<String, List<ContactDetails>> childMenuItems;
    /**
     * Starts at 1 and becomes 2 once the server list has a top-level record with MenuId 10. In
     * mode 2 the group click handler treats group position 1 as the divisions entry. Nothing in
     * this class sets it back to 1.
     */
    public int menuType = 1;
    /**
     * The drawer child row clicked last. When another child is clicked, this row's background is
     * painted white before the new row takes its place.
     */
    public View selectedView;
    /**
     * Base64 PNG of the latest cropped photo. onActivityResult must set it before calling
     * uploadProfileImage, which reads it from this field.
     */
    public String encodedImage;
    public Bitmap profileBitmap;
    public DialogHelper utils;
    /**
     * Static so the toolbar title can be changed through the class. switchFragment writes every
     * screen title here.
     */
    public static TextView titleText;
    public RelativeLayout uploadLayout;
    /**
     * Gates the double-press exit on the dashboard. This class only initialises it, to true.
     */
    public boolean exitOnBack = true;
    public LinearLayout locationLayout;
    public SwitchCompat locationSwitch;
    /**
     * Moves from 0 to 1 on the first onConnected that starts updates, so later reconnections of
     * the same client do not register a second request.
     */
    public int locationState = 0;
    /**
     * Shared across instances. onCreate nulls it so that connectGoogleApi builds a client bound to
     * the new activity instead of keeping one that is auto-managed by an earlier instance.
     */
    public static GoogleApiClient googleApiClient = null;
    /**
     * Rebuilt by createLocationRequest on each connectGoogleApi call and read by
     * requestLocationUpdates, so it must be set before updates are requested.
     */
    public static LocationRequest locationRequest;
    public TextView versionText;
    /**
     * Push-notification type taken from the launching intent's "type" extra;
     * populateNavigationMenu uses it to choose the first screen. It is never cleared, so every
     * later menu reload in this instance opens that same screen again.
     */
    public String notificationType = "";
    /**
     * Fused location client created in onCreate. The static requestLocationUpdates uses it.
     */
    public static com.google.android.gms.location.FusedLocationProviderClient locationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls return null without
        // it.
        setContentView(R.layout.activity_home);
        try {

            // Clears the static client left by any earlier instance, because connectGoogleApi
            // builds one only when this is null.
            googleApiClient = null;
            context = this;
            appContext = HomeActivity.this;
            utils = new DialogHelper(context);
            // prefs must exist before initViews, which reads the theme colour, logo and stored
            // image from it, and before the token callback below can fire.
            prefs = PreferenceStore.getInstance(context);
            locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);

            com.google.firebase.FirebaseApp.initializeApp(this);

            // The token arrives asynchronously, and scoping the listener to this activity detaches
            // it when the activity stops. sendDeviceRegistration below reads prefs.getFcm()
            // straight away, so the registration may carry a token stored by an earlier run.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>() {
                @Override
                public void onSuccess(com.google.firebase.iid.InstanceIdResult result) {
                    prefs.setFcm(result.getToken());
                    String fcmr = result.getToken();
                }
            });

            initViews();
            // Writes "1" to the location-tracking preference on every creation, whether or not
            // location permission is granted.
            prefs.setLocationTracking("1");
            // onResume re-sends registration when this counter is 1. Zeroing it here stops the
            // onResume that follows onCreate from sending a second registration next to the one
            // below.
            DialogHelper.counter = 0;
            androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            // Registration is what loads the drawer menu. Without a network the dialog offers only
            // OK, which finishes the activity. Because the dialog is cancelable, dismissing it
            // with back leaves the activity open with an empty drawer.
            if (utils.isNetworkAvailable()) {
                sendDeviceRegistration();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("No internet connection");
                builder.setMessage("We're having trouble reaching the network. Check your connection or try again.");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        } catch (Exception e) {
            // Any exception after the layout is set stops the rest of this setup and leaves only
            // the views and fields assigned so far.
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a null or malformed Base64 string, because the exception is caught. It also
     * returns null when the bytes decode but are not an image format BitmapFactory can read.
     */
    public Bitmap decodeBase64Image(String encodedImage) {
        try {

            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            return decodedByte;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT wraps the
     * output with line breaks. A null bitmap throws NullPointerException to the caller.
     */
    public String encodeBase64Image(Bitmap image) {
        String encodedImage = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Runs after the auto-managed client connects. Updates start only if onResume or the
     * permission result has stored location "1" and this instance has not yet started them.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (prefs.getLocation().equals("1") && locationState == 0) {
                locationState = 1;
                requestLocationUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        String status = "Connection suspended: Error code: " + i;
    }

    /**
     * Nothing is done on failure, so location updates stay off until a later connection succeeds.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Opens the personal job bank with msg as its "msg" argument and marks the session as opened
     * from a notification. Unlike openScreen, it leaves the drawer as it is.
     */
    public void showNotificationFragment(String msg) {
        try {
            prefs.setBlankValue("notification");
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            currentFragment = new PersonalJobFragment();
            currentFragment.setArguments(bundle);
            switchFragment(fragmentManager, currentFragment, "Personal Job Bank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the replace transaction is committed. Returns false when any step throws,
     * for example when titleText is still null because initViews failed, or when commit runs after
     * the activity saved its state, which raises IllegalStateException.
     */
    public boolean switchFragment(FragmentManager fragmentManager, Fragment fragment, String tabTitle) {
        try {
            // The title and preferences are written before the transaction, so if the commit then
            // throws, they already name a screen that never opened.
            titleText.setText(tabTitle);
            // Stores the title as the class name preference. Titles are not unique: three
            // openScreen codes share "Enter Timeslips".
            prefs.setClassName(tabTitle);
            // The title "Enter Timeslips" stores "1"; every other title stores "2".
            if (tabTitle.equals("Enter Timeslips")) {
                prefs.setEtimeClockStatus("1");
            } else {
                prefs.setEtimeClockStatus("2");
            }
            // The tag is the fragment's class name, so two instances of one class share a tag.
            String tag = fragment.getClass().getName();
            System.out.println("Fragment Tag Name : " + tag);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment the frame holds and adds the new one in its place.
            fragmentTransaction.replace(R.id.frame_layout, fragment, tag);
            fragmentTransaction.setTransition(4097);
            // Each switch adds one back stack entry, including the dashboard switches that
            // onBackPressed makes, so the count keeps growing as the user moves around.
            fragmentTransaction.addToBackStack((String) null);
            // commit is scheduled rather than run at once, so the new fragment is not yet attached
            // when this method returns.
            fragmentTransaction.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The position is treated as an openScreen code, not looked up in any list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openScreen(position);
    }

    @Override
    public void onAction(int position) {
        openScreen(position);
    }


    /**
     * Codes 0 to 30 select a screen. Most codes build a fragment and hand it to switchFragment,
     * while 14, 23, 24 and 26 to 30 start an activity instead. Any other code changes nothing
     * except closing the drawer, and closing needs drawerLayout to be set already.
     */
    public void openScreen(int position) {
        switch (position) {
            case 0:
                currentFragment = new AssignmentsFragment();
                switchFragment(fragmentManager, currentFragment, "Assignments");
                break;
            case 1:
                currentFragment = new AvailabilityFragment();
                switchFragment(fragmentManager, currentFragment, "Enter Availability");
                break;
            case 2:
                currentFragment = new PersonalJobFragment();
                switchFragment(fragmentManager, currentFragment, "Personal Job Bank");
                break;
            case 3:
                currentFragment = new EnterTimeslipsFragment();
                // Only code 3 resets this flag before its fragment opens. Codes 5 and 6 use the
                // same title but leave the flag unchanged.
                prefs.setEtcChecked("0");
                switchFragment(fragmentManager, currentFragment, "Enter Timeslips");
                break;
            case 4:
                currentFragment = new TimeslipFragment();
                switchFragment(fragmentManager, currentFragment, "View Timeslips");
                break;
            case 5:
                currentFragment = new OnCallTimeSlipFragment();
                // Also uses the "Enter Timeslips" title, so switchFragment stores "1" as the
                // eTimeClock status here, just as it does for codes 3 and 6.
                switchFragment(fragmentManager, currentFragment, "Enter Timeslips");
                break;
            case 6:
                currentFragment = new DoeWeekEndFragment();
                switchFragment(fragmentManager, currentFragment, "Enter Timeslips");
                break;
            case 7:
                // Clears the shared dashboard text and flag, so every dashboard opening starts
                // from these values, including the ones from the back key and from group 0.
                DialogHelper.dashboardText = "";
                DialogHelper.dashboardFlag = "0";
                currentFragment = new DashboardFragment();
                switchFragment(fragmentManager, currentFragment, "Dashboard");
                break;
            case 8:
                currentFragment = new ReferralJobsFragment();
                switchFragment(fragmentManager, currentFragment, "Refer a Friend");
                break;
            case 9:
                currentFragment = new ReferralBonusFragment();
                switchFragment(fragmentManager, currentFragment, "Referral Bonus");
                break;
            case 10:
                currentFragment = new PayStubsFragment();
                switchFragment(fragmentManager, currentFragment, "View Pay Stubs");
                break;
            case 11:
                currentFragment = new UploadResumeFragment();
                switchFragment(fragmentManager, currentFragment, "Upload Resume");
                break;
            case 12:
                currentFragment = new UploadPhotoFragment();
                switchFragment(fragmentManager, currentFragment, "Upload Photo");
                break;
            case 13:
                currentFragment = new ProfileWebFragment();
                switchFragment(fragmentManager, currentFragment, "Update Employee Profile");
                break;
            case 14:
                Intent home = new Intent(this, ChangePasswordActivity.class);
                startActivity(home);
                break;
            case 15:
                currentFragment = new TimeClockFragment();
                switchFragment(fragmentManager, currentFragment, "Credentials");
                break;
            case 16:
                currentFragment = new ReferJobsFragment();
                switchFragment(fragmentManager, currentFragment, "Job Search");
                break;
            case 17:
                currentFragment = new FormsFragment();
                switchFragment(fragmentManager, currentFragment, "Transit Check");
                break;
            case 18:
                currentFragment = new SettingsFragment();
                switchFragment(fragmentManager, currentFragment, "Settings");
                break;
            case 19:
                currentFragment = new NotificationFragment();
                switchFragment(fragmentManager, currentFragment, "Notifications");
                break;
            case 20:
                // Codes 20 and 21 open the same fragment class. They differ only in this
                // preference value, which is written before the fragment is created.
                prefs.setEtime("eTimeclock");
                currentFragment = new ETimeClockFragment();
                // The toolbar title becomes the stored user name rather than a screen name.
                switchFragment(fragmentManager, currentFragment, prefs.getName());
                break;
            case 21:
                prefs.setEtime("eTimeClock History");
                currentFragment = new ETimeClockFragment();
                switchFragment(fragmentManager, currentFragment, prefs.getName());
                break;
            case 22:
                currentFragment = new ManageTextMessageFragment();
                switchFragment(fragmentManager, currentFragment, "Manage Text Message");
                break;
            case 23:
                // Each form code starts the same activity and differs only in the "Form" extra: 23
                // gives "A1", 24 "A2", 27 "A3", 28 "PAP", 29 "DC" and 30 "OCC".
                Intent i = new Intent(context, FormViewActivity.class);
                i.putExtra("Form", "A1");
                startActivity(i);
                break;
            case 24:
                Intent j = new Intent(context, FormViewActivity.class);
                j.putExtra("Form", "A2");
                startActivity(j);
                break;
            case 25:
                currentFragment = new ScrConsentFragment();
                switchFragment(fragmentManager, currentFragment, "SCR Consent");
                break;
            case 26:
                Intent k = new Intent(context, PrintPdf.class);
                // Reads the link text and URL from DialogHelper's static fields, which the
                // drawer's child click handler fills just before calling this code. Reaching code
                // 26 any other way uses whatever values were stored last.
                k.putExtra("pdfName", DialogHelper.menuLinkText);
                k.putExtra("pdf", DialogHelper.menuLinkUrl);
                startActivity(k);
                break;
            case 27:
                Intent l = new Intent(context, FormViewActivity.class);
                l.putExtra("Form", "A3");
                startActivity(l);
                break;
            case 28:
                Intent m = new Intent(context, FormViewActivity.class);
                m.putExtra("Form", "PAP");
                startActivity(m);
                break;
            case 29:
                Intent n = new Intent(context, FormViewActivity.class);
                n.putExtra("Form", "DC");
                startActivity(n);
                break;
            case 30:
                Intent o = new Intent(context, FormViewActivity.class);
                o.putExtra("Form", "OCC");
                startActivity(o);
                break;
        }
        // Runs for every code, including those that start another activity, so the drawer is
        // already closed when the user comes back.
        closeDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Replaces the title of the name item with the stored user name each time the options menu
        // is built.
        menu.findItem(R.id.action_name).setTitle(prefs.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent home;
        int id = item.getItemId();
        switch (id) {
            // Clears all stored preferences. finishAffinity then closes this task's activities, so
            // back cannot return to the home screen once LoginActivity starts.
            case R.id.action_logout:
                prefs.clearPrefs();

                home = new Intent(this, LoginActivity.class);
                startActivity(home);
                finishAffinity();
                break;
            case R.id.action_profile_pic:

                // When the permission check fails, this press opens nothing. The image source
                // dialog also opens from onRequestPermissionsResult when request 124 grants its
                // first three permissions.
                if (NetworkUtils.checkImagePermissions(HomeActivity.this)) {
                    showImageSourceDialog();
                }
                break;
            case R.id.action_profile:
                home = new Intent(this, ChangePasswordActivity.class);
                startActivity(home);
                break;
            case R.id.action_privacy:
                // Opens the policy PDF's web address in whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.portal.example/MobileApi/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;
            case R.id.action_message:
                home = new Intent(this, MessageNewActivity.class);
                startActivity(home);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 1 and 2 hand the picked image on to cropping
        if (requestCode == 1) {
            // A cancelled or failed pick stops here, and no crop starts.
            if (resultCode != RESULT_OK) return;
            // The returned intent is not read. The crop works on the URI that ImagePickerHelper
            // currently holds.
            ImageSourceLauncher.startCrop(ImagePickerHelper.getImageUri(),
                    this, true, 1, 1, R.color.black, R.color.black);
        }

        else if (requestCode == 2) {
            if (resultCode != RESULT_OK) return;
            // Runs before startCrop, which reads the helper's URI.
            ImagePickerHelper.handleGalleryResult(data, this);
            ImageSourceLauncher.startCrop(ImagePickerHelper.getImageUri(),
                    this, true, 1, 1, R.color.black, R.color.black);
        }

        // Request 3 returns the cropped bitmap in the "data" extra
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The crop hands back the image as a Bitmap parcelable in the extras, not as a
                // file.
                Bitmap bitmap = data.getExtras().getParcelable("data");

                try {
                    // Shows the bitmap in the drawer header at once, then encodes it into
                    // encodedImage before uploadProfileImage reads that field. The stored
                    // preference image changes only if the server later confirms the upload.
                    sideMenuImage.setImageBitmap(bitmap);
                    encodedImage = encodeBase64Image(bitmap);
                    uploadProfileImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static forwarders that take the instance explicitly. The anonymous callbacks below reach the
     * activity's members through them.
     */
    public static void callDeviceRegistration(HomeActivity home) {
        home.sendDeviceRegistration();
    }

    public static DialogHelper getUtils(HomeActivity home) {
        return home.utils;
    }

    /**
     * Builds the pending intent through which location updates reach
     * LocationUpdatesBroadcastReceiver.
     */
    public static PendingIntent createLocationPendingIntent() {
        // Needs appContext from onCreate. Request code 0 with FLAG_UPDATE_CURRENT gives an equal
        // PendingIntent on every call, updated in place rather than created anew. It must be
        // mutable: the location service fills the locations into its intent.
        Intent intent = new Intent(appContext, LocationUpdatesBroadcastReceiver.class);
        // The action is part of the intent's identity, so a PendingIntent built with a different
        // action would not match this one.
        intent.setAction("com.obnotra.ewa.action.POWER_CONNECTED");
        return PendingIntent.getBroadcast(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Requests location updates, delivered through the pending intent.
     */
    public static void requestLocationUpdates() {
        try {
            // Needs locationClient from onCreate and locationRequest from createLocationRequest.
            // Without fine-location permission the call throws SecurityException, which is only
            // logged, so no updates flow.
            locationClient.requestLocationUpdates(locationRequest, createLocationPendingIntent());
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
    }

    /**
     * Shows a modal message styled by value: 1, 2, 3 and 4 each pick a background and text colour
     * pair, and any other value gives a white card with black text. An empty msg falls back to the
     * error_message resource, and both texts are read as HTML.
     */
    public void showPopupDialog(String msg, int value, Activity activity, String popUpKey) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_huge);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_msg = dialog.findViewById(R.id.txt_msg);
            TextView txt_ok = dialog.findViewById(R.id.txt_ok);
            int color = 0;
            if (this.utils.isEmpty(msg)) {
                txt_msg.setText(Html.fromHtml(getString(R.string.error_message)));
            } else {
                txt_msg.setText(Html.fromHtml(msg));
            }
            if (value == 1) {
                txt_msg.setBackgroundResource(R.drawable.bg_success);
                color = context.getResources().getColor(R.color.color_success);
            } else if (value == 2) {
                txt_msg.setBackgroundResource(R.drawable.bg_warning);
                color = context.getResources().getColor(R.color.color_warning);
            } else if (value == 3) {
                txt_msg.setBackgroundResource(R.drawable.bg_danger);
                color = context.getResources().getColor(R.color.color_danger);
            } else if (value == 4) {
                txt_msg.setBackgroundResource(R.drawable.bg_info);
                color = context.getResources().getColor(R.color.color_info);
            } else {
                txt_msg.setBackgroundResource(R.drawable.bg_corner_white);
                color = context.getResources().getColor(R.color.black);
            }
            txt_msg.setTextColor(color);
            // With cancel and outside touches turned off, only the OK button closes this dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            txt_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // OK first reports popUpKey through DialogHelper. For value 3 it then finishes
                    // the activity passed in. For any other value it sends registration again,
                    // which reloads the menu and can show the server's popups, this one included,
                    // once more.
                    HomeActivity.getUtils(HomeActivity.this).sendPopupKey(popUpKey);
                    if (value == 3) {
                        activity.finish();
                    } else {
                        HomeActivity.callDeviceRegistration(HomeActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 124 counts as granted only when its first three results are all granted.
        // Anything less shows the settings snackbar instead of the image source dialog.
        if (requestCode == 124) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog();
            } else {
                // make is given 0 as its duration, but setDuration(5000) below replaces it, so the
                // snackbar stays for five seconds.
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "You have previously declined this permission.\n" +
                                        "You must approve this permission in \"Permissions\" in the app settings on your device.",
                                0);
                // The action opens this app's system details page, where a declined permission can
                // be switched back on.
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + "com.obnotra.ewa"));
                        startActivity(intent);
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                // Lets the two-sentence message wrap onto as many as five lines.
                textView.setMaxLines(5);
                snackbar.setDuration(5000);
                snackbar.show();
            }
        } else if (requestCode == 129) {
            // A granted location request stores "1", hides the switch prompt and connects the
            // client, after which onConnected starts updates.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefs.setLocation("1");
                locationLayout.setVisibility(View.GONE);
                connectGoogleApi();
            } else {
                // Unchecking the switch fires its listener with false, which does nothing, so
                // turning the switch on again repeats the request.
                locationSwitch.setChecked(false);
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "You have previously declined this permission.\n" +
                                        "You must approve this permission in \"Permissions\" in the app settings on your device.",
                                0);
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + "com.obnotra.ewa"));
                        startActivity(intent);
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                snackbar.setDuration(5000);
                snackbar.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        openDrawer();
    }

    @Override
    public void onBackPressed() {
        try {
            utils.hideKeyboard(drawerLayout);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // An open drawer takes the press and closes. Only when the drawer is shut does the
            // press act on the frame's fragment.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                try {
                    // With no fragment in the frame, as before the menu loads, frag is null and
                    // getClass throws. The catch then falls back to the default back behaviour,
                    // which pops the fragment back stack or, when the stack is empty, finishes the
                    // activity.
                    Fragment frag = fragmentManager.findFragmentById(R.id.frame_layout);
                    System.out.println("Current FragmentName : " + frag.getClass().getName());

                    String fragment = frag.getClass().getName().toString();
                    int backStack = getSupportFragmentManager().getBackStackEntryCount();
                    // Both branches below do the same thing, so the outcome never depends on the
                    // back stack count. The dashboard starts or completes the double-press exit,
                    // the profile web page steps back through its own history, and any other
                    // screen returns to the dashboard.
                    if (backStack == 1) {
                        if (fragment.equalsIgnoreCase(new DashboardFragment().getClass().getName())) {
                            if (exitOnBack) {
                                if (exitPending) {
                                    finishAffinity();
                                } else {
                                    // Example: the first press at 0 ms sets the flag and shows the
                                    // toast. If the second press comes before the handler resets
                                    // the flag at 2000 ms, finishAffinity closes the app's task.
                                    exitPending = true;
                                    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                                    // new Handler() binds to the main thread's looper, so the
                                    // reset runs on the UI thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitPending = false;
                                        }
                                    }, 2000);
                                }
                            }
                        } else {
                            if (fragment.equalsIgnoreCase(new ProfileWebFragment().getClass().getName())) {
                                ProfileWebFragment profile = (ProfileWebFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                                // canGoBack and goBack belong to the profile fragment, so the back
                                // key walks its page history before leaving it for the dashboard.
                                if (profile.canGoBack()) {
                                    profile.goBack();
                                } else {
                                    // openScreen(7) pushes a new dashboard entry rather than
                                    // popping the stack.
                                    openScreen(7);
                                }
                            } else {
                                openScreen(7);
                            }
                        }
                    } else {
                        if (fragment.equalsIgnoreCase(new DashboardFragment().getClass().getName())) {
                            if (exitOnBack) {
                                if (exitPending) {
                                    finishAffinity();
                                } else {
                                    exitPending = true;
                                    Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exitPending = false;
                                        }
                                    }, 2000);
                                }
                            }
                        } else {
                            if (fragment.equalsIgnoreCase(new ProfileWebFragment().getClass().getName())) {
                                ProfileWebFragment profile = (ProfileWebFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                                if (profile.canGoBack()) {
                                    profile.goBack();
                                } else {
                                    openScreen(7);
                                }
                            } else {
                                openScreen(7);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    super.onBackPressed();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a two-choice dialog 80 px narrower than the screen. Each choice dismisses it, checks
     * its own permission and launches the camera or the gallery, and the picked image comes back
     * through onActivityResult.
     */
    public void showImageSourceDialog() {
        final Dialog dialog = new Dialog(this);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_laout);
            dialog.getWindow().setLayout(utils.getScreenWidth() - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageFileInfo imageFileInfo = new ImageFileInfo(
                    "IMG_" + System.currentTimeMillis() + ".jpg",
                    "/EWA/Pictures", "/sdcard/EWA/Pictures");
            ImagePickerHelper.checkStoragePermission(this);
            // Image storage is prepared before either choice can be tapped.
            ImagePickerHelper.prepareImageStorage((Context) this);

            TextView cameraText = dialog.findViewById(R.id.tvCamera);

            cameraText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // If camera permission is missing, nothing launches after the dismiss.
                    if (ImagePickerHelper.checkCameraPermission(HomeActivity.this)) {
                        ImageSourceLauncher.openCamera(HomeActivity.this);
                    }
                }
            });

            TextView galleryText = dialog.findViewById(R.id.tvGallery);

            galleryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (ImagePickerHelper.checkStoragePermission(HomeActivity.this)) {
                        ImageSourceLauncher.openGallery(HomeActivity.this);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to the activity, so a permission granted or revoked in system settings
     * takes effect here. Granted hides the prompt, connects the client and stores "1"; denied
     * stores "0" and shows the prompt with its switch.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only fine location counts. Coarse permission alone takes the denied path.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                locationLayout.setVisibility(View.GONE);
                // connectGoogleApi builds a new request every time but reuses the existing client,
                // so repeated resumes do not stack clients.
                connectGoogleApi();
                prefs.setLocation("1");
            } else {
                prefs.setLocation("0");
                locationLayout.setVisibility(View.VISIBLE);
            }

            // When DialogHelper.counter has been set to 1, this resume zeroes it and sends
            // registration once, which reloads the drawer and the server popups.
            if (DialogHelper.counter == 1) {
                DialogHelper.counter = 0;
                sendDeviceRegistration();
            }

            // Resets this preference to "0" on every resume.
            prefs.setAshtSkip("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Placement waits for focus because the list's width and right edge are known only after
     * layout. Example: a list whose right edge and width are both 600 gets its indicator between
     * 520 and 600, the last 80 px. From JELLY_BEAN_MR2 on, the relative form is used, which
     * follows the layout direction.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                navigationMenu.setIndicatorBounds(navigationMenu.getRight() - 80, navigationMenu.getWidth());
            } else {
                navigationMenu.setIndicatorBoundsRelative(navigationMenu.getRight() - 80, navigationMenu.getWidth());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enableAutoManage connects and disconnects the client with the activity's lifecycle and may
     * be registered only once per activity, which the null check guarantees. onCreate's reset
     * means each new instance builds its own client.
     */
    public final void connectGoogleApi() {

        // Called first so locationRequest is ready before onConnected can call
        // requestLocationUpdates.
        createLocationRequest();

        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
            builder.enableAutoManage(this, this);
            builder.addApi((com.google.android.gms.common.api.Api) com.google.android.gms.location.LocationServices.API);
            googleApiClient = builder.build();
        }
    }

    public final void createLocationRequest() {
        // Intervals and accuracy used for background location updates
        locationRequest = new LocationRequest();
        // Worked numbers: updates come about every 30 s and never faster than every 15 s. With a
        // 90 s maximum wait, up to three 30 s fixes can be batched into one delivery.
        locationRequest.setInterval(30000);

        locationRequest.setFastestInterval(15000);

        locationRequest.setPriority(102);

        locationRequest.setMaxWaitTime(1000 * 90);
    }


    /**
     * Both drawer helpers act on the start edge, the same edge onBackPressed checks.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Only marks the tapped item checked and closes every drawer. Navigation itself runs through
     * the expandable list's own listeners.
     */
    public final void setupNavigationDrawer(NavigationView nvDrawer) {
        nvDrawer.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        // Set item in checked state
                        item.setChecked(true);
                        // Close drawer
                        getDrawerLayout(HomeActivity.this).closeDrawers();

                        return true;
                    }
                });
    }

    /**
     * Order matters: fragmentManager, drawerLayout and titleText are set here before
     * switchFragment, openScreen and onBackPressed use them. A bad theme colour makes
     * Color.parseColor throw, and the outer catch then skips every later step of this method,
     * leaving those fields null.
     */
    public final void initViews() {
        try {
            DialogHelper.pendingText = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
            }
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
            fragmentManager = getSupportFragmentManager();

            LinearLayout layout = findViewById(R.id.add_layout);
            profileImage = findViewById(R.id.image);

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            navigationMenu = (ExpandableListView) findViewById(R.id.navigationmenu);

            // The toggle links the toolbar's navigation icon to the drawer. syncState sets the
            // icon to match the drawer's current state.
            androidx.appcompat.app.ActionBarDrawerToggle mDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();

            // Clears the action bar's own title, because screen titles go into titleText instead.
            getSupportActionBar().setTitle("");
            try {
                // An intent that carries "type" is treated as a notification launch. The type is
                // kept for choosing the first screen, and the notification id is reported to the
                // server through sendPushNotificationLog.
                if (getIntent().getStringExtra("type") != null) {
                    notificationType = getIntent().getStringExtra("type");
                    prefs.setBlankValue("notification");
                    sendPushNotificationLog(getIntent().getStringExtra("notificationId"));
                } else {
                    prefs.setBlankValue("normal");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleText = (TextView) findViewById(R.id.title);
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                setupNavigationDrawer(navigationView);
            }
            // A null tint list leaves the menu icons in their own colours.
            navigationView.setItemIconTintList(null);
            // The header is inflated here, so all the header views below come from it rather than
            // from the activity layout.
            View view = navigationView.inflateHeaderView(R.layout.nav_header_main);
            sideMenuImage = view.findViewById(R.id.side_menu_image);
            ImageView profileEdit = (ImageView) view.findViewById(R.id.profile_edit);

            uploadLayout = view.findViewById(R.id.upload_layout);

            locationLayout = (LinearLayout) view.findViewById(R.id.location_layout);
            locationSwitch = (SwitchCompat) view.findViewById(R.id.location_switch);

            TextView name = (TextView) view.findViewById(R.id.name);
            versionText = (TextView) view.findViewById(R.id.version);
            versionText.setText("v.1.0.56");

            try {
                // Picasso loads the logo asynchronously, and an empty path skips the load.
                if (!prefs.getLogoPath().equals("")) {
                    Picasso.get().load(prefs.getLogoPath()).into(profileImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The stored image is Base64. If it does not decode, the header image is set to
                // null and shows nothing.
                if (!prefs.getUserImage().equals("")) {
                    profileBitmap = decodeBase64Image(prefs.getUserImage());
                    sideMenuImage.setImageBitmap(profileBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.checkImagePermissions(HomeActivity.this)) {
                        showImageSourceDialog();
                    }
                }
            });

            // Only turning the switch on has an effect: it asks for location permission, and the
            // answer is handled in onRequestPermissionsResult.
            locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        NetworkUtils.requestLocationPermission(HomeActivity.this);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the Base64 image with the user's numeric id. A non-numeric id makes Integer.valueOf
     * throw NumberFormatException, which the JSONException catch does not take, so it reaches the
     * caller before any request is sent.
     */
    public final void uploadProfileImage() {

        JSONObject wsJsonRequestObject = new JSONObject();
        try {
            wsJsonRequestObject.put("CandId", Integer.valueOf(prefs.getUserId()));
            wsJsonRequestObject.put("ImageFile", encodedImage);
            wsJsonRequestObject.put("UploadSource", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The progress indicator shown here is dismissed in both callbacks.
        utils.showProgress();
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), wsJsonRequestObject.toString());
        retrofit2.Call<ResponseBody> call = service.insertProfilePicture(prefs.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                getUtils(HomeActivity.this).dismissProgress();
                try {
                    // Only HTTP 200 is parsed. Any other code shows the generic alert, and a
                    // network failure just hides the progress without a message.
                    if (response.code() == 200) {
                        JSONObject wsJsonResponseObject = new JSONObject(response.body().string());

                        // Status handling goes through the static forwarder into
                        // processMessageStatus.
                        handleImageUploadResponse(HomeActivity.this, wsJsonResponseObject);


                    } else {
                        getUtils(HomeActivity.this).showAlert(getResources().getString(R.string.strAlertMessage_Something));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                getUtils(HomeActivity.this).dismissProgress();
            }
        });
    }

    public static void handleImageUploadResponse(HomeActivity home, JSONObject wsJsonResponseObject) {
        home.processMessageStatus(wsJsonResponseObject);
    }

    /**
     * Stores the returned image only when MessageStatus is "1". Any other status leaves the stored
     * image as it was, and a missing key is logged and ignored.
     */
    public final void processMessageStatus(JSONObject messageInfo) {
        try {
            String messageStatus = messageInfo.getString("MessageStatus");
            if (messageStatus.equals("1")) {
                String profileImage = messageInfo.getString("ImageFile");
                prefs.setUserImage(profileImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static getters used by the drawer listeners, which run as anonymous classes.
     */
    public static List<ContactDetails> getMenuItems(HomeActivity home) {
        return home.menuItems;
    }

    public static HashMap<String, List<ContactDetails>> getChildMenuItems(HomeActivity home) {
        return home.childMenuItems;
    }

    public static int getMenuType(HomeActivity home) {
        return home.menuType;
    }

    public static DrawerLayout getDrawerLayout(HomeActivity home) {
        return home.drawerLayout;
    }

    /**
     * Builds the registration body from stored ids and device details. If the user or division id
     * is null or not a number, Integer.valueOf throws, and the catch logs the user out: it clears
     * prefs, starts LoginActivity and closes the task without sending a request. Example: an empty
     * division id gives NumberFormatException and ends at the login screen.
     */
    public final void sendDeviceRegistration() {

        JSONObject wsJsonRequestObject = new JSONObject();
        try {
            wsJsonRequestObject.put("CandidateId", Integer.valueOf(prefs.getUserId()));
            // The Bluetooth name from secure settings may be null. JSONObject.put with a null
            // value removes the key, so the body then simply lacks DeviceUserName.
            String device = Settings.Secure.getString(getContentResolver(), "bluetooth_name");
            wsJsonRequestObject.put("DivisionId", Integer.valueOf(prefs.getDivisionId()));
            wsJsonRequestObject.put("emptype", prefs.getEmpType());
            wsJsonRequestObject.put("DeviceToken", prefs.getFcm());
            wsJsonRequestObject.put("DeviceType", "Android");
            wsJsonRequestObject.put("IsActive", "1");
            wsJsonRequestObject.put("DeviceUserName", device);
            // Build.ID is the build identifier string, not a per-device id.
            wsJsonRequestObject.put("Device", Build.ID);
        } catch (Exception e) {
            e.printStackTrace();
            prefs.clearPrefs();
            Intent home = new Intent(this, LoginActivity.class);
            startActivity(home);
            finishAffinity();
            return;
        }

        utils.showProgress();

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), wsJsonRequestObject.toString());
        // The response to this registration carries the drawer menu and the popup settings that
        // populateNavigationMenu reads.
        retrofit2.Call<ResponseBody> call = apiService.getEwaMenuLinks(prefs.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                getUtils(HomeActivity.this).dismissProgress();
                try {
                    // A 200 body that fails to parse is only logged, leaving the drawer as it was.
                    // Other codes and network failures show the generic alert.
                    if (response.code() == 200) {
                        try {

                            JSONObject wsJsonResponseObject = new JSONObject(response.body().string());

                            HomeActivity.handleMenuResponse(HomeActivity.this, wsJsonResponseObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getUtils(HomeActivity.this).showAlert(getResources().getString(R.string.strAlertMessage_Something));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                getUtils(HomeActivity.this).dismissProgress();
                getUtils(HomeActivity.this).showAlert(getResources().getString(R.string.strAlertMessage_Something));
            }
        });
    }

    public static void handleMenuResponse(HomeActivity home, JSONObject wsJsonResponseObject) {
        home.populateNavigationMenu(wsJsonResponseObject);
    }

    /**
     * Rebuilds the drawer only when "List" has at least one record. An empty list changes nothing,
     * not even the first screen or the popups. The top-level steps run in order, so a key missing
     * part way through skips every step after it but keeps those already done.
     */
    public final void populateNavigationMenu(JSONObject jsonObject) {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("List");
            if (jsonArray.length() > 0) {
                // Fresh collections here, together with the cleared DialogHelper mirrors below,
                // mean a repeated registration rebuilds the menu instead of appending duplicates.
                menuItems = new ArrayList<>();
                childMenuItems = new HashMap<>();

                List<ContactDetails> children = new ArrayList<>();
                List<ContactDetails> parent1 = new ArrayList<>();
                List<ContactDetails> parent2 = new ArrayList<>();
                List<ContactDetails> parent4 = new ArrayList<>();
                List<ContactDetails> parent3 = new ArrayList<>();
                List<ContactDetails> parent5 = new ArrayList<>();
                List<ContactDetails> parent6 = new ArrayList<>();
                List<ContactDetails> parent9 = new ArrayList<>();
                List<ContactDetails> parent11 = new ArrayList<>();
                List<ContactDetails> parent7 = new ArrayList<>();
                // A synthetic Dashboard group always takes position 0. Its MenuId is empty, so it
                // has no children, and its group click opens the dashboard.
                ContactDetails contactDetails = new ContactDetails();
                contactDetails.setLinkText("Dashboard");
                contactDetails.setMenuId("");
                contactDetails.setLogoPath("");
                menuItems.add(contactDetails);

                // The static mirrors are cleared only after the non-empty check, so an empty
                // response leaves the previous mirrors in place.
                DialogHelper.menuItems.clear();
                DialogHelper.itemsByKey.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.getJSONObject(i);

                    // The first pass picks out only the top-level MenuId 10 record, placing it
                    // right after Dashboard and switching menuType to 2. Example: top-level
                    // records with MenuIds 3 then 10 give the groups Dashboard, 10, 3.
                    if (record.getInt("ParentMenuId") == 0) {
                        if (record.getInt("MenuId") == 10) {
                            menuType = 2;
                            // This group gets only its text, logo and id, and it is not mirrored
                            // into DialogHelper.menuItems.
                            ContactDetails menuLink = new ContactDetails();
                            menuLink.setLinkText(record.getString("LinkText"));
                            menuLink.setLogoPath(record.getString("LogoPath"));
                            menuLink.setMenuId(record.getString("MenuId"));
                            menuItems.add(menuLink);
                        }
                    }
                }

                // The second pass keeps server order for the remaining top-level items. Children
                // are stored under their ParentMenuId as a string, and the click handler looks
                // them up by the group's MenuId. So a child shows only under a group whose MenuId
                // equals its ParentMenuId; for example, ParentMenuId 3 lands under the group with
                // MenuId "3".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.getJSONObject(i);

                    if (record.getInt("ParentMenuId") == 0) {
                        // Every other top-level record becomes a group in server order and is
                        // mirrored into DialogHelper.menuItems.
                        if (record.getInt("MenuId") != 10) {
                            ContactDetails menuLink = new ContactDetails();
                            menuLink.setLinkText(record.getString("LinkText"));
                            menuLink.setLogoPath(record.getString("LogoPath"));
                            menuLink.setMenuId(record.getString("MenuId"));
                            menuLink.setLinkUrl(record.getString("LinkUrl"));
                            menuLink.setLinkType(record.getString("LinkType"));
                            menuItems.add(menuLink);
                            DialogHelper.menuItems.add(menuLink);
                        }

                        // The MenuId 7 record is also stored as a list of itself under "7", in
                        // itemsByKey only and not in childMenuItems. A ParentMenuId 7 child with
                        // LinkType "1" later replaces that entry with the real child list, because
                        // whichever put runs last wins.
                        if (record.getInt("MenuId") == 7) {
                            ContactDetails menuLink = new ContactDetails();
                            menuLink.setLinkText(record.getString("LinkText"));
                            menuLink.setLogoPath(record.getString("LogoPath"));
                            menuLink.setMenuId(record.getString("MenuId"));
                            menuLink.setLinkUrl(record.getString("LinkUrl"));
                            menuLink.setLinkType(record.getString("LinkType"));
                            parent7.add(menuLink);
                            DialogHelper.itemsByKey.put("7", parent7);
                        }
                    } else if (record.getInt("ParentMenuId") == 1) {
                        ContactDetails contactDetails1 = new ContactDetails();
                        contactDetails1.setLinkText(record.getString("LinkText"));
                        contactDetails1.setLogoPath(record.getString("LogoPath"));
                        contactDetails1.setMenuId(record.getString("MenuId"));
                        contactDetails1.setLinkUrl(record.getString("LinkUrl"));
                        contactDetails1.setLinkType(record.getString("LinkType"));
                        parent1.add(contactDetails1);
                        // For parents 1 to 6, 9 and 11, each record is kept whatever its LinkType.
                        // Each put stores the same list instance again, so the map always holds
                        // the full list for that parent.
                        childMenuItems.put(record.getString("ParentMenuId"), parent1);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent1);
                    } else if (record.getInt("ParentMenuId") == 2) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent2.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent2);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent2);
                    } else if (record.getInt("ParentMenuId") == 3) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent3.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent3);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent3);
                    } else if (record.getInt("ParentMenuId") == 4) {
                        ContactDetails contactDetails1 = new ContactDetails();
                        contactDetails1.setLinkText(record.getString("LinkText"));
                        contactDetails1.setLogoPath(record.getString("LogoPath"));
                        contactDetails1.setMenuId(record.getString("MenuId"));
                        contactDetails1.setLinkUrl(record.getString("LinkUrl"));
                        contactDetails1.setLinkType(record.getString("LinkType"));
                        parent4.add(contactDetails1);
                        childMenuItems.put(record.getString("ParentMenuId"), parent4);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent4);
                    } else if (record.getInt("ParentMenuId") == 5) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent5.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent5);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent5);
                    } else if (record.getInt("ParentMenuId") == 6) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent6.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent6);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent6);
                    } else if (record.getInt("ParentMenuId") == 9) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent9.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent9);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent9);
                    } else if (record.getInt("ParentMenuId") == 11) {
                        ContactDetails menuLink = new ContactDetails();
                        menuLink.setLinkText(record.getString("LinkText"));
                        menuLink.setLogoPath(record.getString("LogoPath"));
                        menuLink.setMenuId(record.getString("MenuId"));
                        menuLink.setLinkUrl(record.getString("LinkUrl"));
                        menuLink.setLinkType(record.getString("LinkType"));
                        parent11.add(menuLink);
                        childMenuItems.put(record.getString("ParentMenuId"), parent11);
                        DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), parent11);
                    } else if (record.getInt("ParentMenuId") > 0) {
                        if (record.getString("LinkType").equals("1")) {
                            ContactDetails menuLink = new ContactDetails();
                            menuLink.setLinkText(record.getString("LinkText"));
                            menuLink.setLogoPath(record.getString("LogoPath"));
                            menuLink.setMenuId(record.getString("MenuId"));
                            menuLink.setLinkUrl(record.getString("LinkUrl"));
                            menuLink.setLinkType(record.getString("LinkType"));
                            // Reuses the list already stored for this parent, so the children of
                            // one parent build up in server order.
                            children = childMenuItems.containsKey(record.getString("ParentMenuId")) ? childMenuItems.get(record.getString("ParentMenuId")) : new ArrayList<ContactDetails>();
                            children.add(menuLink);
                            childMenuItems.put(record.getString("ParentMenuId"), children);
                            DialogHelper.itemsByKey.put(record.getString("ParentMenuId"), children);
                        }
                    }
                }

                // The adapter reads these lists directly.
                menuAdapter = new MenuExpandableAdapter(this, menuItems, childMenuItems);
                navigationMenu.setAdapter(menuAdapter);

                // Starts at 1 so that every server group opens expanded, skipping Dashboard, which
                // has no children.
                for (int i = 1; i < menuItems.size(); i++) {
                    navigationMenu.expandGroup(i);
                }

                navigationMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int
                            groupPosition, int childPosition, long id) {

                        // Resolves the child through its group's MenuId, then matches its link
                        // text exactly, case included, against the known titles. The action
                        // numbers are a local numbering that the switch below translates into
                        // openScreen codes. Example: "DOE Enter Timeslips" gives action 5 and
                        // openScreen(6), the DOE week-end fragment, while "View Timeslips" gives
                        // action 6 and openScreen(4).
                        String currentValue = getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkText();
                        int action = -1;
                        if (currentValue.equals("Assignments")) {
                            action = 0;
                        } else if (currentValue.equals("Enter Availability")) {
                            action = 1;
                        } else if (currentValue.equals("Personal Job Bank")) {
                            action = 2;
                        } else if (currentValue.equals("Enter Timeslips")) {
                            action = 3;
                        } else if (currentValue.equals("DOE Enter Timeslips")) {
                            action = 5;
                        } else if (currentValue.equals("OnCall Counsel Timeslips")) {
                            action = 4;
                        } else if (currentValue.equals("View Timeslips")) {
                            action = 6;
                        } else if (currentValue.equals("Transit Check")) {
                            action = 7;
                        } else if (currentValue.equals("View Pay Stubs")) {
                            action = 8;
                        } else if (currentValue.equals("Refer A Job")) {
                            action = 9;
                        } else if (currentValue.equals("Referral Bonus")) {
                            action = 10;
                        } else if (currentValue.equals("Upload Resume")) {
                            action = 11;
                        } else if (currentValue.equals("Change Password")) {
                            action = 12;
                        } else if (currentValue.equals("Update Employee Profile")) {
                            action = 13;
                        } else if (currentValue.equals("Upload Credentials")) {
                            action = 14;
                        } else if (currentValue.equals("Upload Photo")) {
                            action = 15;
                        } else if (currentValue.equals("eTimeClock")) {
                            action = 16;
                        } else if (currentValue.equals("eTimeClock History")) {
                            action = 17;
                        } else if (currentValue.equals("Manage Text Message")) {
                            action = 18;
                        } else if (currentValue.equals("A1 Series")) {
                            action = 19;
                        } else if (currentValue.equals("A2 Series")) {
                            action = 20;
                        } else if (currentValue.equals("SCR Consent")) {
                            action = 21;
                        } else if (currentValue.equals("A3 Series")) {
                            action = 22;
                        } else if (currentValue.equals("Policies and Procedures")) {
                            action = 23;
                        } else if (currentValue.equals("Disclosure Consent Form")) {
                            action = 24;
                        } else if (currentValue.equals("OCC Confidentiality Agreement")) {
                            action = 25;
                        }

                        // Titles that match nothing fall to the default, which opens a PDF only
                        // for LinkType "1" and otherwise just closes the drawer.
                        switch (action) {
                            case 0:
                                openScreen(0);
                                break;
                            case 1:
                                openScreen(1);
                                break;
                            case 2:
                                openScreen(2);
                                break;
                            case 3:
                                openScreen(3);
                                break;
                            case 4:
                                openScreen(5);
                                break;
                            case 5:
                                openScreen(6);
                                break;
                            case 6:
                                openScreen(4);
                                break;
                            case 7:
                                openScreen(17);
                                break;
                            case 8:
                                openScreen(10);
                                break;
                            case 9:
                                openScreen(8);
                                break;
                            case 10:
                                openScreen(9);
                                break;
                            case 11:
                                openScreen(11);
                                break;
                            case 12:
                                openScreen(14);
                                break;
                            case 13:
                                openScreen(13);
                                break;
                            case 14:
                                // "Upload Credentials" opens the PDF viewer with this child's text
                                // and URL when its LinkType is "1", and the credentials screen
                                // otherwise. The static link fields are set before openScreen(26)
                                // reads them.
                                if (getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkType().equals("1")) {
                                    DialogHelper.menuLinkText = getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkText();
                                    DialogHelper.menuLinkUrl = getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkUrl();
                                    openScreen(26);
                                } else {
                                    openScreen(15);
                                }
                                break;
                            case 15:
                                openScreen(12);
                                break;
                            case 16:
                                openScreen(20);
                                break;
                            case 17:
                                openScreen(21);
                                break;
                            case 18:
                                openScreen(22);
                                break;
                            case 19:
                                openScreen(23);
                                break;
                            case 20:
                                openScreen(24);
                                break;
                            case 21:
                                openScreen(25);
                                break;
                            case 22:
                                openScreen(27);
                                break;
                            case 23:
                                openScreen(28);
                                break;
                            case 24:
                                openScreen(29);
                                break;
                            case 25:
                                openScreen(30);
                                break;
                            default:
                                if (getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkType().equals("1")) {
                                    DialogHelper.menuLinkText = getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkText();
                                    DialogHelper.menuLinkUrl = getChildMenuItems(HomeActivity.this).get(getMenuItems(HomeActivity.this).get(groupPosition).getMenuId()).get(childPosition).getLinkUrl();
                                    openScreen(26);
                                }
                        }

                        // Marks the tapped row selected, repaints the previous row white, then
                        // keeps the new row for the next click.
                        v.setSelected(true);
                        if (selectedView != null) {
                            selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        selectedView = v;
                        getDrawerLayout(HomeActivity.this).closeDrawers();
                        // Returning false leaves the click unconsumed.
                        return false;
                    }
                });

                navigationMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View view, int
                            groupPosition, long id) {

                        // Group 0 is always Dashboard. This check runs before the menuType test,
                        // so the dashboard opens in either mode.
                        if (groupPosition == 0) {
                            openScreen(7);
                        }

                        // In mode 2, group 1 is the MenuId 10 group placed there by the first
                        // pass, and it opens DivisionsActivity with FLAG_ACTIVITY_CLEAR_TOP. In
                        // either mode, other groups act only when their text is exactly "Settings"
                        // or "Notifications".
                        if (getMenuType(HomeActivity.this) == 2) {
                            if (groupPosition == 1) {
                                getDrawerLayout(HomeActivity.this).closeDrawers();
                                Intent intent = new Intent(HomeActivity.this, DivisionsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getUtils(HomeActivity.this).startIntent(intent, false);
                            } else if (getMenuItems(HomeActivity.this).get(groupPosition).getLinkText().equals("Settings")) {
                                getDrawerLayout(HomeActivity.this).closeDrawers();
                                openScreen(18);
                            } else if (getMenuItems(HomeActivity.this).get(groupPosition).getLinkText().equals("Notifications")) {
                                getDrawerLayout(HomeActivity.this).closeDrawers();
                                openScreen(19);
                            }
                        } else {
                            if (getMenuItems(HomeActivity.this).get(groupPosition).getLinkText().equals("Settings")) {
                                getDrawerLayout(HomeActivity.this).closeDrawers();
                                openScreen(18);
                            } else if (getMenuItems(HomeActivity.this).get(groupPosition).getLinkText().equals("Notifications")) {
                                getDrawerLayout(HomeActivity.this).closeDrawers();
                                openScreen(19);
                            }
                        }
                        // Returning false lets the list expand or collapse the group as usual.
                        return false;
                    }
                });
                // Chooses the first screen: "PJB" opens the job bank, "TIMESLIP" Enter Timeslips,
                // "ASSM" Assignments and "ETC" code 21, the eTimeClock history view. An empty or
                // unknown type opens the dashboard.
                int action = -1;
                switch (notificationType) {
                    case "PJB":
                        action = 2;
                        break;
                    case "TIMESLIP":
                        action = 1;
                        break;
                    case "ASSM":
                        action = 0;
                        break;
                    case "ETC":
                        action = 3;
                        break;
                }
                switch (action) {
                    case 0:
                        openScreen(0);
                        break;
                    case 1:
                        openScreen(3);
                        break;
                    case 2:
                        openScreen(2);
                        break;
                    case 3:
                        openScreen(21);
                        break;
                    default:
                        openScreen(7);
                }

                // IsPopupRequired 0 opens ScrFormActivity and 2 shows SCRMessage as an alert. Any
                // other value does nothing.
                if (jsonObject.getInt("IsPopupRequired") == 0) {
                    Intent scheduler = new Intent(this, ScrFormActivity.class);
                    startActivity(scheduler);
                } else if (jsonObject.getInt("IsPopupRequired") == 2) {
                    utils.showAlert(jsonObject.getString("SCRMessage"));
                }

                // The popup message shows when Popup is "0".
                if (jsonObject.getString("Popup").equals("0")) {
                    utils.showPopupMessage(jsonObject.getString("PopUpMessage"));
                }

                JSONObject jsonObject1 = jsonObject.getJSONObject("Pushnotification");
                // The push status is stored as "1" only for 1 and as "0" for any other number. A
                // popup flag of 1 shows a yes/no dialog whose Yes opens Settings.
                if (jsonObject1.getInt("PushNotificationStatus") == 1) {
                    prefs.setPushNotificationStatus("1");
                } else {
                    prefs.setPushNotificationStatus("0");
                }
                if (jsonObject1.getInt("PushNotificationPopup") == 1) {
                    showCustomAlert(jsonObject1.getString("PushNotificationMessage"));
                }

                JSONObject jsonObject3 = jsonObject.getJSONObject("GlobalPopup");
                // popupStatus 1 shows the styled dialog, with Status choosing its colours and
                // whether OK finishes the activity. popupStatus 2 opens a PDF viewer instead. Both
                // tests read the same value, so at most one of them runs.
                if (jsonObject3.getInt("popupStatus") == 1) {
                    showPopupDialog(
                            jsonObject3.getString("PopupMessage"),
                            jsonObject3.getInt("Status"),
                            this,
                            jsonObject3.getString("PopupKey")
                    );
                }
                if (jsonObject3.getInt("popupStatus") == 2) {
                    Intent intent;
                    // LynkType "1" picks PrintPdf and anything else picks ViewPdf. Both get the
                    // form name, link and popup key under the same extras.
                    if (jsonObject3.getString("LynkType").equals("1")) {
                        intent = new Intent(context, PrintPdf.class);
                        intent.putExtra("pdfName", jsonObject3.getString("FormName"));
                        intent.putExtra("pdf", jsonObject3.getString("FormLink"));
                        intent.putExtra("popupKey", jsonObject3.getString("PopupKey"));
                    } else {
                        intent = new Intent(context, ViewPdf.class);
                        intent.putExtra("pdfName", jsonObject3.getString("FormName"));
                        intent.putExtra("pdf", jsonObject3.getString("FormLink"));
                        intent.putExtra("popupKey", jsonObject3.getString("PopupKey"));
                    }
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows msg with Yes and No and hides the OK row. The dialog cannot be cancelled, so one of
     * the two buttons must be tapped: No just closes it, and Yes closes it and opens Settings. The
     * dialog is returned even if setup threw part way, in which case it may never have been shown.
     */
    public Dialog showCustomAlert(String msg) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // The width is the screen width minus 100 px.
            dialog.getWindow().setLayout(utils.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout ll_yesno, ll_ok;

            ll_yesno = dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            ll_ok = dialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_msg = dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_yes = dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_no = dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_ok = dialog.findViewById(R.id.txt_CustomAlert_OK);

            txt_msg.setText(msg);
            ll_ok.setVisibility(View.GONE);
            ll_yesno.setVisibility(View.VISIBLE);

            ll_ok.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openScreen(18);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return dialog;
    }

    /**
     * Reports a notification as seen. initViews calls it when the activity is launched with a
     * notification type. Unlike the other requests, CandId goes as the stored string, and a null
     * notificationId removes its key from the body. No progress is shown and the response is not
     * examined.
     */
    public final void sendPushNotificationLog(String notificationId) {

        JSONObject wsJsonRequestObject = new JSONObject();
        try {
            wsJsonRequestObject.put("CandId", prefs.getUserId());
            wsJsonRequestObject.put("PushnotificationsLogId", notificationId);
            wsJsonRequestObject.put("CandName", prefs.getName());
            wsJsonRequestObject.put("Status", 1);
            wsJsonRequestObject.put("DeviceName", Build.MODEL);
            wsJsonRequestObject.put("Source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), wsJsonRequestObject.toString());
        retrofit2.Call<ResponseBody> call = apiService.updateCandidatePushNotificationSeenInfo(prefs.getToken(), body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            }
        });
    }

}
