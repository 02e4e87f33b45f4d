/*
 * Checks the dashboard's two tabbed screens, the class timetable and the leaders screen, against
 * the JSON in stubs/server/school.json, read straight from disk. page selects a tab and returns
 * the view of the pager's fragment for it. It fails unless that view is attached to the pager.
 * Each test runs its checks twice, so each screen is verified again after being reopened.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Adapters.SectionsPageAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TimetableLeadersTest extends AppTestBase {

    /**
     * Tab labels are expected to be the first three letters of these names, and the same names key
     * each day's periods in the JSON.
     */
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    static JSONObject school() throws Exception {
        // The path is relative to the working directory the tests run from.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/school.json")), "UTF-8"));
    }

    /** Picks tab i and returns the page the pager shows for it, failing when the page is left blank. */
    static View page(View screen, int tabs, int pager, int i) throws Exception {
        ((TabLayout) screen.findViewById(tabs)).getTabAt(i).select();
        settle();
        ViewPager viewPager = screen.findViewById(pager);
        // The page is the view of the adapter's fragment for that position. It must exist and have
        // the pager as its parent, so a fragment without a view, or one not attached, fails the
        // assertion.
        View page = ((SectionsPageAdapter) viewPager.getAdapter()).getItem(i).getView();
        assertTrue("page " + i + " is shown", page != null && page.getParent() == viewPager);
        return page;
    }

    @Test
    public void timetableListsEachDaysPeriodsUnderItsTabAlsoWhenOpenedAgain() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        // The timetable of class "5-A" is the one expected for NB1001.
        JSONObject week = school().getJSONObject("timetables").getJSONObject("5-A");
        for (int opening = 0; opening < 2; opening++) {
            openScreen(dashboard, R.id.nav_class_schedule);
            // The wait ends once the pager has an adapter, before any tab is read.
            idleUntil(() -> ((ViewPager) dashboard.findViewById(R.id.container)).getAdapter() != null);
            View screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            TabLayout tabs = screen.findViewById(R.id.tabs);
            assertEquals(6, tabs.getTabCount());
            for (int d = 0; d < 6; d++) {
                assertEquals(DAYS[d].substring(0, 3), tabs.getTabAt(d).getText().toString());
                ListView list = (ListView) page(screen, R.id.tabs, R.id.container, d);
                JSONArray periods = week.getJSONArray(DAYS[d]);
                assertEquals(periods.length(), list.getAdapter().getCount());
                for (int p = 0; p < periods.length(); p++) {
                    JSONObject period = periods.getJSONObject(p);
                    // Period numbers start at 1 while p starts at 0. Each expected row joins the
                    // period label, subject, teacher and start time, each followed by a bar.
                    assertEquals("Period-" + (p + 1) + "|" + period.getString("subjectName") + "|" + period.getString("employeeName")
                            + "|" + period.getString("startTime") + "|", texts(list.getAdapter().getView(p, null, list)));
                }
            }
        }
    }

    @Test
    public void ourLeadersHasOneTabPerBannerEntryWithItsTextsAndPictureAlsoWhenOpenedAgain() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1002");
        JSONArray banner = school().getJSONArray("schoolbanner");
        for (int opening = 0; opening < 2; opening++) {
            View screen = openScreen(dashboard, R.id.nav_leaders).getView();
            TabLayout tabs = screen.findViewById(R.id.tabLayoutOurLeaders);
            assertEquals(banner.length(), tabs.getTabCount());
            for (int i = 0; i < banner.length(); i++) {
                JSONObject leader = banner.getJSONObject(i);
                // Each tab label is the leader string followed by the tab's 1-based position.
                assertEquals(dashboard.getString(R.string.KeyLeader) + (i + 1), tabs.getTabAt(i).getText().toString());
                View page = page(screen, R.id.tabLayoutOurLeaders, R.id.view_pager_our_leaders, i);
                assertEquals(leader.getString("banner_user_name") + "|" + leader.getString("banner_user_designation") + "|"
                        + leader.getString("banner_user_degree") + "|" + leader.getString("banner_user_message") + "|", texts(page));
                ImageView picture = page.findViewById(R.id.leaderPic);
                // The picture loads asynchronously. The check passes only once it is shown with a
                // 64-pixel-wide bitmap.
                idleUntil(() -> picture.isShown() && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
            }
        }
    }
}
