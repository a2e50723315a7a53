/*
 * Holds one shift's details read through Gson: dates, times, location, job and client text, pay
 * text, a schedule list and a uniform flag. Every field except isDivUniform is a reference type
 * that stays null when its key is absent. Getters only return fields and nothing is parsed, so
 * dates, times and the pay rate remain text.
 */
package c.f.a.c.d.shifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShiftDetails {

    public String getStartDate() {
        return startDate;
    }

    @Expose
    @SerializedName("StartDate")
    public String startDate;

    public String getEndDate() {
        return endDate;
    }

    /**
     * Dates and times are split across four separate fields. Nothing here combines them or checks
     * that the end comes after the start.
     */
    @Expose
    @SerializedName("EndDate")
    public String endDate;

    public String getJobTitle() {
        return jobTitle;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    @Expose
    @SerializedName("JobTitle")
    public String jobTitle;

    @Expose
    @SerializedName("JobDescription")
    public String jobDescription;

    public String getAddress() {
        return address;
    }

    @Expose
    @SerializedName("Address")
    public String address;

    public String getCity() {
        return city;
    }

    @Expose
    @SerializedName("City")
    public String city;

    public String getState() {
        return state;
    }

    @Expose
    @SerializedName("State")
    public String state;

    public String getZip() {
        return zip;
    }

    @Expose
    @SerializedName("Zip")
    public String zip;

    public String getDirection() {
        return direction;
    }

    /**
     * direction and directionUrl are read from their own keys and are not built from the address,
     * city, state or zip fields.
     */
    @Expose
    @SerializedName("Direction")
    public String direction;


    public String getStartTime() {
        return startTime;
    }

    @Expose
    @SerializedName("StartTime")
    public String startTime;


    public String getEndTime() {
        return endTime;
    }

    @Expose
    @SerializedName("EndTime")
    public String endTime;

    public String getReportTo() {
        return reportTo;
    }

    @Expose
    @SerializedName("ReportTo")
    public String reportTo;

    public String getClientDescription() {
        return clientDescription;
    }

    @Expose
    @SerializedName("ClientDescription")
    public String clientDescription;

    public String getPayRate() {
        return payRate;
    }

    /**
     * payRate and spRates are Strings, so a JSON number 18.5 is stored as "18.5" and must be
     * parsed before use.
     */
    @Expose
    @SerializedName("Payrate")
    public String payRate;

    public String getDirectionUrl() {
        return directionUrl;
    }

    @Expose
    @SerializedName("DirectionUrl")
    public String directionUrl;


    public String getSpRates() {
        return spRates;
    }

    @Expose
    @SerializedName("SPRates")
    public String spRates;

    public String getMessage() {
        return message;
    }

    @Expose
    @SerializedName("Message")
    public String message;


    public String getCompanyName() {
        return companyName;
    }

    @Expose
    @SerializedName("CompanyName")
    public String companyName;

    public String getCategory() {
        return category;
    }

    @Expose
    @SerializedName("Category")
    public String category;

    public String getIsHoursVary() {
        return isHoursVary;
    }

    /**
     * This is a String, so a JSON boolean becomes the text "true" or "false", and an absent key
     * gives null.
     */
    @Expose
    @SerializedName("IsHoursVary")
    public String isHoursVary;

    public String getCandOrderSchedule() {
        return candOrderSchedule;
    }

    @Expose
    @SerializedName("CandOrderSchedule")
    public String candOrderSchedule;


    public List<String> getCandScheduleList() {
        return candScheduleList;
    }

    /**
     * An absent key leaves null rather than an empty list. A JSON array keeps its order, and
     * non-string elements such as numbers are stored as their text.
     */
    @Expose
    @SerializedName("CandScheduleList")
    public List<String> candScheduleList;


    public int getIsDivUniform() {
        return isDivUniform;
    }

    /**
     * This is a primitive int, so an absent key or a JSON null leaves 0 rather than null, and that
     * cannot be told apart from a sent 0. A value such as 1.5 fails the parse.
     */
    @Expose
    @SerializedName("Isdivuniform")
    public int isDivUniform;

    public String getUniform() {
        return uniform;
    }

    @Expose
    @SerializedName("Uniform")
    public String uniform;
}
