/*
 * Lists orders as cards in a RecyclerView and reacts to a card tap in one of two ways chosen by
 * mode. In "history" mode the tap posts a login time entry for that order to the server; otherwise
 * the order's id and flags go into preferences and the host activity closes. Submission builds a
 * JSON body, optionally reverse-geocodes the stored location on an io thread, sends it through
 * ApiService with the stored token, and handles the reply on the main thread. A success reply
 * shows an OK-only dialog whose button reports action code 9 to the ActionListener.
 */
package app.timeclock.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.timeclock.OrderInfo;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.ActionListener;

import com.obnotra.ewa.R;
import com.obnotra.ewa.etimeclock.ETimeClockOrdersActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    private Context context;
    private java.util.List<OrderInfo> orders;
    private PreferenceStore settings;
    private DialogHelper helper;
    private ApiService viewModel;
    // Set by this adapter's constructor.
    private ActionListener actionListener;
    /**
     * Holds each submission's observer so its subscription stays reachable for disposal.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * mode selects the tap behaviour; loginId and enteredDate are copied as text into every
     * submitted request.
     */
    private String mode, loginId, enteredDate;

    /**
     * The activity serves as context and is later cast back to Activity to finish it after a
     * non-history tap.
     */
    public OrdersAdapter(ETimeClockOrdersActivity activity, List<OrderInfo> orders,
                         String loginId, String enteredDate,
                         ActionListener actionListener,
                         String mode) {
        super();
        this.context = activity;
        this.orders = orders;
        this.loginId = loginId;
        this.mode = mode;
        this.enteredDate = enteredDate;
        this.settings = PreferenceStore.getInstance(context);
        this.helper = new DialogHelper(context);
        this.viewModel = ApiClient.getRetrofit(context).create(ApiService.class);
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public OrdersAdapter.OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_etimeclock_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        OrderInfo order = orders.get(position);
        holder.companyName.setText(order.getCompanyName());
        holder.position.setText(order.getPosition());
        holder.orderNo.setText("" + order.getOrderId());
        holder.description.setText("" + order.getOrderSchedule());

        holder.cardView.setOnClickListener(v -> {
            // mode must not be null; only the exact string "history" submits, anything else takes
            // the preference path.
            if (this.mode.equals("history")) {
                submitOrder(order);
            } else {
                // getIsMultipleLunch must not be null, since intValue is called on it.
                settings.setOrdId("" + order.getOrderId());
                settings.setIsMultiLunch(order.getIsMultipleLunch().intValue());
                settings.setEtcCheck("" + order.getIsEtcCheck());
                settings.setNewFrom("0");
                ((Activity) context).finish();
            }
        });
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView companyName;
        TextView position;
        TextView orderNo;
        TextView description;
        CardView cardView;

        OrderViewHolder(View itemView) {
            super(itemView);
             companyName = itemView.findViewById(R.id.etime_order_company_name);
            position = itemView.findViewById(R.id.etime_order_position);
            orderNo = itemView.findViewById(R.id.etime_order_no);
            description = itemView.findViewById(R.id.etime_order_des);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Builds an OK-only alert from the custom_alert layout and returns it; if any setup step
     * throws, the error is printed and the dialog is still returned, possibly unshown.
     */
    public Dialog showAlert(String msg) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // Width is the screen width less 100, e.g. 1080 gives 980, with the height wrapping
            // its content.
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout linearLayout_CustomAlert_YesNo = dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_CustomAlert_Message = dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = dialog.findViewById(R.id.txt_CustomAlert_OK);


            txt_CustomAlert_Message.setText(msg);

            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);

            txt_CustomAlert_OK.setOnClickListener(v -> {
                dialog.dismiss();
                actionListener.onAction(9);
            });

            // With back presses and outside touches ignored, a user can close the dialog only
            // through OK, which also sends action 9 to the listener.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    /**
     * Loading is shown first and dismissed in both onNext and onError of the observer below.
     */
    private void submitOrder(OrderInfo order) {
        helper.showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            // Mode is always "login"; location fields carry values only when the order's ETC check
            // flag equals 1.
            jsonObject.put("CandidateId", settings.getUserId());
            jsonObject.put("OrderId", order.getOrderId());
            jsonObject.put("entereddate", "" + enteredDate);
            jsonObject.put("Mode", "login");
            jsonObject.put("Log_in", "" + loginId);
            jsonObject.put("ETCcheck", order.getIsEtcCheck());
            // getIsEtcCheck must not be null here or the equals call throws.
            if (order.getIsEtcCheck().equals(1)) {
                jsonObject.put("latitude", settings.getLatitude());
                jsonObject.put("longitude", settings.getLongitude());
                // The address is looked up in the background just before sending.
                jsonObject.put("Address", "");
            } else {
                jsonObject.put("latitude", "");
                jsonObject.put("longitude","");
                jsonObject.put("Address", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured in a final local so the lambda below can read it.
        final boolean lookUpAddress = order.getIsEtcCheck().equals(1);
        // fromCallable defers this work until subscription, so the geocoder runs on the io
        // scheduler set by subscribeOn rather than on the main thread.
        Observable<RequestBody> request = Observable.fromCallable(() -> {
            if (lookUpAddress) {
                String address = "";
                // An empty stored latitude skips the lookup and sends an empty address.
                if (!settings.getLatitude().equals("")) {
                    // Reverse-geocode the stored location into a single address line
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        // Asks for at most one result; an IOException from the geocoder service is
                        // printed and leaves the address empty.
                        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(settings.getLatitude()), Double.parseDouble(settings.getLongitude()), 1);
                        try {
                            // An empty or null result list throws here and is caught, keeping the
                            // empty address.
                            address = addresses.get(0).getAddressLine(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Replaces the empty placeholder put earlier.
                jsonObject.put("Address", address);
            }
            return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        });

        // Both terminal paths dismiss loading; an error shows the generic
        // strAlertMessage_Something text.
        DisposableObserver<ResponseBody> observer = new DisposableObserver<ResponseBody>() {
                @Override
                public void onNext(ResponseBody body) {
                    helper.dismissLoading();
                    handleResponse(body);
                }

                @Override
                public void onError(Throwable e) {
                    helper.dismissLoading();
                    helper.showCustomAlertStyle1(helper.getString2(R.string.strAlertMessage_Something));
                }

                @Override
                public void onComplete() {
                }
            };
        // Builds the body on an io thread, then flatMaps it into the API call with the stored
        // token and switches to the main thread for the observer.
        request.subscribeOn(Schedulers.io()).flatMap(requestBody -> viewModel.getEtimeClockCandLogTimes(settings.getToken(), requestBody)).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        disposables.add((Disposable) observer);
    }

    /**
     * Parses the raw body as JSON and compares Status as a string: "1" shows the OK dialog with
     * the server Message, any other value shows it through the helper alert. Unreadable bodies or
     * missing keys are only printed, so no alert appears.
     */
    public void handleResponse(ResponseBody body) {
        try {
            JSONObject jsonObject = new JSONObject(body.string());
            if (jsonObject.getString("Status").equals("1")) {
                showAlert(jsonObject.getString("Message"));
            }
            else {
                helper.showCustomAlertStyle1(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
