package com.gardatix.tv.MyBrowser.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * The dp to pixel helper ListSwitchPreference uses for its switch margin.
 */
public class PendingAction {

    /**
     * Truncates toward zero: at density 1.5, 3 dp is 4.5 px and returns 4.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
