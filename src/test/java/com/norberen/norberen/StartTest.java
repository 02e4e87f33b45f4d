package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import LandingScreen.InfiniteViewPager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norberen.norberen.Activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLandingPagerAndExploreButton() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity landing = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        InfiniteViewPager pager = landing.findViewById(R.id.landingPagePager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) landing.findViewById(R.id.landingPageIndicatorList)).getChildCount());
        Button explore = landing.findViewById(R.id.landing_button_register);
        assertEquals(landing.getString(R.string.ExploreiScola), explore.getText().toString());
        assertTrue(explore.isShown());
    }
}
