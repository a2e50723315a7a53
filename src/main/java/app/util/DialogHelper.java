/*
 * Gathers screen helpers that run against the Context passed in. They cover a loading dialog kept
 * in loadingDialog between showLoading and dismissLoading, OK-only alert dialogs in three layouts,
 * keyboard hiding, network checks, email and empty checks, and a fire-and-forget POST of a popup
 * key with the stored user id and token. Dialog widths come from getScreenWidth, so each custom
 * dialog scales with orientation. Stored user data is read through the PreferenceStore singleton.
 * The static fields hold values shared by all instances for the life of the process.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.ApiClient;
import app.network.ApiService;
import app.model.schedule.ScheduleSlot;
import app.payroll.model.Report;
import app.payroll.model.ContactDetails;
import c.f.a.c.d.messages.MessageItem;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/*Important Class : Contains lots of common methods*/
public class DialogHelper {
    /**
     * These fields are static, so one copy is shared by every DialogHelper and by any code that
     * reads them. The values here are only starting values: the lists and map start empty, and
     * currentJob starts as a fresh Report rather than null.
     */
    public static String successColor = "#449d44";
    public static MessageItem selectedMessage ;
    public static String pendingText = "";
    public static String lastMessage = "";
    public static String defaultId = "0";
    public static int counter;
    public static List<ScheduleSlot> selectedCredentialTypes = new ArrayList<>();
    public static List<ContactDetails> menuItems = new ArrayList<>();
    public static HashMap<String, List<ContactDetails>> itemsByKey = new HashMap<>();
    public static ArrayList<String> names = new ArrayList<>();
    public static String menuLinkUrl = "";
    public static String menuLinkText = "";
    public static Report currentJob = new Report();
    public static String dashboardText = "";
    public static String dashboardFlag = "0";

    /**
     * Resources, system services and dialogs all use this context. startIntent with darMe true
     * casts it to Activity, so it must be one in that case.
     */
    public Context context;
    public PreferenceStore prefs;
    /**
     * Null until showLoading first runs. Each showLoading replaces it with a new dialog, so
     * dismissLoading reaches only the most recent one.
     */
    public LoadingDialog loadingDialog;

    public DialogHelper(Context context) {
        this.context = context;
        prefs = PreferenceStore.getInstance(context);
    }

    /*This Method is used to find String, Referencing from String.xml*/
    public String getString2(int resourceId) {
        String _string = context.getResources().getString(resourceId);
        // Logs unless the text holds both "#" and "RS". For example, "Pay #RS1" is not logged,
        // while "Pay #1" is.
        if (!_string.contains("#") || !_string.contains("RS")) {
            System.out.println("String From String.xml :- " + _string);
        }
        return _string;
    }

    /*This Method Disslmiss the Loading Dialog*/
    public void dismissLoading() {
        try {
            // If showLoading was never called, loadingDialog is null and the outer catch absorbs
            // the NullPointerException. The call then just prints the trace and returns.
            if (loadingDialog.isShowing()) {
                try{
                    loadingDialog.dismiss();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*This Method is used to redirect to any Other Activity*/
    public void startIntent(Intent intent, boolean darMe) {
        // The new screen is started first. With darMe true the context is then cast to Activity
        // and finished, and a non-Activity context throws ClassCastException at that cast.
        context.startActivity(intent);
        if (darMe == true) {
            ((Activity) context).finish();
        }
    }

    /*This Method used to hide Keyboard*/
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS hides a keyboard unless it was shown with SHOW_FORCED. The view only
            // supplies the window token, so any view attached to the same window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void sendPopupKey(String popKey){
        // The body is {"CandidateId": stored userId, "PopupKey": popKey}. A JSONException only
        // leaves keys out, and the request is still sent.
        JSONObject reqjsonObj = new JSONObject();
        try {
            reqjsonObj.put("CandidateId", prefs.getUserId());
            reqjsonObj.put("PopupKey", popKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody apiPopUp = RequestBody.create(
                MediaType.parse("application/json"),
                reqjsonObj.toString());
        ApiService popupService = ApiClient.getRetrofit(context)
                .create(ApiService.class);
        // The request is sent asynchronously with the stored token. The response code is read and
        // dropped and failures are ignored, so callers get no result back.
        Call<ResponseBody> popUpCall = popupService.insertCoronaPopUpDetailsCandidate(prefs.getToken(), apiPopUp);
        popUpCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    response.code();
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /*This Method display message dialog to user*/
    public void showMessageDialog(String message, String mode, Activity activity) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);
            // Width is getScreenWidth minus 100 px, so on a 1080 px portrait screen the dialog is
            // 980 px wide.
            dialog.getWindow().setLayout(getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Color 0 is fully transparent, so only the layout's own drawing shows behind the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
            TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);

            // The message is parsed as HTML, so tags such as <b> format it and a literal < must be
            // escaped.
            txt_msg.setText(Html.fromHtml(message));
            // Modes "i", "s", "w" and "d" pick the info, success, warning and danger style, and
            // any other mode keeps the layout's default look. A null mode throws here; the
            // exception is caught and the dialog is never shown.
            if (mode.equals("i")) {
                txt_msg.setBackgroundResource(R.drawable.bg_info);
                txt_msg.setTextColor(context.getResources().getColor(R.color.color_info));
            }
            if (mode.equals("s")) {
                txt_msg.setBackgroundResource(R.drawable.bg_success);
                txt_msg.setTextColor(context.getResources().getColor(R.color.color_success));
            }
            if (mode.equals("w")) {
                txt_msg.setBackgroundResource(R.drawable.bg_warning);
                txt_msg.setTextColor(context.getResources().getColor(R.color.color_warning));
            }
            if (mode.equals("d")) {
                txt_msg.setBackgroundResource(R.drawable.bg_danger);
                txt_msg.setTextColor(context.getResources().getColor(R.color.color_danger));
            }

            // Back presses and outside taps are ignored, so OK is the only way out. OK also
            // finishes the given activity, which therefore must be non-null.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            /*Close Dialog*/
            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Check String is Blank or Empty*/
    public boolean isEmpty(Object obj) {
        // True for null or any object equal to "". Whitespace such as " " counts as not empty.
        return obj == null || obj == "" || obj.equals("");
    }

    /*This Method is used to find the Mobile Screen Dimension*/
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        Log.e("width", "" + metrics.widthPixels);
        int orientation = context.getResources().getConfiguration().orientation;
        // Landscape and any other orientation use half the width plus 20 px. A 2000 px wide screen
        // gives 1020, so a showCustomAlert dialog is 920 px wide.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return metrics.widthPixels;
        } else {
            return metrics.widthPixels / 2 + 20;
        }
    }

    /*This Method is used to get the String from TextView/EditText Directly*/
    public String getText2(View view) {
        String value = null;
        try {
            // EditText extends TextView, so this cast already covers edit fields. The fallback
            // runs only for other views, where its cast also fails and the exception reaches the
            // caller.
            value = ((TextView) view).getText().toString().trim();
        } catch (Exception e) {
            value = ((EditText) view).getText().toString().trim();
        }
        System.out.println("String from TextView/EditText : " + value);
        return value;
    }

    /*This Method is used to Validate the Email ID*/
    public boolean isValidEmail(String target) {
        Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(target);
        return matcher.matches();
    }

    /*This function used to inflate CustomAlert dialog box*/
    public Dialog showCustomAlert(String Message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            dialog.getWindow().setLayout(getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_CustomAlert_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            txt_CustomAlert_Message.setText(Message);
            // The layout holds both a Yes/No row and an OK row. Only the OK row is shown, here and
            // in the two styled variants.
            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);

            /*Close Dialog*/
            txt_CustomAlert_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is returned even when setup failed, so callers may get one that was never
        // shown.
        return dialog;
    }

    /*This Method is checking the net connectivity status*/
    public boolean isNetworkAvailable() {
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = CM.getActiveNetworkInfo();
        // Requires a network that is present, available, and connected or connecting.
        // hasActiveNetwork below only checks that one is present.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /*This function used to inflate CustomAlert dialog box*/
    public Dialog showCustomAlertStyle1(String Message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert1);
            dialog.getWindow().setLayout(getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_CustomAlert_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            // isEmpty runs first so a null Message never reaches equals. A null or empty message,
            // or the text "null", falls back to a generic string resource.
            if (isEmpty(Message) || Message.equals("null")) {
                txt_CustomAlert_Message.setText(R.string.strAlertMessage_Something);
            } else {
                txt_CustomAlert_Message.setText(Message);
            }

            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            /*Close Dialog*/
            txt_CustomAlert_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /*Check whether any network is active*/
    public boolean hasActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /*This function used to inflate CustomAlert dialog box*/
    public Dialog showCustomAlertStyle2(String Message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert2);
            // Subtracts only 40 px, so this style is wider than the other two: 1040 px on a 1080
            // px portrait screen.
            dialog.getWindow().setLayout(getScreenWidth() - 40,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_CustomAlert_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            if (isEmpty(Message) || Message.equals("null")) {
                txt_CustomAlert_Message.setText(R.string.strAlertMessage_Something);
            } else {
                txt_CustomAlert_Message.setText(Message);
            }

            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            /*Close Dialog*/
            txt_CustomAlert_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public void showNoInternetDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(
                "No internet connection"
        );
        alertDialog.setMessage(
                "We're having trouble reaching the network. Check your connection or try again."

        );
        alertDialog.setPositiveButton(
                R.string.settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface D_ialogInterface, int which) {
                        D_ialogInterface.dismiss();
                        // The dialog is dismissed before the system Settings screen opens. It has
                        // no other button, and because it is cancelable, back also closes it.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                }
        );
        Dialog d = alertDialog.create();
        d.setCancelable(true);
        d.show();
    }

    public void showLoading() {
        // Creates a new dialog on each call. It is made non-cancelable after show, so back cannot
        // close it and only dismissLoading can.
        loadingDialog = new LoadingDialog(context);
        try{
            loadingDialog.show();
            loadingDialog.setCancelable(false);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*Same as showLoading*/
    public void showProgress() {
        showLoading();
    }

    /*Same as dismissLoading*/
    public void hideProgress() {
        dismissLoading();
    }

    /*Same as dismissLoading*/
    public void dismissProgress() {
        dismissLoading();
    }

    /*Same as dismissLoading*/
    public void hideLoading() {
        dismissLoading();
    }

    /*OK-only alert, as showCustomAlert*/
    public Dialog showAlert(String message) {
        return showCustomAlert(message);
    }

    /*OK-only alert, as showCustomAlertStyle1*/
    public Dialog showMessage(String message) {
        return showCustomAlertStyle1(message);
    }

    /*OK-only alert, as showCustomAlertStyle1*/
    public Dialog showErrorMessage(String message) {
        return showCustomAlertStyle1(message);
    }

    /*The wider OK-only alert, as showCustomAlertStyle2*/
    public Dialog showPopupMessage(String message) {
        return showCustomAlertStyle2(message);
    }

    /*Same as showNoInternetDialog*/
    public void showNetworkError() {
        showNoInternetDialog();
    }

    /*Width for dialogs, as getScreenWidth*/
    public int getDialogWidth() {
        return getScreenWidth();
    }
}
