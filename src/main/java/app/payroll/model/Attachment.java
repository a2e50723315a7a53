package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SCR household member (HouseHoldMemberList). Sent by Gson inside Notifier under the same
 * keys.
 */
public class Attachment {

    /** The member's Id, sent back to update or delete it. */
    @Expose
    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The Id of the applicant the member belongs to. */
    @Expose
    @SerializedName("ApplicantId")
    private String applicantId;

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    /** The member's relationship to the applicant. */
    @Expose
    @SerializedName("AplRelationship")
    private String relationship;

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    /** The member's last name. */
    @Expose
    @SerializedName("AplLname")
    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** The member's first name. */
    @Expose
    @SerializedName("AplFname")
    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** The member's sex, "M" or "F". */
    @Expose
    @SerializedName("AplSex")
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /** The member's date of birth, beginning MM/dd/yyyy. */
    @Expose
    @SerializedName("AplDOB")
    private String dob;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /** The month of the member's date of birth. */
    @Expose
    @SerializedName("AplDobMon")
    private String dobMonth;

    public void setDobMonth(String dobMonth) {
        this.dobMonth = dobMonth;
    }

    /** The year of the member's date of birth. */
    @Expose
    @SerializedName("AplDobYear")
    private String dobYear;

    public void setDobYear(String dobYear) {
        this.dobYear = dobYear;
    }
}
