/*
 * Models a time-clock response parsed by Gson: Integer flags, strings for Login, LogOut and three
 * LunchOut and LunchIn pairs, and two nested lists, the candidate orders as OrderInfo and the
 * clients as ClientPosition. It implements Serializable and has getters only, each returning the
 * field itself, so a caller that changes a returned list changes the response.
 */
package app.model.timeclock;

import java.io.Serializable;
import java.util.List;

public class TimeClockResponse implements Serializable {

    /**
     * Integer flags such as this one stay null when the key is absent, and unboxing null into an
     * int throws NullPointerException.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("MinutesStepCount")
    public Integer minutesStepCount;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IsMultipleLunch")
    public Integer isMultipleLunch;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ShowLunchButtons")
    public Integer showLunchButtons;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Message")
    public String message;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ActiveOrder")
    public Integer activeOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ETCcheck")
    public Integer etcCheck;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Login")
    public String login;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut")
    public String lunchOut;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn")
    public String lunchIn;
    /**
     * Gson matches fields by key, not by position, so declaring the 2 fields before the 1 fields
     * has no effect on parsing.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut2")
    public String lunchOut2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchOut1")
    public String lunchOut1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn1")
    public String lunchIn1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LunchIn2")
    public String lunchIn2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LogOut")
    public String logOut;
    /**
     * The explicit null is the same as the default; Gson replaces it only when the key is present,
     * so an absent key still leaves null, not an empty list.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LstETimeClockCandOrders")
    public List<OrderInfo> candOrders = null;
    /**
     * The key's capitals differ from the orders key above, LstEtimeclock against LstETimeClock,
     * and Gson matches each exactly as written.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LstEtimeclockGetClients")
    public List<ClientPosition> clients = null;

    public Integer getActiveOrder() {
        return activeOrder;
    }

    public Integer getEtcCheck() {
        return etcCheck;
    }

    public Integer getIsMultipleLunch() {
        return isMultipleLunch;
    }

    public String getLogOut() {
        return logOut;
    }

    public String getLogin() {
        return login;
    }

    public List<OrderInfo> getCandOrders() {
        return candOrders;
    }

    public List<ClientPosition> getClients() {
        return clients;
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

    public String getMessage() {
        return message;
    }

    public Integer getMinutesStepCount() {
        return minutesStepCount;
    }

    public Integer getShowLunchButtons() {
        return showLunchButtons;
    }

}
