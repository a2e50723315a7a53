package app.payroll.model;

/**
 * A time of day or a duration as hours, minutes and seconds. The fields are public and the
 * adapters change them in place.
 */
public class Dimensions {

    public int hours;
    public int minutes;
    public int seconds;

    public Dimensions(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
