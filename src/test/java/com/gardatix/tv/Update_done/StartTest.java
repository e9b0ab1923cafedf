/*
 * Checks app launch from end to end: the package's launcher intent opens MySplash, and its next
 * started activity must be TabsActivity_Tv. That activity is then built from the same intent and
 * must show two tabs whose Booster and Cleaner fragments both have views.
 */
package com.gardatix.tv.Update_done;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.BoosterFragment;
import com.gardatix.tv.Update_done.MainActivitys.CacheCleanerFragment;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensTheMainScreenWithBothTabs() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so it tests which activity the
        // package actually launches.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MySplash splash = Robolectric.buildActivity(MySplash.class, launch).setup().get();
        // 300 ms of looper time let any delayed step in the splash run before its started intents
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabsActivity_Tv.class.getName(), next.getComponent().getClassName());

        TabsActivity_Tv main = Robolectric.buildActivity(TabsActivity_Tv.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.ViewPagerId);
        // The TV screen has two tabs, unlike the three of the phone screen.
        assertEquals(2, pager.getAdapter().getCount());
        boolean booster = false, cleaner = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            booster |= f instanceof BoosterFragment && f.getView() != null;
            cleaner |= f instanceof CacheCleanerFragment && f.getView() != null;
        }
        assertEquals(true, booster && cleaner);
    }
}
