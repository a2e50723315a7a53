package app.util.listener;

/**
 * A result code and its text handed back to a screen.
 */
public interface ResultListener {
    void onResult(int code, String result);
}
