/*
 * Opens the to-date picker seeded with the to field's current text, so it starts on the date
 * shown, or on today if the text does not parse.
 */
package app.address;

import android.view.View;

public class ToDateClickListener implements View.OnClickListener {
    public final EditClickListener listener;

    public ToDateClickListener(EditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.adapter.showToDatePicker(listener.adapter.toDate.getText().toString());
    }
}
