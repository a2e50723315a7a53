package app.payroll.model;

/**
 * One push-notification row: label = Subject, kind = MessageBody, value = ActionType, unit =
 * DateSent. MessageType is kept through setCountUnused but has no getter.
 */
public class Credentials {

    private int count;

    public void setCountUnused(int count) {
        this.count = count;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String kind;

    public void setKind(String kind) {
        this.kind = kind;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
