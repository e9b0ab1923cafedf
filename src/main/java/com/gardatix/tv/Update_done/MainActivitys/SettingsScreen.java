/*
 * Static holders shared between screens: a list of BoosterItem entries, two notifier slots that
 * start null, references to switches, images, bars and text views, and a flag recording whether
 * accessibility settings were opened. That flag starts false.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gardatix.tv.Update_done.FlagNotifier;
import com.gardatix.tv.Update_done.booster.BoosterItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsScreen {

     public static List<BoosterItem> itemList = new ArrayList<>();
     public static FlagNotifier whitelistChangedNotifier = null;
     public static FlagNotifier serviceConnectedNotifier = null;
     public static Switch systemAppsSwitch, userAppsSwitch;
    public static ImageView iconView,logoView;
    public static LinearLayout topBar, bottomBar;
    public static TextView titleText , subtitleText, footerText;

    public static Boolean accessibilitySettingsOpened = false;

}
