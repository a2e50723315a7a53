package app.payroll.model;

/**
 * One referral job. The job search sets it through the job names and the referral list through the
 * generic ones; both reach the same fields: tags = JobId, author = JobTitle, subtitle =
 * JobCategory, body = JobType, title = PostingImgUrl, subject = State, header = City, notes = Zip,
 * footer = CompanyName.
 */
public class Report {

    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setJobId(String tags) {
        this.tags = tags;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setJobTitle(String author) {
        this.author = author;
    }

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setJobCategory(String subtitle) {
        this.subtitle = subtitle;
    }

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setJobType(String body) {
        this.body = body;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPostingImgUrl(String title) {
        this.title = title;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setState(String subject) {
        this.subject = subject;
    }

    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setCity(String header) {
        this.header = header;
    }

    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setZip(String notes) {
        this.notes = notes;
    }

    private String footer;

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setCompanyName(String footer) {
        this.footer = footer;
    }

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
