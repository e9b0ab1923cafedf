/*
 * Checks how the foreground service is brought back: after an unintended destroy, from the
 * periodic worker once the stored timestamp is older than 16 hours, and from the alarm receiver,
 * which also re-arms itself. setUp installs the synchronous WorkManager before building the
 * service, so work enqueued in a test has already run when the next line asserts. setUp also
 * clears the "NotificationFile" preferences and the static stop flag.
 */
package com.gardatix.tv.Update_done.forgrond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    Application app;
    ServiceController<foregroundService_s> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before the service is created, so that any WorkManager lookup during create
        // gets the synchronous instance.
        TestWorkManager.init(app);
        foregroundService_s.stopRequested = false;
        app.getSharedPreferences("NotificationFile", 0).edit().clear().commit();
        service = Robolectric.buildService(foregroundService_s.class, new Intent(app, foregroundService_s.class)).create();
    }

    @Test
    public void destroyedServiceIsRestartedByMyWorkManagerUnlessStoppedOnPurpose() {
        // A destroy with the flag set must not restart the service, and it must not leave the flag
        // set for the next destroy.
        foregroundService_s.stopRequested = true;
        service.destroy();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(foregroundService_s.stopRequested);

        // A fresh service destroyed without the flag is expected to be stopped and then started
        // again with the startforeground action.
        Robolectric.buildService(foregroundService_s.class).create().destroy();
        assertEquals(foregroundService_s.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("com.tv.tv.action.startforeground", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void periodicWorkerStopsOnlyAServiceStampedOver16HoursAgo() {
        // 15 hours is under the 16-hour limit and 17 hours is over it, so only the second run
        // stops the service.
        StartActivityOnBootReceiver.lastTimestamp = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(15);
        enqueuePeriodic();
        assertNull(shadowOf(app).getNextStoppedService());

        StartActivityOnBootReceiver.lastTimestamp = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(17);
        enqueuePeriodic();
        assertEquals(foregroundService_s.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alarmStopsAndRestartsTheServiceAndRearmsItself() {
        new MyBroadcastReceiver().onReceive(app, new Intent(app, MyBroadcastReceiver.class));
        assertEquals(foregroundService_s.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Five seconds of looper time let the delayed restart that the receiver posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.tv.tv.action.startforeground", shadowOf(app).getNextStartedService().getAction());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** As TabsActivity_Tv.scheduleWorkManager enqueues it. */
    private void enqueuePeriodic() {
        // A period of 16 * 60 minutes is 16 hours, the same as the age limit the test checks.
        WorkManager.getInstance(app).enqueue(
                new PeriodicWorkRequest.Builder(MyWorkManager_periodic.class, 16 * 60, TimeUnit.MINUTES).build());
    }
}
