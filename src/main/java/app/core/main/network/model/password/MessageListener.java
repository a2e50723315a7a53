package app.core.main.network.model.password;

/**
 * Request model of the change-password call: user name, old and new password.
 */
public class MessageListener {

    private String username;
    private String oldPassword;
    private String newPassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
