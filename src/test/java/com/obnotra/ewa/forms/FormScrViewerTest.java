/*
 * Opens a form item from the home drawer and checks the viewer activity it starts: the form code
 * it carries, the PDF address loaded into its web view, its action-bar title taken from the menu
 * text, and the server request for that form.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;

import org.junit.Test;

public class FormScrViewerTest extends ServerTestBase {

    @Test
    public void drawerFormItemShowsItsDocument() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "OCC Confidentiality Agreement");
        FormViewActivity viewer = next(home, FormViewActivity.class);
        assertEquals("OCC", viewer.form);
        // The viewer's URL arrives after a server round trip, so the check waits for any load
        // first.
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        assertEquals("https://docs.example/forms/OCCConfidentiality.pdf", shadowOf(viewer.webView).getLastLoadedUrl());
        assertEquals("OCC Confidentiality Agreement", viewer.getSupportActionBar().getTitle().toString());
        assertEquals(true, server.requests().contains("Forms/OCCConfidentiality"));
    }
}
