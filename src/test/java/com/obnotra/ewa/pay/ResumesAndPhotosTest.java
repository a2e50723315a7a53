/*
 * Checks the resume and photo upload screens for a signed-in user. The resume test answers the
 * document picker with a registered content URI and confirms the upload dialog. It then expects
 * the new file first in the list and its bytes stored Base64-encoded by the server. The photo test
 * only reads the two seeded photos, newest first.
 */
package com.obnotra.ewa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.fragments.UploadPhotoFragment;
import app.ui.fragments.UploadResumeFragment;

public class ResumesAndPhotosTest extends PayTestBase {

    @Test
    public void anUploadedResumeJoinsTheListNewestFirst() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Upload Resume");
        UploadResumeFragment resumes = (UploadResumeFragment) shownFragment(home);
        waitFor(() -> resumes.resumes.size() == 1);
        assertEquals("08/14/2024 09:30:12 AM", text(row(resumes.resumeList, 0), R.id.resume_date));

        resumes.fab.performClick();
        // The fab starts an activity for a result; the test answers it with its own intent in
        // place of a real picker.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        String content = "Jane Doe\nForklift operator and warehouse lead, six years.\nCertified in CPR and first aid.\n";
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/jane_doe_2026.txt");
        // The content resolver's shadow serves these bytes for the URI, so the upload reads known
        // text that can be compared after decoding.
        shadowOf(home.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A confirmation AlertDialog shows before anything is sent, and its positive button starts
        // the upload.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "jane_doe_2026.txt has been uploaded.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> resumes.resumes.size() == 2);
        View newest = row(resumes.resumeList, 0);
        assertEquals("jane_doe_2026.txt", text(newest, R.id.resume_name));
        assertEquals(".txt", text(newest, R.id.resume_ext));
        // Index 1 of the server's resumes is the new entry, while the list shows it at row 0
        // because it is newest first.
        String stored = pay("resumes").optJSONObject(1).optString("Resume_img");
        assertEquals(content, new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8));
    }

    @Test
    public void photosShowNewestFirstWithTheirDates() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Upload Photo");
        UploadPhotoFragment photos = (UploadPhotoFragment) shownFragment(home);
        waitFor(() -> photos.photos.size() == 2);
        View newest = row(photos.photoList, 0);
        assertEquals("07/02/2026", text(newest, R.id.text_title));
        // Checks that the newest row's image was decoded into a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) newest.findViewById(R.id.image_holder)).getDrawable()).getBitmap());
        assertEquals("03/11/2026", text(row(photos.photoList, 1), R.id.text_title));
    }
}
