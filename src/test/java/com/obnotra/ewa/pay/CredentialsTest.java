/*
 * Tests the credentials screen opened from the home drawer, whose ViewPager holds an upload tab
 * and a tab listing uploaded files, against pay data read through PayTestBase's pay helper.
 * openTab signs in, opens the screen, moves the pager to the second page when that tab is wanted,
 * and waits until the child fragment manager holds a fragment of the requested class. It also
 * stores the home activity in a field the tests use for started intents. The tests cover choosing
 * types and a picked file, the order of validation messages, the empty type list, opening and
 * deleting listed documents, and reloading the uploaded tab.
 */
package com.obnotra.ewa.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.UploadCredentialsActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.ui.fragments.ResumeUploadFragment;
import app.ui.fragments.TimeClockFragment;
import app.ui.fragments.UploadCredentialsFragment;

public class CredentialsTest extends PayTestBase {

    /**
     * Set by openTab, which each test calls before using it.
     */
    private HomeActivity home;

    /** The drawer's "Upload Credentials": the Credentials screen with its two tabs. */
    private <T extends Fragment> T openTab(Class<T> tab) throws Exception {
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Upload Credentials");
        TimeClockFragment screen = (TimeClockFragment) shownFragment(home);
        // Only the second page needs selecting, since the pager starts on item 0.
        if (tab == ResumeUploadFragment.class) {
            ((ViewPager) screen.getView().findViewById(R.id.pager)).setCurrentItem(1);
        }
        // The pager adds its page fragments asynchronously, so the lookup waits and then takes the
        // first child fragment of the requested class.
        waitFor(() -> screen.getChildFragmentManager().getFragments().stream().anyMatch(tab::isInstance));
        return tab.cast(screen.getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get());
    }

    @Test
    public void typesChosenAndAFilePickedAreUploaded() throws Exception {
        UploadCredentialsFragment upload = openTab(UploadCredentialsFragment.class);
        waitFor(() -> upload.credentialItems.size() == 4);
        // Clicking the third and fourth rows selects two credential types, and the adapter is told
        // to rebind before the test goes on.
        row(upload.credentialsList, 2).performClick();
        row(upload.credentialsList, 3).performClick();
        upload.credentialsAdapter.notifyDataSetChanged();
        row(upload.credentialsList, 0);

        upload.fileButton.performClick();
        // The file button starts a document picker for a result. The test answers it with a
        // content Uri whose bytes are registered on the shadow resolver, and the screen shows the
        // Uri's last path segment as the file name.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        byte[] file = "CPR card, valid to 2028".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/cpr_card.pdf");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(file));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("cpr_card.pdf", upload.fileNameText.getText().toString());

        upload.uploadButton.performClick();
        waitFor(() -> "cpr_card.pdf has been uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        // The new document is the third server entry (index 2); the two chosen types are stored as
        // ids 13 and 14, and the file as Base64 of the picked bytes.
        JSONObject stored = pay("credentialDocuments").optJSONObject(2);
        assertEquals("[13,14]", stored.optJSONArray("credentialType").toString());
        assertEquals("application/pdf", stored.optString("ContentType"));
        assertEquals(new String(file, StandardCharsets.UTF_8),
                new String(Base64.getDecoder().decode(stored.optString("CredentialFile")), StandardCharsets.UTF_8));
        // The fragment's stored credentials JSON, once refreshed, joins the uploaded file's type
        // names with a semicolon.
        waitFor(() -> upload.fileCredentialsJson.contains("CPR Certification;Forklift Certification"));
    }

    @Test
    public void uploadNeedsATypeThenAFileAndNoTypesShowsTheMessage() throws Exception {
        UploadCredentialsFragment upload = openTab(UploadCredentialsFragment.class);
        waitFor(() -> upload.credentialItems.size() == 4);
        // With nothing chosen, the missing type is reported first; after a type is chosen, the
        // missing file is reported.
        upload.uploadButton.performClick();
        assertEquals("Please select the credential type", alertText());
        row(upload.credentialsList, 0).performClick();
        row(upload.credentialsList, 0);
        upload.uploadButton.performClick();
        assertEquals("Please select the credential file", alertText());

        // After an entry is removed from the server's type map and the types are fetched again,
        // the empty case shows the message and hides the list.
        server.state().area("pay").optJSONObject("credentialTypes").remove("1");
        upload.fetchUploadCredentials();
        waitFor(() -> upload.messageText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, upload.credentialsList.getVisibility());
    }

    @Test
    public void uploadedDocumentsOpenAndTheAppsOwnAreDeleted() throws Exception {
        UploadCredentialsFragment upload = openTab(UploadCredentialsFragment.class);
        // The fab is pressed only after the uploaded-file JSON has loaded; it opens the full list
        // activity.
        waitFor(() -> !upload.fileCredentialsJson.isEmpty());
        upload.fab.performClick();
        UploadCredentialsActivity list = next(home, UploadCredentialsActivity.class);
        View office = row(list.recyclerView, 0);
        // The first row has no delete button, and tapping its card opens the document's URL on the
        // server in a view intent.
        assertEquals(View.GONE, office.findViewById(R.id.cred_delete).getVisibility());
        office.findViewById(R.id.card_view).performClick();
        assertEquals(server.baseUrl() + "Credentials/301/drivers_license.pdf",
                shadowOf(list).getNextStartedActivity().getDataString());

        row(list.recyclerView, 1).findViewById(R.id.cred_delete).performClick();
        waitFor(() -> "food_handler.png has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the second row removes it both from the screen's list and from the server,
        // leaving one entry in each.
        assertEquals(1, list.credentials.size());
        assertEquals(1, pay("credentialDocuments").length());
    }

    @Test
    public void theUploadedTabDeletesAndTheNextLoadNoLongerListsIt() throws Exception {
        ResumeUploadFragment uploaded = openTab(ResumeUploadFragment.class);
        waitFor(() -> uploaded.uploadedFiles.size() == 2);
        // A row shows the file's type names one per line.
        assertEquals("Food Handler Card\nCPR Certification", text(row(uploaded.resumeList, 1), R.id.cred_cerden));
        row(uploaded.resumeList, 1).findViewById(R.id.cred_delete).performClick();
        waitFor(() -> !pay("credentialDocuments").toString().contains("food_handler.png"));
        // the tab loads its list again each time it is shown
        ViewPager pager = ((TimeClockFragment) shownFragment(home)).getView().findViewById(R.id.pager);
        // Switching away and back makes the tab load its list again, now without the deleted file.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        waitFor(() -> uploaded.uploadedFiles.size() == 1);
    }
}
