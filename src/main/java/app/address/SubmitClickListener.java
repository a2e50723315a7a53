/*
 * Checks the edit dialog's fields before sending the update through updateAddress with the row's
 * address id. Address, city, state, zip and from date must be non-empty, zip needs at least five
 * characters, and the to date must fall after the from date. A failed check shows a toast or an
 * alert and sends nothing.
 */
package app.address;

import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SubmitClickListener implements View.OnClickListener {
    public final EditClickListener listener;

    public SubmitClickListener(EditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // SimpleDateFormat is lenient by default, so a value such as "13/01/2021" rolls over into
        // a later date instead of failing to parse.
        SimpleDateFormat fmt1 = new SimpleDateFormat("MM/dd/yyyy");
        // Apartment and to date are not required by this check.
        if (listener.adapter.address.getText().toString().length() > 0
                && listener.adapter.city.getText().toString().length() > 0
                && listener.adapter.state.getText().toString().length() > 0
                && listener.adapter.zipCode.getText().toString().length() > 0
                && listener.adapter.fromDate.getText().toString().length() > 0) {
            if (listener.adapter.zipCode.getText().toString().length() >= 5) {
                try {
                    // Example: from 03/07/2021 and to 03/07/2021 are equal, so the second branch
                    // alerts; a to date of 03/08/2021 passes both checks.
                    if (fmt1.parse(listener.adapter.toDate.getText().toString()).before(fmt1.parse(listener.adapter.fromDate.getText().toString()))) {
                        listener.adapter.loader.showCustomAlertStyle1("To date should be greater than From date");
                        return;
                    }
                    else if (fmt1.parse(listener.adapter.toDate.getText().toString()).equals(fmt1.parse(listener.adapter.fromDate.getText().toString()))
                    ) {
                        listener.adapter.loader.showCustomAlertStyle1("To date should be greater than From date");
                        return;
                    }
                } catch (ParseException e) {
                    // If either date fails to parse, for example an empty to date, the order check
                    // is skipped and the update is still sent.
                    e.printStackTrace();
                }
                // The row's getAddressId() value is sent as the AddressId.
                listener.adapter.updateAddress(listener.profile.getAddressId());
            } else {
                Toast.makeText(listener.adapter.context, "Please enter valid Zip", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(listener.adapter.context, "Please fill all the details", Toast.LENGTH_SHORT).show();
        }
    }
}
