/*
 * Opens the edit dialog for one Profile when its row's edit button is clicked. A new Dialog
 * replaces adapter.dialog, and the dialog's EditText views go into the adapter's public fields,
 * where updateAddress and the date pickers read them. The close, submit and date listeners each
 * get this object, so they can reach the adapter and the profile. The fields are filled from the
 * profile before the dialog is shown.
 */
package app.address;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.payroll.model.Profile;

import com.obnotra.ewa.R;

import java.text.ParseException;

public class EditClickListener implements View.OnClickListener {
    public final AddressAdapter2 adapter;
    public final Profile profile;

    public EditClickListener(AddressAdapter2 adapter, Profile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is made on each click, and adapter.dialog now points at it, so later
        // dismiss() calls in the adapter act on this one.
        adapter.dialog = new Dialog(adapter.context);
        try {
            adapter.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adapter.dialog.setContentView(R.layout.dialogue_add_upkaddress);
            // The width comes from the loader's screen width; the height wraps the content.
            adapter.dialog.getWindow().setLayout(adapter.loader.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView closeIcon = adapter.dialog.findViewById(R.id.close);
            TextView submitButton = adapter.dialog.findViewById(R.id.add);
            TextView headerText = adapter.dialog.findViewById(R.id.header);
            headerText.setText("Edit Address");
            submitButton.setText("Submit");
            // These are assigned before the listeners are attached, so the pickers and submit read
            // this dialog's views and not an earlier one's.
            adapter.address = adapter.dialog.findViewById(R.id.edt_address);
            adapter.apt = adapter.dialog.findViewById(R.id.edt_apt);
            adapter.city = adapter.dialog.findViewById(R.id.edt_city);
            adapter.state = adapter.dialog.findViewById(R.id.edt_state);
            adapter.zipCode = adapter.dialog.findViewById(R.id.edt_zipcode);
            adapter.fromDate = adapter.dialog.findViewById(R.id.edt_from);
            adapter.toDate = adapter.dialog.findViewById(R.id.edt_to);

            adapter.address.setText(profile.getAddress());
            adapter.city.setText(profile.getCity());
            adapter.state.setText(profile.getState());
            adapter.zipCode.setText(profile.getZip());
            try {
                // A null or too-short date string throws a RuntimeException that the inner catch
                // takes; a failure on the from date also skips the to date, but the dialog still
                // opens.
                adapter.fromDate.setText(adapter.dateTimeFormat.format(adapter.dateFormat.parse(profile.getFromDate().substring(0,10))).substring(0,10));
                adapter.toDate.setText(adapter.dateTimeFormat.format(adapter.dateFormat.parse(profile.getToDate().substring(0,10))).substring(0,10));
            }
            catch (ParseException | RuntimeException e)
            {
                e.printStackTrace();
            }
            // Color.parseColor throws on a string it cannot read; the outer catch takes that and
            // the dialog is never shown.
            adapter.dialog.findViewById(R.id.layout).setBackgroundColor(Color.parseColor(adapter.session.getThemeColor()));

            adapter.fromDate.setOnClickListener(new FromDateClickListener(this));
            adapter.toDate.setOnClickListener(new ToDateClickListener(this));
            closeIcon.setOnClickListener(new CloseClickListener(this));
            submitButton.setOnClickListener(new SubmitClickListener(this));
            // Back press and outside touches do not close it; in this code only the close icon and
            // a successful reply in the adapter dismiss it.
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
