package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of SCRConsent/SubmitSCRFormData, sent by Gson under the keys of the GetSCRConsentForm
 * reply.
 */
public class Notifier {

    /** The candidate's id. */
    @Expose
    @SerializedName("CandId")
    private String candId;

    public void setCandId(String candId) {
        this.candId = candId;
    }

    /** The time of the employee's signature. */
    @Expose
    @SerializedName("EmployeeSigDate")
    private String employeeSigDate;

    public void setEmployeeSigDate(String employeeSigDate) {
        this.employeeSigDate = employeeSigDate;
    }

    /** The applicant's id. */
    @Expose
    @SerializedName("ApplicantId")
    private String applicantId;

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    /** The employee's signed name. */
    @Expose
    @SerializedName("EmployeeSigName")
    private String employeeSigName;

    public void setEmployeeSigName(String employeeSigName) {
        this.employeeSigName = employeeSigName;
    }

    /** The client's platform and version. */
    @Expose
    @SerializedName("AppVersion")
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** The employee's SCR signature timestamp. */
    @Expose
    @SerializedName("EmployeeSigTimestampSCR")
    private String employeeSigTimestampScr;

    public void setEmployeeSigTimestampScr(String employeeSigTimestampScr) {
        this.employeeSigTimestampScr = employeeSigTimestampScr;
    }

    /** The form's main info text. */
    @Expose
    @SerializedName("MainInfoText")
    private String mainInfoText;

    public void setMainInfoText(String mainInfoText) {
        this.mainInfoText = mainInfoText;
    }

    /** The text of the applicant area. */
    @Expose
    @SerializedName("ApplicantAreaText")
    private String applicantAreaText;

    public void setApplicantAreaText(String applicantAreaText) {
        this.applicantAreaText = applicantAreaText;
    }

    /** The text of the household member area. */
    @Expose
    @SerializedName("HouseHoldMemberAreaText")
    private String houseHoldMemberAreaText;

    public void setHouseHoldMemberAreaText(String houseHoldMemberAreaText) {
        this.houseHoldMemberAreaText = houseHoldMemberAreaText;
    }

    /** The text of the address area. */
    @Expose
    @SerializedName("AddressAreaInfo")
    private String addressAreaInfo;

    public void setAddressAreaInfo(String addressAreaInfo) {
        this.addressAreaInfo = addressAreaInfo;
    }

    /** The first authorization text. */
    @Expose
    @SerializedName("AuthorizeText1")
    private String authorizeText1;

    public void setAuthorizeText1(String authorizeText1) {
        this.authorizeText1 = authorizeText1;
    }

    /** The second authorization text. */
    @Expose
    @SerializedName("AuthorizeText2")
    private String authorizeText2;

    public void setAuthorizeText2(String authorizeText2) {
        this.authorizeText2 = authorizeText2;
    }

    /** The form's heading. */
    @Expose
    @SerializedName("MainHeading")
    private String mainHeading;

    public void setMainHeading(String mainHeading) {
        this.mainHeading = mainHeading;
    }

    /** The agency's name. */
    @Expose
    @SerializedName("AgencyName")
    private String agencyName;

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    /** The registered provider. */
    @Expose
    @SerializedName("RegisteredProvider")
    private String registeredProvider;

    public void setRegisteredProvider(String registeredProvider) {
        this.registeredProvider = registeredProvider;
    }

    /** The message. */
    @Expose
    @SerializedName("Message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    /** "1" when the form may not be edited. */
    @Expose
    @SerializedName("DontAllowEdit")
    private String dontAllowEdit;

    public void setDontAllowEdit(String dontAllowEdit) {
        this.dontAllowEdit = dontAllowEdit;
    }

    /** "1" when the form is submitted. */
    @Expose
    @SerializedName("IsSubmit")
    private String isSubmit;

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    /** The employee's signature timestamp. */
    @Expose
    @SerializedName("EmployeeSigTimestamp")
    private String employeeSigTimestamp;

    public void setEmployeeSigTimestamp(String employeeSigTimestamp) {
        this.employeeSigTimestamp = employeeSigTimestamp;
    }

    /** The name signed on the SCR part. */
    @Expose
    @SerializedName("EmployeeSigNameSCR")
    private String employeeSigNameScr;

    public void setEmployeeSigNameScr(String employeeSigNameScr) {
        this.employeeSigNameScr = employeeSigNameScr;
    }

    /** The date of the SCR signature. */
    @Expose
    @SerializedName("EmployeeSigDateSCR")
    private String employeeSigDateScr;

    public void setEmployeeSigDateScr(String employeeSigDateScr) {
        this.employeeSigDateScr = employeeSigDateScr;
    }

    /** The status. */
    @Expose
    @SerializedName("Status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    /** The household members. */
    @Expose
    @SerializedName("HouseHoldMemberList")
    private List<Attachment> houseHoldMemberList = new ArrayList<>();

    public void addHouseHoldMembers(List<Attachment> houseHoldMemberList) {
        this.houseHoldMemberList.addAll(houseHoldMemberList);
    }

    /** The applicant's addresses. */
    @Expose
    @SerializedName("ScrAddressList")
    private List<Assignment> scrAddressList = new ArrayList<>();

    public void addScrAddresses(List<Assignment> scrAddressList) {
        this.scrAddressList.addAll(scrAddressList);
    }

    /** The applicant block. */
    @Expose
    @SerializedName("ApplicantAreaInfo")
    private ApplicantInfo applicantAreaInfo;

    public void setApplicantAreaInfo(ApplicantInfo applicantAreaInfo) {
        this.applicantAreaInfo = applicantAreaInfo;
    }
}
