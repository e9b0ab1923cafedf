package com.gardatix.tv.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Leaving the app from the tabs screens, the end-of-run screen and the service's auto-lock.
 */
public class ExitHelper {

    /**
     * End of a notification run: ends the activity's task and takes it out of the recents list.
     */
    public static void exitApp(Activity activity) {
        // finishAndRemoveTask needs API 21.
        activity.finishAndRemoveTask();
    }

    /**
     * Back on the tabs screen: closes every screen of the app left in the task.
     */
    public static void handleExit(Activity activity) {
        // Closes this activity and those below it in the task that share its affinity.
        activity.finishAffinity();
    }

    /**
     * Auto-lock: goes to the home screen, so the device unlocks there and not on a Settings page.
     */
    public static void goHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Required when the context is not an activity, such as the service.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }
}
