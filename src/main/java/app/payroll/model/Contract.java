package app.payroll.model;

/**
 * One timeslip week of the timeslip list. A String is null until set.
 */
public class Contract {

    /** The client company (the reply's Company), the row's title. */
    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /** The timeslip's TimeId, as a string. */
    private String timeId;

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    /** The week's hours (the reply's HoursDiff). */
    private String hours;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /** The timeslip's status (the reply's ApiStatus), "A" once approved. */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The week ending as MM/dd/yyyy. */
    private String weekEnding;

    public String getWeekEnding() {
        return weekEnding;
    }

    public void setWeekEnding(String weekEnding) {
        this.weekEnding = weekEnding;
    }
}
