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

    /**
     * Used as a credential type item: id = startMinute, the description is read by getLabel and
     * the checked state ("0"/"1") by getDate.
     */
    public void setId(int id) {
        this.startMinute = id;
    }

    public int getId() {
        return startMinute;
    }

    public void setDescription(String description) {
        this.date = description;
    }

    public void setChecked(String checked) {
        this.label = checked;
    }

    public void setDate(String date) {
        this.label = date;
    }

    public String getDate() {
        return label;
    }
}
