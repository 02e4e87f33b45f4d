/*
 * Drives the navigation dashboard end to end. It covers the drawer header and menu,
 * push-notification types arriving through the splash screen, the push prompt, logout and the next
 * sign-in, refreshes of stored lists on resume, downloads that finish after their screen was left,
 * server error reporting, and the home gallery with its tiles. Each test signs in a fixture pupil
 * and then checks three things: the fragment in content_frame, the stored preferences read through
 * pref and AppUtils, and the dialogs read through Robolectric's shadows.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import Utils.AppUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.norberen.Activity.LoginActivity;
import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Activity.SplashScreen;
import com.norberen.norberen.Fragments.*;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends AppTestBase {

    /**
     * Returns the fragment currently in the content frame, which each navigation step replaces.
     */
    private static Fragment shown(NewDashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsTheStudentAndOpensEachScreen() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        assertEquals("Riverside Public School", dashboard.getTitle().toString());
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.textView));
        assertEquals("Class-5-A", text(header, R.id.textViewClass));
        assertEquals("NB1001", text(header, R.id.textViewScholar));
        // The server's profile picture is 64 px wide, the bundled default 96.
        ImageView picture = header.findViewById(R.id.imageView);
        // The bitmap's width tells the two header pictures apart, so the wait ends only once the
        // server's picture is shown.
        idleUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

        // items and screens are parallel arrays: menu item i must open fragment class i, so a new
        // menu entry needs its class at the same index.
        int[] items = {R.id.nav_dashboard, R.id.nav_transport, R.id.nav_attendance, R.id.nav_feesdetail,
                R.id.nav_class_schedule, R.id.nav_assignments, R.id.nav_result, R.id.nav_events,
                R.id.nav_notification, R.id.nav_leave, R.id.nav_communication, R.id.nav_leaders, R.id.nav_contactus};
        Class<?>[] screens = {DashboardFragment.class, TransportFragment.class, AttendanceFragment.class,
                FeesFragment.class, TimeTableFragment.class, AssignmentFragment.class, ResultFragment.class,
                EventFragment.class, NotificationFragment.class, LeaveFragment.class, CommunicationFragment.class,
                OurLeadersFragment.class, ContactUsFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], openScreen(dashboard, items[i]).getClass());
        }
    }

    @Test
    public void pushTypeOpensItsScreenAndBackFromALoneScreenShowsTheDashboard() throws Exception {
        signIn("NB1002");
        String[] types = {"general", "transport", "assignment", "attendance", "communication", "feereminder", "event"};
        Class<?>[] screens = {NotificationFragment.class, TransportFragment.class, AssignmentFragment.class,
                AttendanceFragment.class, CommunicationFragment.class, FeesFragment.class, EventFragment.class};
        NewDashboardActivity dashboard = null;
        for (int i = 0; i < types.length; i++) {
            // Each push type travels as the Constants.keytype extra to the splash screen. After
            // two seconds of looper time the splash has started its next activity, and the
            // dashboard is built from that intent, so the type reaches the dashboard only through
            // it.
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                    new Intent().putExtra(Constants.keytype, types[i])).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            dashboard = Robolectric.buildActivity(NewDashboardActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            settle();
            // The push type is the failure message, so a failing assertion names the type that
            // opened the wrong screen.
            assertEquals(types[i], screens[i], shown(dashboard).getClass());
        }
        // Back from a screen opened alone by a push shows the dashboard fragment, and a second
        // back keeps the dashboard.
        dashboard.onBackPressed();
        settle();
        assertEquals(DashboardFragment.class, shown(dashboard).getClass());
        dashboard.onBackPressed();
        settle();
        assertEquals(DashboardFragment.class, shown(dashboard).getClass());
    }

    @Test
    public void pushPromptOkStoresTheTokenOnAPlainLaunch() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        // Accepts the push-registration prompt; a non-empty push token must then be stored and the
        // dashboard must stay in front.
        okOn(dashboard.getString(R.string.AppPushNotificationRegisterMessage));
        settle();
        assertTrue(pref(Constants.keypushtoken).length() > 0);
        assertEquals(DashboardFragment.class, shown(dashboard).getClass());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSignedInStateAndTheNextPupilSeesTheirOwnTimetable() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        openScreen(dashboard, R.id.nav_class_schedule);
        openScreen(dashboard, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("NB1001", pref(Constants.keypreferenceuser));

        openScreen(dashboard, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(dashboard).getComponent().getClassName());
        assertEquals("", pref(Constants.keypreferenceuser));
        assertEquals("", pref(Constants.keypreferencedata));

        // Signing in a different pupil then checks that no earlier state is reused: Monday's first
        // row must match the first subject in class 8-B's fixture timetable.
        NewDashboardActivity next = openDashboard("NB1002");
        openScreen(next, R.id.nav_class_schedule);
        // The pager gets its adapter only once the timetable is ready, so the test waits for it.
        idleUntil(() -> ((ViewPager) next.findViewById(R.id.container)).getAdapter() != null);
        // Page 0 of the tab pager holds Monday's list.
        ListView monday = (ListView) TimetableLeadersTest.page(shown(next).getView(), R.id.tabs, R.id.container, 0);
        String subject = TimetableLeadersTest.school().getJSONObject("timetables").getJSONObject("8-B")
                .getJSONArray("Monday").getJSONObject(0).getString("subjectName");
        assertTrue(texts(monday.getAdapter().getView(0, null, monday)).startsWith("Period-1|" + subject + "|"));
    }

    @Test
    public void resumeMergesNotificationsAndReplacesEvents() throws Exception {
        ActivityController<NewDashboardActivity> controller =
                Robolectric.buildActivity(NewDashboardActivity.class, signIn("NB1001")).setup();
        settle();
        NewDashboardActivity dashboard = controller.get();
        JSONArray notifications = AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications);
        // Removing index 3 leaves three stored notifications, and the stored events are replaced
        // by a single "Old" entry.
        notifications.remove(3);
        AppUtils.updateArrayValuesToPreferences(notifications, Constants.keynotifications, dashboard);
        AppUtils.updateArrayValuesToPreferences(new JSONArray("[{\"title\":\"Old\"}]"), Constants.keyevents, dashboard);

        // After the pause and resume, the notifications must be back to four with ids 101 to 104
        // in order, and the events must be the server's list with no trace of "Old".
        controller.pause().resume();
        idleUntil(() -> AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications).length() == 4);
        settle();
        notifications = AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keynotifications);
        assertEquals(4, notifications.length());
        for (int i = 0; i < 4; i++) {
            assertEquals(101 + i, notifications.getJSONObject(i).getInt(Constants.keyid));
        }
        JSONArray events = AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keyevents);
        assertFalse(events.toString().contains("Old"));
        assertTrue(events.length() > 0);
    }

    @Test
    public void screensLeftBeforeTheirDownloadsEndStayBehindTheScreenShown() throws Exception {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class, signIn("NB1001")).setup().get();
        // Pending transactions are run so the initial fragment is in place before screens are
        // switched.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // Screens are picked one after another without waiting, so their downloads finish after
        // each screen has already been left.
        for (int item : new int[] {R.id.nav_attendance, R.id.nav_feesdetail, R.id.nav_transport,
                R.id.nav_class_schedule, R.id.nav_assignments, R.id.nav_communication}) {
            pickScreen(dashboard, item);
        }
        // The notification and event screens also start a pull refresh before they are left.
        refresh(pickScreen(dashboard, R.id.nav_notification));
        refresh(pickScreen(dashboard, R.id.nav_events));
        pickScreen(dashboard, R.id.nav_contactus);
        // Only the contact-us screen may be shown; late downloads must not bring an earlier screen
        // back.
        assertOnlyShown(dashboard, ContactUsFragment.class);
    }

    @Test
    public void aServerThatAnswersWithAnErrorStatusIsReported() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        // Constants.baseurl is a static field, so every later request in this test goes to a path
        // that the server answers with 404.
        Constants.baseurl = server.baseUrl() + "/gone";
        for (int item : new int[] {R.id.nav_feesdetail, R.id.nav_transport}) {
            pickScreen(dashboard, item);
            // The expected alert text is "Bad Request status code 404".
            idleUntil(() -> "Bad Request status code 404".equals(
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void homeShowsTheServersGalleryAndEachTileOpensItsScreen() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        // Waits until the gallery has more than one page, meaning the server's gallery has been
        // loaded.
        idleUntil(() -> ((ViewPager) shown(dashboard).getView().findViewById(R.id.viewPager)).getAdapter().getCount() > 1);
        View home = shown(dashboard).getView();
        ViewPager pager = home.findViewById(R.id.viewPager);
        LinearLayout dots = home.findViewById(R.id.SliderDots);
        // Three pages and one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The first page's picture is downloaded from the server (160 px wide) and cached.
        idleUntil(() -> AppUtils.getImageBitmapFromPrefs(dashboard, "gallery_sports") != null);
        assertEquals(160, AppUtils.getImageBitmapFromPrefs(dashboard, "gallery_sports").getWidth());
        // Moving to index 2 must leave only the third dot drawn with active_dot and the others
        // with inactive_dot.
        pager.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2 ? R.drawable.active_dot : R.drawable.inactive_dot,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        // tiles follows the grid order: clicking tile i must open tiles[i], and back must return
        // to the dashboard each time.
        Class<?>[] tiles = {NotificationFragment.class, AttendanceFragment.class, FeesFragment.class,
                LeaveFragment.class, EventFragment.class, ResultFragment.class, AssignmentFragment.class,
                TransportFragment.class, TimeTableFragment.class, OurLeadersFragment.class, CommunicationFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // The grid is looked up again on every round because the dashboard's view may be a new
            // one after back.
            GridView grid = shown(dashboard).getView().findViewById(R.id.dashboardgridview);
            grid.performItemClick(grid.getChildAt(i), i, i);
            settle();
            assertEquals(tiles[i], shown(dashboard).getClass());
            dashboard.onBackPressed();
            settle();
            assertEquals(DashboardFragment.class, shown(dashboard).getClass());
        }
        // Back on the dashboard itself keeps the app open.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
    }
}
