package app.model.schedule;

/**
 * Holds one slot. startMinute is stored as given, with no range check, and defaults to 0.
 */
public class ScheduleSlot {

    public String label;
    public int startMinute;
    public String date;
    public String getLabel() {

        return date;
    }

    public void setLabel(String label) {
        this.date = label;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setDate(String date) {
        this.label = date;
    }

    public String getDate() {
        return label;
    }
}
