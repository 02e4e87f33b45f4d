/*
 * Checks the events screen on the dashboard: rows built from stored events, pictures that are
 * downloaded and cached, a tap that opens the event detail, a pull refresh that loads fresh
 * events, and the message row shown for an empty list. row joins an event's name, schedule and
 * detail with bars. tap sends real touch events so that the list's own click handling runs, rather
 * than calling performItemClick.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Adapters.CustomEventAdapter;
import com.norberen.norberen.Fragments.EventDetailFragment;
import com.norberen.norberen.Model.ListModel;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EventTest extends AppTestBase {

    @Test
    public void rowsShowStoredEventsWithTheirPicturesAndATapOpensTheEvent() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        ListView list = openScreen(dashboard, R.id.nav_events).getView().findViewById(R.id.listViewEvent);
        assertEquals(2, list.getChildCount());
        // A row shows the detail cut short with "...", while the detail screen shows it in full.
        // The schedule reads "start  To  end", then a blank line and the venue in parentheses.
        assertEquals("Annual Science Fair|Dec 18, 2026  To  Dec 18, 2026\n\n(Main hall)|Projects by classes 3 to ...",
                row(list.getChildAt(0)));
        assertEquals("Winter Concert|Dec 23, 2026  To  Dec 23, 2026\n\n(Open air theatre)|Songs and a short play by...",
                row(list.getChildAt(1)));
        idleUntil(() -> AppUtils.getImageBitmapFromPrefs(dashboard, "event_concert") != null);
        settle();
        // The picture view is found by its tag, which is the image's URL.
        ImageView picture = list.getChildAt(1).findViewWithTag(server.baseUrl() + "/images/event_concert.png");
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, picture.getVisibility());

        tap(list, list.getChildAt(1));
        Fragment detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(EventDetailFragment.class, detail.getClass());
        assertEquals("Winter Concert|Dec 23, 2026  To  Dec 23, 2026\n\n(Open air theatre)|"
                + "Songs and a short play by the junior school choir.", row(detail.getView()));
        assertNotNull(((ImageView) detail.getView().findViewById(R.id.event_detail_image)).getDrawable());
    }

    @Test
    public void pullToRefreshFetchesAndShowsNewEvents() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1002");
        // Stored events are cleared first, so any rows after the refresh must come from the
        // server; three are expected.
        AppUtils.updateArrayValuesToPreferences(new JSONArray(), Constants.keyevents, dashboard);
        Fragment events = openScreen(dashboard, R.id.nav_events);
        refresh(events);
        idleUntil(() -> ((ListView) events.getView().findViewById(R.id.listViewEvent)).getCount() == 3);
        ListView list = events.getView().findViewById(R.id.listViewEvent);
        assertEquals("Planetarium Field Trip", ((TextView) list.getChildAt(1).findViewById(R.id.event_name)).getText());
    }

    @Test
    public void tapOnTheMessageRowOfAnEmptyListStaysOnTheList() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1003");
        Fragment events = openScreen(dashboard, R.id.nav_events);
        ListView list = events.getView().findViewById(R.id.listViewEvent);
        // NB1003 has no events, so position 0 holds the message row, and clicking it must leave
        // the events fragment in place.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals(events, dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void theEmptyListsMessageRowIsNotReusedForAnEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ListModel> events = new ArrayList<>();
        CustomEventAdapter adapter = new CustomEventAdapter(activity, events);
        ListView list = new ListView(activity);
        // Position 0 of an empty list gives the message row. That view is then passed back as
        // convertView once an event exists, and the result must be a real event row showing the
        // event's name.
        View message = adapter.getView(0, null, list);
        ListModel event = new ListModel();
        event.setName("Sports Day");
        event.setDetail("Races and relays");
        // The event has an empty picture URL.
        event.setURL("");
        events.add(event);
        assertEquals("Sports Day", ((TextView) adapter.getView(0, message, list).findViewById(R.id.event_name)).getText());
    }

    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.event_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.event_schedule)).getText() + "|"
                + ((TextView) row.findViewById(R.id.event_detail)).getText();
    }

    /** A finger's tap on the row, as the list receives it. */
    private static void tap(ListView list, View row) throws Exception {
        // The tap lands at the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down event 50 ms later in the same gesture. The 500 ms of
        // looper time lets the list recognise the tap and act on it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }
}
