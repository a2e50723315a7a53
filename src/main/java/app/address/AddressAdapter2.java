/*
 * Binds each Profile to a row with street, city, state, zip and a from/to date pair, and shows or
 * hides the row's buttons by addressMode. The delete button calls addAddress, which posts candId
 * and AddressId through deleteA1Address. The edit button goes through EditClickListener, which
 * opens a dialog and stores its EditText views in this adapter's public fields; updateAddress
 * later reads those fields and posts them through editA1Address. Both requests show the loader
 * first, and on a reply with Status 1 they dismiss the current dialog and call
 * refreshListener.onRefresh() so the owner can reload. The date pickers write MM/dd/yyyy text back
 * into the same shared fromDate and toDate fields.
 */
package app.address;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Profile;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RefreshListener;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists a candidate's addresses held in Profile objects and sends delete and edit requests for
 * them. Each row's getAddressId() value is sent to the server as the AddressId.
 */
public class AddressAdapter2 extends RecyclerView.Adapter<AddressAdapter2.AddressViewHolder> implements View.OnClickListener {
    public Context context;
    public List<Profile> addresses;
    public PreferenceStore session;
    public DialogHelper loader;
    public RefreshListener refreshListener;
    /**
     * Parsing with dateFormat and then formatting with dateTimeFormat, cut to 10 characters, turns
     * a date into zero-padded MM/dd/yyyy; in this code the time part of dateTimeFormat is cut off
     * every time it is used.
     */
    public DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * EditClickListener replaces this on each edit; the instance made in the constructor gives
     * dismiss() an object to act on if a delete succeeds before any edit dialog was opened.
     */
    public Dialog dialog;
    /**
     * Compared with "1" in onBindViewHolder; a null value would throw there, since equals is
     * called on it.
     */
    public String addressMode;
    /**
     * Null until EditClickListener assigns them from the current edit dialog; updateAddress and
     * both date pickers read them, so they hold whichever dialog was opened last.
     */
    public EditText address,city,state,zipCode,apt,fromDate,toDate;
    public AddressAdapter2(Context context, List<Profile> addresses, RefreshListener refreshListener,String addressMode) {
        this.context = context;
        this.addresses = addresses;
        loader = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        dialog=new Dialog(context);
        this.refreshListener=refreshListener;
        this.addressMode=addressMode;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forms_upka1addresslistadapter, parent, false);
        AddressViewHolder viewHolder = new AddressViewHolder(v);
        // Each holder is stored as its row view's tag so onClick can get it back from the clicked
        // view.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        final Profile profile = addresses.get(position);
        holder.addressText.setText(profile.getAddress());
        holder.cityText.setText(profile.getCity());
        holder.stateText.setText(profile.getState());
        holder.zipText.setText(profile.getZip());
        // Example: a stored value beginning "3/7/2021 " parses leniently and is shown as
        // "03/07/2021". A value shorter than 10 characters throws StringIndexOutOfBoundsException,
        // which the catch below handles by leaving the date blank.
        holder.fromDateText.setText("");
        holder.toDateText.setText("");
        try {
            // Only the MM/dd/yyyy part of the stored dates is shown
            holder.fromDateText.setText(dateTimeFormat.format(dateFormat.parse(profile.getFromDate().substring(0,10))).substring(0,10));
            // Both dates sit in one try, so if the from date parses and the to date fails, the
            // from date stays shown and the to date stays blank.
            holder.toDateText.setText(dateTimeFormat.format(dateFormat.parse(profile.getToDate().substring(0,10))).substring(0,10));
        }
        catch (ParseException | StringIndexOutOfBoundsException | NullPointerException e)
        {
            e.printStackTrace();
        }
        // Mode "1" hides the edit and delete buttons
        if (addressMode.equals("1"))
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.btnLayout.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
        }
        else
        {
            holder.btnLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.VISIBLE);
        }
        // The profile is captured per bind, and rebinding replaces the listener, so a click sends
        // the id of the row currently shown in this holder.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddress(profile.getAddressId());
            }
        });
        holder.editButton.setOnClickListener(new EditClickListener(this, profile));

    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Sends a delete request for one address: the body holds candId from the session and the given
     * id as AddressId.
     */
    public final void addAddress(String address)
    {
Log.e("addidddd",""+address);
        JSONObject jsonObj = new JSONObject();
        // The loader is shown before the request; every path through the callbacks below dismisses
        // it.
        loader.showLoading();

        try {

            // A JSONException leaves the object partly filled, but the request is still built and
            // sent.
            jsonObj.put("candId",session.getUserId());
            jsonObj.put("AddressId",address);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
        // Retrofit delivers these callbacks on the main thread on Android, so the loader, dialog
        // and listener can be touched directly.
        apiService.deleteA1Address(session.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                // Only HTTP 200 replies are read; any other code gets a fixed alert and the list
                // is not refreshed.
                if (response.code() == 200) {


                    try {
                        loader.dismissLoading();
                        // A null body or a reply without Status throws here, and the catch only
                        // dismisses the loader, so the user sees no message.
                        JSONObject commonObject = new JSONObject(response.body().string());
                        if (commonObject.getInt("Status")==1) {

                            // Dismisses whichever dialog adapter.dialog holds now: the last edit
                            // dialog opened, or the one made in the constructor.
                            dialog.dismiss();
                            refreshListener.onRefresh();
                        }
                        else
                        {
                            loader.showCustomAlertStyle1(commonObject.getString("Message"));
                        }


                    } catch (Exception e) {
                        loader.dismissLoading();
                        e.printStackTrace();
                    }

                }
                else
                {
                    loader.dismissLoading();
                    loader.showCustomAlertStyle1("Unable to delete address. Please try again.");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            // On a network failure the loader is dismissed and no message is shown.
            loader.dismissLoading();
            }


        });

    }
    @Override
    public void onClick(View view) {
        ((AddressAdapter2.AddressViewHolder)view.getTag()).getAdapterPosition();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView addressText, cityText, stateText, zipText, fromDateText, toDateText;
        public RelativeLayout btnLayout;
        public Button deleteButton, editButton;
        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);

            addressText = itemView.findViewById(R.id.address);
            btnLayout= itemView.findViewById(R.id.btnlayput);
            editButton= itemView.findViewById(R.id.edit);
            deleteButton= itemView.findViewById(R.id.delete);
            TextView aptText = itemView.findViewById(R.id.apt);
            cityText = itemView.findViewById(R.id.city);
            stateText = itemView.findViewById(R.id.state);
            zipText = itemView.findViewById(R.id.zipcode);
            fromDateText = itemView.findViewById(R.id.fromdate);
            toDateText = itemView.findViewById(R.id.todate);
        }
    }

    /**
     * Posts the edited address with the given id as AddressId; the EditText fields must already be
     * assigned by EditClickListener, or reading them throws before any request is made.
     */
    public final void updateAddress(String address)
    {

        JSONObject jsonObj = new JSONObject();
        loader.showLoading();

        try {

            jsonObj.put("candId", session.getUserId());
            // Fields unrelated to an address are sent as empty strings.
            jsonObj.put("Name", "");
            jsonObj.put("Floor", "");

            jsonObj.put("FirstName", "");
            jsonObj.put("LastName", "");
            jsonObj.put("Phone", "");

            jsonObj.put("Message", "");
            jsonObj.put("Email", "");
            jsonObj.put("DOB", "");
            jsonObj.put("Status", "");
            jsonObj.put("State", state.getText().toString());
            jsonObj.put("City", city.getText().toString());
            jsonObj.put("Zip", zipCode.getText().toString());
            jsonObj.put("FromDate", fromDate.getText().toString());
            jsonObj.put("APT", apt.getText().toString());
            // this.address is the EditText field; the parameter named address is the id and
            // shadows it.
            jsonObj.put("Address", this.address.getText().toString());
            jsonObj.put("ToDate", toDate.getText().toString());
            jsonObj.put("AddressId", address);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiService apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
        apiService.editA1Address(session.getToken(),body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                // Reply handling matches addAddress: Status 1 dismisses the dialog and refreshes;
                // otherwise the server's Message or a fixed alert is shown.
                if (response.code() == 200) {


                    try {
                        loader.dismissLoading();
                        JSONObject commonObject = new JSONObject(response.body().string());
                        if (commonObject.getInt("Status")==1) {

                            dialog.dismiss();
                            refreshListener.onRefresh();
                        }
                        else
                        {
                            loader.showCustomAlertStyle1(commonObject.getString("Message"));
                        }


                    } catch (Exception e) {
                        loader.dismissLoading();
                        e.printStackTrace();
                    }

                }
                else
                {
                    loader.dismissLoading();
                    loader.showCustomAlertStyle1("Unable to update address. Please try again.");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }


        });


    }

    /**
     * Opens a date picker seeded from dueDate and writes the picked date into fromDate as
     * MM/dd/yyyy. When dueDate does not have exactly that form, the picker opens on today.
     */
    public final void showFromDatePicker(String dueDate)
    {
        // This calendar holds the current time, used both as the default seed and as the picker's
        // max date.
        Calendar calendar = Calendar.getInstance();
        // dueDate is expected as MM/dd/yyyy; otherwise the picker opens on today
        Integer year=calendar.get(Calendar.YEAR);
        // Month is kept 1-based here to match the MM in dueDate and is turned 0-based only when
        // passed to the picker.
        Integer month=calendar.get(Calendar.MONTH)+1;
        Integer dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // Year, month and day are parsed in that order; a failure partway keeps the values
            // already parsed, so "ab/07/2021" opens on today's month and day in 2021.
            year=Integer.valueOf(dueDate.substring(6,10));
            month=Integer.valueOf(dueDate.substring(0,2));
            dayOfMonth=Integer.valueOf(dueDate.substring(3,5));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The callback's month is 0-based, so month < 9 covers January to September, which
                // need a leading zero after +1; month 2, day 7, year 2021 gives "03/07/2021", and
                // month 10, day 5 gives "11/05/2021".
                if(month<9 && day<10) {
                    fromDate.setText("0"+(month+1)+"/0"+day+"/"+year);
                }
                else if (month < 9)
                {
                    fromDate.setText("0"+(month+1)+"/"+day+"/"+year);
                }
                else {
                    if(day < 10) {
                        fromDate.setText((month+1)+  "/0" + day + "/"+year);
                    }
                    else
                    {
                        fromDate.setText((month+1)+  "/" + day + "/"+year);
                    }
                }
            }}, year,month-1, dayOfMonth);
        // The max date is now, so no future date can be picked.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }
    /**
     * Works like showFromDatePicker with the same seeding and padding, but writes the picked date
     * into toDate.
     */
    public final void showToDatePicker(String dueDate)
    {
        Calendar calendar = Calendar.getInstance();
        // dueDate is expected as MM/dd/yyyy; otherwise the picker opens on today
        Integer year=calendar.get(Calendar.YEAR);
        Integer month=calendar.get(Calendar.MONTH)+1;
        Integer dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
        try {
            year=Integer.valueOf(dueDate.substring(6,10));
            month=Integer.valueOf(dueDate.substring(0,2));
            dayOfMonth=Integer.valueOf(dueDate.substring(3,5));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(month<9 && day<10) {
                    toDate.setText("0"+(month+1)+"/0"+day+"/"+year);
                }
                else if (month < 9)
                {
                    toDate.setText("0"+(month+1)+"/"+day+"/"+year);
                }
                else {
                    if(day < 10) {
                        toDate.setText((month+1)+  "/0" + day + "/"+year);
                    }
                    else
                    {
                        toDate.setText((month+1)+  "/" + day + "/"+year);
                    }
                }
            }}, year,month-1, dayOfMonth);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }
}
