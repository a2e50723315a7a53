package app.payroll.model;

/**
 * One check of the pay-stub list (Paystubs/GetAllPaystubs).
 */
public class PaycheckRecord {

    /** The check date as the reply gives it (CheckDateAPI). */
    private String checkDateApi;

    public String getCheckDateApi() {
        return checkDateApi;
    }

    public void setCheckDateApi(String checkDateApi) {
        this.checkDateApi = checkDateApi;
    }

    /** The check number. */
    private String checkNumber;

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    /** The division name. */
    private String divisionName;

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    /** The SSN, kept but not read. */
    private String ssn;

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    /** The gross wages of this check. */
    private double grossWages;

    public double getGrossWages() {
        return grossWages;
    }

    public void setGrossWages(double grossWages) {
        this.grossWages = grossWages;
    }

    /** The net wages of this check. */
    private double netWages;

    public double getNetWages() {
        return netWages;
    }

    public void setNetWages(double netWages) {
        this.netWages = netWages;
    }

    /** The gross wages year to date. */
    private double grossYtd;

    public double getGrossYtd() {
        return grossYtd;
    }

    public void setGrossYtd(double grossYtd) {
        this.grossYtd = grossYtd;
    }

    /** The company number the check belongs to. */
    private int company;

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }
}
