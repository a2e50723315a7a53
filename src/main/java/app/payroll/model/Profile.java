package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One A1 Series out-of-state address (A1SeriesAddressList), sent by Gson inside
 * ChildCareFormRequest. The readers use other names for the same fields: first name = Address,
 * last name = AddressId, email = State, phone = Zip, fax = FromDate, website = ToDate.
 */
public class Profile extends A1SeriesListRow {

    @Expose
    @SerializedName("Address")
    private String address;

    public String getFirstName() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Expose
    @SerializedName("AddressId")
    private String addressId;

    public String getLastName() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    @Expose
    @SerializedName("City")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Expose
    @SerializedName("State")
    private String state;

    public String getEmail() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Expose
    @SerializedName("Zip")
    private String zip;

    public String getPhone() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Expose
    @SerializedName("FromDate")
    private String fromDate;

    public String getFax() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    @Expose
    @SerializedName("ToDate")
    private String toDate;

    public String getWebsite() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
