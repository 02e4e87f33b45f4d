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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LeaveTest extends AppTestBase {

    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    @Test
    public void aValidLeaveReachesTheServerAndItsAnswerIsShown() throws Exception {
        Fragment leave = openScreen(openDashboard("NB1002"), R.id.nav_leave);
        RadioButton child = leave.getView().findViewById(R.id.child_one);
        assertEquals("Rohan Das", child.getText().toString());
        assertTrue(child.isChecked());
        LocalDate start = LocalDate.now().plusDays(3);
        pick(leave, R.id.startdatefield, start);
        pick(leave, R.id.enddatefield, start.plusDays(1));
        field(leave, R.id.bodyfield).setText("Wedding in the family");
        leave.getView().findViewById(R.id.leavebtn).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Leave applied for Rohan Das from " + start.format(SHOWN) + " to " + start.plusDays(1).format(SHOWN)
                + " (2 days)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", field(leave, R.id.startdatefield).getText().toString() + field(leave, R.id.enddatefield).getText()
                + field(leave, R.id.bodyfield).getText());
    }

    @Test
    public void pastOrMisorderedDatesAreNotTakenAndEachGapHasItsMessage() throws Exception {
        Fragment leave = openScreen(openDashboard("NB1002"), R.id.nav_leave);
        LocalDate start = LocalDate.now().plusDays(5);
        pick(leave, R.id.startdatefield, LocalDate.now().minusDays(2));
        assertEquals("", field(leave, R.id.startdatefield).getText().toString());
        assertEquals("Please select the start date", submit(leave));

        pick(leave, R.id.startdatefield, start);
        pick(leave, R.id.enddatefield, start.minusDays(1));
        assertEquals("", field(leave, R.id.enddatefield).getText().toString());
        assertEquals("Please select the end date", submit(leave));

        pick(leave, R.id.enddatefield, start);
        assertEquals("Please enter the reason for leave", submit(leave));
    }

    private static EditText field(Fragment leave, int id) {
        return leave.getView().findViewById(id);
    }

    /** Taps the date field and sets the date in the picker it opens. */
    private static void pick(Fragment leave, int id, LocalDate date) {
        field(leave, id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(Fragment leave) {
        leave.getView().findViewById(R.id.leavebtn).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
