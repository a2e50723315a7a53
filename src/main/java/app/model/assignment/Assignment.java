/*
 * Describes one assignment as parsed from JSON by Gson: each field is filled from the key named in
 * its SerializedName annotation, and the class offers getters only, so values change only by
 * parsing or by writing the public fields.
 */
package app.model.assignment;

public class Assignment {

    /**
     * Integer rather than int, so an absent key leaves null and unboxing it throws
     * NullPointerException.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("OrderId")
    public Integer orderId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Subject")
    public String subject;
    /**
     * Date and times stay as the received text; nothing here parses or checks their format.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("StartDate")
    public String startDate;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Note")
    public String note;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Color")
    public String color;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("StartTime")
    public String startTime;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("EndTime")
    public String endTime;

    public String getColor() {
        return color;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNote() {
        return note;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

}
