/*
 * Hosts ListSwitchExampleFragment in a bare AppCompatActivity and lays its list out at a fixed
 * 1080×1920, so that the rows exist as views. It then checks the ListSwitchPreference row from
 * three sides. Its switch writes a boolean under example_switch, and tapping the row opens a list
 * dialog whose choice is stored under example_list. Binding the preference to a freshly inflated
 * row gives that row a switch showing the stored state. setUp clears the default preferences, so
 * each run starts from the XML defaults.
 */
package com.gardatix.tv.MyBrowser.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListSwitchPreferenceTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The fragment reads and writes the default preferences file, so the assertions read the
        // same one.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Clearing with commit before the fragment exists means values left by another test cannot
        // stand in for the XML default.
        prefs.edit().clear().commit();
    }

    /**
     * Depth-first search through the view tree that returns the first SwitchMaterial it meets, or
     * null if there is none. The first row's switch is therefore found before any other.
     */
    private static SwitchMaterial findSwitch(View view) {
        if (view instanceof SwitchMaterial) return (SwitchMaterial) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchMaterial found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theExampleRowHasASwitchThatStoresItsKey() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListSwitchExampleFragment fragment = new ListSwitchExampleFragment();
        // commitNow attaches the fragment synchronously, so getListView is non-null right after
        // the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View list = fragment.getListView();
        // A RecyclerView creates its children only during layout, so without measure and layout
        // findSwitch would walk an empty list and return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        SwitchMaterial row = findSwitch(list);
        assertNotNull(row);
        // Shown with the default from the xml, which is stored at once.
        assertEquals(false, prefs.getBoolean("example_switch", true));

        row.performClick();
        // A click on the switch alone stores true under the switch key, without opening the list
        // dialog.
        assertTrue(prefs.getBoolean("example_switch", false));

        // The row itself opens the list's dialog; a choice is stored under the row's key.
        ((ViewGroup) list).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Position 1 is the second entry of the list, whose stored value the next assertion
        // expects to be "second".
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", prefs.getString("example_list", null));

        // Bound to a fresh row (the list recreated), the preference gives that row its switch too.
        ListSwitchPreference preference = fragment.findPreference("example_list");
        // createInstanceForTests wraps a row inflated from the preference's own layout, standing
        // in for a row the list would make after being recreated.
        PreferenceViewHolder fresh = PreferenceViewHolder.createInstanceForTests(
                LayoutInflater.from(activity).inflate(preference.getLayoutResource(), (ViewGroup) list, false));
        preference.onBindViewHolder(fresh);
        // Checked because the earlier switch click stored true, which shows that binding reads the
        // switch state back from preferences.
        assertTrue(findSwitch(fresh.itemView).isChecked());
    }
}
