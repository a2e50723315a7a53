package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The keys that close every row of ChildCareFormRequest's A1 Series lists (Profile, Summary); Gson
 * sends them after the row's own keys.
 */
public class A1SeriesListRow {

    @Expose
    @SerializedName("CandidateId")
    private String candidateId;

    public void setCandidateId(String candidateId) {
        this.candidateId = candidateId;
    }

    @Expose
    @SerializedName("Message")
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Expose
    @SerializedName("Status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
