package app.util.listener;

/**
 * The position chosen in a list.
 */
public interface ActionListener {
    void onAction(int position);
}
