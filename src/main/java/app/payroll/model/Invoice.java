package app.payroll.model;

/**
 * One day row of the activity times of a timesheet. The timesheet screens reach the same fields
 * under their own names: weekDay = reference (the row's lock flag, "0" locked), dayLabel = total,
 * currentDate = referenceUnused, activityTimeFive = invoiceNumber, activityTimeSix = dueDate,
 * activityTimeTen = vendor, activityTimeTwelve = notes, totalActivityTime = tag (hours as "h.mm"),
 * totalActivityMinutes = quantity.
 */
public class Invoice {

    private String reference;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setWeekDay(String reference) {
        this.reference = reference;
    }

    private String referenceUnused;

    public void setReferenceUnused(String referenceUnused) {
        this.referenceUnused = referenceUnused;
    }

    public void setCurrentDate(String referenceUnused) {
        this.referenceUnused = referenceUnused;
    }

    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setDayLabel(String total) {
        this.total = total;
    }

    private String invoiceNumber;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getActivityTimeFive() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setActivityTimeFive(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    private String dueDate;

    public String getDueDate() {
        return dueDate;
    }

    public String getActivityTimeSix() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setActivityTimeSix(String dueDate) {
        this.dueDate = dueDate;
    }

    private String vendor;

    public String getVendor() {
        return vendor;
    }

    public String getActivityTimeTen() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setActivityTimeTen(String vendor) {
        this.vendor = vendor;
    }

    private String notes;

    public String getNotes() {
        return notes;
    }

    public String getActivityTimeTwelve() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setActivityTimeTwelve(String notes) {
        this.notes = notes;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    public String getTotalActivityTime() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    public int getTotalActivityMinutes() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
