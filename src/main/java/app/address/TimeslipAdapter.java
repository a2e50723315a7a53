/*
 * Lists one row per day from EmployeeDetails, showing the date, start and end times, lunch and
 * total hours, and lets the user open an edit screen for that day. Tapping a row's edit area calls
 * fetchTimeslip with the row's log id, which posts a JSON body with the stored token to the
 * EditTimeSheet endpoint on an io thread and handles the reply on the main thread. On success
 * openEditor dismisses the dialog passed to the constructor, saves the multiple-lunch flag to
 * preferences, reformats each timestamp and starts ETimeClockEditDayActivity with them as string
 * extras; on failure a toast is shown. Pending requests live in a CompositeDisposable that is
 * cleared when the RecyclerView leaves its window.
 */
package app.address;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.payroll.model.EmployeeDetails;
import app.model.timeclock.TimeEntry;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.etimeclock.ETimeClockEditDayActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeslipAdapter extends RecyclerView.Adapter<TimeslipAdapter.TimeslipViewHolder> implements View.OnClickListener {

    Context context;
    List<EmployeeDetails> items;
    DialogHelper helper;
    /**
     * Supplied by the caller; openEditor dismisses it before launching the edit screen.
     */
    Dialog dialog;
    PreferenceStore settings;
    ApiService service;
    /**
     * Holds each fetch subscription so a detach can dispose requests still in flight and keep
     * their callbacks from running.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public TimeslipAdapter(Context context, List<EmployeeDetails> timeslips, Dialog dialog) {
        this.context = context;
        this.items = timeslips;
        helper = new DialogHelper(context);
        settings = PreferenceStore.getInstance(context);
        // The ApiService proxy is built once per adapter from the context's Retrofit client and
        // reused by every fetch.
        retrofit2.Retrofit client = ApiClient.getRetrofit(context);
        service = client.create(ApiService.class);
        SimpleDateFormat tmformat = new SimpleDateFormat("hh:mm a");
        this.dialog = dialog;
    }

    @Override
    public TimeslipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_timeslips, parent, false);
        TimeslipViewHolder viewHolder = new TimeslipViewHolder(v);

        // The start and end views share this adapter as listener and carry their holder as tag, so
        // onClick can find the row from the clicked view alone.
        viewHolder.startView.setOnClickListener(this);
        viewHolder.startView.setTag(viewHolder);
        viewHolder.endView.setOnClickListener(this);
        viewHolder.endView.setTag(viewHolder);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final TimeslipViewHolder holder, int position) {

        // Read outside the try so the edit listener below is still set when binding throws.
        final EmployeeDetails item = items.get(position);

        try {

            // Both branches set every background and the enabled state, so a recycled row never
            // keeps the other branch's look.
            if (item.getWeekDay().equals("0")) {
                holder.startFrame.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.endFrame.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchView.setBackgroundColor(Color.parseColor("#DCDCDC"));
                holder.lunchView.setEnabled(false);

            } else {
                holder.startFrame.setBackgroundResource(R.drawable.bg_border_gray);
                holder.endFrame.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchView.setBackgroundResource(R.drawable.bg_border_gray);
                holder.lunchView.setEnabled(true);
            }


            // The day of the month and the day name of the MM/dd/yyyy date in CurrentDate, as two
            // lines. A date that does not parse throws here, and the catch leaves the rest of this
            // row unbound.
            Date day = dateFormat.parse(item.getCurrentDate());
            holder.dayView.setText(new SimpleDateFormat("dd\nEEE").format(day));
            // The theme color comes from preferences; a value Color.parseColor rejects throws and
            // leaves the times, lunch and total unbound.
            holder.dayView.setBackgroundColor(Color.parseColor(settings.getThemeColor()));

            // With a start time the edit area is enabled and shows the enabled icon; without one
            // it is disabled and not clickable, so only started days can be opened for editing.
            if (!helper.isEmpty(item.getStartTime())) {
                holder.startView.setText(" " + item.getStartTime());
                holder.startTimerIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setImageResource(R.drawable.editenable);
                holder.editView.setClickable(true);
                holder.editView.setEnabled(true);
            }else{
                holder.startView.setText("");
                holder.startTimerIcon.setVisibility(View.GONE);
                holder.editIcon.setImageResource(R.drawable.editddisable);
                holder.editView.setClickable(false);
                holder.editView.setEnabled(false);
            }

            // An end time shows the end timer icon; otherwise the text is reset to a blank so a
            // recycled row does not keep an old value.
            if (!helper.isEmpty(item.getEndTime())) {
                holder.endTimerIcon.setVisibility(View.VISIBLE);
                holder.endView.setText(" " + item.getEndTime());
            } else {
                holder.endView.setText(" ");
                holder.endTimerIcon.setVisibility(View.GONE);
            }


            holder.lunchView.setText(item.getLunchTime());
            holder.totalView.setText(item.getHours());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every bind so the listener captures this position's item; a reused holder
        // therefore fetches the log id of the row it now shows.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTimeslip(item.getLogId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered on the RecyclerView itself; clear() disposes pending fetches but leaves the
        // CompositeDisposable usable for later requests.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                disposables.clear();
            }
        });
    }

    @Override
    public void onClick(View v) {
        TimeslipViewHolder holder = (TimeslipViewHolder) v.getTag();
        holder.getAdapterPosition();
    }

    /**
     * Field initializers run before the constructor body, so these are ready by the first bind;
     * all use is on the main thread, since bind runs there and openEditor is reached through
     * observeOn(mainThread).
     */
    DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    DateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");




    /**
     * Turns a fetched entry into extras for the edit screen; each missing timestamp stays an empty
     * string, and a present one is read with parseFormat and rewritten, so a time part T13:05:00
     * becomes 01:05 PM in displayFormat.
     */
    private void openEditor(TimeEntry entry) {
        try {
            String loginStart = "";
            String workingDateString = "";
            String lunchReturn = "";
            String lunchOut = "";
            String logoutFinish = "";
            String lunchReturn2 = "";
            String lunchOut2 = "";
            // Dismissed before any parsing, so the dialog closes even when a parse below fails and
            // the activity is never started.
            dialog.dismiss();
            settings.setIsMultiLunch(entry.getIsMultipleLunch());
            Intent intent = new Intent(context, ETimeClockEditDayActivity.class);
            intent.putExtra("EnterNewDay", "Edit");

            if (entry.getLogIn() != null) {
                // Replacing T lets an ISO-style timestamp match parseFormat's space separator;
                // DateFormat.parse(String) reads from the start and ignores any trailing text such
                // as fractional seconds.
                loginStart = displayFormat.format(parseFormat.parse(entry.getLogIn().replace("T", " ")));
            }
            if (entry.getLunchIn() != null) {
                lunchReturn = displayFormat.format(parseFormat.parse(entry.getLunchIn().replace("T", " ")));
            }
            if (entry.getLunchOut() != null) {
                lunchOut = displayFormat.format(parseFormat.parse(entry.getLunchOut().replace("T", " ")));
            }
            if (entry.getLogOut() != null) {
                logoutFinish = displayFormat.format(parseFormat.parse(entry.getLogOut().replace("T", " ")));
            }
            if (entry.getWorkingDate() != null) {
                // Only the calendar date of the working date is kept, in MM/dd/yyyy.
                workingDateString = dateFormat.format(parseFormat.parse(entry.getWorkingDate().replace("T", " ")));
            }

            if (entry.getLunchIn2() != null) {
                lunchReturn2 = displayFormat.format(parseFormat.parse(entry.getLunchIn2().replace("T", " ")));
            }
            if (entry.getLunchOut2() != null) {
                lunchOut2 = displayFormat.format(parseFormat.parse(entry.getLunchOut2().replace("T", " ")));
            }


            // Concatenating with an empty string makes every extra a String, so the edit screen
            // reads them all with string getters.
            intent.putExtra("loginStart", "" + loginStart);
            intent.putExtra("workingDateString", "" + workingDateString);
            intent.putExtra("lunchReturn", "" + lunchReturn);
            intent.putExtra("lunchOut", "" + lunchOut);
            intent.putExtra("lunchReturn2", "" + lunchReturn2);
            intent.putExtra("lunchOut2", "" + lunchOut2);
            intent.putExtra("logoutFinish", "" + logoutFinish);

            intent.putExtra("Time_id", "" + entry.getTimeId());
            intent.putExtra("order_id", "" + entry.getOrderId());
            intent.putExtra("isETCcheck", "" + entry.getEtcCheckFlag());
            intent.putExtra("Comments", "" + entry.getComments());
            intent.putExtra("isfromedittimesheet", "1");
            context.startActivity(intent);

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ppp) {
                ppp.printStackTrace();
            }

        }
    }

    /**
     * Sends {"ETCLogId": id} with the stored token and shows a loading indicator that both
     * callbacks dismiss.
     */
    private void fetchTimeslip(String etccode) {
        helper.showLoading();
        JSONObject params = new JSONObject();
        try {
            params.put("ETCLogId", etccode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the OkHttp 3 create(MediaType, String) form to send the JSON text as the request
        // body.
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json"), params.toString());
        // singleOrError fails if the stream completes empty or emits more than one item; the
        // request runs on an io thread and callbacks on the main thread so they can touch views
        // and start the activity.
        disposables.add(service.EditTimeSheet(settings.getToken(), body).singleOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<TimeEntry>() {
                    @Override
                    public void onSuccess(TimeEntry entry) {
                        helper.dismissLoading();
                        // fetch time entry successfully then open editor
                        openEditor(entry);
                    }

                    // Failures hide the loading indicator and show a short message.
                    @Override
                    public void onError(Throwable e) {
                        helper.dismissLoading();
                        e.printStackTrace();
                        Toast.makeText(context, "Unable to load the entry. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                })
        );

    }


     /**
      * Caches the row's views once at inflation; the start and end views are also click targets
      * wired in onCreateViewHolder.
      */
     class TimeslipViewHolder extends RecyclerView.ViewHolder {

        TextView dayView;
        TextView startView;
        TextView endView;
        TextView totalView;
        EditText lunchView;
         FrameLayout endFrame;
         FrameLayout startFrame;
         ImageView startTimerIcon;
         ImageView endTimerIcon;
         ImageView editIcon;
         RelativeLayout editView;

         public TimeslipViewHolder(View itemView) {
            super(itemView);
            dayView =  itemView.findViewById(R.id.ava_day);
            startView =  itemView.findViewById(R.id.ava_start);
            endView =  itemView.findViewById(R.id.ava_end);
            totalView =  itemView.findViewById(R.id.ava_tol);
            lunchView =  itemView.findViewById(R.id.ava_lunch);
            endFrame =  itemView.findViewById(R.id.frame_end);
            startFrame =  itemView.findViewById(R.id.frame_start);
            startTimerIcon =  itemView.findViewById(R.id.ic_sttimer);
            endTimerIcon =  itemView.findViewById(R.id.ic_ettimer);
            editIcon =  itemView.findViewById(R.id.edit);
            editView =  itemView.findViewById(R.id.editview);

        }
    }

}
