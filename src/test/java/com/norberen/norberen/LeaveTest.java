/*
 * Exercises the dashboard's leave-application screen through Robolectric. Each test opens the
 * screen for a signed-in code, fills the start and end date fields through their date pickers,
 * types a reason and presses the leave button, then reads the alert dialog the screen raises. pick
 * has to run before any submit so that the field text shows what the picker accepted. submit reads
 * the latest alert at once, so it suits only validation messages; answers from the server are
 * awaited with idleUntil instead.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.ContactUsFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LeaveTest extends AppTestBase {

    /**
     * SHOWN is the format expected inside the server's answer, so 5 December 2026 reads "5 Dec
     * 2026". PICKED is the format the date fields show after a pick, so the same day reads
     * "05-Dec-2026".
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    @Test
    public void aValidLeaveReachesTheServerAndItsAnswerIsShown() throws Exception {
        Fragment leave = openScreen(openDashboard("NB1002"), R.id.nav_leave);
        RadioButton child = leave.getView().findViewById(R.id.child_one);
        assertEquals("Rohan Das", child.getText().toString());
        // The first child's radio button is expected to be selected already, so the test never
        // taps it.
        assertTrue(child.isChecked());
        // Dates are taken relative to today so the picks stay in the future whatever day the test
        // runs.
        LocalDate start = LocalDate.now().plusDays(3);
        pick(leave, R.id.startdatefield, start);
        pick(leave, R.id.enddatefield, start.plusDays(1));
        field(leave, R.id.bodyfield).setText("Wedding in the family");
        leave.getView().findViewById(R.id.leavebtn).performClick();
        // The progress dialog shown while the request is pending is also an alert dialog, so the
        // wait skips it and stops only at the answer.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // A start date and the day after it count as "2 days", so the day count includes both
        // ends.
        assertEquals("Leave applied for Rohan Das from " + start.format(SHOWN) + " to " + start.plusDays(1).format(SHOWN)
                + " (2 days)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Joining all three fields and comparing the result with the empty string checks in one
        // assertion that every field was cleared after success.
        assertEquals("", field(leave, R.id.startdatefield).getText().toString() + field(leave, R.id.enddatefield).getText()
                + field(leave, R.id.bodyfield).getText());
    }

    @Test
    public void pastOrMisorderedDatesAreNotTakenAndEachGapHasItsMessage() throws Exception {
        Fragment leave = openScreen(openDashboard("NB1002"), R.id.nav_leave);
        LocalDate start = LocalDate.now().plusDays(5);
        // A date two days in the past is refused and the field stays empty, which is why the next
        // submit reports a missing start date.
        pick(leave, R.id.startdatefield, LocalDate.now().minusDays(2));
        assertEquals("", field(leave, R.id.startdatefield).getText().toString());
        assertEquals("Please select the start date", submit(leave));

        pick(leave, R.id.startdatefield, start);
        // An end date one day before the start is refused in the same way.
        pick(leave, R.id.enddatefield, start.minusDays(1));
        assertEquals("", field(leave, R.id.enddatefield).getText().toString());
        assertEquals("Please select the end date", submit(leave));

        // With both dates on the same day, validation moves on to the empty reason.
        pick(leave, R.id.enddatefield, start);
        assertEquals("Please enter the reason for leave", submit(leave));

        // A start after the shown end, or an end before the shown start after a refused start.
        pick(leave, R.id.startdatefield, start.plusDays(2));
        pick(leave, R.id.startdatefield, LocalDate.now().minusDays(2));
        pick(leave, R.id.enddatefield, start.minusDays(1));
        // Both fields still show start, so none of the three refused picks replaced the values
        // accepted earlier.
        assertEquals(start.format(PICKED) + "|" + start.format(PICKED),
                field(leave, R.id.startdatefield).getText() + "|" + field(leave, R.id.enddatefield).getText());
    }

    @Test
    public void aLeaveScreenLeftBeforeTheAnswerStaysBehindTheNextScreen() throws Exception {
        // The dashboard is kept so the next screen can be picked from it while the leave request
        // is still pending.
        NewDashboardActivity dashboard = openDashboard("NB1002");
        Fragment leave = openScreen(dashboard, R.id.nav_leave);
        LocalDate start = LocalDate.now().plusDays(3);
        pick(leave, R.id.startdatefield, start);
        pick(leave, R.id.enddatefield, start);
        field(leave, R.id.bodyfield).setText("Fever");
        leave.getView().findViewById(R.id.leavebtn).performClick();
        // The app switches to the contact screen before the answer arrives. The answer alert must
        // still appear, and dismissing it must not bring the leave screen back.
        pickScreen(dashboard, R.id.nav_contactus);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOnlyShown(dashboard, ContactUsFragment.class);
    }

    /**
     * The lookup uses the fragment's current view, and the id is expected to name an EditText, as
     * the date fields and the reason field are.
     */
    private static EditText field(Fragment leave, int id) {
        return leave.getView().findViewById(id);
    }

    /** Taps the date field and sets the date in the picker it opens. */
    private static void pick(Fragment leave, int id, LocalDate date) {
        // Tapping the field opens the picker, so the latest dialog afterwards is taken to be that
        // picker.
        field(leave, id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so December (month value 12) is passed as 11.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the confirm run before the caller reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest alert's message right after the click without idling, so it only fits
     * messages raised at once by validation.
     */
    private static String submit(Fragment leave) {
        leave.getView().findViewById(R.id.leavebtn).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
