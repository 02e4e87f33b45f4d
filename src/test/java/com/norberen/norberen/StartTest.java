/*
 * Covers the app's start-up paths: the launcher's splash screen and landing pager, and how the
 * splash, landing and dashboard activities take a push payload. push builds the bundle a push
 * delivers. storedNotifications reads the notifications array stored under a code in the saved
 * student data. The tests compare that array's length before and after a push arrives. Splash
 * launches are followed by two seconds of looper time so that any delayed start of the next
 * activity runs.
 */
package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import LandingScreen.InfinitePagerAdapter;
import LandingScreen.InfiniteViewPager;
import Utils.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norberen.norberen.Activity.LoginActivity;
import com.norberen.norberen.Activity.MainActivity;
import com.norberen.norberen.Activity.NewDashboardActivity;
import com.norberen.norberen.Activity.SplashScreen;
import com.norberen.norberen.Fragments.TransportFragment;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

    private static Bundle push() {
        // Each call builds a new bundle, so a test can edit its copy without affecting the others.
        Bundle push = new Bundle();
        push.putString(Constants.keytitle, "Bus late");
        push.putString(Constants.keytype, Constants.keynotificationtypetransport);
        push.putString(Constants.keyalert, "Route 1 runs 10 minutes late");
        push.putString(Constants.keymessage, "Traffic on the north road");
        // Later checks use the id "900" to find this push once it is stored.
        push.putString(Constants.keynotificationid, "900");
        return push;
    }

    private static JSONArray storedNotifications(String code) throws Exception {
        return new JSONObject(pref(Constants.keypreferencedata)).getJSONObject(code).getJSONArray(Constants.keynotifications);
    }

    @Test
    public void launcherShowsLandingPagerThatAdvancesByItself() throws Exception {
        // The launcher activity is resolved from the package manager instead of being named, so
        // the test follows whatever activity the app declares as its launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        // Advancing the clock two seconds lets any delayed start scheduled by the splash run
        // before the next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity landing = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        InfiniteViewPager pager = landing.findViewById(R.id.landingPagePager);
        // Five indicator dots are expected, one per landing page.
        assertEquals(5, ((LinearLayout) landing.findViewById(R.id.landingPageIndicatorList)).getChildCount());
        Button explore = landing.findViewById(R.id.landing_button_register);
        assertEquals(landing.getString(R.string.ExploreiScola), explore.getText().toString());
        assertTrue(explore.isShown());

        // Six seconds of idle time let the pager's automatic advance fire. The computeScroll
        // calls, with 20 ms between them, then finish the scroll so the indicator can update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int frame = 0; frame < 3; frame++) {
            pager.computeScroll(); // the frames that a screen would draw, finishing the scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // After one automatic advance the indicator has moved from 0 to 1.
        assertEquals(1, ((InfinitePagerAdapter<?>) pager.getAdapter()).getCurrentIndicator());
        explore.performClick();
        // With no user signed in, the explore button leads to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashRecordsPushForSignedInUserAndHandsItToTheDashboard() throws Exception {
        signIn("NB1001");
        // The count is taken before the launch so the check below allows for the notifications
        // already stored by sign-in.
        int before = storedNotifications("NB1001").length();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtras(push());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        // The push type reaches the dashboard inside a bundle extra.
        assertEquals("transport", next.getBundleExtra(Constants.keynotificationdatafortype).getString(Constants.keytype));
        JSONArray stored = storedNotifications("NB1001");
        assertEquals(before + 1, stored.length());
        // The first stored entry keeps id "101", so the push is appended rather than inserted at
        // the front; index before holds the new entry.
        assertEquals("101", stored.getJSONObject(0).getString(Constants.keyid));
        assertEquals("Bus late", stored.getJSONObject(before).getString(Constants.keytitle));
    }

    @Test
    public void signedInLandingShowsBannerPeopleAndOpensTheDashboard() throws Exception {
        signIn("NB1002");
        MainActivity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject leader = new JSONObject(pref(Constants.keypreferencedata)).getJSONObject("NB1002")
                .getJSONArray(Constants.keyschoolbanner).getJSONObject(0);
        assertTrue(shown(landing, R.id.landingPageDirectorName, leader.getString(Constants.keybannerusername)));
        assertTrue(shown(landing, R.id.landingPageFragmentText, landing.getResources().getStringArray(R.array.pageText)[0]));
        ((Button) landing.findViewById(R.id.landing_button_register)).performClick();
        // With a user signed in, the same button opens the dashboard instead of login.
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // With no banner people stored, the landing shows none.
        AppUtils.updateArrayValuesToPreferences(new JSONArray(), Constants.keyschoolbanner, landing);
        // A new landing built after the banner array is emptied shows no leader name on any page.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shown(bare, R.id.landingPageDirectorName, leader.getString(Constants.keybannerusername)));
    }

    /**
     * Scans every child page the pager has built, because the text may sit on any of them. Returns
     * true if the field on any page matches the text exactly.
     */
    private static boolean shown(MainActivity landing, int id, String text) {
        InfiniteViewPager pager = landing.findViewById(R.id.landingPagePager);
        boolean found = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            found |= text.equals(((TextView) pager.getChildAt(i).findViewById(id)).getText().toString());
        }
        return found;
    }

    /**
     * Launches a splash with the given push, then advances two seconds so its start of the next
     * activity runs.
     */
    private static void splash(Bundle push) {
        Robolectric.buildActivity(SplashScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtras(push)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void eachScreenThatTakesAPushStoresItOnceWithItsId() throws Exception {
        signIn("NB1003");
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(push())).setup();
        // Accepting the landing's push prompt stores the push with id "900". The count of 1 that
        // follows shows NB1003 had no notifications stored before.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, storedNotifications("NB1003").length());

        Bundle second = push();
        second.putString(Constants.keynotificationid, "901");
        Bundle third = push();
        third.remove(Constants.keynotificationid);
        third.putString(Constants.keyid, "902");
        Bundle fourth = push();
        fourth.putString(Constants.keynotificationid, "903");
        // second is sent twice but stored once. third carries only the plain id key and is stored
        // under "902". fourth adds "903". Together they take the count from 1 to 4.
        for (Bundle push : new Bundle[] {second, second, third, fourth}) {
            splash(push);
        }
        JSONArray stored = storedNotifications("NB1003");
        assertEquals(4, stored.length());
        // The third push sits at index 2 under the notification-id key, although it arrived
        // carrying only the plain id key.
        assertEquals("902", stored.getJSONObject(2).getString(Constants.keynotificationid));

        // The dashboard's prompt, shown while no token is stored, takes the first push again.
        AppUtils.removeNotificationsFromPrefs(RuntimeEnvironment.getApplication(), Constants.keypushtoken);
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDashboardActivity.class).putExtras(push())).setup().get();
        okOn(dashboard.getString(R.string.AppPushNotificationRegisterMessage));
        settle();
        // The count stays at 4 because the push with id "900" is already stored, so accepting the
        // dashboard's prompt does not add it twice.
        assertEquals(4, storedNotifications("NB1003").length());
    }

    @Test
    public void pushPromptOkStoresTokenAndThePushAndCancelRemovesTheToken() throws Exception {
        signIn("NB1001");
        // The count is taken before the landing starts so the appended push can be found at index
        // before.
        int before = storedNotifications("NB1001").length();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(push());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref(Constants.keypushtoken).length() > 0);
        JSONArray stored = storedNotifications("NB1001");
        assertEquals(before + 1, stored.length());
        assertEquals("900", stored.getJSONObject(before).getString(Constants.keynotificationid));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Accepting the prompt also posts a system notification whose title is the push title.
        assertEquals("Bus late", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        Intent tray = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Used as the dashboard's launch intent, that notification's content intent opens the
        // transport screen, matching the push's transport type.
        assertEquals(TransportFragment.class, Robolectric.buildActivity(NewDashboardActivity.class, tray).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // A fresh landing with no push shows the prompt again, and declining it leaves the token
        // empty.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", pref(Constants.keypushtoken));
    }
}
