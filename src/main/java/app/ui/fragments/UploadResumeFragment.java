/*
 * Lists the user's uploaded resumes and uploads a new one picked from the device. onCreateView
 * sets the context, DialogHelper and PreferenceStore, then initViews wires the views and, when a
 * network is available, calls loadResumes, which hands the reply to parseResumes. The upload path
 * runs in a fixed order: the button calls pickDocument, onActivityResult records the file's name
 * and extension and starts Base64EncodeTask, a non-empty encoding opens showUploadDialog, and
 * confirming calls uploadResume. handleUploadResult reloads the list on success. Requests are held
 * in disposables and cleared in onDestroyView.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.ResumeAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.model.LoginInfo;
import app.model.SessionToken;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PreferenceStore;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.obnotra.ewa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is the class used for uploading and displaying the resume related data.
 */
public class UploadResumeFragment extends Fragment implements View.OnClickListener {

    public Context context = getActivity();
    public ApiService uploadViewModel;

    public CompositeDisposable disposables = new CompositeDisposable();

    public RecyclerView resumeList;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyMessage;
    public FloatingActionButton fab;
    public TextView resumeText;

    /**
     * Handed to ResumeAdapter in initViews; parseResumes clears and refills this same instance
     * rather than replacing it.
     */
    public List<LoginInfo> resumes = new ArrayList<>();

    public ResumeAdapter resumeAdapter;
    public View rootView;
    public PreferenceStore sessionHelper;
    public DialogHelper permissionHelper;

    /**
     * The state of the file in progress is set by onActivityResult and Base64EncodeTask and read
     * by uploadResume; each new pick overwrites it.
     */
    public Uri fileUri;
    public String encodedContent;
    public String fileExtension, fileName;
    /**
     * Request code for the document picker; onActivityResult ignores results that carry any other
     * code.
     */
    public int requestCode = 1;

    public UploadResumeFragment() {
    }


    /**
     * Initializes the views and the fields for the screen
     */
    public final void initViews() {
        swipeRefresh = rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only stops the spinner and sends no request.
                swipeRefresh.setRefreshing(false);
            }

        });
        emptyMessage = rootView.findViewById(R.id.msg);
        uploadViewModel = ApiClient.getRetrofit(context).create(ApiService.class);
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        resumeText = rootView.findViewById(R.id.txt_upload_resume);
        resumeList = rootView.findViewById(R.id.recyclerview);
        resumeList.setItemAnimator(new DefaultItemAnimator());
        resumeList.setLayoutManager(new LinearLayoutManager(context));
        resumeAdapter = new ResumeAdapter(context, resumes);
        resumeList.setAdapter(resumeAdapter);
        // Without a network the list is not requested; DialogHelper shows its no-internet dialog
        // instead.
        if (permissionHelper.hasActiveNetwork()) {
            loadResumes();
        } else {
            permissionHelper.showNoInternetDialog();
        }

    }

    /**
     * Retrieves the uploaded resumes.
     */
    public final void loadResumes() {
        swipeRefresh.setRefreshing(true);
        JSONObject localJSONObject = new JSONObject();
        try {
            // The body is {"Cand_id": userId}, the same key that uploadResume sends.
            localJSONObject.put("Cand_id", sessionHelper.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), localJSONObject.toString());

        // The service's uploadResume call fetches the list here; sending a file goes through
        // uploadResumeFile in this class's uploadResume method.
        disposables.add(uploadViewModel.uploadResume(sessionHelper.getToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {

                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        swipeRefresh.setRefreshing(false);
                        parseResumes(response);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        context = getActivity();
        // Created before initViews, which needs it for the network check, and kept for the loading
        // indicator and alerts during upload.
        permissionHelper = new DialogHelper(context);
        sessionHelper = PreferenceStore.getInstance(context);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a successful result for this fragment's picker code, with a returned Uri, goes on;
        // cancelling the picker does nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (resultData != null && resultData.getData() != null) {
                fileUri = resultData.getData();

                resultData.getData().getAuthority();

                try {
                    // FileUtils turns the Uri into a path that the encode task opens as a plain
                    // File. Any exception here stops the flow before encoding, so no dialog
                    // appears.
                    String filePath = FileUtils.getFilePath(context, fileUri);

                    fileExtension = FileUtils.getFileExtension(filePath);
                    // The name comes from the Uri rather than the path, and it is what the dialog
                    // shows and the payload sends.
                    fileName = FileUtils.getFileName(context, fileUri);
                    //Encoding file in base64
                    new Base64EncodeTask().execute(filePath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 127 is handled. A grant opens the picker at once, and any other
            // code falls through with no action.
            case 127:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickDocument();
                } else {
                    // On denial, a snackbar explains that the permission must be enabled in
                    // settings, and its action opens this app's system details page.
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "You have previously declined this permission.\n" +
                                    "You must approve this permission in \"Permissions\" in the app settings on your device.", Snackbar.LENGTH_LONG);

                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.obnotra.ewa"));
                            startActivity(intent);
                        }
                    });

                    snackbar.setActionTextColor(Color.RED);

                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    // Lets the two-sentence message wrap to five lines instead of being cut short.
                    textView.setMaxLines(5);

                    // Replaces the LENGTH_LONG set above with a five-second duration given in
                    // milliseconds.
                    snackbar.setDuration(5000);

                    snackbar.show();
                }
                break;
        }
    }

    /**
     * Parses the resume related Json data.
     *
     * @param body used to get response
     */
    public final void parseResumes(ResponseBody body) {
        try {
            SessionToken sessionInfo = new SessionToken();
            JSONObject jsonObject = new JSONObject(body.string());
            // HeaderMessage is held in a SessionToken and rendered as HTML above the list; it is
            // shown even when the list below is empty.
            sessionInfo.setToken(jsonObject.getString("HeaderMessage"));
            resumeText.setVisibility(View.VISIBLE);
            //Set Header Text
            resumeText.setText(Html.fromHtml(sessionInfo.getToken()));

            // A missing UploadResumeList throws after the header is already set and leaves the
            // list views untouched.
            JSONArray requestList = jsonObject.getJSONArray("UploadResumeList");
            // An empty array hides the list without clearing resumes, so earlier entries stay
            // while hidden.
            if (requestList.length() > 0) {
                resumeList.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                resumes.clear();
                for (int i = 0; i < jsonObject.getJSONArray("UploadResumeList").length(); i++) {
                    JSONObject obj;
                    obj = requestList.getJSONObject(i);
                    LoginInfo loginInfo = new LoginInfo();

                    // Res_Extn, filename and Time_Stamp are carried in LoginInfo's client-code,
                    // user-name and password slots. A missing key ends the loop without notifying
                    // the adapter.
                    loginInfo.setClientCode(obj.getString("Res_Extn"));
                    loginInfo.setUserName(obj.getString("filename"));
                    loginInfo.setPassword(obj.getString("Time_Stamp"));
                    resumes.add(loginInfo);
                }

                resumeAdapter.notifyDataSetChanged();
            } else {
                resumeList.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Show upload dialog
     *
     * @param fileName for file upload.
     */
    public final void showUploadDialog(String fileName) {
        // OK dismisses the dialog and then uploads the encoded content already stored. Cancel only
        // closes it, and the fields keep their values until the next pick.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Upload -  " + fileName + "?");

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                uploadResume();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // Not cancelable, so the dialog closes only through OK or Cancel and not by back or
        // outside taps.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Calls the upload resume api.
     */
    public final void uploadResume() {
        // The loading indicator is dismissed in both onNext and onError.
        permissionHelper.showLoading();

        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("Cand_id", sessionHelper.getUserId());
            localJSONObject.put("filename", fileName);
            localJSONObject.put("Res_Extn", fileExtension);
            // The payload carries Cand_id, filename, Res_Extn and the Base64 text in Resume_img.
            // The line breaks in Base64.DEFAULT output are escaped as \n by JSONObject.toString.
            localJSONObject.put("Resume_img", encodedContent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), localJSONObject.toString());

        final CompositeDisposable disposables = this.disposables;
        final Observable<ResponseBody> observable = uploadViewModel.uploadResumeFile(sessionHelper.getToken(), requestBody);

        final DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                permissionHelper.dismissLoading();
                if (context != null) {
                    Toast.makeText(context, "Resume could not be uploaded. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(ResponseBody response) {
                permissionHelper.dismissLoading();
                handleUploadResult(response);
            }

            @Override
            public void onComplete() {
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        disposables.add(observer);
    }

    /**
     * Parses the upload resume Json data.
     *
     * @param body used to get response
     */
    public final void handleUploadResult(ResponseBody body) {
        try {
            JSONObject jsonObject = new JSONObject(body.string());
            // MessageStatus 1 shows the server's Message as a toast and reloads the list through
            // loadResumes; any other value shows Message in DialogHelper's alert. A missing or
            // non-integer status throws and is only printed.
            if (jsonObject.getInt("MessageStatus") == 1) {
                Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                loadResumes();
            } else {
                permissionHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Disposes in-flight list and upload requests so their callbacks cannot touch views that
        // are going away.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Without a connection the tap does nothing; the picker is also opened from a granted
        // result for request 127.
        if (NetworkUtils.isConnected(context))
            pickDocument();
    }

    /**
     * To pick the document for upload
     */
    public final void pickDocument() {
        // Accepted types are old and new Word documents, plain text and PDF.
        String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain", "application/pdf"};

        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file browser.
        Intent intent = new Intent();
        // Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones)
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

        } else {
            String mimeTypes = "";
            for (String mimeType : mimetypes) {
                mimeTypes += mimeType + "|";
            }
            // Drops the trailing pipe from the join: for two types a and b, the loop builds "a|b|"
            // and this yields "a|b".
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        }
        // The result returns to onActivityResult under requestCode, which is 1.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Encode the file into base64
     */
    public class Base64EncodeTask extends AsyncTask<String, String, String> {

        /**
         * Streams the file through Base64OutputStream in reads of up to 10240 bytes, so the raw
         * bytes are never held as one array. For example, a 25,000-byte file is read as 10240,
         * 10240 and 4520 bytes and yields 33,336 Base64 characters before line breaks. Any failure
         * returns the empty string.
         */
        @Override
        public String doInBackground(String... params) {
            File originalFile = new File(params[0]);
            String encodedBase64 = "";
            try (FileInputStream fileInputStream = new FileInputStream(originalFile.getAbsolutePath())) {
                byte[] buffer = new byte[10240];//specify the size to allow
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

                while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                    output64.write(buffer, 0, bytesRead);
                }
                // Closing flushes the final partial group and its padding, so output must be read
                // only after this.
                output64.close();
                encodedBase64 = output.toString();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return encodedBase64;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread; an empty result, from a failed read or an empty file, stops
            // here and opens no dialog.
            encodedContent = result;
            if (encodedContent.length() > 0) {
                showUploadDialog(fileName);
            }
        }
    }
}
