package app.payroll.model;

/**
 * One division the user can sign in to (Account/Login "Candlist"). A String is null until set.
 */
public class Candidate {

    /** The reply's CandId. It is kept but never read back. */
    private int candidateId;

    public void setCandidateId(int candidateId) {
        this.candidateId = candidateId;
    }

    /** The candidate's name, shown beneath the division name. */
    private String candidateName;

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    /** The division's name, the row's title. */
    private String divisionName;

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    /** The address of the division's logo. */
    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /** The user name that signs in to this division. */
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /** The password that signs in to this division. */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
