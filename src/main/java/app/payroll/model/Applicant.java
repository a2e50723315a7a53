package app.payroll.model;

/**
 * One SCR address of the address-check pop-up (Account/ShowPopUpDetails "Addresslist").
 * ApplicantId and AplTo2 are kept through the *Unused setters but have no getters.
 */
public class Applicant {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int applicantId;

    public void setIdUnused(int applicantId) {
        this.applicantId = applicantId;
    }

    private String csAddress;

    public String getCsAddress() {
        return csAddress;
    }

    public void setCsAddress(String csAddress) {
        this.csAddress = csAddress;
    }

    private String apartment;

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    private String availableFrom;

    public String getAvailableFrom() {
        return availableFrom;
    }

    public void setAvailableFrom(String availableFrom) {
        this.availableFrom = availableFrom;
    }

    private String availableTo;

    public String getAvailableTo() {
        return availableTo;
    }

    public void setAvailableTo(String availableTo) {
        this.availableTo = availableTo;
    }

    private String aplTo2;

    public void setZipUnused(String aplTo2) {
        this.aplTo2 = aplTo2;
    }
}
