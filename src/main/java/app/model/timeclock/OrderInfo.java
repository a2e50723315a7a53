/*
 * Describes one candidate order parsed from JSON by Gson; being Serializable, it can also be
 * written with Java serialization, and its fields are Strings and Integers, both serializable
 * types.
 */
package app.model.timeclock;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
public class OrderInfo implements Serializable {

    /**
     * Keys are matched exactly, so mixed spellings such as Company_name and position must be kept
     * as written.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Company_name")
    public String companyName;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Order_id")
    public Integer orderId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IsMultipleLunch")
    public Integer isMultipleLunch;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("OrderSchedule")
    public String orderSchedule;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("position")
    public String position;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("isETCcheck")
    public Integer isEtcCheck;

    public String getCompanyName() {
        return companyName;
    }

    public Integer getIsEtcCheck() {
        return isEtcCheck;
    }

    public Integer getIsMultipleLunch() {
        return isMultipleLunch;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderSchedule() {
        return orderSchedule;
    }

    public String getPosition() {
        return position;
    }

}
