package app.payroll.model;

/**
 * One SCR address of the address-check pop-up (Account/ShowPopUpDetails "Addresslist").
 */
public class Applicant {

    /** The address's Id. */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The Id of the applicant the address belongs to. */
    private int applicantId;

    public void setApplicantId(int applicantId) {
        this.applicantId = applicantId;
    }

    /** The street address (AplCSAddress). */
    private String csAddress;

    public String getCsAddress() {
        return csAddress;
    }

    public void setCsAddress(String csAddress) {
        this.csAddress = csAddress;
    }

    /** The apartment. */
    private String apartment;

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    /** The city. */
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The state. */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The zip code. */
    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /** The address's from date (AplFrom); the list shows its first 10 characters. */
    private String fromDate;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /** The address's to date (AplTo); the list shows its first 10 characters. */
    private String toDate;

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /** The reply's AplTo2, kept but not read. */
    private String aplTo2;

    public void setAplTo2(String aplTo2) {
        this.aplTo2 = aplTo2;
    }
}
