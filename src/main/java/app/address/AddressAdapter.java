/*
 * Shows a RecyclerView list of address records, filling each row from an Assignment's getters and
 * showing or hiding its edit and delete buttons by the adapter mode and the record's AllowEdit and
 * AllowDelete flags. Delete posts the record Id with the stored user id and token. Edit opens a
 * dialog pre-filled from the record, with dates chosen through date pickers; the dialog's fields
 * are then checked and posted through saveAddress. The dialog and its EditText fields are
 * adapter-wide and replaced on each edit click, so saveAddress and both pickers act on whichever
 * dialog was opened last. When either call returns Status 1, the adapter closes the dialog and
 * calls refresher.onRefresh so the owner can reload the list.
 */
package app.address;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Assignment;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RefreshListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists address records held as Assignment objects; one getter feeds each field, in the same
 * mapping for the row, the edit dialog and the save payload.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> implements View.OnClickListener{

    public Context context;
    /**
     * Used only together with dateFormat: a date parsed by dateFormat is formatted through this
     * longer pattern and cut back to 10 characters. Both formats are lenient by default, so
     * "13/05/2021" parses as January 2022 and shows as "01/05/2022".
     */
    public DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Rows are read from this list by position and its size is the item count, so the list the
     * caller passes in is the one shown.
     */
    public List<Assignment> addresses;
    /**
     * Starts as a Dialog that is never shown and is replaced on each edit click; both network
     * replies dismiss whichever instance it holds when they arrive.
     */
    public Dialog dialog;
    public RefreshListener refresher;
    public DialogHelper progress;
    public PreferenceStore session;
    /**
     * Set on each edit click from the dialog just built; saveAddress and the two pickers read
     * them, so they hold nothing until an edit dialog has been opened.
     */
    public EditText edtAddress,edtCity,edtState,edtZip,edtApt,edtFrom,edtTo;
    /**
     * Compared with "1" in onBindViewHolder, so it must not be null.
     */
    public String mode;

    /**
     * Builds the loading and alert helper and reads the shared PreferenceStore from the same
     * context used for dialogs, toasts and API calls.
     */
    public AddressAdapter(Context context, List<Assignment> addresses, RefreshListener refresher, String mode) {
        this.context = context;
        this.addresses = addresses;
        progress = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        dialog = new Dialog(context);
        this.refresher = refresher;
        this.mode = mode;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is tagged with its holder so that onClick can get the holder back from the
        // clicked view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forms_scrapplicantaddresslistadapter, parent, false);
        AddressViewHolder holder = new AddressViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {

        // Both button listeners below capture this record, so a click acts on the record bound
        // most recently to this row.
        Assignment address = addresses.get(position);

        holder.addressView.setText(address.getAddress());
        holder.cityView.setText(address.getCity());
        holder.aptView.setText(address.getApt());
        holder.stateView.setText(address.getState());
        holder.zipView.setText(address.getZip());
        try {
            // FromDate and ToDate must begin with a 10-character MM/dd/yyyy date; parsing and
            // reformatting through the longer pattern, then keeping the first 10 characters,
            // yields zero-padded MM/dd/yyyy, so "03/07/2021..." shows as "03/07/2021".
            holder.fromView.setText(dateTimeFormat.format(dateFormat.parse(address.getFromDate().substring(0, 10))).substring(0, 10));
            holder.toView.setText(dateTimeFormat.format(dateFormat.parse(address.getToDate().substring(0, 10))).substring(0, 10));
        } catch (ParseException | StringIndexOutOfBoundsException | NullPointerException e) {
            // Both dates are cleared on any failure, so a valid From is blanked too when only To
            // fails.
            holder.fromView.setText("");
            holder.toView.setText("");
            e.printStackTrace();
        }

        // Mode "1" is read-only: all action buttons are hidden
        if(mode.equals("1")){
            holder.deleteButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        } else {

            // Delete is offered only when AllowDelete is 1, edit only when AllowEdit is 1, and the
            // button row only when both are 1.
            if (address.getAllowDelete() == 1) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            if (address.getAllowEdit() == 1) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
            if (address.getAllowEdit() == 1 && address.getAllowDelete() == 1) {
                holder.buttonLayout.setVisibility(View.VISIBLE);
            } else {
                holder.buttonLayout.setVisibility(View.GONE);
            }
        }

        // The listeners are set again on every bind, because recycled rows would otherwise keep a
        // listener for an earlier record.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(address.getId());
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog on each click replaces the shared field, so the later saveAddress
                // reply dismisses this one.
                dialog = new Dialog(context);
                try{
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogue_add_upkaddress);
                    // The width comes from the helper's screen width and the height wraps the
                    // content.
                    dialog.getWindow().setLayout(progress.getScreenWidth(),WindowManager.LayoutParams.WRAP_CONTENT);
                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    TextView submit = (TextView) dialog.findViewById(R.id.add);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    header.setText("Edit Address");
                    submit.setText("Submit");

                    edtAddress = (EditText) dialog.findViewById(R.id.edt_address);
                    edtApt = (EditText) dialog.findViewById(R.id.edt_apt);
                    edtCity = (EditText) dialog.findViewById(R.id.edt_city);
                    edtState = (EditText) dialog.findViewById(R.id.edt_state);
                    edtZip = (EditText) dialog.findViewById(R.id.edt_zipcode);
                    edtFrom = (EditText) dialog.findViewById(R.id.edt_from);
                    edtTo = (EditText) dialog.findViewById(R.id.edt_to);

                    // Greys the six fields that are disabled below; edtTo keeps the layout's
                    // colour and stays enabled, with a click that opens its picker.
                    edtAddress.setTextColor(context.getResources().getColor(R.color.md_grey_500));
                    edtCity.setTextColor(context.getResources().getColor(R.color.md_grey_500));
                    edtState.setTextColor(context.getResources().getColor(R.color.md_grey_500));
                    edtZip.setTextColor(context.getResources().getColor(R.color.md_grey_500));
                    edtApt.setTextColor(context.getResources().getColor(R.color.md_grey_500));
                    edtFrom.setTextColor(context.getResources().getColor(R.color.md_grey_500));

                    edtAddress.setText(address.getAddress());
                    edtCity.setText(address.getCity());
                    edtState.setText(address.getState());
                    edtZip.setText(address.getZip());
                    edtApt.setText(address.getApt());

                    // On failure the date fields keep the layout's default text; an empty To then
                    // makes its picker open on today.
                    try{
                        edtFrom.setText(dateTimeFormat.format(dateFormat.parse(address.getFromDate().substring(0,10))).substring(0,10));
                        edtTo.setText(dateTimeFormat.format(dateFormat.parse(address.getToDate().substring(0,10))).substring(0,10));
                    } catch (ParseException | StringIndexOutOfBoundsException | NullPointerException e){
                        e.printStackTrace();
                    }

                    edtAddress.setEnabled(false);
                    edtApt.setEnabled(false);
                    edtCity.setEnabled(false);
                    edtState.setEnabled(false);
                    edtZip.setEnabled(false);
                    edtFrom.setEnabled(false);
                    // Color.parseColor throws IllegalArgumentException on a theme string it cannot
                    // read; the outer catch takes it, and the dialog is not shown.
                    dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(session.getThemeColor()));

                    edtFrom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // showFromDatePicker has no fallback, so edtFrom must already hold
                            // MM/dd/yyyy text for the picker to open.
                            showFromDatePicker(edtFrom.getText().toString());
                        }
                    });

                    // The picker opens preset to the current To text, or on today when that text
                    // is not in MM/dd/yyyy form.
                    edtTo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToDatePicker(edtTo.getText().toString());
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Parses the From and To texts for the order check below, and is
                            // lenient like the class-level formats.
                            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                            // Address, city, state, zip and From must be non-empty; Apt is
                            // optional, and To is only checked by the date comparison below.
                            if(edtAddress.getText().toString().length()>0 && edtCity.getText().toString().length()>0 && edtState.getText().toString().length()>0 && edtZip.getText().toString().length()>0 && edtFrom.getText().toString().length()>0){

                                // Only the length is tested: "1234" is refused, while "12345" and
                                // "123456789" pass.
                                if(edtZip.getText().toString().length()>=5){
                                    try{
                                        // Together with the equals check below, this requires To
                                        // to be strictly later than From: From 03/07/2021 with To
                                        // 03/07/2021 is refused, and To 03/08/2021 passes.
                                        if(format.parse(edtTo.getText().toString()).before(format.parse(edtFrom.getText().toString()))){
                                            progress.showCustomAlertStyle1("To date should be greater than From date");
                                            return;
                                        }
                                        if(format.parse(edtTo.getText().toString()).equals(format.parse(edtFrom.getText().toString()))){
                                            progress.showCustomAlertStyle1("To date should be greater than From date");
                                            return;
                                        }
                                    } catch (ParseException e){
                                        // A ParseException, for example from an empty To, skips
                                        // both date checks and goes on to saveAddress.
                                        e.printStackTrace();
                                    }
                                    // The record's Id and ApplicantId are sent back.
                                    saveAddress(address.getId(),address.getApplicantId());
                                } else{
                                    Toast.makeText(context,"Please enter valid Zip",Toast.LENGTH_SHORT).show();
                                }

                            } else{
                                Toast.makeText(context,"Please fill all the details",Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    // Back presses and touches outside do not close the dialog; only the close
                    // icon or a successful save does.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Deletes the record by Id for the current user, showing a loading indicator until a reply
     * is handled.
     */
    public final void deleteAddress(String addressId){

        JSONObject object = new JSONObject();
        // The indicator is shown before the request is built; each reply branch and onFailure
        // dismiss it.
        progress.showLoading();
        try {
            object.put("CandId",session.getUserId());
            // Id carries the record's Id; CandId carries the stored user id.
            object.put("Id",addressId);
        } catch (JSONException je){
            je.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(context).create(ApiService.class);
        // The JSON object is sent as a raw application/json body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        // The stored token goes in as the first argument, beside the body.
        Call<ResponseBody> call = service.deleteScrAddress(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try{

                    // Only HTTP 200 has its body read; any other code gets a generic toast.
                    if(response.code()==200){
                        progress.dismissLoading();

                        // The reply must be a JSON object with an integer Status and a string
                        // Message; a missing key throws JSONException, which the catch below
                        // handles by only clearing the indicator.
                        JSONObject object = new JSONObject(response.body().string());
                        if(object.getInt("Status")==1){
                            dialog.dismiss();
                            // The row is not removed here; the owner is expected to reload the
                            // list on refresh.
                            refresher.onRefresh();
                            Toast.makeText(context,object.getString("Message"),Toast.LENGTH_SHORT).show();
                        } else {
                            // Any Status other than 1 shows the server's Message in an alert and
                            // leaves the list as it is.
                            progress.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        progress.dismissLoading();
                        Toast.makeText(context,"Unable to delete address, please try again",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception je){
                    progress.dismissLoading();
                    je.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A transport failure clears the indicator and shows no message.
                progress.dismissLoading();
            }
        });

    }

    /**
     * Sends the edit dialog's current field values as an update for the record identified by
     * addressId and applicantId.
     */
    public final void saveAddress(String addressId, String applicantId){

        JSONObject object = new JSONObject();
        // As in deleteAddress, the indicator is shown first and each reply path dismisses it.
        progress.showLoading();
        try {
            object.put("CandId",session.getUserId());
            // These keys are always sent as empty strings; only the fields below carry values.
            object.put("RequestedFromDashboard","");
            object.put("Message","");
            object.put("ApplicantId",applicantId);
            object.put("AplTo2","");
            object.put("AplCountryCode","");
            object.put("Timestamp","");
            object.put("AplCountry","");
            object.put("Status","");
            // Values come from the shared EditText fields of the last opened dialog. The dates are
            // sent as the MM/dd/yyyy text shown, without reformatting.
            object.put("AplState",edtState.getText().toString());
            object.put("AplCity",edtCity.getText().toString());
            object.put("AplZip",edtZip.getText().toString());
            object.put("AplFrom",edtFrom.getText().toString());
            object.put("AplApt",edtApt.getText().toString());
            object.put("AplCSAddress",edtAddress.getText().toString());
            object.put("AplTo",edtTo.getText().toString());
            // Id identifies the record being updated; ApplicantId above comes from the same
            // record.
            object.put("Id",addressId);
        } catch (JSONException je){
            je.printStackTrace();
        }

        ApiService service = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        Call<ResponseBody> call = service.editScrAddress(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try{

                    if(response.code()==200){
                        progress.dismissLoading();

                        JSONObject object = new JSONObject(response.body().string());
                        // Same reply handling as deleteAddress: Status 1 closes the dialog,
                        // refreshes and toasts the Message; anything else shows the Message in an
                        // alert.
                        if(object.getInt("Status")==1){
                            dialog.dismiss();
                            refresher.onRefresh();
                            Toast.makeText(context,object.getString("Message"),Toast.LENGTH_SHORT).show();
                        } else {
                            progress.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        progress.dismissLoading();
                        Toast.makeText(context,"Unable to save address, please try again",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception je){
                    progress.dismissLoading();
                    je.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                progress.dismissLoading();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call.
        return addresses.size();
    }

    /**
     * Holds one row's views, looked up once in the constructor so binding does not search the
     * layout again.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder{

        public TextView addressView,cityView,aptView,stateView,zipView,fromView,toView;
        public RelativeLayout buttonLayout;
        public Button editButton,deleteButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.address);
            aptView = (TextView) itemView.findViewById(R.id.apt);
            // Every id looked up here must exist in the row layout inflated in onCreateViewHolder,
            // or the cast field will be null.
            buttonLayout = (RelativeLayout) itemView.findViewById(R.id.btnlayput);
            editButton = (Button) itemView.findViewById(R.id.edit);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
            aptView = (TextView) itemView.findViewById(R.id.apt);
            cityView = (TextView) itemView.findViewById(R.id.city);
            stateView = (TextView) itemView.findViewById(R.id.state);
            zipView = (TextView) itemView.findViewById(R.id.zipcode);
            fromView = (TextView) itemView.findViewById(R.id.fromdate);
            toView = (TextView) itemView.findViewById(R.id.todate);
        }
    }

    // Opens a picker preset to the given MM/dd/yyyy date and writes the picked date back as MM/dd/yyyy
    public final void showFromDatePicker(String date) {

        // c is used only for the maximum date, which is the current moment.
        final Calendar c = Calendar.getInstance();

        // Fixed positions in MM/dd/yyyy: for "03/07/2021", characters 6 to 10 give year 2021, 0 to
        // 2 give month 3, and 3 to 5 give day 7; a shorter or non-numeric string throws here.
        Integer yeartoSet = Integer.valueOf(date.substring(6, 10));
        Integer monthtoSet = Integer.valueOf(date.substring(0, 2));
        Integer daytoSet = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence month + 1, and values under 10 get
                        // a leading zero: month 2 and day 7 give "03/07/2021", month 10 and day 5
                        // give "11/05/2021", and month 2 and day 15 give "03/15/2021".
                        if (month+1 >9 || dayOfMonth>9) {
                            if (month+1 >9 && dayOfMonth>9) {
                                edtFrom.setText((month + 1) + "/" + dayOfMonth + "/" + (year));
                            } else if ((month+1 >9) && (dayOfMonth <10)) {
                                edtFrom.setText((month + 1) + "/0" + dayOfMonth + "/" + (year));
                            } else {
                                edtFrom.setText("0" + (month + 1) + "/" + dayOfMonth + "/" + (year));
                            }
                        }else{
                            edtFrom.setText("0" + (month + 1) + "/0" + dayOfMonth + "/" + (year));
                        }
                    }
                }, yeartoSet, (monthtoSet-1), daytoSet);

        // Days after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    // Opens a picker preset to the given MM/dd/yyyy date and writes the picked date back as MM/dd/yyyy
    public final void showToDatePicker(String date) {

        final Calendar c = Calendar.getInstance();

        // Defaults to today, with the month made 1-based to match the parsed text, because the
        // constructor call below subtracts one for both cases.
        Integer yeartoSet = c.get(Calendar.YEAR);
        Integer monthtoSet = c.get(Calendar.MONTH) + 1;
        Integer daytoSet = c.get(Calendar.DAY_OF_MONTH);
        try {
            yeartoSet = Integer.valueOf(date.substring(6, 10));
            monthtoSet = Integer.valueOf(date.substring(0, 2));
            daytoSet = Integer.valueOf(date.substring(3, 5));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (month+1 >9 || dayOfMonth>9) {
                            if (month+1 >9 && dayOfMonth>9) {
                                edtTo.setText((month + 1) + "/" + dayOfMonth + "/" + (year));
                            } else if ((month+1 >9) && (dayOfMonth <10)) {
                                edtTo.setText((month + 1) + "/0" + dayOfMonth + "/" + (year));
                            } else {
                                edtTo.setText("0" + (month + 1) + "/" + dayOfMonth + "/" + (year));
                            }
                        }else{
                            edtTo.setText("0" + (month + 1) + "/0" + dayOfMonth + "/" + (year));
                        }
                    }
                }, yeartoSet, (monthtoSet-1), daytoSet);

        // The To picker also stops at today, so neither date can be in the future.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The holder comes back from the tag set in onCreateViewHolder.
        AddressViewHolder holder = (AddressViewHolder) v.getTag();
        holder.getAdapterPosition();
    }
}
