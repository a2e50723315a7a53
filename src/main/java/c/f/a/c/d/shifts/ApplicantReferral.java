/*
 * Carries one applicant referral as read or written by Gson. Names, dates and status are Strings,
 * commission is a Double, and the hour counts are Integers, each with a pass-through getter and
 * setter.
 */
package c.f.a.c.d.shifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicantReferral {

    public String getAppRecDate() {
        return appRecDate;
    }

    public void setAppRecDate(String appRecDate) {
        this.appRecDate = appRecDate;
    }

    /**
     * Dates are kept as the text received, with no parsing or format check. They cannot be
     * compared as dates without parsing them first.
     */
    @Expose
    @SerializedName("AppRecDate")
    public String appRecDate;


    public String getApplicantEmail() {
        return applicantEmail;
    }

    public void setApplicantEmail(String applicantEmail) {
        this.applicantEmail = applicantEmail;
    }

    @Expose
    @SerializedName("ApplicantEmail")
    public String applicantEmail;


    public String getApplicantFullName() {
        return applicantFullName;
    }

    public void setApplicantFullName(String applicantFullName) {
        this.applicantFullName = applicantFullName;
    }

    @Expose
    @SerializedName("ApplicantFullName")
    public String applicantFullName;

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    /**
     * The key must keep its spelling as written. Renaming it to match the field name stops
     * commission from being read and leaves it null.
     */
    @Expose
    @SerializedName("Commision")
    public Double commission;


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Expose
    @SerializedName("Position")
    public String position;

     public Integer getRequiredHours() {
        return requiredHours;
    }

    public void setRequiredHours(Integer requiredHours) {
        this.requiredHours = requiredHours;
    }

    /**
     * requiredHours and currentHours are separate Integers, and no progress value is derived from
     * them. A caller showing 30 of 40 hours must unbox both and handle null. A fractional count
     * such as 12.5 makes Gson fail the whole parse.
     */
    @Expose
    @SerializedName("RequiredHours")
    public Integer requiredHours;


    public Integer getCurrentHours() {
        return currentHours;
    }

    public void setCurrentHours(Integer currentHours) {
        this.currentHours = currentHours;
    }

    @Expose
    @SerializedName("CurrentHours")
    public Integer currentHours;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Expose
    @SerializedName("Status")
    public String status;

    public String getReferredDate() {
        return referredDate;
    }

    public void setReferredDate(String referredDate) {
        this.referredDate = referredDate;
    }

    @Expose
    @SerializedName("ReferedDate")
    public String referredDate;
}
