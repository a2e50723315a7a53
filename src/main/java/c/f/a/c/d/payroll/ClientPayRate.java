/*
 * Holds one client's rates, hours and contact text as read or written by Gson. Each field has a
 * plain getter and setter with no validation, so any value, including null or a negative number,
 * is stored as given.
 */
package c.f.a.c.d.payroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientPayRate {

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Expose
    @SerializedName("Code")
    public String code;

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    /**
     * The three rates and clientHours are boxed Double. An absent key or setRate(null) leaves
     * null, and arithmetic on that null throws NullPointerException when it is unboxed. Gson also
     * accepts a numeric string such as "12.5" and reads it as 12.5.
     */
    @Expose
    @SerializedName("Rate")
    public Double rate;

    public Double getOtRate() {
        return otRate;
    }

    public void setOtRate(Double otRate) {
        this.otRate = otRate;
    }

    @Expose
    @SerializedName("OTRate")
    public Double otRate;

    public Double getDoubleTimeRate() {
        return doubleTimeRate;
    }

    public void setDoubleTimeRate(Double doubleTimeRate) {
        this.doubleTimeRate = doubleTimeRate;
    }

    @Expose
    @SerializedName("DoubleTimeRate")
    public Double doubleTimeRate;

    public Double getClientHours() {
        return clientHours;
    }

    public void setClientHours(Double clientHours) {
        this.clientHours = clientHours;
    }

    @Expose
    @SerializedName("ClientHours")
    public Double clientHours;

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    /**
     * The address and phone are free text with no format check, and they are stored exactly as
     * received.
     */
    @Expose
    @SerializedName("ClientAddress")
    public String clientAddress;

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    @Expose
    @SerializedName("ClientPhone")
    public String clientPhone;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    @Expose
    @SerializedName("Client")
    public String client;
}
