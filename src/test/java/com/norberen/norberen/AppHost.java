/*
 * Drives the app from its launcher screen under Robolectric. Each activity is built and set up,
 * the main looper is advanced in virtual time, and the next intent that activity started becomes
 * the next screen, up to five screens. The server starts first so that Constants.baseurl points at
 * it before any activity reads it.
 */
package com.norberen.norberen;

import static org.robolectric.Shadows.shadowOf;

import LandingScreen.Constants;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * Starts the app as its host would (README: the start command): resolves the launcher activity
 * from the manifest, starts it against the school server stand-in, lets the clock run past the
 * splash delay, follows the activity it opens, and saves a picture of each screen shown under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(0);
        Constants.baseurl = server.baseUrl();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the query to this package keeps other launcher entries out; setClassName then
        // makes the intent explicit, so getComponent below can read it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // Ends when an activity starts nothing or after five screens, so a chain of screens that
        // keep opening each other cannot loop forever.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs pending main-looper work before the picture is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            save(activity, new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Moves the paused clock three seconds ahead, so delayed posts such as a timed
            // hand-off run before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; a view that had not been laid out would have
        // zero width, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
