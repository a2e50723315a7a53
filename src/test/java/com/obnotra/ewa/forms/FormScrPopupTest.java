/*
 * Checks the address-confirmation popup that follows sign-in for a candidate whose server record
 * asks for it. The test edits the candidate record in the shared server state before signing in,
 * follows the activity started from home and presses the confirm button. It then reads the server
 * state to see that the flag changed and that the address record was stamped with the current
 * date.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormScrPopupTest extends ServerTestBase {

    @Test
    public void addressCheckPopupConfirmsTheAddress() throws Exception {
        JSONObject jdoe = server.state().candidate(42);
        // The flag starts at 0 for this test; the confirm click is expected to turn it into 1, as
        // checked below.
        jdoe.put("IsPopupRequired", 0);
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        ScrFormActivity popup = next(home, ScrFormActivity.class);
        RecyclerView list = popup.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) popup.findViewById(R.id.txt_upload_resume)).getText().toString()
                .startsWith("Please check your address."));

        popup.findViewById(R.id.updateaddress).performClick();
        waitFor(popup::isFinishing);
        assertEquals("Thank you, your address has been confirmed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, jdoe.optInt("IsPopupRequired"));
        JSONObject address = server.state().area("formscr").optJSONObject("scr").optJSONObject("records")
                .optJSONObject("42").optJSONObject("Form").optJSONArray("ScrAddressList").optJSONObject(0);
        // The expected value is built from the test machine's clock at assertion time, in the
        // month/day/year pattern the server stores.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), address.optString("AplTo"));
    }
}
