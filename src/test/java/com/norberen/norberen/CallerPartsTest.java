/*
 * Exercises four pieces of UI on their own under Robolectric: the academic detail activity fed
 * exams as a JSON string extra, the popup activity, the month calendar view with its listener, and
 * the expandable result adapter. Each test builds its own host activity or view and drives it
 * directly through clicks, item clicks or adapter getView calls. It then asserts on the rendered
 * text, on view positions or on the values the listener reported. The main looper is idled
 * wherever posted work has to run before the check.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import EventCalendar.CalendarAdapter;
import EventCalendar.MFCalendarView;
import EventCalendar.onMFCalendarViewListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norberen.norberen.Activity.AcedemicDetailActivity;
import com.norberen.norberen.Activity.PopupActivity;
import com.norberen.norberen.Adapters.ExpandableResultListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallerPartsTest extends AppTestBase {

    @Test
    public void academicDetailShowsOneRowPerExamWithItsMarksAndTheRemarkUnderTheLastSubject() throws Exception {
        // Exam and subject names are given in snake_case, and the expected rows show them
        // title-cased with underscores turned into spaces, so social_studies must read Social
        // Studies.
        String exams = "[{exam_name: 'half_yearly exam', grade: 'A', division: 'First', remarks: 'Good work',"
                + " subjects: {maths: {total: 100, obtained: 91}, social_studies: {total: 50, obtained: 40}}},"
                + " {exam_name: 'annual', grade: 'B', division: 'Second', remarks: 'Can do better', subjects: {english: {total: 80, obtained: 60}}}]";
        AcedemicDetailActivity screen = Robolectric.buildActivity(AcedemicDetailActivity.class,
                new Intent().putExtra("acedemics", exams)).setup().get();
        // Runs pending main-looper tasks before the list's children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.acedemic_result_list);
        assertEquals(2, list.getChildCount());
        // Row text runs in layout order: the exam title, the grade and division label/value pairs,
        // then each subject's name, obtained and total marks, and finally the remark value
        // followed by its label.
        assertEquals("Half Yearly Exam|Grade: |A|Division: |First|Maths|91|100|Social Studies|40|50|Good work|Remarks|",
                texts(list.getChildAt(0)));
        assertEquals("Annual|Grade: |B|Division: |Second|English|60|80|Can do better|Remarks|", texts(list.getChildAt(1)));
        // The remark's top must be at or below the bottom of the second subject's marks, so in a
        // two-subject exam the remark sits under the last subject rather than over it.
        assertTrue(list.getChildAt(0).findViewById(R.id.fc_remark_value).getTop()
                >= list.getChildAt(0).findViewById(R.id.fc_marks_subject2).getBottom());
    }

    @Test
    public void academicDetailKeepsEachSubjectsOwnMarksInItsTenRows() throws Exception {
        // Builds eleven subjects, s1 to s11, each with obtained equal to its number, so slot 1
        // must read 1 and slot 10 must read 10; any shift in the slot mapping breaks those values.
        String subjects = "s1: {total: 20, obtained: 1}";
        for (int i = 2; i <= 11; i++) {
            subjects += ", s" + i + ": {total: 20, obtained: " + i + "}";
        }
        // The second exam's art subject is an empty object; with maths in slot 1, slot 2's
        // obtained and total must both stay empty, which gives the joined value "|".
        String exams = "[{exam_name: 'term', subjects: {" + subjects + "}}, {exam_name: 'test', subjects:"
                + " {maths: {total: 50, obtained: 45}, art: {}}}]";
        AcedemicDetailActivity screen = Robolectric.buildActivity(AcedemicDetailActivity.class,
                new Intent().putExtra("acedemics", exams)).setup().get();
        ListView list = screen.findViewById(R.id.acedemic_result_list);
        // getView is called with a null convertView so each row is inflated fresh, whatever rows
        // the list itself has laid out.
        View term = list.getAdapter().getView(0, null, list);
        assertEquals("1|10", text(term, R.id.fc_marks_subject1) + "|" + text(term, R.id.fc_marks_subject10));
        View test = list.getAdapter().getView(1, null, list);
        assertEquals("|", text(test, R.id.fc_marks_subject2) + "|" + text(test, R.id.fc_totalmarks_subject2));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsOnStartAndItsCloseButtonDismissesIt() throws Exception {
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The application shadow returns the most recently shown PopupWindow, which is the one the
        // activity opened during setup.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void monthCalendarChangesMonthSelectsADayAndMarksEventDays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MFCalendarView calendar = new MFCalendarView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(calendar);
        // told records every listener callback in the order it fires, so the final assertion
        // checks both the values and their sequence.
        List<String> told = new ArrayList<>();
        calendar.setOnCalendarViewListener(new onMFCalendarViewListener() {
            public void onDateSelected(String date) {
                told.add(date);
            }

            public void onDisplayedMonthChanged(int month, int year, String monthName) {
                told.add(month + " " + year + " " + monthName);
            }
        });
        // The expected told list shows that setMonthForDay and setDate both report through
        // onDateSelected. Next reports "2 2027 February" (month number, year, name), and previous
        // reports "1 2027 January".
        calendar.setMonthForDay("2027-03-10");
        assertEquals("March 2027", ((TextView) calendar.findViewById(R.id.title)).getText().toString());
        calendar.setDate("2027-01-31");
        assertEquals("January 2027", ((TextView) calendar.findViewById(R.id.title)).getText().toString());
        calendar.findViewById(R.id.next).performClick();
        assertEquals("February 2027", ((TextView) calendar.findViewById(R.id.title)).getText().toString());
        calendar.findViewById(R.id.previous).performClick();
        // Marks 2027-01-20 as an event day; idling lets the grid redraw with the mark.
        calendar.setEvents(new ArrayList<>(Collections.singletonList("2027-01-20")));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = calendar.findViewById(R.id.gridview);
        // CalendarAdapter.dayString is a static list of the grid's date strings, so a date's index
        // there is also its cell position in the grid.
        int day = CalendarAdapter.dayString.indexOf("2027-01-15");
        grid.performItemClick(grid.getChildAt(day), day, day);
        assertEquals(Arrays.asList("2027-03-10", "2027-01-31", "2 2027 February", "1 2027 January", "2027-01-15"), told);
        assertEquals("2027-01-15", calendar.getSelectedDate());
        int event = CalendarAdapter.dayString.indexOf("2027-01-20");
        // An event day's cell must have a ColorDrawable background of rgb(255, 193, 7).
        assertEquals(Color.rgb(255, 193, 7), ((ColorDrawable) grid.getChildAt(event).getBackground()).getColor());
    }

    @Test
    public void resultAdapterRendersAChildRowFromItsJsonString() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One group, "Term I", maps to two child strings: a JSON result and a string that is not
        // JSON at all.
        ExpandableResultListAdapter adapter = new ExpandableResultListAdapter(activity, Collections.singletonList("Term I"),
                Collections.singletonMap("Term I", Arrays.asList(
                        "{subject: 'general_science', fa1_grade: 'A1', fa2_grade: 'A2', sa1_grade: 'B1', term_one_grade: 'A2'}",
                        "not a result")));
        assertEquals(2, adapter.getChildrenCount(0));
        // The subject name is title-cased, and the four grades follow in the order fa1, fa2, sa1,
        // term_one.
        assertEquals("General Science|A1|A2|B1|A2|", texts(adapter.getChildView(0, 0, true, null, null)));
        // A child string that cannot be read still gives a row, with all five text views empty.
        assertEquals("|||||", texts(adapter.getChildView(0, 1, true, null, null)));
    }
}
