/*
 * Collects the applicant's names, date of birth, contact details, address and date range for the
 * personal-info part of ChildCareFormRequest. A caller fills it through setters and attaches it
 * with setPersonalInfo. Gson then writes its fields as a nested object under the keys given by
 * @SerializedName. Nothing in this class reads the values back or checks them, so formats and
 * empty strings pass through exactly as set.
 */
package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Personal-info block of ChildCareFormRequest ("PersonalInfoDetail"), sent by Gson with the keys
 * of the GetA1Series reply and EditA1Address (APT, DOB).
 */
public class PersonalInfoRequest {

    @Expose
    @SerializedName("CandidateId")
    private String candidateId;

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    @Expose
    @SerializedName("State")
    private String state;

    public void setState(String state) {
        this.state = state;
    }

    @Expose
    @SerializedName("Zip")
    private String zip;

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Expose
    @SerializedName("Address")
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    @Expose
    @SerializedName("FirstName")
    private String firstName;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Expose
    @SerializedName("Email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    @Expose
    @SerializedName("Phone")
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Expose
    @SerializedName("Message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Expose
    @SerializedName("APT")
    private String apt;

    public void setApt(String apt) {
        this.apt = apt;
    }

    @Expose
    @SerializedName("City")
    private String city;

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * DOB, like FromDate and ToDate, is sent as the exact string set here; this class does no date
     * parsing or formatting.
     */
    @Expose
    @SerializedName("DOB")
    private String dob;

    public void setDob(String dob) {
        this.dob = dob;
    }

    @Expose
    @SerializedName("Name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("Floor")
    private String floor;

    public void setFloor(String floor) {
        this.floor = floor;
    }

    @Expose
    @SerializedName("LastName")
    private String lastName;

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The Java name middleName is written under the shorter key Middle.
     */
    @Expose
    @SerializedName("Middle")
    private String middleName;

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    @Expose
    @SerializedName("FromDate")
    private String fromDate;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    @Expose
    @SerializedName("Status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    @Expose
    @SerializedName("ToDate")
    private String toDate;

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
