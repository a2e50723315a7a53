/*
 * Holds the applicant block sent with the SCR form submission. It has no getters, so its values
 * leave the object only through Gson, which writes the @Expose fields under their @SerializedName
 * keys; with Gson's default settings a field never set is left out of the JSON.
 */
package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Applicant block of the SCR form (SCRConsent/SubmitSCRFormData "ApplicantAreaInfo"), sent by Gson
 * under the keys of the GetSCRConsentForm reply. The second name, sex and date of birth are the
 * maiden ones.
 */
public class ApplicantInfo {

    /**
     * Every value here is a String, dates included, so each goes out in whatever format the caller
     * set.
     */
    @Expose
    @SerializedName("Timestamp")
    private String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Expose
    @SerializedName("ApplicantId")
    private String applicantId;

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    @Expose
    @SerializedName("AplLname")
    private String lastName;

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Expose
    @SerializedName("AplFname")
    private String firstName;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Date of birth as plain text; no format is checked here.
     */
    @Expose
    @SerializedName("AplDOB")
    private String dob;

    public void setDob(String dob) {
        this.dob = dob;
    }

    @Expose
    @SerializedName("AplSex")
    private String sex;

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The setters for the AplM keys use the word second in place of the M in the key.
     */
    @Expose
    @SerializedName("AplMFname")
    private String secondFirstName;

    public void setSecondFirstName(String secondFirstName) {
        this.secondFirstName = secondFirstName;
    }

    @Expose
    @SerializedName("AplMLname")
    private String secondLastName;

    public void setSecondLastName(String secondLastName) {
        this.secondLastName = secondLastName;
    }

    @Expose
    @SerializedName("AplMSex")
    private String secondSex;

    public void setSecondSex(String secondSex) {
        this.secondSex = secondSex;
    }

    @Expose
    @SerializedName("AplMDOB")
    private String secondDob;

    public void setSecondDob(String secondDob) {
        this.secondDob = secondDob;
    }
}
