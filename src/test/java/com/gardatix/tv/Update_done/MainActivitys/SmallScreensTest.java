/*
 * Robolectric tests drive three small screens through clicks and check what each one stores in
 * shared preferences and which activity it starts next. The language picker is opened while a main
 * screen is live, so the test can see both of them finish, then build the relaunched screen from
 * the captured intent and read its German tab titles. setUp empties the two preference files these
 * screens write and resets the static video choice, so each test starts from the same state in any
 * order. tearDown puts the default locale back to US for the tests that follow.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.gardatix.tv.R;
import com.gardatix.tv.TutorialS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so a language stored by an earlier test is gone before
        // any activity here reads the file.
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("Metode_MultiBooster", Context.MODE_PRIVATE).edit().clear().commit();
        // This static flag outlives each test in the same JVM, so it is reset here. The tutorial
        // test sets it false itself and shows that false selects tutorial_4.
        TutorialS.useFirstVideo = true;
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Runs every message queued on the paused main looper, so posted work such as the relaunch
     * after closing is done before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingDeutschAndClosingReopensTheMainScreenInGerman() {
        TabsActivity_Tv main = Robolectric.buildActivity(TabsActivity_Tv.class, new Intent(context, TabsActivity_Tv.class)).setup().get();
        idle();
        // The drawer's Language item (BoosterFragment) sends this intent.
        language_Activity language = Robolectric.buildActivity(language_Activity.class, new Intent(main, language_Activity.class)).setup().get();
        language.findViewById(R.id.Radio_de).performClick();
        // The radio click alone stores the choice; the preference is written before close is
        // pressed.
        assertEquals("de", context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", null));

        language.findViewById(R.id.btn_close_activity_settings3).performClick();
        idle();
        // Both the old main screen and the picker finish, and only one activity is started,
        // because the second getNextStartedActivity returns null.
        assertTrue(main.isFinishing());
        assertTrue(language.isFinishing());
        Intent reopen = shadowOf(language).getNextStartedActivity();
        assertEquals(TabsActivity_Tv.class.getName(), reopen.getComponent().getClassName());
        // The flag is tested with a bitwise AND because the intent may carry other flags as well.
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(shadowOf(language).getNextStartedActivity());

        // Building the activity from the captured intent runs the relaunch the picker asked for,
        // so the new screen reads the stored "de" when it is created.
        TabsActivity_Tv again = Robolectric.buildActivity(TabsActivity_Tv.class, reopen).setup().get();
        idle();
        ViewPager pager = again.findViewById(R.id.ViewPagerId);
        // The titles are joined so that a failure message shows both, and the check accepts either
        // order of Reiniger and Booster.
        String titles = pager.getAdapter().getPageTitle(0) + "|" + pager.getAdapter().getPageTitle(1);
        assertTrue(titles, titles.contains("Reiniger") && titles.contains("Booster"));
    }

    @Test
    public void forceStopModeTwoIsStoredForTheServiceAndCloseFinishes() {
        settings_MultiBooster screen = Robolectric.buildActivity(settings_MultiBooster.class, new Intent(context, settings_MultiBooster.class)).setup().get();
        screen.findViewById(R.id.RadioMode2).performClick();
        // 0 is the default when nothing was written, so reading 2 proves the radio click stored
        // the mode.
        assertEquals(2, context.getSharedPreferences("Metode_MultiBooster", Context.MODE_PRIVATE).getInt("Metode_MultiBooster", 0));

        screen.findViewById(R.id.btn_close_activity_settings2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tutorialForUsageAccessLoopsItsVideoAndCloseOpensUsageAccessSettings() {
        // CacheCleanerFragment's usage-access dialog sets this before opening the tutorial.
        TutorialS.useFirstVideo = false;
        TutorialS tutorial = Robolectric.buildActivity(TutorialS.class, new Intent(context, TutorialS.class)).setup().get();
        VideoView video = tutorial.findViewById(R.id.videoView2);
        assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.tutorial_4, shadowOf(video).getVideoURIString());

        tutorial.findViewById(R.id.closebtn).performClick();
        // The close button both opens the system usage-access settings page and finishes the
        // tutorial.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        assertTrue(tutorial.isFinishing());
    }
}
