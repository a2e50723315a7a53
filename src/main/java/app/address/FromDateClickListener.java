/*
 * Opens the from-date picker seeded with the from field's current text, so it starts on the date
 * shown, or on today if the text does not parse.
 */
package app.address;

import android.view.View;

public class FromDateClickListener implements View.OnClickListener {
    public final EditClickListener listener;

    public FromDateClickListener(EditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.adapter.showFromDatePicker(listener.adapter.fromDate.getText().toString());
    }
}
