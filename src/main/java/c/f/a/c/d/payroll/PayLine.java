/*
 * Carries one pay line read through Gson: code, description and division as text, plus amount,
 * earnings, rate and units as boxed Double. Values pass straight through the getters and setters.
 */
package c.f.a.c.d.payroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayLine {

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    // Accepts a value without storing it.
    public void setLabel(String label) {}

    /**
     * No method here ties amount to rate times units or to earnings. Each number is whatever the
     * JSON or a setter supplied, and it is null when absent.
     */
    @Expose
    @SerializedName("Amount")
    public Double amount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Expose
    @SerializedName("Description")
    public String description;

    public Double getEarnings() {
        return earnings;
    }

    public void setEarnings(Double earnings) {
        this.earnings = earnings;
    }

    @Expose
    @SerializedName("Earnings")
    public Double earnings;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Expose
    @SerializedName("Code")
    public String code;

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    @Expose
    @SerializedName("Division")
    public String division;

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    @Expose
    @SerializedName("Rate")
    public Double rate;

    public Double getUnits() {
        return units;
    }

    public void setUnits(Double units) {
        this.units = units;
    }

    /**
     * Units is a Double, so a fractional value such as 7.5 is kept exactly as parsed rather than
     * rounded.
     */
    @Expose
    @SerializedName("Units")
    public Double units;
}
