/*
 * Tests the dashboard's transport screen: routes on first opening, each route's stops, leaving
 * before the stops arrive, routes arriving while the app is stopped, and choosing a stop. The
 * static helpers look up lists in the fragment currently in content_frame. count returns -1
 * instead of throwing while that fragment has no view, so wait conditions built on it can be
 * polled across screen changes. openRoutes waits for exactly 2 routes, and openRoute waits for the
 * stop count it is given.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.ContactUsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TransportTest extends AppTestBase {

    /** The list with that id on the screen in content_frame, or null while it is not shown. */
    static ListView list(NewDashboardActivity d, int id) {
        View screen = d.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        return screen == null ? null : (ListView) screen.findViewById(id);
    }

    static int count(NewDashboardActivity d, int id) {
        // A count of -1 never matches an expected count, so a wait keeps polling until the view
        // exists.
        return list(d, id) == null ? -1 : list(d, id).getCount();
    }

    static String text(NewDashboardActivity d, int listId, int pos, int fieldId) {
        ListView lv = list(d, listId);
        // Builds a fresh cell with a null convertView, so the text does not depend on which rows
        // are on screen.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(fieldId)).getText().toString();
    }

    static NewDashboardActivity openRoutes() throws Exception {
        NewDashboardActivity d = openDashboard("NB1001");
        openScreen(d, R.id.nav_transport);
        idleUntil(() -> count(d, R.id.listViewTransport) == 2);
        return d;
    }

    static void openRoute(NewDashboardActivity d, int pos, int stops) throws Exception {
        // The click passes a null view, so it relies on the listener using only the position and
        // id.
        list(d, R.id.listViewTransport).performItemClick(null, pos, pos);
        // Waiting for the exact stop count shows that the chosen route's stops have arrived.
        idleUntil(() -> count(d, R.id.routestoplist) == stops);
    }

    @Test
    public void firstOpeningListsEveryRouteFromTheServer() throws Exception {
        NewDashboardActivity d = openRoutes();
        assertEquals("1 North Loop", text(d, R.id.listViewTransport, 0, R.id.route_number));
        assertEquals("Van - KA-01-G-5678", text(d, R.id.listViewTransport, 1, R.id.vehicle_number));
        // The driver's name and phone number share one field, joined by " - ".
        assertEquals("Suresh Babu - +1 555 0122", text(d, R.id.listViewTransport, 1, R.id.driver_name));
    }

    @Test
    public void eachRouteShowsItsOwnStops() throws Exception {
        NewDashboardActivity d = openRoutes();
        openRoute(d, 0, 3);
        assertEquals("Stop - Lake Gate", text(d, R.id.routestoplist, 0, R.id.textfield1));
        assertEquals("Total fees - 1200", text(d, R.id.routestoplist, 0, R.id.textfield3));
        // Back returns to the routes list, which must show both routes again before the second
        // route is opened.
        d.onBackPressed();
        idleUntil(() -> count(d, R.id.listViewTransport) == 2);
        openRoute(d, 1, 2);
        // Route 1 is expected to have 2 stops, and its row 1 reads Temple Street.
        assertEquals("Stop - Temple Street", text(d, R.id.routestoplist, 1, R.id.textfield1));
    }

    @Test
    public void aRouteLeftBeforeItsStopsArriveStaysBehindTheNextScreen() throws Exception {
        NewDashboardActivity d = openRoutes();
        list(d, R.id.listViewTransport).performItemClick(null, 0, 0);
        // Running pending transactions commits the stops screen before the switch to the contact
        // screen.
        d.getSupportFragmentManager().executePendingTransactions();
        pickScreen(d, R.id.nav_contactus);
        assertOnlyShown(d, ContactUsFragment.class);
    }

    @Test
    public void routesThatArriveWhileTheAppIsAwayShowOnItsReturn() throws Exception {
        ActivityController<NewDashboardActivity> controller =
                Robolectric.buildActivity(NewDashboardActivity.class, signIn("NB1001")).setup();
        NewDashboardActivity d = controller.get();
        d.getSupportFragmentManager().executePendingTransactions();
        pickScreen(d, R.id.nav_transport);
        // Pausing, saving state and stopping put the activity in the background. awaitDownloads
        // runs next, while the activity is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        awaitDownloads();
        controller.restart().resume();
        // After restart and resume, the routes list must reach two rows.
        idleUntil(() -> count(d, R.id.listViewTransport) == 2);
    }

    @Test
    public void choosingAStopPostsItAndShowsTheServersAnswer() throws Exception {
        NewDashboardActivity d = openRoutes();
        openRoute(d, 0, 3);
        list(d, R.id.routestoplist).performItemClick(null, 1, 1);
        // Tapping a stop raises a confirmation. Accepting it is followed by a wait for the
        // server's reply naming the stop and the route.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Your stop is now Market Square on route 1 North Loop".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
