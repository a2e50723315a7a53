/*
 * Hosts the message list fragment in a frame under a toolbar coloured from preferences, and offers
 * logout, privacy policy and profile actions from the menu. initViews installs MessageFragment
 * through switchFragment, which also sets the title text.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragments.MessageFragment;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

public class MessageNewActivity extends AppCompatActivity   {

    public FragmentManager fragmentManager;

    public Fragment currentFragment = null;
    public TextView titleText;
    public PreferenceStore prefs;
    public Toolbar toolbar;


    /**
     * Uses the fragment's class name as both its tag and the back-stack name. popBackStack with
     * flag 0 pops entries above a back-stack entry of that name but keeps the entry itself; the
     * frame content is then replaced, and this transaction is not added to the back stack. Returns
     * false only when something throws, for example a commit after the activity state has been
     * saved.
     */
    public boolean switchFragment(FragmentManager fragmentManager, Fragment fragment, String title){
        try{
            titleText.setText(title);
            String backStateName =  fragment.getClass().getName();
            System.out.println("Fragment Tag Name : " + backStateName);
            fragmentManager.popBackStack(backStateName,0);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_layout, fragment, backStateName);
            // Start the animated transtion.
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
            return true;
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public Context context = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        DialogHelper helper = new DialogHelper(this);
        context = this;
        prefs = PreferenceStore.getInstance(context);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_msg1, menu);
        MenuItem item = menu.findItem(R.id.action_name);
        // The menu item displays the stored user name as its title.
        item.setTitle(prefs.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout clears stored preferences, opens the login screen and uses finishAffinity
                // to close this task's activities, so back cannot return to them.
                prefs.clearPrefs();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case R.id.action_privacy:
                // Opens the privacy policy document with ACTION_VIEW in whatever external app
                // handles it; startActivity throws ActivityNotFoundException if no such app
                // exists.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://apps.company.example/MobileAPI/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;
            case R.id.action_profile:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initViews(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
            //set your desired color
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
        titleText = findViewById(R.id.title);
        titleText.setText("View Messages");

        fragmentManager = getSupportFragmentManager();
        // set default fragment

        currentFragment = new MessageFragment();
        // Called with no prior fragment, so the message list becomes the initial frame content and
        // the title stays "View Messages".
        switchFragment(fragmentManager, currentFragment, "View Messages");
    }
}
