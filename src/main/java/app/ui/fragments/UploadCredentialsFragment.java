/*
 * Loads the credential types and uploaded-file list for the candidate, lets the user pick one
 * document, and uploads it as Base64 text. setupViews wires the buttons, list, fab and info icon,
 * then starts fetchUploadCredentials; parseCredentialsResponse stores DisplayText, AppId and the
 * file list JSON in fields that showInstructionsPopup, uploadCredentialFile and the fab read
 * later. openFilePicker and onActivityResult fill the file fields, validateUploadInput gates on a
 * chosen type and file, and uploadCredentialFile sends everything. A successful upload clears the
 * choice and reloads, and onDestroyView clears pending requests.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.CredentialFileAdapter;
import app.model.schedule.ScheduleSlot;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.PreferenceStore;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.UploadCredentialsActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Upload screen for credential files. The user picks one file and one or more credential types,
 * and both go to the server in a single JSON request. The selected types live in the static
 * DialogHelper.selectedCredentialTypes list, which this class clears and reads but does not fill.
 */
public class UploadCredentialsFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public Button fileButton;
    public Button uploadButton;
    public TextView fileNameText;
    public DialogHelper alerts;
    public RecyclerView credentialsList;
    public FloatingActionButton fab;
    public SwipeRefreshLayout swipeRefresh;
    public TextView messageText;
    /**
     * Set only in onActivityResult from the picker result; the file fields below are derived from
     * it.
     */
    public Uri selectedFileUri;

    /**
     * Replaced with the hosting activity in onCreateView before setupViews runs.
     */
    public Context context = getActivity();
    public String credentialsJson = "";
    /**
     * Kept as text from the last successful load; sent as is in the upload and passed to
     * UploadCredentialsActivity.
     */
    public String appId = "";
    /**
     * HTML shown by showInstructionsPopup; empty until a load succeeds.
     */
    public String displayText = "";
    /**
     * Text of the last listfileCredentials array; the fab opens the file list screen only when
     * alerts.isEmpty returns false for it.
     */
    public String fileCredentialsJson = "";

    /**
     * Shared with credentialsAdapter, so it is cleared and refilled in place.
     */
    public List<ScheduleSlot> credentialItems = new ArrayList<>();

    public PreferenceStore session;
    public CredentialFileAdapter credentialsAdapter;
    public ImageView popupImage;
    public ApiService apiService;
    // Request code of the document picker
    public int requestCode = 1;

    /**
     * An empty fileName means no file is chosen, and validateUploadInput refuses to upload then.
     * The other four are filled together with it in onActivityResult.
     */
    public String fileName = "";
    public String fileExtension = "";
    public String credentialFileBase64 = "";
    public String contentType = "";
    /**
     * Byte count as decimal text, e.g. a 20480-byte file gives "20480".
     */
    public String contentLength = "";


    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_upload_cred_file, container, false);

        context = getActivity();
        alerts = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);

        setupViews();

        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; these four views are the ones setupViews registers this
        // listener on.
        switch (v.getId()) {
            case R.id.btn_file_upload:
                openFilePicker();
                break;

            case R.id.btn_upload:
                validateUploadInput();
                break;

            case R.id.fab:
                try {
                    if (!alerts.isEmpty(fileCredentialsJson)) {
                        // Sends the file list JSON and appId to UploadCredentialsActivity as the
                        // extras "listItem" and "appId".
                        Intent intent = new Intent(context, UploadCredentialsActivity.class);
                        intent.putExtra("listItem", fileCredentialsJson);
                        intent.putExtra("appId", appId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.image_popup:
                showInstructionsPopup();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending load and upload requests so their callbacks no longer reach this
        // layout's views.
        disposables.clear();
        super.onDestroyView();
    }

    public final void setupViews() {

        // Both fetchUploadCredentials and uploadCredentialFile go through this apiService.
        apiService = ApiClient.getRetrofit(context).create(ApiService.class);


        // selectedCredentialTypes is static, so selections from an earlier screen would otherwise
        // survive into this one.
        DialogHelper.selectedCredentialTypes.clear();

        fileButton = (Button) rootView.findViewById(R.id.btn_file_upload);
        uploadButton = (Button) rootView.findViewById(R.id.btn_upload);
        fileNameText = (TextView) rootView.findViewById(R.id.upload_file);
        messageText = (TextView) rootView.findViewById(R.id.msg);

        uploadButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);

        credentialsList = (RecyclerView) rootView.findViewById(R.id.recycler);
        credentialsList.setItemAnimator(new DefaultItemAnimator());
        credentialsList.setLayoutManager(new LinearLayoutManager(context));


        credentialsAdapter = new CredentialFileAdapter(context, credentialItems);
        credentialsList.setAdapter(credentialsAdapter);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        popupImage = rootView.findViewById(R.id.image_popup);
        // The info icon is made visible here and opens the DisplayText popup when tapped.
        popupImage.setVisibility(View.VISIBLE);
        popupImage.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUploadCredentials();
            }
        });

        // Without a network only the dialog shows; a pull-to-refresh can load later.
        if (alerts.hasActiveNetwork()) {
            fetchUploadCredentials();
        } else {
            alerts.showNoInternetDialog();
        }

    }


    public final void fetchUploadCredentials() {

        // The spinner stops in both onError and onNext.
        swipeRefresh.setRefreshing(true);

        JSONObject data = new JSONObject();

        try {
            data.put("CandidateId", session.getUserId());
            data.put("DivisionId", session.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

        disposables.add(apiService.getCredentials(session.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    // A failed load only stops the spinner; the fields and list keep their
                    // previous values.
                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        swipeRefresh.setRefreshing(false);
                        parseCredentialsResponse(response);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public final void parseCredentialsResponse(ResponseBody response) {
        try {
            // The whole body is read as text; a non-object body or a missing MessageStatus lands
            // in the outer catch, which only logs.
            JSONObject responseObject = new JSONObject(response.string());
            int status = responseObject.getInt("MessageStatus");

            if (status == 1) {
                credentialsList.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.GONE);

                // These four keys are read after the list was made visible; if one is missing, the
                // JSONException goes to the outer catch, and fields read before it keep their new
                // values while later ones keep their old.
                displayText = responseObject.getString("DisplayText");
                appId = responseObject.getString("AppId");
                credentialsJson = responseObject.getJSONArray("listUploadCredentials").toString();
                fileCredentialsJson = responseObject.getJSONArray("listfileCredentials").toString();


                // The list is rebuilt with every item unchecked, so any earlier selection is
                // dropped to match.
                DialogHelper.selectedCredentialTypes.clear();
                credentialItems.clear();


                try {
                    // An empty listUploadCredentials array hides the list and shows the message
                    // text instead.
                    if (new JSONArray(credentialsJson).length() > 0) {
                        JSONArray creList = new JSONArray(credentialsJson);

                        for (int i = 0; i < creList.length(); i++) {

                            JSONObject jsonItem = creList.getJSONObject(i);

                            // Each server row carries up to three credential types in the Id1, Id2
                            // and Id3 slots, and a slot with an id of 0 or less is skipped. For
                            // example, a row with Id1 5, Id2 0 and Id3 7 adds two items, 5 and 7.
                            // A missing slot key throws into the catch below.
                            if (jsonItem.getInt("Id1") > 0) {
                                ScheduleSlot item = new ScheduleSlot();
                                item.setId(jsonItem.getInt("Id1"));
                                item.setDescription(jsonItem.getString("Description1"));
                                item.setChecked("0");
                                credentialItems.add(item);
                            }

                            if (jsonItem.getInt("Id2") > 0) {
                                ScheduleSlot item = new ScheduleSlot();
                                item.setId(jsonItem.getInt("Id2"));
                                item.setDescription(jsonItem.getString("Description2"));
                                item.setChecked("0");
                                credentialItems.add(item);
                            }

                            if (jsonItem.getInt("Id3") > 0) {
                                ScheduleSlot item = new ScheduleSlot();
                                item.setId(jsonItem.getInt("Id3"));
                                item.setDescription(jsonItem.getString("Description3"));
                                item.setChecked("0");
                                credentialItems.add(item);
                            }

                            // The adapter is notified after each server row rather than once after
                            // the loop.
                            credentialsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        credentialsList.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // On a parse error the items added so far are still shown.
                    e.printStackTrace();
                    credentialsAdapter.notifyDataSetChanged();
                }

            } else {
                credentialsList.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void showInstructionsPopup() {

        final Dialog mBuilder = new Dialog(context);

        try {
            mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);

            mBuilder.setContentView(R.layout.custom_popup);

            // Width is the screen width less 100, so the popup is narrower than the screen; the
            // height wraps the content.
            mBuilder.getWindow().setLayout(alerts.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own background define the popup's
            // look.
            mBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView textView = (TextView) mBuilder.findViewById(R.id.txt_CustomAlert_Message);
            ImageView closeImage = (ImageView) mBuilder.findViewById(R.id.image_clear);

            // DisplayText is rendered as HTML; before any successful load it is "" and the popup
            // is blank.
            textView.setText(Html.fromHtml(displayText));
            textView.setTextColor(Color.parseColor("#3AA3D3"));

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.dismiss();
                }
            });

            // Back or a tap outside dismisses it as well as the close icon.
            mBuilder.setCancelable(true);
            mBuilder.setCanceledOnTouchOutside(true);
            mBuilder.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public final void validateUploadInput() {
        // The credential type is checked first, so with neither a type nor a file chosen the user
        // is asked for the type.
        if (DialogHelper.selectedCredentialTypes.size() != 0) {
            if (!fileName.equals("")) {
                uploadCredentialFile();
            } else {
                alerts.showCustomAlertStyle1("Please select the credential file");
            }
        } else {
            alerts.showCustomAlertStyle1("Please select the credential type");
        }
    }


    public final void uploadCredentialFile() {

        alerts.showLoading();

        // Only the ids of the selected types are sent, in list order; selected types with ids 3
        // and 8 give [3,8] under credentialType.
        JSONArray jobJsonArray = new JSONArray();

        for (int i = 0; i < DialogHelper.selectedCredentialTypes.size(); i++) {
            jobJsonArray.put(DialogHelper.selectedCredentialTypes.get(i).getId());
        }

        JSONObject data = new JSONObject();

        try {
            data.put("CandidateId", session.getUserId());
            data.put("DivisionId", session.getDivisionId());

            data.put("FileName", fileName);
            data.put("FileExtn", fileExtension);
            data.put("AppId", appId);
            data.put("UploadSource", 1);
            data.put("ContentType", contentType);
            // ContentLength goes as the decimal text set in onActivityResult, not as a number.
            data.put("ContentLength", contentLength);
            data.put("credentialType", jobJsonArray);
            // The whole file travels inside the JSON as one Base64 string, so the request body is
            // roughly a third larger than the file.
            data.put("CredentialFile", credentialFileBase64);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String s = data.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

        disposables.add(
                apiService.uploadCredentials(session.getToken(), body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ResponseBody>() {
                            // A failed request hides the loading dialog and shows a generic retry
                            // message; the chosen file and types stay set.
                            @Override
                            public void onError(Throwable e) {
                                alerts.hideLoading();
                                alerts.showCustomAlertStyle1("Upload failed. Please try again.");
                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                alerts.hideLoading();
                                parseUploadResponse(response);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
    }


    public final void openFilePicker() {

        // Word (.doc and .docx), plain text, PDF, BMP, JPEG and PNG are offered.
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                , "text/plain", "application/pdf", "image/bmp", "image/jpeg", "image/png"};

        Intent intent = new Intent();

        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only documents that can be opened as
        // a stream.
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // The result comes back to onActivityResult, matched by this requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);

        // Only a successful result for this fragment's own request is handled; a cancelled picker
        // leaves the previous file in place.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (imageData != null) {
                if (imageData.getData() != null) {
                    selectedFileUri = imageData.getData();
                    // this is getting the path.
                    try {
                        // If any step throws, fileName is cleared so no file counts as chosen, and
                        // the exception is logged.
                        String path = FileUtils.getPath(context, selectedFileUri);
                        fileExtension = FileUtils.getExtension(path);
                        fileName = FileUtils.getFileName(context, selectedFileUri);
                        // The file is read by its resolved path, not through the content URI.
                        File originalFile = new File(path);

                        // If the path names no existing file, File.length() returns 0 and
                        // readFileAsBase64 then throws, so the catch below clears the choice.
                        contentLength = "" + originalFile.length();
                        contentType = FileUtils.getMimeType(originalFile);
                        credentialFileBase64 = readFileAsBase64(originalFile);
                        // The name is shown only after every read above succeeded.
                        fileNameText.setText(fileName);

                    } catch (Exception e) {
                        fileName = "";
                        fileNameText.setText("");
                        e.printStackTrace();
                    }

                }

            }

        }
    }

    public final String readFileAsBase64(File file) {
        // The buffer holds the whole file at once, sized from file.length(); try-with-resources
        // closes the stream on every path.
        byte[] bytes = new byte[(int) file.length()];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {

            buf.read(bytes, 0, bytes.length);

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // NO_WRAP keeps the output free of line breaks, so it goes into the JSON string as a
        // single value. If opening or reading throws, the exception is passed on to the caller.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    public final void parseUploadResponse(ResponseBody response) {
        try {
            JSONObject responseObject = new JSONObject(response.string());

            int status = responseObject.getInt("MessageStatus");

            if (status == 1) {

                Toast.makeText(context, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();

                //reset values
                DialogHelper.selectedCredentialTypes.clear();
                // Clearing fileName makes validateUploadInput refuse another upload until a new
                // file is picked; the other file fields keep their values until then.
                fileName = "";
                fileNameText.setText("");
                // Reloading also clears selectedCredentialTypes again and refreshes appId and the
                // file list after the upload.
                fetchUploadCredentials();

            } else {
                // Any other status shows the server's Message and keeps the chosen file and types
                // for a retry.
                alerts.showCustomAlertStyle1(responseObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
