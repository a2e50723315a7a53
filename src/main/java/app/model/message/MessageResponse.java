/*
 * Holds a status number and message text read from JSON; the status is an Integer, so a missing
 * key yields null, not zero.
 */
package app.model.message;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @com.google.gson.annotations.Expose
    @SerializedName("MessageStatus")
    public Integer messageStatus;
    @com.google.gson.annotations.Expose
    @SerializedName("Message")
    public String message;

    public String getMessage() {
        return message;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

}
