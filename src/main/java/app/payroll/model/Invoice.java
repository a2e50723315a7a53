package app.payroll.model;

/**
 * One day row of the activity times of a timesheet. A String is null until set.
 */
public class Invoice {

    /** The reply's flag for this weekday, "0" when the day is locked. */
    private String weekDay;

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /** The day as MM/dd/yyyy. */
    private String currentDate;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /** The day as "EEE, MMM dd". */
    private String dayLabel;

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    /** The time of activity 5. */
    private String activityTimeFive;

    public String getActivityTimeFive() {
        return activityTimeFive;
    }

    public void setActivityTimeFive(String activityTimeFive) {
        this.activityTimeFive = activityTimeFive;
    }

    /** The time of activity 6. */
    private String activityTimeSix;

    public String getActivityTimeSix() {
        return activityTimeSix;
    }

    public void setActivityTimeSix(String activityTimeSix) {
        this.activityTimeSix = activityTimeSix;
    }

    /** The time of activity 10. */
    private String activityTimeTen;

    public String getActivityTimeTen() {
        return activityTimeTen;
    }

    public void setActivityTimeTen(String activityTimeTen) {
        this.activityTimeTen = activityTimeTen;
    }

    /** The time of activity 12. */
    private String activityTimeTwelve;

    public String getActivityTimeTwelve() {
        return activityTimeTwelve;
    }

    public void setActivityTimeTwelve(String activityTimeTwelve) {
        this.activityTimeTwelve = activityTimeTwelve;
    }

    /** The day's activity total in hours, as "h.mm". */
    private String totalActivityTime;

    public String getTotalActivityTime() {
        return totalActivityTime;
    }

    public void setTotalActivityTime(String totalActivityTime) {
        this.totalActivityTime = totalActivityTime;
    }

    /** The day's activity total in minutes. */
    private int totalActivityMinutes;

    public int getTotalActivityMinutes() {
        return totalActivityMinutes;
    }

    public void setTotalActivityMinutes(int totalActivityMinutes) {
        this.totalActivityMinutes = totalActivityMinutes;
    }
}
