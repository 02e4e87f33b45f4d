/*
 * Tests the dashboard's notification list and detail screens. openList stores the dashboard in a
 * field. tap and back use that field to follow the fragment in content_frame as rows are opened
 * and the list is returned to, so a test must set the dashboard before it calls them. row renders
 * one adapter cell as a single "title | time | seen or unseen [| attachment]" string. It reads the
 * seen state from the resource the icon drawable was created from.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import Utils.AppUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.NotificationFragment;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends AppTestBase {

    /**
     * Set by openList or directly by a test, and read by tap and back.
     */
    private NewDashboardActivity dashboard;

    private ListView openList(String code) throws Exception {
        dashboard = openDashboard(code);
        return openScreen(dashboard, R.id.nav_notification).getView().findViewById(R.id.listViewNotification);
    }

    private View tap(ListView list, int row) throws Exception {
        // The row index serves as the click's position and as its id.
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
        // Returns the view of the fragment now in content_frame, which callers treat as the detail
        // screen.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private ListView back() throws Exception {
        dashboard.onBackPressed();
        settle();
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Back must return to the list fragment itself before its list is looked up, and the test
        // fails here if it does not.
        assertEquals(NotificationFragment.class, shown.getClass());
        return shown.getView().findViewById(R.id.listViewNotification);
    }

    private static String row(ListView list, int i) {
        // Passing null as the convertView makes the adapter build a fresh cell, so the result does
        // not depend on which rows are on screen.
        View cell = list.getAdapter().getView(i, null, list);
        boolean seen = shadowOf(((ImageView) cell.findViewById(R.id.item_icon)).getDrawable())
                .getCreatedFromResId() == R.drawable.notificationseen;
        return ((TextView) cell.findViewById(R.id.notiifcation_name)).getText() + " | "
                + ((TextView) cell.findViewById(R.id.notification_time)).getText() + " | " + (seen ? "seen" : "unseen")
                + (cell.findViewById(R.id.download_btn).getVisibility() == View.VISIBLE ? " | attachment" : "");
    }

    @Test
    public void listShowsNewestFirstWithSeenMarksTimeAndAttachment() throws Exception {
        ListView list = openList("NB1001");
        // Four rows are expected, newest first: 14 Dec, then 05 Dec, 02 Dec and 28 Nov.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Third term fee due 20 December | 14 Dec 08:45 | unseen", row(list, 0));
        assertEquals("Science fair entries due 10 December | 05 Dec 11:15 | unseen | attachment", row(list, 1));
        assertEquals("School closed on 25 December | 02 Dec 10:30 | seen", row(list, 2));
        assertEquals("School reopens on 1 December | 28 Nov 09:00 | seen", row(list, 3));
    }

    @Test
    public void refreshMergesTheServersNotificationsWithoutDuplicates() throws Exception {
        dashboard = openDashboard("NB1002");
        JSONArray stored = AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications);
        // Removing index 2 from the stored array leaves two entries, so the refresh below must
        // bring back exactly the one missing notification.
        stored.remove(2);
        AppUtils.updateArrayValuesToPreferences(stored, Constants.keynotifications, dashboard);
        Fragment screen = openScreen(dashboard, R.id.nav_notification);
        assertEquals(2, ((ListView) screen.getView().findViewById(R.id.listViewNotification)).getAdapter().getCount());

        refresh(screen);
        // The wait ends once the count leaves 2, and the next lines assert 3. A merge that
        // duplicated entries would therefore fail the assertion rather than hang the wait.
        idleUntil(() -> ((ListView) screen.getView().findViewById(R.id.listViewNotification)).getAdapter().getCount() != 2);
        ListView list = screen.getView().findViewById(R.id.listViewNotification);
        assertEquals(3, list.getAdapter().getCount());
        // The merged list is also written back to preferences with the same three entries.
        assertEquals(3, AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications).length());
        assertTrue(row(list, 0).startsWith("Library books due"));
    }

    @Test
    public void openingAnUnseenOneShowsItAcknowledgesItAndListsItAsSeen() throws Exception {
        View detail = tap(openList("NB1001"), 0);
        assertEquals("Fee reminder", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The detail shows the full time with year and seconds, while the list cell shows only
        // day, month and time.
        assertEquals("14 Dec 2026 08:45:00", ((TextView) detail.findViewById(R.id.notification_time)).getText().toString());
        assertEquals("The third term fee of 16000 is due on 20 December.",
                ((TextView) detail.findViewById(R.id.notification_description)).getText().toString());
        // String.valueOf turns a null message from an earlier latest dialog into the string
        // "null", so the check does not throw while waiting.
        idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Notification"));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification \"Fee reminder\" marked as seen", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Row 0 on screen matches stored index 3 of the four entries, so the list and the stored
        // array run in opposite order for this entry.
        assertTrue(AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications)
                .getJSONObject(3).getBoolean(Constants.keyisseen));

        assertEquals("Third term fee due 20 December | 14 Dec 08:45 | seen", row(back(), 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadButtonShowsTheAttachmentAndItIsShownFromTheSavedOrCachedCopyWhenOpenedAgain() throws Exception {
        // Write permission is granted up front so the download can save into the public pictures
        // folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Row 1 is the row with the attachment, as the list test shows.
        openList("NB1001").getChildAt(1).findViewById(R.id.download_btn).performClick();
        settle();
        ImageView picture = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
                .findViewById(R.id.notification_image);
        // The picture arrives asynchronously, so the test waits for the drawable to be set.
        idleUntil(() -> picture.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // When the row is opened again, the drawable is read right after tap, with no wait for a
        // download.
        ImageView fromSaved = tap(back(), 1).findViewById(R.id.notification_image);
        assertEquals(64, ((BitmapDrawable) fromSaved.getDrawable()).getBitmap().getWidth());

        // With the saved copy gone from the pictures folder, the copy cached in the app shows.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "norberen/notice_sciencefair.png");
        // A true result from delete shows that the download saved the file at that path.
        assertTrue(saved.delete());
        ImageView again = tap(back(), 1).findViewById(R.id.notification_image);
        assertEquals(64, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
    }
}
