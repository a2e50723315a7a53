package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One A1 Series out-of-state address (A1SeriesAddressList), sent by Gson inside
 * ChildCareFormRequest.
 */
public class Profile extends A1SeriesListRow {

    /** The street address. */
    @Expose
    @SerializedName("Address")
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The address's Id, sent back to update or delete it. */
    @Expose
    @SerializedName("AddressId")
    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /** The city. */
    @Expose
    @SerializedName("City")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The state. */
    @Expose
    @SerializedName("State")
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The zip code. */
    @Expose
    @SerializedName("Zip")
    private String zip;

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /** The address's from date; its first 10 characters are MM/dd/yyyy. */
    @Expose
    @SerializedName("FromDate")
    private String fromDate;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /** The address's to date; its first 10 characters are MM/dd/yyyy. */
    @Expose
    @SerializedName("ToDate")
    private String toDate;

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
