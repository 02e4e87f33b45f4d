/*
 * Checks the attendance screen. After the stored records are cleared, opening the screen must
 * fetch them again, and each month the calendar shows must carry dots only on that month's
 * holidays, leaves and today. Marks are read by walking the view tree of the day cells: each
 * cell's date is read through reflection, and each DotSpan's colour through its private field. The
 * result is compared with a map built from the expected dates. A second test recreates the
 * dashboard while attendance is showing and checks that the rebuilt activity lands on the
 * dashboard fragment.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.DashboardFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

public class AttendanceTest extends AppTestBase {

    @Test
    public void openingRefetchesAttendanceAndEachShownMonthMarksItsDays() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        // Nothing stored, so every mark below comes from the fetch made on opening.
        AppUtils.updateArrayValuesToPreferences(new JSONArray(), Constants.keyattendance, dashboard);
        Fragment screen = openScreen(dashboard, R.id.nav_attendance);
        // Waits for the stored array to become non-empty, which after the clear above only the
        // fetch can cause.
        idleUntil(() -> AppUtils.getJsonArrayFromPreferencesForKey(dashboard, Constants.keyattendance).length() > 0);
        // Extra idle time lets the screen put its marks on the calendar after the data is stored.
        settle();
        MaterialCalendarView calendar = screen.getView().findViewById(R.id.materialCalView);

        // CalendarDay months are zero based, so 11 here is December 2026, while expected takes 12.
        calendar.setCurrentDate(CalendarDay.from(2026, 11, 1), false);
        assertEquals(expected("2026-12-25 2026-12-26", "2026-12-04", 2026, 12), marks(calendar));
        // Moves to January 2027, which checks that the marks cross the year and that January has
        // no leaves.
        calendar.goToNext();
        assertEquals(expected("2027-01-01 2027-01-26", "", 2027, 1), marks(calendar));
    }

    @Test
    public void theDashboardRebuiltByTheSystemWhileAttendanceShowsOpensAgain() throws Exception {
        ActivityController<NewDashboardActivity> controller =
                Robolectric.buildActivity(NewDashboardActivity.class, signIn("NB1001")).setup();
        openScreen(controller.get(), R.id.nav_attendance);
        // Runs the whole destroy-and-create cycle with saved state, as a configuration change
        // would.
        controller.recreate();
        settle();
        assertEquals(DashboardFragment.class,
                controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    /**
     * Builds the map that marks must equal: holidays black, leaves red, and today green only when
     * today falls in the shown month, given here one based. For example, ("2027-01-01 2027-01-26",
     * "", 2027, 1) gives two black days, no red ones, and a green one only when run in January
     * 2027.
     */
    private static Map<String, Set<Integer>> expected(String holidays, String leaves, int year, int month) {
        Map<String, Set<Integer>> marks = new TreeMap<>();
        for (String day : holidays.split(" ")) {
            marks.computeIfAbsent(day, k -> new TreeSet<>()).add(Color.BLACK);
        }
        for (String day : leaves.split(" ")) {
            // An empty leave string splits into one empty element, which is skipped here.
            if (!day.isEmpty()) marks.computeIfAbsent(day, k -> new TreeSet<>()).add(Color.RED);
        }
        LocalDate today = LocalDate.now();
        // Today's dot depends on the clock, so it is expected only in today's own month.
        if (today.getYear() == year && today.getMonthValue() == month) {
            marks.computeIfAbsent(today.toString(), k -> new TreeSet<>()).add(Color.GREEN);
        }
        return marks;
    }

    /** The dots on the visible days of the shown month, by date (yyyy-MM-dd), as their colours. */
    private static Map<String, Set<Integer>> marks(MaterialCalendarView calendar) throws Exception {
        Map<String, Set<Integer>> marks = new TreeMap<>();
        collect(calendar, calendar.getCurrentDate(), marks);
        return marks;
    }

    /**
     * Walks groups in child order; a leaf counts only if it is a shown day cell whose text carries
     * spans.
     */
    private static void collect(View view, CalendarDay month, Map<String, Set<Integer>> marks) throws Exception {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), month, marks);
            }
        } else if (view instanceof CheckedTextView && view.isShown() && ((CheckedTextView) view).getText() instanceof Spanned) {
            // getMethod finds only public methods; setAccessible allows the call when the
            // declaring class itself is not public.
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            CalendarDay day = (CalendarDay) getDate.invoke(view);
            // Skips the days of neighbouring months shown at the edges, so only the shown month is
            // compared.
            if (day.getYear() != month.getYear() || day.getMonth() != month.getMonth()) {
                return;
            }
            Field color = DotSpan.class.getDeclaredField("color");
            color.setAccessible(true);
            Spanned text = (Spanned) ((CheckedTextView) view).getText();
            for (DotSpan dot : text.getSpans(0, text.length(), DotSpan.class)) {
                // CalendarDay months are zero based, hence the +1 for LocalDate, whose toString
                // gives yyyy-MM-dd.
                String date = LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay()).toString();
                // Each day keeps a set, so two dots of one colour count once and a day with
                // several kinds of mark lists each colour.
                marks.computeIfAbsent(date, k -> new TreeSet<>()).add(color.getInt(dot));
            }
        }
    }
}
