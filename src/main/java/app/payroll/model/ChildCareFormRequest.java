/*
 * Gathers form values that a caller sets one by one (flat strings, two nested blocks and two
 * lists) into a single object that Gson writes as the request JSON. The class has only setters, so
 * Gson reads the private fields by reflection and names each one by its @SerializedName key. All
 * fields start null.
 */
package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of UPKASeries/InsertA1Series, sent by Gson. Keys follow the GetA1Series reply.
 */
public class ChildCareFormRequest {

    @Expose
    @SerializedName("CandidateId")
    private String candidateId;

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    @Expose
    @SerializedName("FingerPrintType")
    private String fingerPrintType;

    public void setFingerPrintType(String fingerPrintType) {
        this.fingerPrintType = fingerPrintType;
    }

    @Expose
    @SerializedName("SignDate")
    private String signDate;

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    @Expose
    @SerializedName("ProgramName")
    private String programName;

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    @Expose
    @SerializedName("Signature")
    private String signature;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Expose
    @SerializedName("Date")
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Expose
    @SerializedName("AppVersion")
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Expose
    @SerializedName("PermitDCID")
    private String permitDcId;

    public void setPermitDcId(String permitDcId) {
        this.permitDcId = permitDcId;
    }

    @Expose
    @SerializedName("Name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The key keeps the server's spelling LeavedOutSideNY. Renaming the Java field changes nothing
     * on the wire, but editing this key changes the JSON that is sent.
     */
    @Expose
    @SerializedName("LeavedOutSideNY")
    private String leftOutsideNY;

    public void setLeftOutsideNY(String leftOutsideNY) {
        this.leftOutsideNY = leftOutsideNY;
    }

    @Expose
    @SerializedName("OtherName")
    private String otherName;

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    /**
     * Nested objects are written as JSON objects inside this body, using the keys of their own
     * classes. Left null, the key is omitted under default Gson settings.
     */
    @Expose
    @SerializedName("FormSection")
    private FormSectionRequest formSection;

    public void setFormSection(FormSectionRequest formSection) {
        this.formSection = formSection;
    }

    @Expose
    @SerializedName("PersonalInfoDetail")
    private PersonalInfoRequest personalInfo;

    public void setPersonalInfo(PersonalInfoRequest personalInfo) {
        this.personalInfo = personalInfo;
    }

    /**
     * The setter keeps the caller's list itself, not a copy, so changes made to that list before
     * serialization appear in the body.
     */
    @Expose
    @SerializedName("A1SeriesAddressList")
    private List<Profile> addressList;

    public void setAddressList(List<Profile> addressList) {
        this.addressList = addressList;
    }

    @Expose
    @SerializedName("OtherNameList")
    private List<Summary> otherNameList;

    public void setOtherNameList(List<Summary> otherNameList) {
        this.otherNameList = otherNameList;
    }
}
