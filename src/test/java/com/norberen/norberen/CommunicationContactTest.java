/*
 * Tests the communication and contact-us screens of the dashboard against the test server. It
 * covers listing messages with their replies, sending a message, rejecting an empty one, and
 * showing the school's details and logo. The pupil id passed to openDashboard selects the fixture
 * data. rows renders the communication list's adapter rows as text, and messagesOnServer reads the
 * reply endpoint directly so a test can count the messages stored there.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import Utils.AppUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norberen.norberen.Activity.NewDashboardActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommunicationContactTest extends AppTestBase {

    /**
     * Rows are built through getView rather than read from laid-out children, so rows outside the
     * visible area are included. Each row's text ends with a newline.
     */
    static String rows(NewDashboardActivity dashboard) {
        ListView list = dashboard.findViewById(R.id.listViewCommunication);
        String s = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s += texts(list.getAdapter().getView(i, null, list)) + "\n";
        }
        return s;
    }

    /**
     * Fetches NB1002's messages straight from the server, passing the pupil id in the SS-UID
     * header, and parses the body as a UTF-8 JSON array.
     */
    JSONArray messagesOnServer() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/communication/reply").openConnection();
        c.setRequestProperty("SS-UID", "NB1002");
        return new JSONArray(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void sentMessageShowsTheServersAnswerAndComesBackInTheListWithTheReplies() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1002");
        openScreen(dashboard, R.id.nav_communication);
        String replied = "Can Rohan take the East Line van from January?|Yes, choose the stop in the Transport screen.|";
        // Waits until the fixture message that already has a reply is listed with that reply.
        idleUntil(() -> rows(dashboard).contains(replied));
        View screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        EditText field = screen.findViewById(R.id.message_field);
        // Accented letters, a dash and Devanagari check that the text survives sending and
        // reloading unchanged.
        field.setText("Is the bus late today? Ça dépend — मौसम");
        screen.findViewById(R.id.submitbtn).performClick();
        String answer = "Your message has been sent to Mr. Vikram Singh";
        // Waits until the latest alert carries the server's answer; by then the input field must
        // already be empty.
        idleUntil(() -> answer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("", field.getText().toString());
        // After OK is pressed, the sent message must appear as a row with nothing after its text
        // (it ends in "|\n"), and the earlier replied message must still be listed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows(dashboard).contains("Is the bus late today? Ça dépend — मौसम|\n"));
        assertTrue(rows(dashboard).contains(replied));
    }

    @Test
    public void pupilWithNoMessagesOpensCommunicationTwiceAndSeesNoSample() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1003");
        openScreen(dashboard, R.id.nav_communication);
        // NB1003 has no messages, and opening the screen a second time must not add any
        // placeholder rows either.
        assertEquals("", rows(dashboard));
        openScreen(dashboard, R.id.nav_communication);
        assertEquals("", rows(dashboard));
    }

    @Test
    public void emptyMessageSentFromTheKeyboardShowsTheAlertAndSendsNothing() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1002");
        // The server's message count is taken first so the test can show at the end that nothing
        // was posted.
        int before = messagesOnServer().length();
        EditText field = openScreen(dashboard, R.id.nav_communication).getView().findViewById(R.id.message_field);
        // Whitespace-only text counts as an empty message.
        field.setText("   ");
        // Sends through the keyboard's send action instead of the button, so that path must run
        // the same empty check.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.keyerrortitle), shadowOf(alert).getTitle());
        assertEquals(dashboard.getString(R.string.login_error_msg), shadowOf(alert).getMessage());
        assertEquals(before, messagesOnServer().length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactUsShowsTheStoredSchoolAndItsLogo() throws Exception {
        NewDashboardActivity dashboard = openDashboard("NB1001");
        View screen = openScreen(dashboard, R.id.nav_contactus).getView();
        assertEquals("Riverside Public School|12 Lake Road, Springfield 560041|+1 555 0100|", texts(screen));
        assertEquals("Riverside Public School", dashboard.getTitle().toString());
        ImageView logo = screen.findViewById(R.id.schoollogo);
        // A width of 64 identifies the server's logo, as opposed to the picture the layout shows
        // by default.
        idleUntil(() -> logo.isShown() && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);

        // A logo that the server doesn't have leaves the layout's picture, with no spinner.
        JSONObject data = new JSONObject(pref(Constants.keypreferencedata));
        // Points the stored school info's logo URL at an image the server lacks, then writes the
        // data back so that reopening the screen reads it.
        data.getJSONObject("NB1001").getJSONObject(Constants.keyschoolinfo)
                .put(Constants.keyschoollogourl, server.baseUrl() + "/images/missing.png");
        AppUtils.storeValueInSharedPrefWithKey(dashboard, data.toString(), Constants.keypreferencedata);
        View again = openScreen(dashboard, R.id.nav_contactus).getView();
        // Waits for the spinner to be hidden, after which the layout's logo view must still be
        // shown.
        idleUntil(() -> again.findViewById(R.id.contactProgressBar).getVisibility() == View.GONE);
        assertTrue(again.findViewById(R.id.schoollogo).isShown());
    }
}
