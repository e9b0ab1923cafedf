/*
 * Robolectric tests for the phone main screen, TabsActivity. They cover its three tabs and their
 * order in each language, the consent flags it records, the Tools tab's battery readout and timed
 * buttons, the first-run language default and the rate dialog. Most tests store a language first,
 * because the screen reads it from the "language" preferences when it is created. Each test then
 * builds the activity through start(), which also drains the main looper. setUp empties the
 * preference files the screen reads and resets static AppState flags. tearDown clears the flags
 * and the locale that a right-to-left run leaves set, because static fields and the default locale
 * carry over between tests.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gardatix.tv.R;
import com.gardatix.tv.old.dialogs.RateDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Only these files are emptied here. The "Other" file used by the Tools buttons is emptied
        // inside that test.
        for (String file : new String[]{"language", "sharePreferenceRate", "ShareRate", "newuser", "MyConsent", "kha"})
            context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        // AppState fields are static and outlive each activity, so without this reset a tab flag
        // set by one test would be seen by the next.
        AppState.lastTabShown = false;
        AppState.activityPaused = false;
    }

    @After
    public void tearDown() {
        AppState.lastTabShown = false;
        AppState.isRtl = false;
        Locale.setDefault(Locale.US);
    }

    private void storeLanguage(String code) {
        // commit() writes synchronously, so the code is stored before the activity is built and
        // reads it.
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", code).commit();
    }

    private TabsActivity start() {
        // Nothing in the app opens the phone screen while checkAccess is true; it is started as
        // language_Activity would start it.
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, new Intent(context, TabsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void startedDirectlyItShowsBoosterCleanerAndToolsCompletesConsentAndBackExits() {
        storeLanguage("en");
        TabsActivity tabs = start();
        ViewPager pager = tabs.findViewById(R.id.ViewPagerId);
        // In English the tabs run from left to right: Booster, Cleaner, Tools.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Booster", pager.getAdapter().getPageTitle(0));
        assertEquals("Cleaner", pager.getAdapter().getPageTitle(1));
        assertEquals("Tools", pager.getAdapter().getPageTitle(2));
        // Selecting the last page (index 2) is what sets lastTabShown.
        pager.setCurrentItem(2);
        assertTrue(AppState.lastTabShown);
        boolean booster = false, cleaner = false;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // The |= keeps each flag true once any fragment of that type with a built view has
            // been seen.
            booster |= f instanceof BoosterFragment && f.getView() != null;
            cleaner |= f instanceof CacheCleanerFragment && f.getView() != null;
        }
        assertTrue(booster && cleaner);
        // The consent client answers "outside the EEA": consent is complete without a form.
        assertTrue(context.getSharedPreferences("MyConsent", Context.MODE_PRIVATE).getBoolean("ConsentCompleted", false));
        assertTrue(context.getSharedPreferences("MyConsent", Context.MODE_PRIVATE).getBoolean("FirstRestDone", false));

        // The drawer's Ad consent item opens the form, which records the user as in the EEA.
        AppState.navigationView.getMenu().performIdentifierAction(R.id.ConsentItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("MyConsent", Context.MODE_PRIVATE).getBoolean("InEu", false));

        // Back on this screen finishes it rather than moving to another page.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void withFarsiTheToolsTabComesFirstInRtlOrderAndShowsTheBattery() throws Exception {
        storeLanguage("fa");
        // The capacity property is set to 55. A sticky battery broadcast carries AC plugging and
        // good health; because it is sticky, a receiver registered later still gets it.
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        TabsActivity tabs = start();
        ViewPager pager = tabs.findViewById(R.id.ViewPagerId);
        assertEquals(3, pager.getAdapter().getCount());
        // In Farsi the tab order is reversed: Tools at 0, Cleaner at 1, Booster at 2. The layout
        // direction becomes RTL.
        assertEquals("ابزارها", pager.getAdapter().getPageTitle(0));
        assertEquals(View.LAYOUT_DIRECTION_RTL, tabs.getResources().getConfiguration().getLayoutDirection());
        // Item 2 is Booster, the first tab in right-to-left reading order, so the screen opens on
        // it.
        assertEquals(2, pager.getCurrentItem());

        // Page 0 holds the Tools views, which include the battery fields.
        pager.setCurrentItem(0);
        TextView level = tabs.findViewById(R.id.battery_level);
        // The battery monitor is a thread of its own: real time is given to it too.
        for (int i = 0; i < 50 && !level.getText().toString().contains("55%"); i++) {
            // Each round is 50 ms of real sleep plus 100 ms of looper time, up to 50 rounds, so
            // the thread's posted update can land. The loop stops as soon as 55% shows.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(tabs.getString(R.string.battery_level) + "55%", level.getText().toString());
        assertEquals(tabs.getString(R.string.AcCharger), ((TextView) tabs.findViewById(R.id.battery_status)).getText().toString());
        assertEquals(tabs.getString(R.string.battery_healthy) + tabs.getString(R.string.Good), ((TextView) tabs.findViewById(R.id.battery_Healthy)).getText().toString());
        // The cores text must end with the count from availableProcessors; adding it to "" turns
        // the number into a string.
        assertTrue(((TextView) tabs.findViewById(R.id.cores)).getText().toString().endsWith("" + Runtime.getRuntime().availableProcessors()));
    }

    /**
     * Minutes since midnight, the unit the buttons store their expiry in: 14:05 gives 14*60 + 5 =
     * 845.
     */
    private static int minuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    @Test
    public void theToolsButtonsRunOnceIn40Minutes() {
        storeLanguage("fa");
        SharedPreferences other = context.getSharedPreferences("Other", Context.MODE_PRIVATE);
        other.edit().clear().commit();
        TabsActivity tabs = start();
        ((ViewPager) tabs.findViewById(R.id.ViewPagerId)).setCurrentItem(0);
        Button saver = tabs.findViewById(R.id.btn_saving_battery);
        Button cooler = tabs.findViewById(R.id.cpu_cooler);

        // Sampling the minute before and after the clicks brackets the stored value, so crossing a
        // minute boundary during the clicks does not fail the test. With before 845 and after 846,
        // each stored time must lie between 885 and 886.
        int before = minuteOfDay();
        saver.performClick();
        cooler.performClick();
        int after = minuteOfDay();
        int saverUntil = other.getInt("battery_time", 0), coolerUntil = other.getInt("CpuCoolerTime", 0);
        assertTrue(saverUntil >= before + 40 && saverUntil <= after + 40);
        assertTrue(coolerUntil >= before + 40 && coolerUntil <= after + 40);
        assertEquals(tabs.getString(R.string.BatterySaverStarting), saver.getText().toString());

        // A second click inside the 40-minute window changes both labels to complated and leaves
        // the stored times unchanged.
        saver.performClick();
        cooler.performClick();
        assertEquals(tabs.getString(R.string.complated), saver.getText().toString());
        assertEquals(tabs.getString(R.string.complated), cooler.getText().toString());
        assertEquals(saverUntil, other.getInt("battery_time", 0));
        assertEquals(coolerUntil, other.getInt("CpuCoolerTime", 0));
    }

    @Test
    public void onAGermanDeviceTheFirstRunStoresTheDefaultEnAndOpensTheLanguagePicker() {
        // The device locale is German and no language is stored, yet the first run stores "en".
        RuntimeEnvironment.setQualifiers("de-rDE");
        TabsActivity tabs = start();
        assertEquals("en", context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", null));
        Intent next;
        boolean picker = false;
        // Every started intent is drained because the screen may start others besides the picker.
        // Some intents have no component, hence the null check.
        while ((next = shadowOf(tabs).getNextStartedActivity()) != null)
            picker |= next.getComponent() != null && next.getComponent().getClassName().equals(language_Activity.class.getName());
        assertTrue(picker);
    }

    @Test
    public void onceRateKeyReachesShareRateTheRateDialogShowsAndRateOpensTheStore() {
        storeLanguage("en");
        // rateKey is set equal to ShareRate, 4 each, which is the threshold at which the dialog
        // shows.
        context.getSharedPreferences("ShareRate", Context.MODE_PRIVATE).edit().putInt("ShareRate", 4).commit();
        context.getSharedPreferences("sharePreferenceRate", Context.MODE_PRIVATE).edit().putInt("rateKey", 4).commit();
        TabsActivity tabs = start();
        // The rate dialog is looked up by its fragment tag "asa".
        DialogFragment rate = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("asa");
        assertTrue(rate instanceof RateDialogFragment);
        AlertDialog dialog = (AlertDialog) rate.getDialog();
        assertTrue(dialog.isShowing());

        // Starts made earlier are drained, so the next intent read is the one the Rate button
        // causes.
        while (shadowOf(tabs).getNextStartedActivity() != null) { }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the application's shadow, so it is found whichever context
        // started it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
    }
}
