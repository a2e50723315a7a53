/*
 * Shows the job held in DialogHelper.currentJob and lets the user share a referral link for it
 * through Facebook, Twitter, LinkedIn or an email screen. initViews fills the job fields and calls
 * sendReferral, which posts the job title, job id and user id. parseJobDetails then sets the
 * description and stores the share URLs, referral id and sender address in fields. onClick reads
 * those fields, so every share button answers with a toast until a successful reply has set
 * referralId. Facebook sharing goes through a ShareDialog, whose result comes back through
 * onActivityResult to the CallbackManager.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Report;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;
import com.obnotra.ewa.utils.JustifiedTextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferFriendJobDetails extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = ReferFriendJobDetails.class.getName();
    PreferenceStore session;
    TextView titleView, jobTitleView, jobCategoryView, jobTypeView, jobLocationView, jobCompanyView;
    JustifiedTextView descriptionView;
    ImageView jobImage;
    Toolbar toolbar;
    DialogHelper loader;
    FloatingActionButton facebookFab, twitterFab, linkedInFab, fab, emailFab;
    Animation fabOpenAnimation, fabCloseAnimation, fabRotateForward, fabRotateBackward;

    /**
     * Created in onCreate and fed by onActivityResult, it routes the share dialog's result to
     * shareCallback.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * parseJobDetails sets all of these except jobId, which initViews copies from the current job.
     * Before a reply they are null, and fromMail is empty.
     */
    private String facebookJobUrl, linkedInJobUrl, twitterJobUrl, gmailJobUrl, referralId, jobId;
    private String fromMail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The SDK is initialized before the CallbackManager and ShareDialog are created. The
            // callback is registered before any share can start.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();


            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);


            setContentView(R.layout.activity_referfriend_job_details);

            // session must exist before initViews, which reads the theme color, user id and token
            // through it.
            loader = new DialogHelper(this);
            session = PreferenceStore.getInstance(this);

            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem name_item = menu.findItem(R.id.action_name);
        // The action_name item shows the signed-in name from session.
        name_item.setTitle(session.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same menu handling as the bonus screen: each case opens or closes a screen and then
        // falls through to super. Logout closes this task's activities of the same affinity.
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
                startActivity(new Intent(ReferFriendJobDetails.this, LoginActivity.class));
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
        Uri uri;
        Intent intent = null;

        // parseJobDetails reads ReferralId after the four share URLs and throws on the first
        // missing key. So a non-null referralId means those URLs are set, though fromMail may
        // still be empty.
        if (referralId == null) {
            Toast.makeText(this, "Share details are not available yet", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.fab1:
                shareOnFacebook();
                break;
            case R.id.fab2:
                // Only the job title is encoded. twitterJobUrl, with a literal 6 appended, goes
                // into the query as it is.
                uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(jobTitleView.getText().toString()) + "&url=" + twitterJobUrl + "6" + "");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.fab3:
                // Same pattern as the Twitter case: the title is encoded, and linkedInJobUrl goes
                // in raw with a literal 8 appended.
                String linkedInShare = "http://www.linkedin.com/shareArticle?mini=true&url=" + linkedInJobUrl + "8" + "&title=" + Uri.encode(jobTitleView.getText().toString());
                //open browser / linkedin app
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkedInShare));
                startActivity(intent);
                break;
            case R.id.fab4:
                // The email screen gets the referral id, job id, Gmail URL with 7 appended, and
                // sender address under the keys ref, jobid, gurl and fMail.
                intent = new Intent(ReferFriendJobDetails.this, ReferFriendSendEmail.class);
                intent.putExtra("ref", referralId);
                intent.putExtra("jobid", jobId);
                intent.putExtra("gurl",gmailJobUrl+"7");
                intent.putExtra("fMail",fromMail);
                startActivity(intent);
                break;
        }
    }

    /**
     * The share dialog reports its outcome here. Each handler returns without changing the screen,
     * and onError only reads the message.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            error.getMessage();
        }

        @Override
        public void onSuccess(Sharer.Result result) {

        }
    };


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
        titleView.setText("Refer a Friend");

        jobTitleView = (TextView) findViewById(R.id.job_title);
        jobCategoryView = (TextView) findViewById(R.id.job_catg);
        jobTypeView = (TextView) findViewById(R.id.job_type);
        jobLocationView = (TextView) findViewById(R.id.job_location);
        jobCompanyView = (TextView) findViewById(R.id.job_company);
        TextView tv_des = (TextView) findViewById(R.id.des);
        TextView companyLabel = (TextView) findViewById(R.id.transpernt);
        jobImage = (ImageView) findViewById(R.id.job_image);
        descriptionView = (JustifiedTextView) findViewById(R.id.textContent);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        facebookFab = (FloatingActionButton) findViewById(R.id.fab1);
        twitterFab = (FloatingActionButton) findViewById(R.id.fab2);
        linkedInFab = (FloatingActionButton) findViewById(R.id.fab3);
        emailFab = (FloatingActionButton) findViewById(R.id.fab4);

        // All four share buttons start their open animation at once and are clickable from the
        // start. The main fab gets no listener here.
        fabOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fabRotateForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        fabRotateBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        facebookFab.startAnimation(fabOpenAnimation);
        twitterFab.startAnimation(fabOpenAnimation);
        linkedInFab.startAnimation(fabOpenAnimation);
        emailFab.startAnimation(fabOpenAnimation);

        facebookFab.setClickable(true);
        twitterFab.setClickable(true);
        linkedInFab.setClickable(true);
        emailFab.setClickable(true);

        emailFab.setOnClickListener(ReferFriendJobDetails.this);
        facebookFab.setOnClickListener(this);
        twitterFab.setOnClickListener(this);
        linkedInFab.setOnClickListener(this);

        // Static holder set elsewhere. If it is null, the first getter throws, the catch leaves
        // the job fields empty, and no request is sent.
        Report currentJob = DialogHelper.currentJob;

        try {

            jobTitleView.setText(currentJob.getJobTitle());
            jobCategoryView.setText(currentJob.getJobCategory());
            jobTypeView.setText(currentJob.getJobType());
            jobCompanyView.setText(currentJob.getCompanyName());

            // All three parts non-blank gives "city, state, zip". A non-blank state with a blank
            // zip gives "city, state". A blank state gives the city alone. A blank city with a
            // non-blank state and zip gives "state, zip". A null part throws and skips
            // sendReferral.
            if(currentJob.getCity().trim().length() > 0 && currentJob.getState().trim().length() > 0 && currentJob.getZip().trim().length() > 0){
                jobLocationView.setText(currentJob.getCity() + ", " + currentJob.getState() + ", " + currentJob.getZip());
            } else if(currentJob.getState().trim().length() > 0 && currentJob.getZip().trim().length() == 0){
                jobLocationView.setText(currentJob.getCity() + ", " + currentJob.getState());
            } else if(currentJob.getState().trim().length() == 0){
                jobLocationView.setText(currentJob.getCity());
            } else if(currentJob.getZip().trim().length() > 0){
                jobLocationView.setText(currentJob.getState() + ", " + currentJob.getZip());
            }

            // The image loads only for a non-null, non-empty URL, and Picasso fills jobImage
            // asynchronously.
            if(currentJob.getPostingImgUrl() != null && !currentJob.getPostingImgUrl().equals("")){
                Picasso.get().load(currentJob.getPostingImgUrl()).into(jobImage) ;
            }

            // Stored for the email screen. sendReferral's parameter of the same name shadows this
            // field inside that method.
            jobId = currentJob.getJobId();

            sendReferral(currentJob.getJobTitle(), currentJob.getJobId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendReferral(String jobTitle, String jobId) {
        // The loader is dismissed by parseJobDetails after all keys are read, by the catch below,
        // or by onFailure.
        loader.showLoading();

        JSONObject jsonSearchParams = new JSONObject();

        try {
            // The request carries the job title and id from the current job and the user id from
            // session.
            jsonSearchParams.put("JobTitle", jobTitle);
            jsonSearchParams.put("JobId", jobId);
            jsonSearchParams.put("CandId", session.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService service = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonSearchParams.toString());

        service.getReferralJobDetails(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx reply has a null body, which throws here, so the catch only
                    // dismisses the loader.
                    JSONObject responseObj = new JSONObject(response.body().string());
                    parseJobDetails(responseObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.dismissLoading();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                loader.dismissLoading();
            }
        });
    }

    private void parseJobDetails(JSONObject obj) {
        try {
            // Keys are read in order, and getString throws on the first missing one, leaving that
            // field and all later ones unset. Fields set before it keep their values.
            String jobDescription =  obj.getString("JobDescription");
            descriptionView.setTextSize(12);
            descriptionView.setText(jobDescription);
            // %26 becomes & in the Facebook and Gmail URLs only, so a=1%26b=2 turns into a=1&b=2.
            // The LinkedIn and Twitter URLs are kept as returned.
            facebookJobUrl =  obj.getString("FBJobUrl").replace("%26","&");
            linkedInJobUrl  =  obj.getString("LinkedInJobUrl");
            twitterJobUrl = obj.getString("TwitterJobUrl");
            gmailJobUrl = obj.getString("GmailJobUrl").replace("%26","&");
            referralId = obj.getString("ReferralId");
            fromMail =  obj.getString("FromMail");
            loader.dismissLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void shareOnFacebook() {
        // When the dialog cannot show link content, the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setQuote(jobTitleView.getText().toString());
            // The quote is the job title on screen, and the link is facebookJobUrl with a literal
            // 5 appended.
            builder.setContentUrl(Uri.parse(facebookJobUrl+"5"));
            ShareLinkContent linkContent = builder.build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first. The CallbackManager then matches the result to the ShareDialog and
        // calls shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
