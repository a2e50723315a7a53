package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of SCRConsent/SubmitSCRFormData, sent by Gson under the keys of the GetSCRConsentForm
 * reply: job = CandId, key = EmployeeSigDate, item = ApplicantId, memo = EmployeeSigName, header =
 * AppVersion, phone = EmployeeSigTimestampSCR, owner = EmployeeSigTimestamp, name =
 * EmployeeSigNameSCR, location = EmployeeSigDateSCR, record = MainHeading, label = AgencyName,
 * user = RegisteredProvider, tag = DontAllowEdit, value = IsSubmit, status = Status, the blank
 * texts MainInfoText, ApplicantAreaText, HouseHoldMemberAreaText, AddressAreaInfo, AuthorizeText1,
 * AuthorizeText2 and Message; the household members, the addresses and the applicant block go in
 * HouseHoldMemberList, ScrAddressList and ApplicantAreaInfo.
 */
public class Notifier {

    @Expose
    @SerializedName("CandId")
    private String candId;

    public void handleJob(String candId) {
        this.candId = candId;
    }

    @Expose
    @SerializedName("EmployeeSigDate")
    private String employeeSigDate;

    public void handleKey(String employeeSigDate) {
        this.employeeSigDate = employeeSigDate;
    }

    @Expose
    @SerializedName("ApplicantId")
    private String applicantId;

    public void handleItem(String applicantId) {
        this.applicantId = applicantId;
    }

    @Expose
    @SerializedName("EmployeeSigName")
    private String employeeSigName;

    public void handleMemo(String employeeSigName) {
        this.employeeSigName = employeeSigName;
    }

    @Expose
    @SerializedName("AppVersion")
    private String appVersion;

    public void handleHeader(String appVersion) {
        this.appVersion = appVersion;
    }

    @Expose
    @SerializedName("EmployeeSigTimestampSCR")
    private String employeeSigTimestampScr;

    public void handlePhone(String employeeSigTimestampScr) {
        this.employeeSigTimestampScr = employeeSigTimestampScr;
    }

    @Expose
    @SerializedName("MainInfoText")
    private String mainInfoText;

    public void handleDetail(String mainInfoText) {
        this.mainInfoText = mainInfoText;
    }

    @Expose
    @SerializedName("ApplicantAreaText")
    private String applicantAreaText;

    public void handleEmail(String applicantAreaText) {
        this.applicantAreaText = applicantAreaText;
    }

    @Expose
    @SerializedName("HouseHoldMemberAreaText")
    private String houseHoldMemberAreaText;

    public void handleCode(String houseHoldMemberAreaText) {
        this.houseHoldMemberAreaText = houseHoldMemberAreaText;
    }

    @Expose
    @SerializedName("AddressAreaInfo")
    private String addressAreaInfo;

    public void handleFile(String addressAreaInfo) {
        this.addressAreaInfo = addressAreaInfo;
    }

    @Expose
    @SerializedName("AuthorizeText1")
    private String authorizeText1;

    public void handleGroup(String authorizeText1) {
        this.authorizeText1 = authorizeText1;
    }

    @Expose
    @SerializedName("AuthorizeText2")
    private String authorizeText2;

    public void handleQueue(String authorizeText2) {
        this.authorizeText2 = authorizeText2;
    }

    @Expose
    @SerializedName("MainHeading")
    private String mainHeading;

    public void handleRecord(String mainHeading) {
        this.mainHeading = mainHeading;
    }

    @Expose
    @SerializedName("AgencyName")
    private String agencyName;

    public void addLabel(String agencyName) {
        this.agencyName = agencyName;
    }

    @Expose
    @SerializedName("RegisteredProvider")
    private String registeredProvider;

    public void handleUser(String registeredProvider) {
        this.registeredProvider = registeredProvider;
    }

    @Expose
    @SerializedName("Message")
    private String message;

    public void addNote(String message) {
        this.message = message;
    }

    @Expose
    @SerializedName("DontAllowEdit")
    private String dontAllowEdit;

    public void handleTag(String dontAllowEdit) {
        this.dontAllowEdit = dontAllowEdit;
    }

    @Expose
    @SerializedName("IsSubmit")
    private String isSubmit;

    public void handleValue(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    @Expose
    @SerializedName("EmployeeSigTimestamp")
    private String employeeSigTimestamp;

    public void handleOwner(String employeeSigTimestamp) {
        this.employeeSigTimestamp = employeeSigTimestamp;
    }

    @Expose
    @SerializedName("EmployeeSigNameSCR")
    private String employeeSigNameScr;

    public void handleName(String employeeSigNameScr) {
        this.employeeSigNameScr = employeeSigNameScr;
    }

    @Expose
    @SerializedName("EmployeeSigDateSCR")
    private String employeeSigDateScr;

    public void handleLocation(String employeeSigDateScr) {
        this.employeeSigDateScr = employeeSigDateScr;
    }

    @Expose
    @SerializedName("Status")
    private String status;

    public void handleStatus(String status) {
        this.status = status;
    }

    @Expose
    @SerializedName("HouseHoldMemberList")
    private List<Attachment> houseHoldMemberList = new ArrayList<>();

    public void addAttachments(List<Attachment> houseHoldMemberList) {
        this.houseHoldMemberList.addAll(houseHoldMemberList);
    }

    @Expose
    @SerializedName("ScrAddressList")
    private List<Assignment> scrAddressList = new ArrayList<>();

    public void addAssignments(List<Assignment> scrAddressList) {
        this.scrAddressList.addAll(scrAddressList);
    }

    @Expose
    @SerializedName("ApplicantAreaInfo")
    private ApplicantInfo applicantAreaInfo;

    public void addTimecard(ApplicantInfo applicantAreaInfo) {
        this.applicantAreaInfo = applicantAreaInfo;
    }
}
