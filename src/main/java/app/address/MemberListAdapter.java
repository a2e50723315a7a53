/*
 * Shows household members in a RecyclerView list and lets the user edit or delete each one through
 * JSON calls to the backend. Each bound row gets a delete listener, which calls deleteMember, and
 * an edit listener, which opens a dialog. The dialog's input views, the chosen gender and a
 * default date are kept in adapter fields, and the dialog's date, gender, cancel and save
 * listeners read them through MemberListAdapter.this. Both network calls show a loader, and when
 * the server reports Status 1 they dismiss the shared dialog and call the RefreshListener so the
 * owner can reload the list.
 */
package app.address;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Attachment;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RefreshListener;

/**
 * Implements View.OnClickListener so one listener instance can serve every row view set up in
 * onCreateViewHolder.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> implements View.OnClickListener  {
    private Context context;
    List<Attachment> members;
    DialogHelper loader;
    PreferenceStore session;
    /**
     * Replaced by a new Dialog on each edit click, so cancel, save and delete always dismiss the
     * most recently created dialog.
     */
    android.app.Dialog dialog;
    RefreshListener refreshListener;
    /**
     * Must not be null, because onBindViewHolder calls equals on it for every row.
     */
    String editMode;

    /**
     * Field initializers run before this body, so genderOptions already exists here; it ends up as
     * "", "M", "F", and spinner positions 0 to 2 map to those values.
     */
    public MemberListAdapter(Context context, List<Attachment> members, RefreshListener listeners, String mode) {
        this.context=context;
        this.members=members;
        loader=new DialogHelper(context);
        session=PreferenceStore.getInstance(context);
        dialog=new Dialog(context);

        refreshListener=listeners;
        editMode=mode;

        genderOptions.add("");
        genderOptions.add("M");
        genderOptions.add("F");
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.forms_householdlistadapter, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(rowItem);
        // The holder is stored as the view's tag so the shared onClick can get it back from the
        // clicked view.
        rowItem.setOnClickListener(this);
        rowItem.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final Attachment member = members.get(position);
        // The same getters fill the edit dialog.
        holder.nameView.setText(member.getRelationship());
        holder.lastNameView.setText(member.getLastName());
        holder.firstNameView.setText(member.getFirstName());
        holder.genderView.setText(member.getSex());
        holder.dobView.setText(member.getDob());
        // Mode "1" hides the edit and delete controls
        int editVisibility;
        if (editMode.equals("1")) {
            editVisibility = View.GONE;
            holder.deleteButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            editVisibility = View.VISIBLE;
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        holder.editButton.setVisibility(editVisibility);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // member is final so this anonymous listener can capture the row's own Attachment
                // and send its id.
                deleteMember(member.getId());
            }
        });
        // Each row gets its own listener holding its Attachment, which the dialog fills from and
        // whose ids the save sends.
        holder.editButton.setOnClickListener(new EditMemberClickListener(member));
    }
    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onCreateViewHolder.
        MemberViewHolder holder = (MemberViewHolder) v.getTag();
        holder.getAdapterPosition();
    }


    public class MemberViewHolder  extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView lastNameView;
        Button deleteButton;
        Button editButton;
        RelativeLayout buttonLayout;
        TextView firstNameView;
        TextView genderView;
        TextView dobView;



        /**
         * Looks each view up once per inflated row, so binding only sets text and visibility.
         */
        public MemberViewHolder(View rowItem) {
            super(rowItem);
            nameView = rowItem.findViewById(R.id.name);
            lastNameView = rowItem.findViewById(R.id.lastname);
            buttonLayout = rowItem.findViewById(R.id.btnlayput);
            editButton = rowItem.findViewById(R.id.edit);
            deleteButton = rowItem.findViewById(R.id.delete);

            firstNameView = rowItem.findViewById(R.id.firstname);
            genderView = rowItem.findViewById(R.id.gender);
            dobView = rowItem.findViewById(R.id.dob);
        }
    }
    private void deleteMember(String id) {
        Log.e("addidddd", ""+id);
        JSONObject jsonObject=new JSONObject();
        // The loader is shown before the request and dismissed on every response path and on
        // failure.
        loader.showLoading();
        try {
            // The payload pairs the session's user id with the row's id, and the session token is
            // passed with the call.
            jsonObject.put("candId", session.getUserId());
            jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService userAPI = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Call<ResponseBody> call = userAPI.deleteHouseholdMember(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // HTTP 200 alone is not success: the body's Status must also be 1; any other
                    // Status shows the server's Message in an alert.
                    if (response.code() == 200) {
                        loader.dismissLoading();
                        JSONObject object=new JSONObject(response.body().string());
                        if(object.getInt("Status")==1){
                            dialog.dismiss();
                            refreshListener.onRefresh();
                            Toast.makeText(context, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }else{
                            loader.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        loader.dismissLoading();
                        loader.showCustomAlertStyle1("Unable to delete household member. Please try again.");
                    }

                } catch (Exception e) {
                    loader.dismissLoading();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }


    Calendar selectedDate;
    String gender;
    EditText relationshipField;
    EditText lastNameField;
    EditText firstNameField;
    EditText dobField;
    Spinner genderSpinner;

    public class EditMemberClickListener implements View.OnClickListener {
        Attachment member;

        public EditMemberClickListener(Attachment member) {
            this.member=member;
        }

        @Override
        public void onClick(View v) {
            // A fresh dialog per click; the shared input fields below are reassigned to this
            // dialog's views, so the other listeners act on the latest dialog.
            dialog=new Dialog(context);
            try{
                // Window.FEATURE_NO_TITLE must be requested before setContentView, or the call
                // throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogue_add_member);
                // Width comes from the helper and height wraps the content; this must follow
                // setContentView.
                dialog.getWindow().setLayout(loader.getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView cancel=(ImageView)dialog.findViewById(R.id.close);
                TextView save=(TextView)dialog.findViewById(R.id.add);

                genderSpinner=(Spinner)dialog.findViewById(R.id.gender_dialogspinner);

                // Built on genderOptions so spinner index i matches genderOptions.get(i) in
                // GenderSelectedListener.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, genderOptions);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                genderSpinner.setAdapter(dataAdapter);

                relationshipField=(EditText)dialog.findViewById(R.id.edt_relationship);
                lastNameField=(EditText)dialog.findViewById(R.id.edt_lastname);
                firstNameField=(EditText)dialog.findViewById(R.id.edt_firstname);

                dobField=(EditText)dialog.findViewById(R.id.edt_dob);
                relationshipField.setText(member.getRelationship());
                lastNameField.setText(member.getLastName());
                firstNameField.setText(member.getFirstName());

                try {
                    // Takes the first ten characters of the stored DOB, parses them as MM/dd/yyyy
                    // and reformats; for example, "03/07/1990" formats to "03/07/1990 12:00 AM"
                    // and is cut back to "03/07/1990". A DOB shorter than ten characters throws
                    // past the ParseException catch to the outer one, and the dialog is not shown.
                    String formatTime  = dateTimeFormat.format(dateFormat.parse(member.getDob().substring(0,10)));
                    dobField.setText(formatTime.substring(0,10));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // gender is set here as well as through setSelection, because the selection
                // listener is attached only later; any value other than M or F maps to position 0
                // and an empty gender.
                if(member.getSex().equalsIgnoreCase("M")){
                    genderSpinner.setSelection(1);
                    gender = "M";
                }else if(member.getSex().equalsIgnoreCase("F")){
                    genderSpinner.setSelection(2);
                    gender = "F";
                }else{
                    genderSpinner.setSelection(0);
                    gender = "";
                }

                // Today's date, used by the date picker when the DOB field is empty.
                selectedDate = Calendar.getInstance();
                dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(session.getThemeColor()));
                genderSpinner.setOnItemSelectedListener(new GenderSelectedListener(this));
                dobField.setOnClickListener(new DatePickClickListener(this));


                cancel.setOnClickListener(new CancelClickListener(this));
                save.setOnClickListener(new MemberListAdapter.SaveClickListener(this));

                // With back and outside touches disabled, the dialog closes only through the close
                // icon or a successful save.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public class DatePickClickListener implements View.OnClickListener {
        private final EditMemberClickListener parentListener;

        public DatePickClickListener(EditMemberClickListener editMemberClickListener) {
            this.parentListener = editMemberClickListener;
        }

        public void onClick(View view) {
            // An empty field is replaced by selectedDate formatted as MM/dd/yyyy, so
            // showDatePicker always receives that shape.
            String selectedDate = MemberListAdapter.this.dobField.getText().toString().toString().equals("") ? MemberListAdapter.this.dateFormat.format(MemberListAdapter.this.selectedDate.getTime()) : MemberListAdapter.this.dobField.getText().toString();
            MemberListAdapter memberListAdapter = MemberListAdapter.this;
            memberListAdapter.showDatePicker(selectedDate);
        }
    }
    public class CancelClickListener implements View.OnClickListener {
        private final EditMemberClickListener parentListener;

        public CancelClickListener(EditMemberClickListener editMemberClickListener) {
            this.parentListener = editMemberClickListener;
        }

        public void onClick(View view) {
            MemberListAdapter.this.dialog.dismiss();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        private final EditMemberClickListener parentListener;

        public SaveClickListener(EditMemberClickListener editMemberClickListener) {
            this.parentListener = editMemberClickListener;
        }

        public void onClick(View view) {
            // Every one of the five values must be non-empty; choosing the blank first gender
            // option blocks the save and shows the toast instead of sending a request.
            if (MemberListAdapter.this.relationshipField.getText().toString().length() <= 0 || MemberListAdapter.this.lastNameField.getText().toString().length() <= 0 || MemberListAdapter.this.firstNameField.getText().toString().length() <= 0 || MemberListAdapter.this.gender.length() <= 0 || MemberListAdapter.this.dobField.getText().toString().length() <= 0) {
                Toast.makeText(MemberListAdapter.this.context, "Please fill all the details", Toast.LENGTH_SHORT).show();
                return;
            }
            MemberListAdapter memberListAdapter = MemberListAdapter.this;
            // The member's Id and ApplicantId are sent back.
            memberListAdapter.saveMember(this.parentListener.member.getId(), this.parentListener.member.getApplicantId());
        }
    }



    public class GenderSelectedListener implements AdapterView.OnItemSelectedListener {
        private final EditMemberClickListener parentListener;

        public GenderSelectedListener(EditMemberClickListener editMemberClickListener) {
            this.parentListener = editMemberClickListener;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes genderOptions directly, so position 0 clears gender and fails the
            // save check.
            MemberListAdapter.this.gender = MemberListAdapter.this.genderOptions.get(position).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    class DobSetListener implements  DatePickerDialog.OnDateSetListener {
        DobSetListener() {
        }

        // Writes the picked date as MM/dd/yyyy, zero-padding month and day
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so month < 9 means the displayed month (month + 1)
            // is one digit; for example, year 1990, month 2, day 7 gives "03/07/1990", and month
            // 10, day 25 gives "11/25/1990".
            if (month < 9 && dayOfMonth < 10) {
                MemberListAdapter.this.dobField.setText("0" + (month + 1) + "/0" + dayOfMonth + "/" + year);
            } else if (month < 9) {
                MemberListAdapter.this.dobField.setText("0" + (month + 1) + "/" + dayOfMonth + "/" + year);
            } else if (dayOfMonth < 10) {
                MemberListAdapter.this.dobField.setText((month + 1) + "/0" + dayOfMonth + "/" + year);
            } else {
                MemberListAdapter.this.dobField.setText((month + 1) + "/" + dayOfMonth + "/" + year);
            }
        }
    }

    // data is expected as MM/dd/yyyy
    private void showDatePicker(String data) {
        Calendar instance = Calendar.getInstance();
        // Reads year, month and day from fixed offsets of MM/dd/yyyy and passes month minus one,
        // because the dialog expects a zero-based month; for example, "03/07/1990" opens at 1990,
        // 2, 7. A shorter or differently shaped string throws here.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DobSetListener(), Integer.valueOf(data.substring(6,10)).intValue(), Integer.valueOf(data.substring(0,2)).intValue() - 1, Integer.valueOf(data.substring(3,5)).intValue());
        // Capped at the current moment, so a date of birth in the future can't be picked.
        datePickerDialog.getDatePicker().setMaxDate(instance.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Used only to reformat the parsed DOB; the edit dialog keeps just its first ten characters.
     */
    DateFormat dateTimeFormat=new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * Parses the stored DOB and formats the fallback date for the picker.
     */
    DateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy");
    List<String> genderOptions=new ArrayList<>();

    /**
     * Reads the current dialog's fields and the adapter-level gender, so it must run after the
     * edit dialog has been opened.
     */
    private void saveMember(String id,String addrid) {
        JSONObject jsonObject=new JSONObject();
        loader.showLoading();
        try {
            // AplDOB carries the whole MM/dd/yyyy text, while Status, Message and the separate
            // day, month and year keys are sent as empty strings.
            jsonObject.put("candId", session.getUserId());
            jsonObject.put("AplLname", lastNameField.getText().toString());
            jsonObject.put("Id", id);
            jsonObject.put("ApplicantId", addrid);
            jsonObject.put("AplRelationship", relationshipField.getText().toString());
            jsonObject.put("AplFname", firstNameField.getText().toString());
            jsonObject.put("Status", "");
            jsonObject.put("AplSex", gender);
            jsonObject.put("Message", "");
            jsonObject.put("AplDOB", dobField.getText().toString());
            jsonObject.put("AplDobDay", "");
            jsonObject.put("AplDobMon", "");
            jsonObject.put("AplDobYear", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService userAPI = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Call<ResponseBody> call = userAPI.updateHouseholdMember(session.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        loader.dismissLoading();
                        JSONObject object=new JSONObject(response.body().string());
                        // Only Status 1 closes the dialog and refreshes the list; otherwise the
                        // dialog stays open with its input so the user can correct it after the
                        // alert.
                        if(object.getInt("Status")==1){
                            dialog.dismiss();
                            refreshListener.onRefresh();
                            Toast.makeText(context, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }else{
                            loader.showCustomAlertStyle1(object.getString("Message"));
                        }
                    } else {
                        loader.dismissLoading();
                        loader.showCustomAlertStyle1("Unable to update household member. Please try again.");
                    }

                } catch (Exception e) {
                    loader.dismissLoading();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loader.dismissLoading();
            }
        });
    }
}
