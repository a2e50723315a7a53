/*
 * Carries the contact and address values that ChildCareFormRequest nests under its FormSection
 * key. Callers set each value, and Gson reads the fields directly, since there are no getters.
 */
package app.payroll.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Form-section block of ChildCareFormRequest, sent by Gson.
 */
public class FormSectionRequest {

    /**
     * Every field is a String and null until its setter runs, so an unset value is left out of the
     * nested object by a Gson that does not serialize nulls.
     */
    @Expose
    @SerializedName("Phone")
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Expose
    @SerializedName("Email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    @Expose
    @SerializedName("City")
    private String city;

    public void setCity(String city) {
        this.city = city;
    }

    @Expose
    @SerializedName("Zip")
    private String zip;

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Gson writes this field under the upper-case key APT, whatever the Java name.
     */
    @Expose
    @SerializedName("APT")
    private String apt;

    public void setApt(String apt) {
        this.apt = apt;
    }

    @Expose
    @SerializedName("Status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    @Expose
    @SerializedName("Name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Expose
    @SerializedName("State")
    private String state;

    public void setState(String state) {
        this.state = state;
    }

    @Expose
    @SerializedName("Address")
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }
}
