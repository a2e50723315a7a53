package app.payroll.model;

/**
 * One push-notification row. A String is null until set.
 */
public class Credentials {

    /** The reply's MessageType. It is kept but never read back. */
    private int messageType;

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /** The notification's Subject, the row's title. */
    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The notification's MessageBody. It is kept but never read back. */
    private String messageBody;

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    /** The notification's ActionType, "PJB" for one that shows the icon. */
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /** The date the notification was sent (the reply's DateSent), shown as it came. */
    private String dateSent;

    public String getDateSent() {
        return dateSent;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }
}
