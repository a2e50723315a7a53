/*
 * Shows one switch for push notifications and keeps it in step with the server. onCreateView sets
 * the switch from the stored status and reacts only to user taps. savePushStatus posts the choice;
 * when MessageStatus is "1" it stores the choice and passes the same JSON object to
 * saveDeviceActive. Both requests sit in one CompositeDisposable that onDestroyView clears. A
 * failed or refused save puts the switch back to the stored value, which still holds the old
 * choice.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push-notification setting, reached from the Settings group, the Yes of the push prompt and the
 * dashboard tile. The switch starts from the stored push status (prefs slot one, set from
 * EWAMenuLinks' PushNotificationStatus). Changing it sends the choice to
 * Account/InsertPushNotificationdetails and marks this device active or inactive for pushes through
 * Account/updatecandidatedeviceActiveinfo. MessageStatus 1 stores the new status; any other reply
 * puts the switch back.
 */
public class SettingsFragment extends Fragment {
    public View rootView;
    public Context context;
    public DialogHelper dialogHelper;
    public PreferenceStore prefs;
    public SwitchCompat pushSwitch;
    /**
     * clear() rather than dispose() in onDestroyView keeps this container usable, so a view
     * created again for the same fragment can still add requests.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getActivity();
        dialogHelper = new DialogHelper(context);
        prefs = PreferenceStore.getInstance(context);

        pushSwitch = (SwitchCompat) rootView.findViewById(R.id.push_switch);
        // Only the exact string "1" counts as on; any other stored value starts the switch off.
        pushSwitch.setChecked(prefs.getPushNotificationStatus().equals("1"));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // isPressed tells a user's tap apart from the setChecked calls made by the reply
                // handlers below, so putting the switch back never sends a second request.
                if (compoundButton.isPressed()) {
                    if (dialogHelper.hasActiveNetwork()) {
                        savePushStatus(checked ? "1" : "0");
                    } else {
                        // Without a network nothing is sent and the switch goes back at once, so
                        // it keeps matching the stored status.
                        pushSwitch.setChecked(!checked);
                        dialogHelper.showNoInternetDialog();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * status is "1" or "0". A JSONException is only logged, so the request still goes out with
     * whatever fields were put before it.
     */
    public final void savePushStatus(final String status) {
        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", prefs.getUserId());
            object.put("PushNotificationStatus", status);
            object.put("DeviceToken", prefs.getFcm());
            object.put("DeviceType", "Android");
            object.put("Device", Build.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialogHelper.showLoading();
        final ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        disposables.add(apiService.insertPushNotificationDetails(prefs.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        dialogHelper.dismissLoading();
                        try {
                            JSONObject reply = new JSONObject(responseBody.string());
                            // A reply without MessageStatus throws here and lands in the catch
                            // below, which puts the switch back.
                            if (reply.getString("MessageStatus").equals("1")) {
                                prefs.setPushNotificationStatus(status);
                                // The device-active update starts only after the status was
                                // accepted, so the two requests for one tap run one after the
                                // other.
                                saveDeviceActive(apiService, object, status);
                            } else {
                                // The stored status is still the previous one here, because it is
                                // only written on success, so this undoes the tap.
                                pushSwitch.setChecked(prefs.getPushNotificationStatus().equals("1"));
                            }
                            // The toast shows for accepted and refused replies alike; optString
                            // gives an empty text when Message is missing.
                            Toast.makeText(context, reply.optString("Message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            pushSwitch.setChecked(prefs.getPushNotificationStatus().equals("1"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialogHelper.dismissLoading();
                        // A transport or HTTP error also leaves the stored status unchanged, so
                        // the switch returns to it.
                        pushSwitch.setChecked(prefs.getPushNotificationStatus().equals("1"));
                        dialogHelper.showCustomAlertStyle1(getString(R.string.strAlertMessage_Something));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Sends the same candidate and device with IsActive set to the push status; the reply is not
     * shown.
     */
    public final void saveDeviceActive(ApiService apiService, JSONObject object, String status) {
        try {
            // object is the same instance built in savePushStatus, so IsActive is added next to
            // CandidateId, PushNotificationStatus, DeviceToken, DeviceType and Device.
            object.put("IsActive", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        disposables.add(apiService.updateCandidateDeviceActiveInfo(prefs.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here is only logged: the push status stays stored and the
                        // switch is not moved back.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Clearing before super.onDestroyView stops pending replies from touching pushSwitch or
        // showing dialogs once the view is gone.
        disposables.clear();
        super.onDestroyView();
    }
}
