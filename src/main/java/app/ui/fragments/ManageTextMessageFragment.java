/*
 * Lets the user view and edit their first name, last name, mobile number and SMS opt-in.
 * onCreateView sets context, loader and session; bindViews then attaches a phone-formatting
 * watcher, starts loadContact to fill the current values, and wires the listeners. The Update
 * button checks first name, last name and mobile in that order and stops at the first failure.
 * Only when all three pass does it call saveContact. optedForSms is kept in step with the checkbox
 * by its listener and by loadContact, and it is the value saveContact sends.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PhoneTextWatcher;
import app.util.PreferenceStore;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class ManageTextMessageFragment extends Fragment {
    public View rootView;
    public Context context = getActivity();
    public DialogHelper loader;
    public PreferenceStore session;
    public TextInputLayout firstNameLayout, lastNameLayout, mobileLayout;
    public EditText firstNameEdit, lastNameEdit, phoneEdit;
    public TextView updateButton;
    public CheckBox optInCheckBox;
    /**
     * Defaults are empty strings and "0", so opt-in is sent as "0" unless the checkbox or the
     * loaded data sets "1".
     */
    public String firstName = "", lastName = "", mobile = "", optedForSms = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void bindViews() {
        firstNameEdit = rootView.findViewById(R.id.edt_firstname);
        lastNameEdit = rootView.findViewById(R.id.edt_lastname);
        phoneEdit = rootView.findViewById(R.id.edt_phone);
        optInCheckBox = rootView.findViewById(R.id.checkbox);
        updateButton = rootView.findViewById(R.id.update);

        firstNameLayout = rootView.findViewById(R.id.inputfirstname);
        lastNameLayout = rootView.findViewById(R.id.inputlastname);
        mobileLayout = rootView.findViewById(R.id.inputmobile);

        // The watcher holds the phone field through a WeakReference and reformats its text as the
        // user types.
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher(new WeakReference<>(phoneEdit));
        phoneEdit.addTextChangedListener(phoneTextWatcher);

        // The load is asynchronous, so its reply arrives after the listeners below are attached.
        // Its setChecked call therefore also fires the checkbox listener.
        if (loader.hasActiveNetwork())
            loadContact();
        else
            loader.showNoInternetDialog();


        optInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes "1" or "0" to match the box, which is the form saveContact sends.
                optedForSms = optInCheckBox.isChecked() ? "1" : "0";
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstName = loader.getText2(firstNameEdit);
                lastName = loader.getText2(lastNameEdit);
                mobile = loader.getText2(phoneEdit);

                // An error appears only when both getText2's result and the trimmed raw text are
                // empty. Returning at the first failure means only one field shows an error and
                // gets focus at a time.
                if (firstName.isEmpty()) {
                    if (firstNameEdit.getText().toString().trim().isEmpty()) {
                        firstNameLayout.setError("First name is required");
                        requestFocusAndShowKeyboard(firstNameEdit);
                        return;
                    } else
                        firstNameLayout.setErrorEnabled(false);
                } else
                    firstNameLayout.setErrorEnabled(false);

                if (lastName.isEmpty()) {
                    if (lastNameEdit.getText().toString().trim().isEmpty()) {
                        lastNameLayout.setError("Last name is required");
                        requestFocusAndShowKeyboard(lastNameEdit);
                        return;
                    } else
                        lastNameLayout.setErrorEnabled(false);
                } else
                    lastNameLayout.setErrorEnabled(false);

                // The if/else chain ensures that saveContact is reached only when the mobile field
                // is filled and exactly 14 characters long. The length counts the raw text,
                // including any characters the watcher inserted, so 13 or 15 characters give
                // "Enter valid mobile number".
                if (mobile.isEmpty() && phoneEdit.getText().toString().trim().isEmpty()) {
                    mobileLayout.setError("Mobile number is required");
                    requestFocusAndShowKeyboard(phoneEdit);
                } else if (phoneEdit.getText().toString().length() != 14) {
                    mobileLayout.setError("Enter valid mobile number");
                    requestFocusAndShowKeyboard(phoneEdit);
                } else {
                    mobileLayout.setErrorEnabled(false);

                    // Sends the raw, untrimmed field text, not the getText2 values read above.
                    if (loader.hasActiveNetwork())
                        saveContact(firstNameEdit.getText().toString(), lastNameEdit.getText().toString(), phoneEdit.getText().toString(),
                                optedForSms);
                    else
                        loader.showNoInternetDialog();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_textmessage, container, false);

        context = getActivity();
        loader = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);

        bindViews();

        return rootView;
    }

    /**
     * Posts cand_Id to getCandidateSmsDetails. On HTTP 200 with messegeStatus "1" it fills any
     * non-empty fields and the opt-in state; otherwise it shows the server's Messege. A non-200
     * reply is silently ignored.
     */
    public final void loadContact() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cand_Id", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.showLoading();
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        Call<ResponseBody> call = api.getCandidateSmsDetails(session.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        if (object.getString("messegeStatus").equals("1")) {
                            if (!loader.isEmpty(object.getString("FirstName")))
                                firstNameEdit.setText(object.getString("FirstName"));

                            if (!loader.isEmpty(object.getString("LastName")))
                                lastNameEdit.setText(object.getString("LastName"));

                            // A stored number of "0" counts as no number, and the phone field is
                            // left as it is.
                            if (!loader.isEmpty(object.getString("MobileNumber"))) {
                                if (!object.getString("MobileNumber").equals("0"))
                                    phoneEdit.setText(object.getString("MobileNumber"));
                            }
                            // The checkbox label comes from the server's AcknowledgementText.
                            optInCheckBox.setText(object.getString("AcknowledgementText"));
                            // Sets both the checkbox and optedForSms. An empty OptedforSms leaves
                            // both unchanged.
                            if (!loader.isEmpty(object.getString("OptedforSms"))) {
                                if (!object.getString("OptedforSms").equals("0")) {
                                    optInCheckBox.setChecked(true);
                                    optedForSms = "1";
                                } else {
                                    optInCheckBox.setChecked(false);
                                    optedForSms = "0";
                                }
                            }
                        } else {
                            loader.dismissLoading();
                            loader.showCustomAlertStyle1(object.getString("Messege"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the loader is closed and the generic error string is shown.
                loader.dismissLoading();
                loader.showCustomAlertStyle1(loader.getString2(R.string.strErrorMessage));
            }
        });
    }

    /**
     * Sends cand_Id and the four given values to editSmsDetails. A messegeStatus of "1" shows the
     * server's Messege through showCustomAlert; any other status shows it through
     * showCustomAlertStyle1. A non-200 reply shows nothing.
     */
    public final void saveContact(String name, String lastname, String mob, String optedsms) {
        loader.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cand_Id", session.getUserId());
            jsonObject.put("FirstName", name);
            jsonObject.put("LastName", lastname);
            jsonObject.put("MobileNumber", mob);
            jsonObject.put("OptedforSms", optedsms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        api.editSmsDetails(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                loader.dismissLoading();
                try {
                    if (response.code() == 200) {
                        JSONObject responseObject = new JSONObject(response.body().string());
                        if (responseObject.getString("messegeStatus").equals("1"))
                            loader.showCustomAlert(responseObject.getString("Messege"));
                        else
                            loader.showCustomAlertStyle1(responseObject.getString("Messege"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
                loader.showCustomAlertStyle1(loader.getString2(R.string.strErrorMessage));
            }
        });
    }

    /**
     * Only when the view takes focus does this set the window's soft input mode to always visible,
     * so the keyboard opens for that field. The mode stays set on the activity's window
     * afterwards.
     */
    public final void requestFocusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
