package com.gardatix.tv.MyBrowser.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.gardatix.tv.R;

/** The example of ListSwitchPreference: a preference screen with one ListSwitchPreference. */
public class ListSwitchExampleFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null rootKey inflates the whole screen from the xml.
        setPreferencesFromResource(R.xml.list_switch_example, rootKey);
    }
}
