/*
 * Binds a list of time entries to RecyclerView cards, one card per entry. onBindViewHolder turns
 * the stored timestamps into display date and time strings. It uses the entry's flags to show or
 * hide the second-lunch rows, the edit and note buttons, and either the approve or the locked
 * checkbox, and fills the punch labels from PreferenceStore. Ticking the approve box writes
 * chkStatus back to the TimeEntry and adds or removes its log id in helper.names, so the selection
 * lives in the entries and the DialogHelper, not in the views. The edit button reformats the same
 * timestamps with the date included and starts ETimeClockEditDayActivity with them as extras.
 */
package app.timeclock.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.etimeclock.ETimeClockEditDayActivity;

import app.model.timeclock.TimeEntry;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class TimeHistoryAdapter extends RecyclerView.Adapter<TimeHistoryAdapter.HistoryViewHolder> {
    /**
     * Parses stored timestamps. Parsing and every display format use the default locale and time
     * zone, so the clock time carries over unchanged: a stored "14:05:00" shows as "02:05 PM".
     * These instances are shared by every bind and click handler, which all run on the UI thread.
     */
    private DateFormat dbDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Card date only, built from the working date's timestamp with its time part dropped.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Used only for the edit extras, where the activity receives date and time together.
     */
    private DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * 12-hour clock with an AM/PM marker, for the punch times shown on the card.
     */
    private DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Held by reference, not copied. getItemCount and every bind read it directly, so changes to
     * the list show only after the adapter is notified.
     */
    private List<TimeEntry> entries;
    private PreferenceStore settings;
    private DialogHelper helper;

    private Context context;

    /**
     * The context is kept for starting the edit activity and is also handed to DialogHelper, which
     * shows the alerts.
     */
    public TimeHistoryAdapter(Context context, List<TimeEntry> entries) {
        this.context = context;
        this.entries = entries;
        this.settings = PreferenceStore.getInstance(context);
        this.helper = new DialogHelper(context);

        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        final TimeEntry entry = entries.get(position);
        // The old listener captured the previous entry. Without clearing it, the setChecked calls
        // below would change that entry's chkStatus and its id in helper.names.
        holder.approveCheckBox.setOnCheckedChangeListener(null);
        // Each display string starts empty, so a null timestamp, or one skipped after an earlier
        // parse throws, leaves its view blank.
        String workingDateString = "";
        String loginStartTime = "";
        String lunchOutTime = "";
        String lunchReturnTime = "";
        String logoutOutTime = "";
        String lunchreturn2 = "";
        String lunchout2 = "";

        try {


            if (entry.getWorkingDate() != null) {
                // Stored values use a "T" between date and time, so it becomes a space to fit the
                // pattern above. DateFormat.parse(String) ignores trailing text, so a
                // fractional-second suffix is dropped rather than rejected. If any of these parses
                // fails, control jumps to the catch after the colour step, and the remaining parses
                // and the colour are skipped for the row.
                workingDateString = String.valueOf(dateFormat.format(dbDateTimeFormat.parse(entry.getWorkingDate().replace("T", " "))));
            }
            if (entry.getLogIn() != null) {
                loginStartTime = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLogIn().replace("T", " "))));
            }
            if (entry.getLunchIn() != null) {
                lunchReturnTime = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLunchIn().replace("T", " "))));
            }
            if (entry.getLunchOut() != null) {
                lunchOutTime = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLunchOut().replace("T", " "))));
            }
            if (entry.getLunchIn2() != null) {

                lunchreturn2 = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLunchIn2().replace("T", " "))));

            }
            if (entry.getLunchOut2() != null) {
                lunchout2 = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLunchOut2().replace("T", " "))));

            }
            // The six parses above run before this step, so if any of them throws, the
            // second-lunch rows keep whatever visibility they already had.
            if (entry.getIsMultipleLunch() == 1) {
                holder.lunchOut2Layout.setVisibility(View.VISIBLE);
                holder.lunchReturn2Layout.setVisibility(View.VISIBLE);

            } else {
                holder.lunchOut2Layout.setVisibility(View.GONE);
                holder.lunchReturn2Layout.setVisibility(View.GONE);

            }
            if (entry.getLogOut() != null) {
                logoutOutTime = String.valueOf(timeFormat.format(dbDateTimeFormat.parse(entry.getLogOut().replace("T", " "))));

            }
            // Color.parseColor throws on a malformed string, and a null colour code also throws.
            // Either goes to the catch below, and the buttons, checkboxes and texts are still
            // bound.
            holder.cardLayout.setBackgroundColor(Color.parseColor(entry.getColorCode().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the exact string "1" shows the edit button. Any other value, or one that
            // helper.isEmpty reports as empty, hides it.
            if (!helper.isEmpty(entry.getIsEdit())) {
                if (entry.getIsEdit().equals("1")) {
                    holder.getEditButton().setVisibility(View.VISIBLE);
                } else {
                    holder.getEditButton().setVisibility(View.GONE);
                }
            } else {
                holder.getEditButton().setVisibility(View.GONE);
            }
            // Same rule as the edit button, applied to the note flag.
            if (!helper.isEmpty(entry.getIsNote())) {
                if (entry.getIsNote().equals("1")) {
                    holder.getNoteButton().setVisibility(View.VISIBLE);
                } else {
                    holder.getNoteButton().setVisibility(View.GONE);
                }
            } else {
                holder.getNoteButton().setVisibility(View.GONE);
            }
            // A submitted row swaps the approve box for a disabled, always-checked locked box and
            // hides the conflict message and the divider, so it can no longer be selected.
            if (entry.getIsSubmitted() == 1) {
                holder.lockedCheckBox.setChecked(true);
                holder.approveCheckBox.setVisibility(View.GONE);
                holder.lockedCheckBox.setVisibility(View.VISIBLE);
                holder.lockedCheckBox.setClickable(false);
                holder.lockedCheckBox.setEnabled(false);
                holder.getMessageView().setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.GONE);

            } else {
                // For an unsubmitted row the approve box is shown and enabled. Whether it can stay
                // checked is decided by isValidToSubmit.
                holder.approveCheckBox.setVisibility(View.VISIBLE);
                holder.lockedCheckBox.setVisibility(View.GONE);
                holder.approveCheckBox.setEnabled(true);
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.approveCheckBox.setClickable(true);
                // For a valid row the tick mirrors chkStatus, so a row ticked earlier shows ticked
                // again when it is rebound.
                if (entry.getIsValidToSubmit() == 1) {
                    if (entry.getChkStatus() != 1) {
                        holder.approveCheckBox.setChecked(false);
                        holder.getMessageView().setVisibility(View.GONE);

                    } else {
                        holder.approveCheckBox.setChecked(true);
                        holder.approveCheckBox.setClickable(true);
                        holder.getMessageView().setVisibility(View.GONE);
                    }
                } else {
                    // A row that cannot be submitted is always shown unchecked, whatever chkStatus
                    // holds. It shows its conflict message only when it has one.
                    holder.approveCheckBox.setChecked(false);
                    if (!helper.isEmpty(entry.getConflictMessage())) {
                        holder.getMessageView().setText(entry.getConflictMessage());
                        holder.getMessageView().setVisibility(View.VISIBLE);
                    } else {
                        holder.getMessageView().setVisibility(View.GONE);
                    }
                }
            }

            // These setters run even if the first try block threw, using the strings parsed before
            // the failure and blanks for the rest.
            holder.getOrderView().setText(String.valueOf(entry.getOrderId()));
            holder.getDateView().setText(workingDateString);
            holder.getLoginStartView().setText(loginStartTime);
            holder.getLunchOutView().setText(lunchOutTime);
            holder.getLunchReturn2View().setText(lunchreturn2);
            holder.getLunchOut2View().setText(lunchout2);
            holder.getLunchReturnView().setText(lunchReturnTime);
            holder.getLogoutFinishView().setText(logoutOutTime);
            // The labels come from preferences, not from the entry, so every row shows the same
            // punch names.
            holder.getLoginView().setText(settings.getLogin());
            holder.getLogoutView().setText(settings.getLogout());

            // Multiple-lunch rows switch to the numbered break labels and show the second pair.
            // Single-lunch rows use the unnumbered pair.
            if (entry.getIsMultipleLunch() == 1) {
                holder.getMealOutView().setText(settings.getBreakout1());
                holder.getMealReturnView().setText(settings.getBreakReturn1());
                holder.getMealOut2View().setText(settings.getBreakout2());
                holder.getMealReturn2View().setText(settings.getBreakReturn2());
                holder.getMealOut2View().setVisibility(View.VISIBLE);
                holder.getMealReturn2View().setVisibility(View.VISIBLE);
            } else {
                holder.getMealOutView().setText(settings.getBreakout());
                holder.getMealReturnView().setText(settings.getBreakReturn());
                holder.getMealOut2View().setVisibility(View.GONE);
                holder.getMealReturn2View().setVisibility(View.GONE);
            }
            // A new listener is set on each bind, replacing the previous one, so each click acts
            // on the entry captured in this bind.
            holder.getNoteButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // This listener runs outside the bind's try block. Null comments count as
                    // none here, because an exception would not be caught.
                    if (entry.getComments() != null && !entry.getComments().isEmpty()) {
                        helper.showCustomAlert("" + entry.getComments());
                    } else {
                        helper.showCustomAlert("No Comments Available");
                    }

                }
            });
            // The checked state is set above, before this listener is attached. The setChecked
            // calls made during this bind therefore do not run this listener, and a listener left
            // from an earlier bind of this holder is cleared at the start of the bind.
            holder.approveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                    // Checking a valid row marks the entry as selected and records its log id in
                    // helper.names.
                    if (isChecked) {
                        if (entry.getIsValidToSubmit() == 1) {
                            holder.approveCheckBox.setClickable(true);
                            holder.approveCheckBox.setEnabled(true);
                            entry.setChkStatus(1);
                            helper.names.add(entry.getEtcLogId());
                        } else {
                            // setChecked(false) re-enters this listener right away with isChecked
                            // false. That nested call clears the status, removes the id and shows
                            // the error alert before this branch carries on.
                            holder.approveCheckBox.setChecked(false);
                            entry.setChkStatus(0);
                            helper.showCustomAlertStyle1(entry.getErrorMessage());

                        }

                    } else {
                        // Unchecking clears the status and removes the log id, undoing the add
                        // made when the row was checked.
                        entry.setChkStatus(0);

                        helper.names.remove(entry.getEtcLogId());
                        if (entry.getIsValidToSubmit() == 1) {
                            holder.approveCheckBox.setClickable(true);

                            holder.approveCheckBox.setEnabled(true);

                        } else {
                            // For an invalid row this branch is reached from the revert above. The
                            // box is already unchecked, so this setChecked changes nothing and
                            // only the alert follows.
                            holder.approveCheckBox.setChecked(false);
                            helper.showCustomAlertStyle1(entry.getErrorMessage());

                        }
                    }

                }
            });
            holder.getEditButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The multiple-lunch flag goes to preferences, not into the intent, before the
                    // activity is started.
                    settings.setIsMultiLunch(entry.getIsMultipleLunch());
                    try {
                        // "EnterNewDay" set to "Edit" opens the activity on this entry rather than
                        // on a new day.
                        Intent editIntent = new Intent(context,
                                ETimeClockEditDayActivity.class);
                        editIntent.putExtra("EnterNewDay", "Edit");
                        String stTimeloginStart = "";
                        String stTimeLunchReturn = "";
                        String stTimeLunchOut = "";
                        String stTimeLunchReturn2 = "";
                        String stTimeLunchOut2 = "";
                        String stTimeLogoutfinish = "";
                        // Same parse as in the bind, but the output includes the date, in
                        // "MM/dd/yyyy hh:mm a" form.
                        if (entry.getLogIn() != null) {
                            stTimeloginStart = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLogIn().replace("T", " "))));
                        }
                        if (entry.getLunchIn() != null) {
                            stTimeLunchReturn = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLunchIn().replace("T", " "))));
                        }
                        if (entry.getLunchOut() != null) {

                            stTimeLunchOut = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLunchOut().replace("T", " "))));

                        }
                        if (entry.getLogOut() != null) {

                            stTimeLogoutfinish = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLogOut().replace("T", " "))));
                        }
                        if (entry.getLunchIn2() != null) {
                            stTimeLunchReturn2 = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLunchIn2().replace("T", " "))));
                        }
                        if (entry.getLunchOut2() != null) {
                            stTimeLunchOut2 = String.valueOf(dateTimeFormat.format(dbDateTimeFormat.parse(entry.getLunchOut2().replace("T", " "))));
                        }
                        editIntent.putExtra("loginStart", "" + stTimeloginStart);
                        // The working date is taken from the card's date view, so it is the
                        // MM/dd/yyyy text bound above. It is blank when the date was null or
                        // failed to parse.
                        editIntent.putExtra("workingDateString", "" + holder.getDateView().getText().toString());
                        editIntent.putExtra("lunchReturn", "" + stTimeLunchReturn);
                        editIntent.putExtra("lunchOut", "" + stTimeLunchOut);
                        editIntent.putExtra("lunchReturn2", "" + stTimeLunchReturn2);
                        editIntent.putExtra("lunchOut2", "" + stTimeLunchOut2);
                        editIntent.putExtra("logoutFinish", "" + stTimeLogoutfinish);
                        // The "" + prefix turns every extra into a String. A null value, such as
                        // missing comments, arrives as the text "null".
                        editIntent.putExtra("Time_id", "" + entry.getTimeId());
                        editIntent.putExtra("order_id", "" + entry.getOrderId());
                        editIntent.putExtra("isETCcheck", "" + entry.getEtcCheckFlag());
                        editIntent.putExtra("Comments", "" + entry.getComments());
                        editIntent.putExtra("isfromedittimesheet", "0");
                        context.startActivity(editIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // A throw in this block skips every later step for the row, including attaching the
            // listeners.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count matches whatever the list holds when
        // RecyclerView asks.
        return entries.size();
    }

    // Every row gets its own view type, so rows are not recycled into each other.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType, which is the position, is ignored here, so every row inflates the same
        // layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_etimeclock_viewhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Non-static so the constructor can read the outer adapter's settings. The adapter reads
     * several of its private fields directly as well as through the getters.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView orderView;
        private TextView loginStartView;
        private TextView lunchOutView;
        private TextView lunchReturnView;
        private TextView logoutFinishView;
        private TextView mealOutView;
        private TextView mealReturnView;
        private TextView loginView;
        private TextView logoutView;
        private TextView messageView;
        private TextView mealOut2View;
        private TextView mealReturn2View;

        private LinearLayout cardLayout;
        private CheckBox approveCheckBox;
        private CheckBox lockedCheckBox;
        private Button editButton;
        private Button noteButton;
        private LinearLayout lunchOut2Layout;
        private LinearLayout lunchReturn2Layout;
        private TextView lunchOut2View;
        private TextView lunchReturn2View;

        /**
         * Shown only for unsubmitted rows, where it separates the approve box.
         */
        View dividerLine;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView) itemView.findViewById(R.id.etime_viewhistory_date);
            orderView = (TextView) itemView.findViewById(R.id.etime_viewhistory_order);
            loginStartView = (TextView) itemView.findViewById(R.id.etime_viewhistory_login_start);
            lunchOutView = (TextView) itemView.findViewById(R.id.etime_viewhistory_lunch_out);
            lunchOut2View = (TextView) itemView.findViewById(R.id.etime_viewhistory_lunch_out2);
            lunchReturn2View = (TextView) itemView.findViewById(R.id.etime_viewhistory_lunch_return2);
            lunchReturnView = (TextView) itemView.findViewById(R.id.etime_viewhistory_lunch_return);
            logoutFinishView = (TextView) itemView.findViewById(R.id.etime_viewhistory_logout_finish);
            TextView sentView = (TextView) itemView.findViewById(R.id.etime_viewhistory_sent);

            logoutView = (TextView) itemView.findViewById(R.id.logout);
            mealReturnView = (TextView) itemView.findViewById(R.id.mealreturn);
            mealOutView = (TextView) itemView.findViewById(R.id.mealout);
            mealReturn2View = (TextView) itemView.findViewById(R.id.mealreturn2);
            mealOut2View = (TextView) itemView.findViewById(R.id.mealout2);
            loginView = (TextView) itemView.findViewById(R.id.login);
            messageView = (TextView) itemView.findViewById(R.id.message);
            approveCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            lockedCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox2);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.cardlayout);
            lunchOut2Layout = (LinearLayout) itemView.findViewById(R.id.linearberakout2);
            lunchReturn2Layout = (LinearLayout) itemView.findViewById(R.id.linearberakreturn2);
            dividerLine = itemView.findViewById(R.id.line);


            editButton = (Button) itemView.findViewById(R.id.etime_viewhistory_edit);
            // This parse is outside any try, so getThemeColor must return a string
            // Color.parseColor accepts, such as "#RRGGBB". Otherwise creating the holder throws.
            editButton.setBackgroundColor(Color.parseColor(settings.getThemeColor()));

            noteButton = (Button) itemView.findViewById(R.id.etime_viewhistory_note);
            noteButton.setBackgroundColor(Color.parseColor(settings.getThemeColor()));

            LinearLayout buttonLayout = (LinearLayout) itemView.findViewById(R.id.layout_button);
        }

        /**
         * The getters return the views looked up in the constructor. onBindViewHolder uses them
         * and the fields interchangeably.
         */
        public Button getEditButton() {
            return editButton;
        }

        public Button getNoteButton() {
            return noteButton;
        }

        public TextView getLogoutFinishView() {
            return logoutFinishView;
        }

        public TextView getLoginView() {
            return loginView;
        }

        public TextView getLogoutView() {
            return logoutView;
        }

        public TextView getMealOutView() {
            return mealOutView;
        }

        public TextView getMealReturnView() {
            return mealReturnView;
        }

        public TextView getMealOut2View() {
            return mealOut2View;
        }

        public TextView getMealReturn2View() {
            return mealReturn2View;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getOrderView() {
            return orderView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getLoginStartView() {
            return loginStartView;
        }

        public TextView getLunchOutView() {
            return lunchOutView;
        }

        public TextView getLunchOut2View() {
            return lunchOut2View;
        }

        public TextView getLunchReturnView() {
            return lunchReturnView;
        }

        public TextView getLunchReturn2View() {
            return lunchReturn2View;
        }
    }
}
