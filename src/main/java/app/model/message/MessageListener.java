/*
 * Every callback has an empty body, so calls do nothing unless overridden.
 */
package app.model.message;

public class MessageListener {

    public void notifyStarted(String msg) {
    }

    public void notifyFinished(String msg) {
    }

    public void notifyFailed(String msg) {
    }
}
