/*
 * Closes the edit dialog by dismissing whatever Dialog the adapter holds, which EditClickListener
 * set when it opened it.
 */
package app.address;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final EditClickListener listener;

    public CloseClickListener(EditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.adapter.dialog.dismiss();
    }
}
