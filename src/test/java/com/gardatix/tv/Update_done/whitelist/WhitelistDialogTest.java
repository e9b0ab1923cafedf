/*
 * Exercises the whitelist dialog opened from the Booster tab's whitelist card. It covers two tabs
 * of installed apps, ticks saved in the "myPrefsKeys" preferences under each package name, search
 * filtering, and the Booster list after the dialog closes. setUp resets static app state and
 * settings views, installs two user apps and two system apps with Weather already whitelisted,
 * opens the main screen, clicks the card and waits until both tabs list two rows. tab and row find
 * the page fragments and visible rows that the tests click, and the last test drives a refresh
 * into the system tab's background load.
 */
package com.gardatix.tv.Update_done.whitelist;

import static com.gardatix.tv.Update_done.MainActivitys.BoosterFragmentTest.installApp;
import static com.gardatix.tv.Update_done.MainActivitys.BoosterFragmentTest.openMainScreen;
import static com.gardatix.tv.Update_done.MainActivitys.BoosterFragmentTest.rowNames;
import static com.gardatix.tv.Update_done.MainActivitys.BoosterFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MainActivitys.SettingsScreen;
import com.gardatix.tv.Update_done.MainActivitys.StringPair;
import com.gardatix.tv.Update_done.MainActivitys.TabsActivity_Tv;
import com.gardatix.tv.Update_done.whitelist.tabs.WhitelistFragment;
import com.gardatix.tv.Update_done.whitelist.tabs.primary.AppListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The whitelist dialog, opened from the Booster tab's whitelist card. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<TabsActivity_Tv> controller;
    private TabsActivity_Tv main;
    private WhitelistFragment dialog;

    @Before
    public void setUp() throws Exception {
        // These are static fields, so each one is reset before the main screen is opened.
        AppState.appListsReady = false;
        AppState.runningAppsReady = false;
        AppState.isRtl = false;
        SettingsScreen.userAppsSwitch = SettingsScreen.systemAppsSwitch = null;
        SettingsScreen.footerText = null;
        // The last argument is true for Gallery and Weather, and those are the apps the tests
        // expect on tab 1.
        installApp(context, "com.example.camera", "Camera", false);
        installApp(context, "com.example.calc", "Calculator", false);
        installApp(context, "com.example.gallery", "Gallery", true);
        installApp(context, "com.example.weather", "Weather", true);
        // A key stored in advance for Weather makes its tick start checked.
        context.getSharedPreferences("myPrefsKeys", 0).edit()
                .putString("com.example.weather", "com.example.weather").commit();
        controller = openMainScreen(context);
        main = controller.get();

        main.findViewById(R.id.textView7_Whitedialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it was added under.
        dialog = (WhitelistFragment) main.getSupportFragmentManager().findFragmentByTag("Tag");
        // The test polls until both tabs show two rows instead of asserting right after the click.
        waitFor(() -> names(tab(0)).size() == 2 && names(tab(1)).size() == 2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The page fragment of the dialog at the given tab index (0 user apps, 1 system apps). */
    private Fragment tab(int index) {
        // Tab 0 holds the secondary package's AppListFragment and tab 1 the primary one; the
        // method returns null if that page is not among the child fragments.
        Class<?> type = index == 0
                ? com.gardatix.tv.Update_done.whitelist.tabs.secondary.AppListFragment.class
                : AppListFragment.class;
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static List<String> names(Fragment page) {
        return rowNames(page.getView().findViewById(R.id.recycleView));
    }

    private static View row(Fragment page, String name) {
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        // Only rows currently attached to the RecyclerView are searched, so a row that is not
        // bound gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.Apk_Name)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void listsBothTabsWithTheirTicksAndATickedAppShowsOnTheBoosterTabAfterClose() {
        assertEquals(List.of("Calculator", "Camera"), names(tab(0)));
        assertEquals(List.of("Gallery", "Weather"), names(tab(1)));
        assertFalse(((CheckBox) row(tab(1), "Gallery").findViewById(R.id.appSelect)).isChecked());
        assertTrue(((CheckBox) row(tab(1), "Weather").findViewById(R.id.appSelect)).isChecked());

        SharedPreferences saved = context.getSharedPreferences("myPrefsKeys", 0);
        // One click stores the package key, and a second click removes it again.
        row(tab(0), "Calculator").findViewById(R.id.appSelect).performClick();
        assertTrue(saved.contains("com.example.calc"));
        row(tab(0), "Calculator").findViewById(R.id.appSelect).performClick();
        assertFalse(saved.contains("com.example.calc"));
        row(tab(0), "Camera").findViewById(R.id.appSelect).performClick();
        // The stored value is the package name itself.
        assertEquals("com.example.camera", saved.getString("com.example.camera", null));

        dialog.getView().findViewById(R.id.btn_close_alert_whiteList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Tag"));
        // The order of the Booster list is not asserted, so the names are sorted before comparing.
        List<String> kept = rowNames(main.findViewById(R.id.recycleView));
        Collections.sort(kept);
        assertEquals(List.of("Camera", "Weather"), kept);
    }

    @Test
    public void searchWithCapitalsFiltersTheShownTabAndAPageChangeShowsTheFullTabAgain() {
        SearchView search = dialog.getView().findViewById(R.id.searchview);
        search.setIconified(false);
        // The capitalised query still matches, and only the tab being shown is filtered.
        search.setQuery("Cam", false);
        assertEquals(List.of("Camera"), names(tab(0)));

        ViewPager pager = dialog.getView().findViewById(R.id.ViewPagerIds);
        pager.setCurrentItem(1);
        search.setIconified(false);
        search.setQuery("Gal", false);
        assertEquals(List.of("Gallery"), names(tab(1)));
        // Moving away and back resets tab 1 to its full list.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertEquals(List.of("Gallery", "Weather"), names(tab(1)));
    }

    @Test
    public void aTickDuringASearchStaysTickedAfterTheSearchIsCleared() {
        SearchView search = dialog.getView().findViewById(R.id.searchview);
        search.setIconified(false);
        search.setQuery("cam", false);
        assertEquals(List.of("Camera"), names(tab(0)));
        row(tab(0), "Camera").findViewById(R.id.appSelect).performClick();
        assertTrue(context.getSharedPreferences("myPrefsKeys", 0).contains("com.example.camera"));

        // Clearing the query relists Calculator and Camera, and the tick made while filtered must
        // still show.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Calculator", "Camera"), names(tab(0)));
        assertTrue(((CheckBox) row(tab(0), "Camera").findViewById(R.id.appSelect)).isChecked());
    }

    @Test
    public void aRefreshWhileTheSystemTabLoadsLeavesItsAppsListed() throws Exception {
        List<StringPair> system = AppState.systemAppItems;
        AtomicBoolean refreshed = new AtomicBoolean();
        // The load loop's last bound check runs a refresh, as one raised right after the loop would.
        AppState.systemAppItems = new ArrayList<StringPair>(system) {
            int checks;
            @Override public int size() {
                // Counts only calls from threads with no looper, such as the load's background
                // thread, so main-thread calls from the adapter do not advance the count. A loop
                // over n items checks size n + 1 times, so the last check is the one that raises
                // the flag.
                if (Looper.myLooper() == null && ++checks == super.size() + 1) {
                    WhitelistFragment.refreshSystemApps.setFlag(true);
                    refreshed.set(true);
                }
                return super.size();
            }
        };
        try {
            // loadApps is private, so it is called by reflection on the system tab.
            Method load = AppListFragment.class.getDeclaredMethod("loadApps");
            load.setAccessible(true);
            load.invoke(tab(1));
            // Passes only once the refresh was raised and the tab still lists both system apps
            // afterwards.
            waitFor(() -> refreshed.get() && names(tab(1)).size() == 2);
        } finally {
            // Restores the shared list even if the wait fails, so later tests see the real items.
            AppState.systemAppItems = system;
        }
    }
}
