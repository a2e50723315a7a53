/*
 * Models a history response parsed by Gson: message and label strings, the same Login, LogOut and
 * three lunch pairs as TimeClockResponse, a colour legend as ColourEntry items and the history
 * rows as TimeEntry items. Unlike TimeClockResponse it is not Serializable, and each getter
 * returns its field itself, so changes made to a returned list show in the response.
 */
package app.model.timeclock;

import app.model.assignment.ColourEntry;
import java.util.ArrayList;
import java.util.List;

public class ViewHistoryResponse {

    /**
     * Integer, so an absent key leaves null and unboxing it into an int throws
     * NullPointerException.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("MinutesStepCount")
    public Integer minutesStepCount;
    /**
     * A String, not an Integer like the flags of TimeClockResponse, so a numeric JSON value
     * arrives as its text and must be tested as a string.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("isEnterNewDayShow")
    public String isEnterNewDayShow;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("EnterNewDay")
    public String enterNewDay;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("PleaseSelectMessage")
    public String pleaseSelectMessage;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("NoOrdersMessage")
    public String noOrdersMessage;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Login")
    public String login;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LogOut")
    public String logOut;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut")
    public String lunchOut;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn")
    public String lunchIn;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut1")
    public String lunchOut1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn1")
    public String lunchIn1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut2")
    public String lunchOut2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn2")
    public String lunchIn2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("SubmitTimesheet")
    public String submitTimesheet;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList for it; a missing key
     * leaves it null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ColourText")
    public ArrayList<ColourEntry> colourText;
    /**
     * The explicit null equals the default; when LstETimeClockViewHistory is absent the field
     * stays null, so it must be checked before iterating.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LstETimeClockViewHistory")
    public List<TimeEntry> viewHistory = null;
    /**
     * The key History_Message uses an underscore, unlike the other keys of this class, and Gson
     * needs it exactly as written.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("History_Message")
    public String historyMessage;

    public ArrayList<ColourEntry> getColourText() {
        return colourText;
    }

    public String getEnterNewDay() {
        return enterNewDay;
    }

    public String getIsEnterNewDayShow() {
        return isEnterNewDayShow;
    }

    public String getLogOut() {
        return logOut;
    }

    public String getLogin() {
        return login;
    }

    public List<TimeEntry> getViewHistory() {
        return viewHistory;
    }

    public String getLunchIn() {
        return lunchIn;
    }

    public String getLunchIn1() {
        return lunchIn1;
    }

    public String getLunchIn2() {
        return lunchIn2;
    }

    public String getLunchOut() {
        return lunchOut;
    }

    public String getLunchOut1() {
        return lunchOut1;
    }

    public String getLunchOut2() {
        return lunchOut2;
    }

    public String getHistoryMessage() {
        return historyMessage;
    }

    public Integer getMinutesStepCount() {
        return minutesStepCount;
    }

    public String getNoOrdersMessage() {
        return noOrdersMessage;
    }

    public String getPleaseSelectMessage() {
        return pleaseSelectMessage;
    }

    public String getSubmitTimesheet() {
        return submitTimesheet;
    }

}
