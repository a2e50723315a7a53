/*
 * Holds one JSON object read through Gson. Each public String field is filled from the key named
 * in its @SerializedName, and each getter returns that field unchanged. Nothing is computed or
 * checked, so an absent key leaves its field null, and callers must test for null before use.
 */
package c.f.a.c.d.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    public String getToken() {
        return token;
    }

    @Expose
    @SerializedName("Token")
    public String token;
    @Expose
    @SerializedName("CandId")
    public String candId;

    public String getCandId() {
        return candId;
    }


    public String getEmail() {
        return email;
    }

    @Expose
    @SerializedName("Email")
    public String email;


    public String getDivisionId() {
        return divisionId;
    }

    @Expose
    @SerializedName("DivisionId")
    public String divisionId;


    public String getCandName() {
        return candName;
    }

    @Expose
    @SerializedName("CandName")
    public String candName;

    public String getIsChangePassword() {
        return isChangePassword;
    }

    /**
     * Declared as String, so Gson stores a JSON boolean true as the text "true" and a number 1 as
     * "1". Code that reads this flag has to compare against whichever text the service sends.
     */
    @Expose
    @SerializedName("IsChangePassword")
    public String isChangePassword;


    public String getColorCode() {
        return colorCode;
    }


    @Expose
    @SerializedName("ColorCode")
    public String colorCode;

    public String getLogoPath() {
        return logoPath;
    }

    @Expose
    @SerializedName("LogoPath")
    public String logoPath;


    public String getMessageStatus() {
        return messageStatus;
    }

    @Expose
    @SerializedName("MessageStatus")
    public String messageStatus;

    public String getMessage() {
        return message;
    }

    @Expose
    @SerializedName("Message")
    public String message;

    public String getShowUserInfoPopup() {
        return showUserInfoPopup;
    }

    /**
     * The same String typing as isChangePassword applies here. An absent key gives null, not
     * "false".
     */
    @Expose
    @SerializedName("ShowUserInfoPopup")
    public String showUserInfoPopup;

    public String getFirstName() {
        return firstName;
    }

    @Expose
    @SerializedName("First_Name")
    public String firstName;

    public String getLastName() {
        return lastName;
    }

    @Expose
    @SerializedName("Last_Name")
    public String lastName;

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Expose
    @SerializedName("MobileNumber")
    public String mobileNumber;

    public String getAcknowledgementText() {
        return acknowledgementText;
    }

    @Expose
    @SerializedName("AcknowledgementText")
    public String acknowledgementText;

    public String getImageFile() {
        return imageFile;
    }

    @Expose
    @SerializedName("ImageFile")
    public String imageFile;

    public String getFile() {
        return file;
    }

    @Expose
    @SerializedName("File")
    public String file;

    public String getFormName() {
        return formName;
    }

    @Expose
    @SerializedName("FormName")
    public String formName;


    public String getTitle() {
        return title;
    }

    @Expose
    @SerializedName("Title")
    public String title;

    public String getEmployeeType() {
        return employeeType;
    }

    @Expose
    @SerializedName("EmployeeType")
    public String employeeType;

    public String getEmployeeTypeMessage() {
        return employeeTypeMessage;
    }

    /**
     * The JSON key is matched exactly as written, and it differs from the field name. Changing it
     * to match the field would stop this value from being read, leaving it null.
     */
    @Expose
    @SerializedName("EmployeeTypMessage")
    public String employeeTypeMessage;

    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * DeviceStatus and DeviceMessage arrive as separate keys. Neither is derived from the other,
     * so either one may be null on its own.
     */
    @Expose
    @SerializedName("DeviceStatus")
    public String deviceStatus;

    public String getDeviceMessage() {
        return deviceMessage;
    }

    @Expose
    @SerializedName("DeviceMessage")
    public String deviceMessage;
}
