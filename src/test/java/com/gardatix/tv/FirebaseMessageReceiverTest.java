/*
 * Robolectric tests that pass Firebase data maps to FirebaseMessageReceiver.onMessageReceived and
 * check what the receiver does with them: the notification it posts, the SharedPreferences it
 * writes, and the activity it starts. Each test gets a fresh receiver and reads the results from
 * the notification manager, from preference files, or from the service's started intents. A
 * message is assumed to post at most one notification, with id 1125. Some tests seed preference
 * files first to exercise the receiver's skip rules: a time window, a version code, and a
 * messaging switch.
 */
package com.gardatix.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gardatix.tv.Update_done.MySplash;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {

    private Context context;
    private NotificationManager notificationManager;
    private FirebaseMessageReceiver receiver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is built and created so that onMessageReceived runs with the application
        // context.
        receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
    }

    /**
     * Arguments alternate key and value, so message("a", "1", "b", "2") gives {a=1, b=2}; an odd
     * count reads past the end and throws.
     */
    private static Map<String, String> message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private Notification posted() {
        // Exactly one notification must be posted; it is then fetched by the id the receiver uses.
        assertEquals(1, shadowOf(notificationManager).size());
        return shadowOf(notificationManager).getNotification(1125);
    }

    @Test
    public void bigTextMessagePostsItsTextAndATapOpensTheSplash() {
        receiver.onMessageReceived(new RemoteMessage(message("title", "Hello", "message", "Short body",
                "not_type", "bigtext", "extra_data", "The whole long text", "TurnOnMessagingNow", "true")));

        Notification n = posted();
        // The channel is created by the same call that posts the notification.
        assertNotNull(notificationManager.getNotificationChannel("WEB APP CHANNEL ID"));
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Short body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("The whole long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The saved intent is the one the tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MySplash.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void inboxStyleMessageShowsTheLinesOfItsJsonArray() {
        receiver.onMessageReceived(new RemoteMessage(message("title", "News", "message", "Two items",
                "not_type", "inbox_style", "extra_data", "[\"First line\",\"Second line\"]", "TurnOnMessagingNow", "true")));

        CharSequence[] lines = posted().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertArrayEquals(new String[]{"First line", "Second line"},
                new String[]{lines[0].toString(), lines[1].toString()});
    }

    @Test
    public void bigImageMessageDownloadsItsPictureFromTheUrlItCarries() throws Exception {
        // A 4 × 4 PNG is encoded in memory and served by a local server on a free port, so the
        // download needs no outside network.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
            receiver.onMessageReceived(new RemoteMessage(message("title", "Look", "message", "A picture",
                    "not_type", "bigimage", "extra_data", url, "TurnOnMessagingNow", "true")));
        } finally {
            // The server stops once the call returns; since one request was served, the picture
            // was fetched during onMessageReceived itself.
            server.stop(0);
        }

        assertEquals(1, requests.get());
        assertNotNull(posted().extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void autoSiteOpensTheSiteInTheStoreTheMessageNames() {
        // AutoSite with AppOpener GooglePlay opens the given site at once instead of waiting for a
        // tap.
        receiver.onMessageReceived(new RemoteMessage(message("title", "Update", "message", "New version",
                "site", "market://details?id=com.gardatix.tv", "AppOpener", "GooglePlay", "AutoSite", "1")));

        Intent opened = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=com.gardatix.tv"), opened.getData());
        // The intent is aimed at the Play Store app's package.
        assertEquals("com.android.vending", opened.getPackage());
    }

    @Test
    public void messageStoresThePreferenceAndMinimumVersionsItCarries() {
        // ShareFree names the preference file, KeyFree the key, and ValueFree is stored as an int
        // because TypeShare is int; MinVer and MinMinVer go to their own files.
        receiver.onMessageReceived(new RemoteMessage(message("ShareFree", "counterAdsStart",
                "KeyFree", "counterAdsStart", "ValueFree", "4", "TypeShare", "int", "MinVer", "9", "MinMinVer", "7")));

        assertEquals(4, context.getSharedPreferences("counterAdsStart", 0).getInt("counterAdsStart", 0));
        assertEquals(9, context.getSharedPreferences("MinVer", 0).getInt("MinVer", 0));
        assertEquals(7, context.getSharedPreferences("MinMinVer", 0).getInt("MinMinVer", 0));
        // The message has no title or text, so only the preferences are written.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void messageIsSkippedInsideItsLastTimeWindowOrForAnotherVersion() {
        // The day count the main screen stores on each run.
        Date now = new Date();
        // Builds the day count as dd + (MM − 1) × 30 + yy × 365; for the 15th of March in year 24
        // that is 15 + 60 + 8760 = 8835.
        int today = Integer.parseInt(new SimpleDateFormat("dd").format(now))
                + (Integer.parseInt(new SimpleDateFormat("MM").format(now)) - 1) * 30
                + Integer.parseInt(new SimpleDateFormat("yy").format(now)) * 365;
        // The last run was two days ago and LastTime is 3, so the message falls inside the window
        // and is dropped whole, including its preference write.
        context.getSharedPreferences("current_day_of_Milad", 0).edit().putInt("current_day_of_Milad", today - 2).commit();
        Map<String, String> data = message("title", "Miss you", "message", "Come back", "not_type", "bigtext",
                "TurnOnMessagingNow", "true", "LastTime", "3",
                "ShareFree", "counterAdsStart", "KeyFree", "counterAdsStart", "ValueFree", "4", "TypeShare", "int");

        receiver.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(notificationManager).size());
        assertEquals(0, context.getSharedPreferences("counterAdsStart", 0).getInt("counterAdsStart", 0));

        // With the last run three days back the window no longer holds the message, so only the
        // verCode 7 mismatch keeps it from posting.
        data.put("verCode", "7");
        context.getSharedPreferences("current_day_of_Milad", 0).edit().putInt("current_day_of_Milad", today - 3).commit();
        receiver.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(notificationManager).size());

        // verCode 8 passes the version check, so the same data now posts.
        data.put("verCode", "8");
        receiver.onMessageReceived(new RemoteMessage(data));
        posted();
    }

    @Test
    public void customViewMessagePostsOnlyWhenMessagingIsSwitchedOn() {
        // With no not_type and no TurnOnMessagingNow, the custom-view path is taken, and it posts
        // only when the firebaseMessaging preference is true.
        Map<String, String> data = message("title", "Hi", "message", "Plain custom view");
        receiver.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(notificationManager).size());

        context.getSharedPreferences("firebaseMessaging", 0).edit().putBoolean("firebaseMessaging", true).commit();
        receiver.onMessageReceived(new RemoteMessage(data));
        // The custom-view path sets a RemoteViews content view on the notification.
        assertTrue(posted().contentView != null);
    }
}
