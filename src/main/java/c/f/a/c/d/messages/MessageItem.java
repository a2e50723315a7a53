/*
 * Carries one entry of a message list as read by Gson, with String text fields and boxed Integer
 * codes. The getters return the fields unchanged.
 */
package c.f.a.c.d.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageItem {

    public String getEmail() {
        return email;
    }

    @Expose
    @SerializedName("Email")
    public String email;


    public String getEntryTime() {
        return entryTime;
    }

    /**
     * The message's date is its EntryTime.
     */
    public String getDate() {
        return entryTime;
    }

    @Expose
    @SerializedName("EntryTime")
    public String entryTime;

    public Integer getLevel() {
        return level;
    }

    /**
     * Boxed Integer fields stay null when their key is absent. Gson accepts a whole number such as
     * 2 or 2.0, but a fraction such as 2.5 fails the whole parse with JsonSyntaxException.
     */
    @Expose
    @SerializedName("Level")
    public Integer level;

    public Integer getCanRespond() {
        return canRespond;
    }

    /**
     * 1 lets the user reply to the message. Null when absent, so unboxing it then throws.
     */
    @Expose
    @SerializedName("CanRespond")
    public Integer canRespond;

    public String getMessage() {
        return message;
    }

    @Expose
    @SerializedName("Message")
    public String message;

    public Integer getMessageId() {
        return messageId;
    }

    /**
     * There is no uniqueness check on this id, so two items in one list with the same value are
     * kept as separate entries.
     */
    @Expose
    @SerializedName("MessageId")
    public Integer messageId;

    public Integer getMessageType() {
        return messageType;
    }

    @Expose
    @SerializedName("MessageType")
    public Integer messageType;

    public String getName() {
        return name;

    }

    @Expose
    @SerializedName("Name")
    public String name;
}
