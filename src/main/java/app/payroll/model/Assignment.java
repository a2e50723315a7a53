package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SCR address (ScrAddressList), not app.model.assignment.Assignment. The generic names carry
 * the address: ticket = Id, project = ApplicantId, client = AplCSAddress, manager = AplCity,
 * description = AplApt, role = AplState, location = AplZip, department = AplFrom, team = AplTo;
 * priority = ISAllowDelete and hours = ISAllowEdit (1 allows). Sent by Gson inside Notifier under
 * the same keys.
 */
public class Assignment {

    @Expose
    @SerializedName("Id")
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Expose
    @SerializedName("ApplicantId")
    private String project;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    @Expose
    @SerializedName("AplCSAddress")
    private String client;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    @Expose
    @SerializedName("AplCity")
    private String manager;

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    @Expose
    @SerializedName("AplApt")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Expose
    @SerializedName("AplState")
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Expose
    @SerializedName("AplZip")
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Expose
    @SerializedName("AplFrom")
    private String department;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @Expose
    @SerializedName("AplTo")
    private String team;

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    @Expose
    @SerializedName("AplCountry")
    private String country;

    public void setDepartmentUnused(String country) {
        this.country = country;
    }

    @Expose
    @SerializedName("AplCountryCode")
    private String countryCode;

    public void setRoleUnused(String countryCode) {
        this.countryCode = countryCode;
    }

    @Expose
    @SerializedName("RequestedFromDashboard")
    private String requestedFromDashboard;

    public void setNoteUnused(String requestedFromDashboard) {
        this.requestedFromDashboard = requestedFromDashboard;
    }

    @Expose
    @SerializedName("ISAllowDelete")
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Expose
    @SerializedName("ISAllowEdit")
    private int hours;

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }
}
