/*
 * Callback whose onMessage does nothing unless a subclass overrides it to receive text.
 */
package app.data.message;

public class MessageListener {

    public void onMessage(String msg) {}
}
