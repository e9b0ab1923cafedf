package com.gardatix.tv.Update_done;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.AdsManager;
import com.gardatix.tv.old.ExitHelper;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;

/**
 * Activity with no layout that tears down ads on destroy and, on resume, either closes the app or
 * marks the next resume to be skipped and shows a ready ad (closing when there is none), based on
 * a stored flag.
 */
public class OnEndAds_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Debug2 onEndActivity onDestroy ");
        AdsManager.destroyAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered on every resume, replacing any earlier listener, so a later flag change
            // closes this screen and the tracked foreground activity.
            PreStartACC_Forgrund.adDismissedNotifier.setListener(() -> {

                finishActivities();

            });
        } catch (Exception e) {

            e.printStackTrace();
        }


        try {

            // A true "no_tab" flag in the "kha" preferences ends the app here; it is absent or
            // false by default, so the normal path is the else branch.
            SharedPreferences prefs2 = getSharedPreferences("kha", MODE_PRIVATE);
            boolean errorFlagHasCome = prefs2.getBoolean("no_tab", false);
            if (errorFlagHasCome) {

                ExitHelper.exitApp(this);
                PreStartACC_Forgrund.currentActivity.finish();
                finish();

            } else {
                try {
                    // Set on every normal resume; read elsewhere.
                    PreStartACC_Forgrund.skipResume = Boolean.TRUE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A ready end-of-run ad is shown (its dismissal raises adDismissedNotifier); with none
                // ready, or back from the ad, the screens close here.
                if (AdsManager.isAnyAdReady()) {
                    AdsManager.showAd(this);
                } else {
                    finishActivities();
                }
            }


        } catch (Exception e) {
            // Any failure reading the flag falls back to a full shutdown, with each step guarded
            // so one failure does not stop the rest.
            e.printStackTrace();
            try {
                ExitHelper.exitApp(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                PreStartACC_Forgrund.currentActivity.finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            finish();


        }


    }

    /**
     * Each step is caught on its own so that finish() on this activity always runs, even if
     * exitApp or the tracked activity throws.
     */
    private void finishActivities() {

        try {

            ExitHelper.exitApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            PreStartACC_Forgrund.currentActivity.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();


    }
}
