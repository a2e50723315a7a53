/*
 * Wraps a single token string, read and written either through the public field or through its
 * getter and setter.
 */
package app.model;

import java.util.ArrayList;

public class SessionToken {
    public String token;

    public SessionToken() {
        // Lists are created but not kept
        new ArrayList<>();
        new ArrayList<>();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
