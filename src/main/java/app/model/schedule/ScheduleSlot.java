package app.model.schedule;

/**
 * One credential type of the upload list: its id, its description and whether it is ticked.
 */
public class ScheduleSlot {

    /** "1" when the credential type is ticked, "0" when not. */
    public String checked;
    /** The credential type's id. */
    public int id;
    /** The credential type's description. */
    public String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getChecked() {
        return checked;
    }
}
