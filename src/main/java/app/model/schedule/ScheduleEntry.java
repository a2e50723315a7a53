package app.model.schedule;

/**
 * One uploaded resume or credential document.
 */
public class ScheduleEntry {
    /** The document's id. */
    public int id;
    /** 1 when the document may be deleted. */
    public int showDelete;
    /** The id of the application the document belongs to. */
    public int appId;
    /** The file name. */
    public String fileName;
    /** The credential names the document is for. */
    public String credentialNames;
    /** Where the document can be opened. */
    public String pdfPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShowDelete() {
        return showDelete;
    }

    public void setShowDelete(int showDelete) {
        this.showDelete = showDelete;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCredentialNames() {
        return credentialNames;
    }

    public void setCredentialNames(String credentialNames) {
        this.credentialNames = credentialNames;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }
}
