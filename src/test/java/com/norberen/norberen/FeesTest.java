/*
 * Tests the fees screen: the totals come from the server, the payment-details view lists each
 * payment, and an alert appears when there are no payments. A payment row is read as four text
 * fields joined with bars.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;

import Utils.AppUtils;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Fragments.FeesDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeesTest extends AppTestBase {

    @Test
    public void feesShowTheServersTotalsAndPaymentDetailsListsEveryPayment() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        Fragment fees = openScreen(dashboard, R.id.nav_feesdetail);
        // Waits for the total of 48000; paid must then be 32000 and remaining 16000 (48000 −
        // 32000).
        idleUntil(() -> text(fees.getView(), R.id.totalfeesamount).equals("48000"));
        assertEquals("32000", text(fees.getView(), R.id.totalpaidamount));
        assertEquals("16000", text(fees.getView(), R.id.remainingfeesamount));

        fees.getView().findViewById(R.id.paymentdetails).performClick();
        settle();
        Fragment detail = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The payment list uses the id listViewTransport; the fixture has two payments, of 16000
        // each.
        ListView list = ((FeesDetailFragment) detail).getView().findViewById(R.id.listViewTransport);
        assertEquals(2, list.getChildCount());
        assertEquals("Date: 2026-04-10|Amount paid: 16000|Mode: Online|Payment details: Net banking ref 7781203",
                row(list.getChildAt(0)));
        assertEquals("Date: 2026-08-12|Amount paid: 16000|Mode: Cheque|Payment details: Cheque 004512",
                row(list.getChildAt(1)));
    }

    @Test
    public void withNoPaymentsPaymentDetailsSaysSo() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1002");
        // Fees data with an empty paymentDetails array is stored before the screen opens.
        AppUtils.storeValueInSharedPrefWithKey(dashboard, "{\"paymentDetails\": []}", Constants.keyfees);
        Fragment fees = openScreen(dashboard, R.id.nav_feesdetail);
        fees.getView().findViewById(R.id.paymentdetails).performClick();
        // With no payments, the button shows "No data found" and the fees screen stays in the
        // content frame.
        assertEquals("No data found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(fees, dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String row(View row) {
        return text(row, R.id.textfield1) + "|" + text(row, R.id.textfield2) + "|" + text(row, R.id.textfield3)
                + "|" + text(row, R.id.textfield4);
    }
}
