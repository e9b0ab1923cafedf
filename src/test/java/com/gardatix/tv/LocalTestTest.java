/*
 * Drives the LocalTest screen under Robolectric in both directions. First it fills the type, file,
 * key and value fields, presses apply and checks that the int lands in the named SharedPreferences
 * file. Then it writes a value straight into that file and checks that show copies it into the
 * value text. The empty-value case sits in between and must leave the stored number as it was.
 */
package com.gardatix.tv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalTestTest {

    @Test
    public void appliesAndShowsAValueInAnyPreferencesFile() {
        Context context = RuntimeEnvironment.getApplication();
        LocalTest screen = Robolectric.buildActivity(LocalTest.class,
                new Intent(context, LocalTest.class)).setup().get();
        ((EditText) screen.findViewById(R.id.valueType)).setText("int");
        ((EditText) screen.findViewById(R.id.ShareFile)).setText("counterAdsStart");
        ((EditText) screen.findViewById(R.id.key)).setText("counterAdsStart");
        ((EditText) screen.findViewById(R.id.valueEdit)).setText("7");
        screen.findViewById(R.id.apply).performClick();
        // Mode 0 is MODE_PRIVATE. A missing key would also read as the default 0, so only the
        // expected 7 proves that apply wrote.
        assertEquals(7, context.getSharedPreferences("counterAdsStart", 0).getInt("counterAdsStart", 0));
        // Text that is no number stores nothing.
        ((EditText) screen.findViewById(R.id.valueEdit)).setText("");
        screen.findViewById(R.id.apply).performClick();
        // Still 7 after applying empty text, so a value that fails to parse neither clears nor
        // replaces the earlier entry.
        assertEquals(7, context.getSharedPreferences("counterAdsStart", 0).getInt("counterAdsStart", 0));

        // commit writes synchronously, so the show press on the next line already reads 3 without
        // idling the looper.
        context.getSharedPreferences("counterAdsStart", 0).edit().putInt("counterAdsStart", 3).commit();
        screen.findViewById(R.id.show).performClick();
        assertEquals("3", ((TextView) screen.findViewById(R.id.valueText)).getText().toString());
    }
}
