package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;
import Utils.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.norberen.norberen.Activity.LoginActivity;
import com.norberen.norberen.Activity.NewDashboardActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * Starts the school server stand-in for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        Constants.baseurl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets background tasks run for a while, for checks that something did not happen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in through the login screen and returns the intent of the screen it opens. */
    public static Intent signIn(String code) throws Exception {
        // The dashboard's slider shows a picture from an outside host until the gallery arrives:
        // a cached copy keeps the tests off that host.
        AppUtils.storeImageBitmapToSharedPrefs(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "vector-school-house-28931692");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.regcode)).setText(code);
        ((Button) login.findViewById(R.id.submitbtn)).performClick();
        return nextScreen(login);
    }

    /** Waits for the next activity that the given one opens, passing over system requests. */
    public static Intent nextScreen(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Signs in, opens the dashboard and waits for its first re-sync to end. */
    public static NewDashboardActivity openDashboard(String code) throws Exception {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class, signIn(code)).setup().get();
        settle();
        awaitDownloads();
        return dashboard;
    }

    /** Picks a drawer item and returns the screen it puts in content_frame. */
    public static Fragment openScreen(NewDashboardActivity dashboard, int itemId) throws Exception {
        pickScreen(dashboard, itemId);
        settle();
        awaitDownloads();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks a drawer item and builds its screen at once, as a user who moves on before its downloads end. */
    public static Fragment pickScreen(NewDashboardActivity dashboard, int itemId) {
        dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Once the downloads have ended, only that screen shows in content_frame. */
    public static void assertOnlyShown(NewDashboardActivity dashboard, Class<?> screen) throws Exception {
        awaitDownloads();
        settle();
        assertEquals(screen, dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.content_frame)).getChildCount());
    }

    /** Pulls the screen's list down, as a finger would, to refresh it. */
    public static void refresh(Fragment screen) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.getView().findViewById(R.id.pullToRefresh))).onRefresh();
    }

    /** Waits until no progress dialog shows, that is until the downloads shown by one have ended. */
    public static void awaitDownloads() throws Exception {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps Ok on the latest shown alert with that message. */
    public static void okOn(String message) {
        ((AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).reduce((a, b) -> b).get())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static String pref(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.USER_PREFERENCES, Activity.MODE_PRIVATE).getString(key, "");
    }

    /** The texts of the shown TextViews under the view, in order, each followed by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
