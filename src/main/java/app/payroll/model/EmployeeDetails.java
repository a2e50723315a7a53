package app.payroll.model;

/**
 * One day row of a timesheet or of the availability week. Every value is a String and null until
 * set.
 */
public class EmployeeDetails {

    /** The start time. */
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /** The end time. */
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** Availability: "1" when the day is locked (the reply's Locked). */
    private String locked;

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    /** The day's net total as decimal hours. */
    private String totalTime;

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /** The day, as its screen formats it ("EEE, MMM dd" on the timesheets). */
    private String dayLabel;

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    /** The reply's flag for this weekday, "0" when the day is locked. */
    private String weekDay;

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /** The day as MM/dd/yyyy, sent as CurrentDate. */
    private String currentDate;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /** The day's net total in minutes. */
    private String totalMinutes;

    public String getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(String totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    /** E-timeclock history: the day's hours (the reply's Hour). */
    private String hours;

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    /** E-timeclock history: the day's LogId. */
    private String logId;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /** The lunch minutes. */
    private String lunchTime;

    public String getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(String lunchTime) {
        this.lunchTime = lunchTime;
    }

    /** The taxi fare. */
    private String taxiFare;

    public String getTaxiFare() {
        return taxiFare;
    }

    public void setTaxiFare(String taxiFare) {
        this.taxiFare = taxiFare;
    }

    /** The description. */
    private String extraTime;

    public String getExtraTime() {
        return extraTime;
    }

    public void setExtraTime(String extraTime) {
        this.extraTime = extraTime;
    }

    /** Multi-break days: BreakStart1. */
    private String breakStart1;

    public String getBreakStart1() {
        return breakStart1;
    }

    public void setBreakStart1(String breakStart1) {
        this.breakStart1 = breakStart1;
    }

    /** Multi-break days: BreakEnd1. */
    private String breakEnd1;

    public String getBreakEnd1() {
        return breakEnd1;
    }

    public void setBreakEnd1(String breakEnd1) {
        this.breakEnd1 = breakEnd1;
    }

    /** Multi-break days: BreakStart2. */
    private String breakStart2;

    public String getBreakStart2() {
        return breakStart2;
    }

    public void setBreakStart2(String breakStart2) {
        this.breakStart2 = breakStart2;
    }

    /** Multi-break days: BreakEnd2. */
    private String breakEnd2;

    public String getBreakEnd2() {
        return breakEnd2;
    }

    public void setBreakEnd2(String breakEnd2) {
        this.breakEnd2 = breakEnd2;
    }

    /** Multi-break days: the day as MM/dd/yyyy, shown under its name. */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** Multi-break days: the weekday's full name. */
    private String dayName;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
