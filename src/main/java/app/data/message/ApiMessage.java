package app.data.message;

import c.c.c.v.a_2;
import c.c.c.v.c_2;

/**
 * Nothing in this class assigns these fields, so both getters may return null.
 */
public class ApiMessage {

    @c_2("MessageStatus")
    @a_2
    private Integer status;

    @c_2("Message")
    @a_2
    private String message;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
