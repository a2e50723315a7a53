/*
 * Holds one history row as parsed by Gson and listed by ViewHistoryResponse: login, lunch and
 * logout strings, status flags, messages and order data. Flags come in two forms, Integer for
 * IsSubmitted, IsvalidToSubmit, IsMultipleLunch and chkstatus, and String for isETCcheck, isNote
 * and isEdit, so each must be tested in its own type. chkStatus is the only field with a setter.
 */
package app.model.timeclock;

public class TimeEntry {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("TimeId")
    public Integer timeId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IsMultipleLunch")
    public
    Integer isMultipleLunch;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IsSubmitted")
    public Integer isSubmitted;
    /**
     * The key spelling IsvalidToSubmit, with a lowercase v, is required exactly; a key spelled
     * otherwise leaves the field null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("IsvalidToSubmit")
    public Integer isValidToSubmit;
    /**
     * chkStatus alone can be changed through a setter, so after parsing its value may differ from
     * what the JSON held.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("chkstatus")
    public Integer chkStatus;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ErrorMessage")
    public String errorMessage;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ConflictMessage")
    public String conflictMessage;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ColorCode")
    public String colorCode;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("workingDate")
    public String workingDate;
    /**
     * Only two lunch pairs exist here, Lunch_In/Lunch_Out and Lunch_In2/Lunch_Out2, and the keys
     * use underscores, unlike the Login and LunchIn keys of the response types.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Log_In")
    public String logIn;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Lunch_In")
    public String lunchIn;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Lunch_Out")
    public String lunchOut;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Lunch_In2")
    public String lunchIn2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Lunch_Out2")
    public String lunchOut2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Log_Out")
    public String logOut;
    /**
     * The isETCcheck key is read as a String here but as an Integer in OrderInfo; Gson's String
     * adapter takes a JSON number as its text, so 1 arrives as "1" and equality tests must use the
     * string.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("isETCcheck")
    public String etcCheckFlag;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("ETCLogId")
    public String etcLogId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Comments")
    public String comments;
    /**
     * Also a String here, though Assignment and OrderInfo read their order ids as Integer, so
     * comparing ids across these types needs a conversion.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("OrderId")
    public String orderId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("isNote")
    public String isNote;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("isEdit")
    public String isEdit;

    public Integer getChkStatus() {
        return chkStatus;
    }

    public void setChkStatus(Integer chkStatus) {
        this.chkStatus = chkStatus;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getComments() {
        return comments;
    }

    public String getConflictMessage() {
        return conflictMessage;
    }

    public String getEtcLogId() {
        return etcLogId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getEtcCheckFlag() {
        return etcCheckFlag;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public Integer getIsMultipleLunch() {
        return isMultipleLunch;
    }

    public String getIsNote() {
        return isNote;
    }

    public Integer getIsSubmitted() {
        return isSubmitted;
    }

    public Integer getIsValidToSubmit() {
        return isValidToSubmit;
    }

    public String getLogIn() {
        return logIn;
    }

    public String getLogOut() {
        return logOut;
    }

    public String getLunchIn() {
        return lunchIn;
    }

    public String getLunchOut() {
        return lunchOut;
    }

    public String getLunchIn2() {
        return lunchIn2;
    }

    public String getLunchOut2() {
        return lunchOut2;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getTimeId() {
        return timeId;
    }

    public String getWorkingDate() {
        return workingDate;
    }

}
