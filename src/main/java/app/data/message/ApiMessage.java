/*
 * Holds a status code and message text that Gson fills from the JSON keys MessageStatus and
 * Message, read back through getters.
 */
package app.data.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMessage {

    @SerializedName("MessageStatus")
    @Expose
    private Integer status;

    @SerializedName("Message")
    @Expose
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
