package app.payroll.model;

/**
 * One check of the pay-stub list (Paystubs/GetAllPaystubs). The SSN is kept through
 * setDivisionNameUnused but has no getter.
 */
public class PaycheckRecord {

    private String checkDateApi;

    public String getCheckDateApi() {
        return checkDateApi;
    }

    public void setCheckDateApi(String checkDateApi) {
        this.checkDateApi = checkDateApi;
    }

    private String checkNumber;

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }

    private String divisionName;

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    private String ssn;

    public void setDivisionNameUnused(String ssn) {
        this.ssn = ssn;
    }

    private double grossWages;

    public double getGrossWages() {
        return grossWages;
    }

    public void setGrossWages(double grossWages) {
        this.grossWages = grossWages;
    }

    private double netWages;

    public double getNetWages() {
        return netWages;
    }

    public void setNetWages(double netWages) {
        this.netWages = netWages;
    }

    private double grossYtd;

    public double getGrossYtd() {
        return grossYtd;
    }

    public void setGrossYtd(double grossYtd) {
        this.grossYtd = grossYtd;
    }

    private int company;

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }
}
