/*
 * Carries five sign-in strings, each reachable both as a public field and through a plain getter
 * and setter pair; the accessors neither check nor change values, so null, empty or untrimmed
 * input is stored and returned as given.
 */
package app.model;

public class LoginInfo {
    /**
     * Every field starts null until assigned.
     */
    public String userName;
    public String password;
    public String clientCode;
    public String pin;
    public String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
