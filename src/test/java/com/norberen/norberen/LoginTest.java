/*
 * Drives the login screen with Robolectric. submit builds a fresh LoginActivity, enters a
 * registration code and presses submit. The tests then check the stored preferences, the next
 * started activity, or the message of the alert that follows. alertAfter waits for an alert newer
 * than the one passed in that is not a progress dialog, so callers capture the prompt already
 * showing before they submit.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norberen.norberen.Activity.LoginActivity;
import com.norberen.norberen.Activity.NewDashboardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void goodCodeStoresTheStudentsDataAndOpensTheDashboard() throws Exception {
        Intent next = signIn("NB1002");
        // The intent returned by signIn is expected to target the dashboard.
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NB1002", pref(Constants.keypreferenceuser));
        // Student data is stored as a JSON object keyed by registration code, so the signed-in
        // code selects this student's entry.
        JSONObject stored = new JSONObject(pref(Constants.keypreferencedata)).getJSONObject("NB1002");
        assertEquals("Rohan", stored.getJSONObject(Constants.keypersonaldetails).getString(Constants.keystudentname));
        assertTrue(stored.getJSONArray(Constants.keynotifications).length() > 0);
    }

    private static LoginActivity submit(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.regcode)).setText(code);
        ((Button) login.findViewById(R.id.submitbtn)).performClick();
        return login;
    }

    private static String alertAfter(AlertDialog prompt) throws Exception {
        // The identity comparison with the earlier prompt skips the dialog that was already
        // showing before the submit.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void badCodesAreRefusedWithTheirMessages() throws Exception {
        // A code made only of spaces is refused on the screen itself: the inline error text
        // becomes visible with the login error string.
        LoginActivity login = submit("  ");
        TextView error = login.findViewById(R.id.errormsg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.login_error_msg), error.getText().toString());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        submit("ZZ999");
        assertTrue(alertAfter(prompt).contains("Invalid Registration code"));
        // An empty stored user shows that the refused code was not saved.
        assertEquals("", pref(Constants.keypreferenceuser));
    }

    @Test
    public void unreachableServerShowsAnAlertInsteadOfCrashing() throws Exception {
        // Stopping the stub server makes the request fail. The test only needs some alert to
        // appear and nothing to be stored.
        server.stop();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        submit("NB1001");
        alertAfter(prompt);
        assertEquals("", pref(Constants.keypreferenceuser));
    }

    @Test
    public void pushPromptOkStoresAToken() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Building the activity shows the push prompt. Accepting it and idling the looper must
        // leave a non-empty token stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref(Constants.keypushtoken).length() > 0);
    }
}
