package app.core.main.network.model.forgot;

/**
 * Request model of the forgot-password call: the user name to reset.
 */
public class MessageListener {

    private String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
