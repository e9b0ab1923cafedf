/*
 * Checks the booster foreground service under Robolectric: its notification, the intents its
 * notification buttons send, its torch action and the end of its refresh loop on destroy. setUp
 * fixes the memory figures that the notification reports and clears the service's static start and
 * stop flags. Each button check goes through click. It fires one view of the applied RemoteViews,
 * feeds the resulting service intent back into the same ServiceController, and reads which
 * activity the service then opened.
 */
package com.gardatix.tv.Update_done.forgrond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.forgroundActivites.BatterySaver;
import com.gardatix.tv.Update_done.forgroundActivites.CpuCooler;
import com.gardatix.tv.old.forr.PreStartACC_Forgrund;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These flags are static, so each test resets them rather than inheriting the values the
        // previous test left.
        foregroundService_s.stopRequested = false;
        foregroundService_s.startRequested = false;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4096 MiB total with 1536 MiB free leaves 2560 MiB used, which is 62.5 %; the
        // notification is expected to show this as 63%.
        mi.totalMem = 4096L * 1048576L;
        mi.availMem = 1536L * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
    }

    @Test
    public void startedServicePostsForegroundNotificationAndButtonsOpenTheirScreens() {
        // The Booster tab starts the service with a plain intent.
        ServiceController<foregroundService_s> controller =
                Robolectric.buildService(foregroundService_s.class, new Intent(app, foregroundService_s.class)).create().startCommand(0, 1);
        // Lets main-thread work that the service posted during create and start run before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        foregroundService_s service = controller.get();

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("phone_booster_channel", n.getChannelId());
        // Applying the RemoteViews gives real views whose clicks fire the attached PendingIntents
        // under the shadow application.
        View views = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("63%", ((TextView) views.findViewById(R.id.progerssTextFor)).getText().toString());

        assertEquals(BatterySaver.class.getName(), click(controller, views, R.id.battery_forground));
        assertEquals(CpuCooler.class.getName(), click(controller, views, R.id.Cooler_forgrund));
        // Set beforehand so the next assertion can show that the progress button clears it.
        AppState.cacheMode = true;
        assertEquals(PreStartACC_Forgrund.class.getName(), click(controller, views, R.id.progress_forwhite));
        assertFalse(AppState.cacheMode);
    }

    @Test
    public void torchButtonSwitchesTheFlashOfEveryCameraThatHasOne() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Both cameras report a flash, so the toggle has to reach each of them, not only the
        // first.
        for (String id : new String[] {"0", "1"}) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            shadowOf(cameras).addCamera(id, c);
        }
        ServiceController<foregroundService_s> controller = Robolectric.buildService(foregroundService_s.class).create();
        Intent torch = new Intent(app, foregroundService_s.class).setAction("com.tv.tv.action.ATorch");
        // The first torch command turns both flashes on, and the second one, with a new start id,
        // turns both off.
        controller.withIntent(torch).startCommand(0, 1);
        assertTrue(shadowOf(cameras).getTorchMode("0") && shadowOf(cameras).getTorchMode("1"));
        controller.withIntent(torch).startCommand(0, 2);
        assertFalse(shadowOf(cameras).getTorchMode("0") || shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void stoppedServiceEndsItsRefreshLoop() {
        ServiceController<foregroundService_s> controller = Robolectric.buildService(foregroundService_s.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Marks the destroy as intended, so the test looks only at the loop ending and not at a
        // restart.
        foregroundService_s.stopRequested = true;
        controller.destroy();
        // The handler is static; a pending message with code 2 after destroy would mean the
        // refresh loop is still scheduled.
        assertFalse(foregroundService_s.handler.hasMessages(2));
    }

    /** Clicks a notification button, hands the service intent it sends to the service, returns the opened screen. */
    private String click(ServiceController<foregroundService_s> controller, View views, int id) {
        views.findViewById(id).performClick();
        // getNextStartedService consumes the queued intent, so each click reads only the intent
        // that its own button sent.
        Intent sent = shadowOf(app).getNextStartedService();
        // Start id 2 follows the startCommand with id 1 that the test began with.
        controller.withIntent(sent).startCommand(0, 2);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
