/*
 * Checks the assignments screen against the test server and against a stored assignment list: the
 * rows and their dimming, opening an assignment's questions, and downloading and showing an
 * attachment. The helpers sign in with NB1001, pick the drawer item and poll until the list has
 * its rows, because the rows arrive after a background fetch. The count, list and text helpers
 * come from TransportTest.
 */
package com.norberen.norberen;

import static com.norberen.norberen.TransportTest.count;
import static com.norberen.norberen.TransportTest.list;
import static com.norberen.norberen.TransportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import Utils.AppUtils;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.AssignmentDetailFragment;

import org.junit.Test;

public class AssignmentTest extends AppTestBase {

    static NewDashboardActivity openAssignments() throws Exception {
        NewDashboardActivity d = openDashboard("NB1001");
        openScreen(d, R.id.nav_assignments);
        // Polls rather than asserting at once, because the list fills only after the server's
        // assignments come back; two rows are expected for this code.
        idleUntil(() -> count(d, R.id.listViewAssignment) == 2);
        return d;
    }

    /** Taps the second assignment and returns the row of its first question. */
    static View openPlantQuestions(NewDashboardActivity d) throws Exception {
        // Position 1 and id 1 select the second row without a real row view.
        list(d, R.id.listViewAssignment).performItemClick(null, 1, 1);
        // Waits for both the detail fragment and its question list, which reuses the
        // listViewAssignment id; the plant assignment has two questions.
        idleUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AssignmentDetailFragment
                && count(d, R.id.listViewAssignment) == 2);
        ListView lv = list(d, R.id.listViewAssignment);
        // Builds a fresh row with no convertView, so it does not depend on which rows the list has
        // drawn.
        return lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void anAssignmentStoredUnderIdOpensAndAStoreThatIsNoListStillOpensTheScreen() throws Exception {
        NewDashboardActivity d = openDashboard("NB1001");
        // The stored JSON uses unquoted keys and single quotes, which org.json reads leniently;
        // the single assignment carries id 7 and one question.
        AppUtils.storeValueInSharedPrefWithKey(d, "[{id: '7', title: 'Read chapter 2', startDate: '2026-12-01',"
                + " dueDate: '2026-12-20', submitted: false, assignmentDetails: [{assignmentDetailId: 1,"
                + " assignmentDetail: 'Summarise it.', hasAttachment: false}]}]", Constants.keyassignments);
        openScreen(d, R.id.nav_assignments);
        list(d, R.id.listViewAssignment).performItemClick(null, 0, 0);
        settle();
        // Row 0 of the same list id now holds the stored assignment's first question.
        assertEquals("Summarise it.", text(d, R.id.listViewAssignment, 0, R.id.assignment_questions));

        // A stored value that is not a JSON list must leave the screen empty instead of breaking
        // it.
        AppUtils.storeValueInSharedPrefWithKey(d, "no list", Constants.keyassignments);
        openScreen(d, R.id.nav_assignments);
        assertEquals(0, count(d, R.id.listViewAssignment));
    }

    @Test
    public void listShowsTheServersAssignmentsWithSubmittedOnesDimmed() throws Exception {
        NewDashboardActivity d = openAssignments();
        assertEquals("Fractions practice", text(d, R.id.listViewAssignment, 0, R.id.assignment_name));
        assertEquals("StDate - 2026-12-01", text(d, R.id.listViewAssignment, 0, R.id.assignment_startdate));
        assertEquals("DueDate - 2026-12-21", text(d, R.id.listViewAssignment, 1, R.id.assignment_duedate));
        ListView lv = list(d, R.id.listViewAssignment);
        // The first row is dimmed to 0.7 alpha and the second stays opaque; the tolerance absorbs
        // float rounding.
        assertEquals(0.7f, lv.getAdapter().getView(0, null, lv).getAlpha(), 0.01f);
        assertEquals(1f, lv.getAdapter().getView(1, null, lv).getAlpha(), 0.01f);
    }

    @Test
    public void tapOpensThatAssignmentsQuestionsWithTheirAttachmentButtons() throws Exception {
        NewDashboardActivity d = openAssignments();
        openPlantQuestions(d);
        assertEquals("Label the parts of the plant in the picture.", text(d, R.id.listViewAssignment, 0, R.id.assignment_questions));
        assertEquals("Write three things a seed needs to grow.", text(d, R.id.listViewAssignment, 1, R.id.assignment_questions));
        ListView lv = list(d, R.id.listViewAssignment);
        // Only the first question has an attachment, so only its button shows; GONE also gives up
        // the button's space.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.assignment_attachment).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.assignment_attachment).getVisibility());
    }

    @Test
    public void attachmentIsDownloadedThenShownInAPopupThatCloseDismisses() throws Exception {
        NewDashboardActivity d = openAssignments();
        View attachment = openPlantQuestions(d).findViewById(R.id.assignment_attachment);
        // Granted before the tap so that the download goes ahead instead of stopping at a
        // permission request.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachment.performClick();
        // The download counts as finished once the picture is cached under its key in preferences,
        // so the test waits on that value.
        idleUntil(() -> !pref("assign_plant").isEmpty());
        // The second tap finds the cached picture and opens the popup.
        attachment.performClick();
        PopupWindow popup = shadowOf(d.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.imgView)).getDrawable());
        // Close must dismiss the popup itself.
        popup.getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
    }
}
