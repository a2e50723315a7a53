package app.payroll.model;

/**
 * One referral job, filled from a JobsList entry of the job search or the referral list.
 */
public class Report {

    /** The job's JobId. */
    private String jobId;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /** The job title. */
    private String jobTitle;

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /** The job category. */
    private String jobCategory;

    public String getJobCategory() {
        return jobCategory;
    }

    public void setJobCategory(String jobCategory) {
        this.jobCategory = jobCategory;
    }

    /** The job type. */
    private String jobType;

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /** The URL of the posting's image. */
    private String postingImgUrl;

    public String getPostingImgUrl() {
        return postingImgUrl;
    }

    public void setPostingImgUrl(String postingImgUrl) {
        this.postingImgUrl = postingImgUrl;
    }

    /** The job's state. */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The job's city. */
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The job's zip code. */
    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /** The company's name. */
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /** The job's AppId. */
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
