package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SCR household member (HouseHoldMemberList). The generic names carry the member: name = Id,
 * url = ApplicantId, size = AplRelationship, mimeType = AplLname, extension = AplFname, path =
 * AplSex, label = AplDOB. Sent by Gson inside Notifier under the same keys.
 */
public class Attachment {

    @Expose
    @SerializedName("Id")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("ApplicantId")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Expose
    @SerializedName("AplRelationship")
    private String size;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Expose
    @SerializedName("AplLname")
    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Expose
    @SerializedName("AplFname")
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Expose
    @SerializedName("AplSex")
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Expose
    @SerializedName("AplDOB")
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Expose
    @SerializedName("AplDobMon")
    private String dobMonth;

    public void setUrlUnused(String dobMonth) {
        this.dobMonth = dobMonth;
    }

    @Expose
    @SerializedName("AplDobYear")
    private String dobYear;

    public void setSizeUnused(String dobYear) {
        this.dobYear = dobYear;
    }
}
