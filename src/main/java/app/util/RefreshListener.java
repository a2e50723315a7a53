package app.util;

/**
 * Tells a screen that its list changed and should be loaded again.
 */
public interface RefreshListener {
    void onRefresh();
}
