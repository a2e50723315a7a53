package app.util.listener;

/**
 * An adapter row's action (a button or choice in the row at a position) handed to its screen.
 */
public interface JobActionListener {
    void onJobAction(int position, String action);
}
