package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SCR address (ScrAddressList), not app.model.assignment.Assignment. Sent by Gson inside
 * Notifier under the keys of the GetSCRConsentForm reply.
 */
public class Assignment {

    /** The address record's Id. */
    @Expose
    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The applicant the address belongs to. */
    @Expose
    @SerializedName("ApplicantId")
    private String applicantId;

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    /** The street address. */
    @Expose
    @SerializedName("AplCSAddress")
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The city. */
    @Expose
    @SerializedName("AplCity")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The apartment. */
    @Expose
    @SerializedName("AplApt")
    private String apt;

    public String getApt() {
        return apt;
    }

    public void setApt(String apt) {
        this.apt = apt;
    }

    /** The state. */
    @Expose
    @SerializedName("AplState")
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The zip code. */
    @Expose
    @SerializedName("AplZip")
    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /** The From date, beginning MM/dd/yyyy. */
    @Expose
    @SerializedName("AplFrom")
    private String fromDate;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /** The To date, beginning MM/dd/yyyy. */
    @Expose
    @SerializedName("AplTo")
    private String toDate;

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /** The country. */
    @Expose
    @SerializedName("AplCountry")
    private String country;

    public void setCountry(String country) {
        this.country = country;
    }

    /** The country code. */
    @Expose
    @SerializedName("AplCountryCode")
    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The reply's RequestedFromDashboard, sent back as it came. */
    @Expose
    @SerializedName("RequestedFromDashboard")
    private String requestedFromDashboard;

    public void setRequestedFromDashboard(String requestedFromDashboard) {
        this.requestedFromDashboard = requestedFromDashboard;
    }

    /** 1 when the address may be deleted. */
    @Expose
    @SerializedName("ISAllowDelete")
    private int allowDelete;

    public int getAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(int allowDelete) {
        this.allowDelete = allowDelete;
    }

    /** 1 when the address may be edited. */
    @Expose
    @SerializedName("ISAllowEdit")
    private int allowEdit;

    public int getAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(int allowEdit) {
        this.allowEdit = allowEdit;
    }
}
