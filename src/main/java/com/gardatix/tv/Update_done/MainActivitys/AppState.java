/*
 * Global state shared across the app's screens and background components, kept in public static
 * fields. Every Boolean initialised from defaultFlag starts false, because the constant chain ends
 * in falseValue. Notifier slots start null, and the six string lists and two StringPair lists
 * start empty. The two static methods read no shared state: getPurchaseStatus reads the
 * "App_Settings" preferences, and checkAccess returns a fixed value.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.gardatix.tv.Update_done.FlagNotifier;

import java.util.ArrayList;
import java.util.List;

public class AppState {

    public static Activity hostActivity;
    public static Activity currentActivity;
    public static Context appContext;

    public static DrawerLayout drawerLayout;
    public static NavigationView navigationView;
    public static RelativeLayout bannerLayout;
    public static TabLayout tabLayout;

    /**
     * falseValue passes through proFlag, oldUserFlag and freeFlag into defaultFlag, so all of
     * these constants are false, and so is every mutable flag below that is seeded from
     * defaultFlag.
     */
    public static final Boolean falseValue = false;
    public static final Boolean trueValue = true;
    public static final Boolean proFlag = falseValue;
    public static final Boolean oldUserFlag = proFlag;
    public static final Boolean freeFlag = oldUserFlag;
    public static final Boolean defaultFlag = freeFlag;

    public static int versionYear = 2023;

    public static Boolean adsEnabled = defaultFlag;
    /**
     * These two flags have no initialiser and start null, so unboxing either one in a condition
     * before it is assigned throws NullPointerException.
     */
    public static Boolean activityResumed;
    public static Boolean promoShown;
    
    /**
     * Each FlagNotifier slot starts null, so a caller must check for null before using it.
     */
    public static FlagNotifier toolRunNotifier = null;
    public static FlagNotifier runningAppsNotifier = null;
    
    public static FlagNotifier consentFormNotifier = null;
    public static FlagNotifier ramNotifier = null;
    public static FlagNotifier appScanNotifier = null;
    public static FlagNotifier lastTabNotifier = null;
    
    public static FlagNotifier cacheRescanNotifier = null;
    public static FlagNotifier closeNotifier = null;
    public static FlagNotifier consentItemNotifier = null;

    public static Boolean cleaningStopped = defaultFlag;
    public static Boolean cacheRescanRequested = defaultFlag;

    public static Boolean serviceAlive = defaultFlag;
    public static Boolean autoLockEnabled = defaultFlag;
    public static Boolean lastTabShown = defaultFlag;
    public static Boolean activityPaused = defaultFlag;
    public static Boolean appListsReady = defaultFlag;

    public static Boolean runningAppsReady = defaultFlag;
    public static Boolean cacheMode = defaultFlag;

    public static List<String> runningUserApps = new ArrayList<>();
    public static List<String> stoppableUserApps = new ArrayList<>();
    public static List<String> stoppableSystemApps = new ArrayList<>();
    public static List<String> runningSystemApps = new ArrayList<>();
    public static List<String> userApps = new ArrayList<>();
    public static List<String> systemApps = new ArrayList<>();

    public static List<StringPair> userAppItems = new ArrayList<>();
    public static List<StringPair> systemAppItems = new ArrayList<>();

    public static int menuMode = 2;
    public static int runningCount = 0;
    /** True for the right-to-left languages (fa, ar). */
    public static Boolean isRtl = defaultFlag;
    public static Boolean showAdOnResume = defaultFlag;
    public static Boolean accessibilityRequested = defaultFlag;
    public static Boolean mode2Needed = defaultFlag;
    public static final Boolean lockEnabled = defaultFlag;

    /**
     * Each branch is joined by && with proFlag, which is the constant false, so no stored value
     * changes the result. For example, "pro_bought" = true still falls through to "free". The
     * preferences are read, but their contents never change what is returned.
     */
    public static String getPurchaseStatus(Context context) {
        SharedPreferences prefs = null;
        prefs = context.getSharedPreferences("App_Settings", 0);
       
            if (proFlag && prefs.getBoolean("pro_bought", false)
                || proFlag && !prefs.contains("pro_bought")) {
            return "pro";
        } else if (proFlag && prefs.getBoolean("old_user", false)) {
            return "old";
        }
        
        return "free";
    }

    /**
     * Both arguments are ignored and the result is always true. Because of this,
     * StartActivityOnBootReceiver never builds its handler and returns at its access check on
     * every broadcast.
     */
    public static Boolean checkAccess(Context context, Activity activity) {
       
       
        return true;
    }
}
