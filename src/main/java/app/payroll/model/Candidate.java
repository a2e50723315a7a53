package app.payroll.model;

/**
 * One division the user can sign in to (Account/Login "Candlist"). The candidate id is kept
 * through setCandidateIdUnused but has no getter.
 */
public class Candidate {

    private int candidateId;

    public void setCandidateIdUnused(int candidateId) {
        this.candidateId = candidateId;
    }

    private String candidateName;

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    private String divisionName;

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    private String logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
