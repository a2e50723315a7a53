package app.model.schedule;

/**
 * Plain holder with minutes as ints. No setter checks the range, or that startMinute comes before
 * endMinute.
 */
public class ScheduleEntry {
    public int startMinute;
    public int endMinute;
    public int durationMinutes;
    public String title;
    public String date;
    public String note;

    /**
     * durationMinutes is never derived here. Start 540 and end 600 leave it at 0 unless setAppId
     * or the public field sets it.
     */
    public int getDurationMinutes() {
        return durationMinutes;
    }

    /**
     * Used as a resume / credential file item: id = startMinute, appId = durationMinutes, file
     * name = title, credential names = date, showDelete = endMinute, pdf path = note.
     */
    public int getAppId() {
        return durationMinutes;
    }

    public void setAppId(int appId) {
        this.durationMinutes = appId;
    }

    public void setId(int id) {
        this.startMinute = id;
    }

    public int getId() {
        return startMinute;
    }

    public void setFileName(String fileName) {
        this.title = fileName;
    }

    public void setCredentialNames(String credentialNames) {
        this.date = credentialNames;
    }

    public void setShowDelete(int showDelete) {
        this.endMinute = showDelete;
    }

    public void setPdfPath(String pdfPath) {
        this.note = pdfPath;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public String getNote() {
        return note;
    }
}
