/*
 * Handles incoming push messages and turns their data keys into preference writes and a
 * notification. For each message, onMessageReceived resets the instance fields, then stops unless
 * both the day-count limiter and the version-code check pass. It then stores up to three free-form
 * preference entries, two minimum versions and a switch. It sets site, appOpener, autoSite,
 * turnOnMessaging and autoCancel, and calls showNotification. showNotification reads those fields
 * to build the tap intent, may open it at once, picks a style from the type key, and posts under
 * one fixed id only when messaging is on, so the fields must be set before each call.
 */
package com.gardatix.tv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardatix.tv.Update_done.MainActivitys.AppState;
import com.gardatix.tv.Update_done.MySplash;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    /**
     * Target URI for the tap intent; null sends the tap to the splash screen, any other value
     * builds a VIEW intent.
     */
    String site;
    /**
     * limiterActive and updateRequired are null until onMessageReceived resets them to false;
     * autoCancel starts true and is set again for every shown message.
     */
    Boolean autoCancel = true,autoSite = false,turnOnMessaging = false,updateRequired,limiterActive;
    /**
     * Chooses which package the VIEW intent is bound to; onMessageReceived sets it to "not" when
     * the key is absent.
     */
    String appOpener;


    /**
     * Fetches and decodes the image synchronously on the calling thread; any failure (bad URL,
     * network or I/O error) returns null, and undecodable data also gives null, so callers may
     * pass a null bitmap to the large icon and big picture.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL urls = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urls.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            return BitmapFactory.decodeStream(input);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the custom notification layout with title, message and launcher icon; on an exception
     * the views are returned as far as they were filled.
     */
    private RemoteViews createRemoteViews(String title, String message) {
        RemoteViews remoteViews= new RemoteViews( getApplicationContext().getPackageName(), R.layout.notification);

        try {

            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.message, message);
            remoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
        }catch (Exception e){
            e.printStackTrace();
            return remoteViews;
        }

        return remoteViews;
    }

    /**
     * Builds a rough day number from today and compares it to a stored one. With dd=10, MM=1 and
     * yy=20 the sum is 10 + 0*30 + 20*365 = 7310; with nothing stored the difference is 7310 -
     * 800000 = -792690, which is below any non-negative lastTime, so the limiter turns on. It only
     * ever sets limiterActive to true; the reset to false happens in onMessageReceived.
     */
    void checkLastTime(int lastTime){
        SharedPreferences sharedPreferences = getSharedPreferences("current_day_of_Milad", MODE_PRIVATE);
        int milad_days = 800000;
        int day_int = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        int month_int = Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        // If the year cannot be parsed, the earlier value of AppState.versionYear is used in the
        // sum.
        try
        {
            AppState.versionYear = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Every month counts as 30 days and every year as 365, so the number is an approximation,
        // not an exact day count.
        int sumDay = day_int + ((month_int - 1) * 30) + (AppState.versionYear * 365);
        int collectiveNumberOfDays = sumDay - sharedPreferences.getInt("current_day_of_Milad",milad_days);
        if (collectiveNumberOfDays < lastTime){
            limiterActive = true;
        }

    }

    /**
     * Builds the tap intent, optionally opens it at once, builds a builder for the requested
     * style, and posts it if the gate at the end allows it; any exception anywhere is logged and
     * the message is dropped.
     */
    public void showNotification(String title, String messageBody,String notification_type,String extraData) {
        try{
            Intent intent = null;
            if (site == null){
                intent = new Intent(this, MySplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                System.out.println("site_test = notsite");
            }
            else {
                System.out.println("site_test = "+site);
                try{
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(site));
                    // "GooglePlay" and "Bazar" bind the intent to their store packages, and any
                    // other value, including the "not" default, binds it to a browser package. If
                    // appOpener is null, equals throws, and the catch below rebuilds the intent
                    // with no package set. NEW_TASK is needed because the activity is started from
                    // a service, not an activity.
                    if (appOpener.equals("GooglePlay") )
                        intent.setPackage("com.android.vending");
                    else if (appOpener.equals("Bazar"))
                        intent.setPackage("com.farsitel.bazaar");
                    else
                        intent.setPackage("com.android.chrome");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                }
                catch (Exception e){
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(site));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // With autoSite the link opens right away; a failed launch is ignored and the
                // notification is still built.
                if (autoSite){
                    try {
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
            }

            PendingIntent pendingIntent = null;
            // From Android S on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // used there; older versions get FLAG_ONE_SHOT, so the intent fires once. Request code
            // 0 is reused for every message.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder= null;

            // A null type gives a plain builder that later gets the custom layout; unknown types
            // get the same plain builder (final else) but with a standard title and text.
            if (notification_type == null){
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                        .setSmallIcon(R.mipmap.ic_launcher)

                        .setSound(defaultSoundUri)
                        .setAutoCancel(autoCancel)
                        .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent( pendingIntent);
            }
            else if (notification_type.equalsIgnoreCase("bigtext")){
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                        .setSmallIcon(R.mipmap.ic_launcher)

                        .setSound(defaultSoundUri)
                        .setAutoCancel(autoCancel)
                        .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                // For "bigtext", extraData is the expanded body text.
                bigTextStyle.bigText(extraData);
                notificationBuilder.setStyle(bigTextStyle);

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent( pendingIntent);
            }
            else if (notification_type.equalsIgnoreCase("bigimage")){
                System.out.println("BigImage");
                // The same downloaded bitmap is the large icon and the big picture; if the
                // download failed both are null.
                Bitmap bitmap = downloadBitmap(extraData);
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                        .setSmallIcon(R.mipmap.ic_launcher)

                        .setSound(defaultSoundUri)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(autoCancel)
                        .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                notificationBuilder.setStyle(bigPictureStyle);

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent( pendingIntent);
            }
            else if (notification_type.equalsIgnoreCase("bigimage_withoutsideicon")){

                Bitmap bitmap = downloadBitmap(extraData);

                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                        .setSmallIcon(R.mipmap.ic_launcher)

                        .setSound(defaultSoundUri)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(autoCancel)
                        .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true);

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bitmap);
                // Clearing the big large icon hides it only while expanded; the collapsed view
                // still shows the large icon set above.
                bigPictureStyle.bigLargeIcon(null);
                notificationBuilder.setStyle(bigPictureStyle);

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent( pendingIntent);
            }

            else if (notification_type.equalsIgnoreCase("inbox_style")){

                try {
                    // For "inbox_style", extraData must be a JSON array; each element becomes one
                    // line. A parse error falls back to a plain builder with no style.
                    JSONArray jsonArray = new JSONArray(extraData);
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    for (int i = 0 ; i < jsonArray.length() ; i++)
                        inboxStyle.addLine(jsonArray.getString(i));

                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                            .setSmallIcon(R.mipmap.ic_launcher)

                            .setSound(defaultSoundUri)
                            .setAutoCancel(autoCancel)
                            .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                            .setOnlyAlertOnce(true);

                    notificationBuilder.setStyle(inboxStyle);

                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent( pendingIntent);

                }catch (Exception e){
                    e.printStackTrace();
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                            .setSmallIcon(R.mipmap.ic_launcher)

                            .setSound(defaultSoundUri)
                            .setAutoCancel(autoCancel)
                            .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                            .setOnlyAlertOnce(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent( pendingIntent);
                }

            }
            else {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEB APP CHANNEL ID")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(autoCancel)
                        .setVibrate( new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent( pendingIntent);
            }


            // Because && binds tighter than ||, this reads as type null OR (autoSite off AND type
            // not "MinMinVer"/"MinVer"). So a null type always goes on (the short-circuit also
            // avoids calling equalsIgnoreCase on null), while an auto-opened link or a
            // version-type message with a type posts nothing.
            if (notification_type == null || !autoSite && !notification_type.equalsIgnoreCase("MinMinVer") && !notification_type.equalsIgnoreCase("MinVer")){

                // Only null-type messages use the custom RemoteViews; typed ones set the standard
                // title and text.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN && notification_type == null )
                    notificationBuilder.setContent(createRemoteViews(title,messageBody));
                else
                    notificationBuilder.setContentTitle(title).setContentText(messageBody)
                            .setSmallIcon(R.mipmap.ic_launcher);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O on, a notification must name an existing channel, so the channel
                // is created with this ID on every call before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("WEB APP CHANNEL ID", "WEB APP CHANNEL", NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(defaultSoundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                    channel.enableVibration(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationManager.createNotificationChannel(channel);
                }

                SharedPreferences sharedPreferencesBool = getSharedPreferences("firebaseMessaging", MODE_PRIVATE);

                // Posts only if this message turned messaging on or the stored "firebaseMessaging"
                // flag is true (default false). The fixed id 1125 makes each post replace the
                // previous one. turnOnMessaging is cleared after posting, so a second call for the
                // same message needs the stored flag.
                if (turnOnMessaging || sharedPreferencesBool.getBoolean("firebaseMessaging", false)) {
                    notificationManager.notify(1125, notificationBuilder.build());
                    turnOnMessaging = false;
                }

            }

            }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        try{
            System.out.println("message recieved");
            // The fields are reused from message to message, so they are reset before any checks
            // read them.
            site = "";
            autoSite = false;
            turnOnMessaging = false;
            limiterActive = false;
            updateRequired = false;

            // An unparsable LastTime is logged and leaves the limiter off.
            if (remoteMessage.getData().get("LastTime") != null){
                try{
                    checkLastTime(Integer.parseInt(remoteMessage.getData().get("LastTime")));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (remoteMessage.getData().get("verCode") != null){
                try{
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Any mismatch, higher or lower than the installed version code, sets
                    // updateRequired.
                    if (Integer.parseInt(remoteMessage.getData().get("verCode")) != pInfo.versionCode)
                        updateRequired = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            System.out.println("LimiterActive "+limiterActive);
            // If either check fires, nothing else in the message is done: no preference writes and
            // no notification.
            if (!limiterActive && !updateRequired){

                // Each slot needs four keys: file name, key, value and type. The type must be
                // exactly "int", "float", "string" or "boolean", and any other type writes
                // nothing. A value that fails to parse is logged and that slot is skipped. The
                // slots without a suffix, "2" and "3" work the same way and independently.
                if (remoteMessage.getData().get("ShareFree") != null && remoteMessage.getData().get("KeyFree") != null && remoteMessage.getData().get("ValueFree") != null && remoteMessage.getData().get("TypeShare") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences(remoteMessage.getData().get("ShareFree"), MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor1 = sharedPreferences.edit();

                        if (remoteMessage.getData().get("TypeShare").equals("int"))
                            prefsEditor1.putInt(remoteMessage.getData().get("KeyFree"),Integer.parseInt(remoteMessage.getData().get("ValueFree"))).apply();
                        if (remoteMessage.getData().get("TypeShare").equals("float"))
                            prefsEditor1.putFloat(remoteMessage.getData().get("KeyFree"),Float.parseFloat(remoteMessage.getData().get("ValueFree"))).apply();
                        if (remoteMessage.getData().get("TypeShare").equals("string"))
                            prefsEditor1.putString(remoteMessage.getData().get("KeyFree"),remoteMessage.getData().get("ValueFree")).apply();
                        if (remoteMessage.getData().get("TypeShare").equals("boolean"))
                            prefsEditor1.putBoolean(remoteMessage.getData().get("KeyFree"),Boolean.parseBoolean(remoteMessage.getData().get("ValueFree"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (remoteMessage.getData().get("ShareFree2") != null && remoteMessage.getData().get("KeyFree2") != null && remoteMessage.getData().get("ValueFree2") != null && remoteMessage.getData().get("TypeShare2") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences(remoteMessage.getData().get("ShareFree2"), MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor1 = sharedPreferences.edit();

                        if (remoteMessage.getData().get("TypeShare2").equals("int"))
                            prefsEditor1.putInt(remoteMessage.getData().get("KeyFree2"),Integer.parseInt(remoteMessage.getData().get("ValueFree2"))).apply();
                        if (remoteMessage.getData().get("TypeShare2").equals("float"))
                            prefsEditor1.putFloat(remoteMessage.getData().get("KeyFree2"),Float.parseFloat(remoteMessage.getData().get("ValueFree2"))).apply();
                        if (remoteMessage.getData().get("TypeShare2").equals("string"))
                            prefsEditor1.putString(remoteMessage.getData().get("KeyFree2"),remoteMessage.getData().get("ValueFree2")).apply();
                        if (remoteMessage.getData().get("TypeShare2").equals("boolean"))
                            prefsEditor1.putBoolean(remoteMessage.getData().get("KeyFree2"),Boolean.parseBoolean(remoteMessage.getData().get("ValueFree2"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (remoteMessage.getData().get("ShareFree3") != null && remoteMessage.getData().get("KeyFree3") != null && remoteMessage.getData().get("ValueFree3") != null && remoteMessage.getData().get("TypeShare3") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences(remoteMessage.getData().get("ShareFree3"), MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor1 = sharedPreferences.edit();

                        if (remoteMessage.getData().get("TypeShare3").equals("int"))
                            prefsEditor1.putInt(remoteMessage.getData().get("KeyFree3"),Integer.parseInt(remoteMessage.getData().get("ValueFree3"))).apply();
                        if (remoteMessage.getData().get("TypeShare3").equals("float"))
                            prefsEditor1.putFloat(remoteMessage.getData().get("KeyFree3"),Float.parseFloat(remoteMessage.getData().get("ValueFree3"))).apply();
                        if (remoteMessage.getData().get("TypeShare3").equals("string"))
                            prefsEditor1.putString(remoteMessage.getData().get("KeyFree3"),remoteMessage.getData().get("ValueFree3")).apply();
                        if (remoteMessage.getData().get("TypeShare3").equals("boolean"))
                            prefsEditor1.putBoolean(remoteMessage.getData().get("KeyFree3"),Boolean.parseBoolean(remoteMessage.getData().get("ValueFree3"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // "MinMinVer" and "MinVer" are each stored as ints under the same name in a file
                // of the same name; a value that isn't a number is skipped.
                if (remoteMessage.getData().get("MinMinVer") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences("MinMinVer", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                        prefsEditor.putInt("MinMinVer",Integer.parseInt(remoteMessage.getData().get("MinMinVer"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                if (remoteMessage.getData().get("MinVer") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences("MinVer", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                        prefsEditor.putInt("MinVer",Integer.parseInt(remoteMessage.getData().get("MinVer"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                if (remoteMessage.getData().get("CheshmakRemote_On") != null){
                    try{
                        SharedPreferences sharedPreferences = getSharedPreferences("CheshmakRemote_On", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                        // Boolean.parseBoolean gives true only for "true" in any case, so any
                        // other text stores false.
                        prefsEditor.putBoolean("CheshmakRemote_On", Boolean.parseBoolean(remoteMessage.getData().get("CheshmakRemote_On"))).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }



                if (remoteMessage.getData().get("AppOpener") == null)
                    appOpener = "not";
                else appOpener = remoteMessage.getData().get("AppOpener");

                // site is replaced by the data value, which may be null and then means the splash
                // screen. AutoSite turns on by being present with any value, TurnOnMessagingNow
                // only when it equals "true", and any AutoCancelFalse value turns auto-cancel off.
                if (remoteMessage.getData().size() > 0) {

                    Log.d("FCM", "MESSAGE");
                    System.out.println("site_test onMessageReceived"+remoteMessage.getData().get("site"));
                    site = remoteMessage.getData().get("site");
                    if (remoteMessage.getData().get("AutoSite")!=null){
                        autoSite = true;
                    }
                    if (remoteMessage.getData().get("TurnOnMessagingNow")!=null){
                        if (remoteMessage.getData().get("TurnOnMessagingNow").equals("true")){
                            turnOnMessaging = true;
                        }
                    }
                    if (remoteMessage.getData().get("AutoCancelFalse")==null)
                        autoCancel = true;
                    else
                        autoCancel = false;

                    showNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("message"),remoteMessage.getData().get("not_type"),remoteMessage.getData().get("extra_data"));
                }

                System.out.println("site_test receive notification"+remoteMessage.getData().get("site"));
                // Here auto-cancel turns off only when AutoCancelFalse equals "false", unlike the
                // data branch. The null type always passes the posting gate and uses the custom
                // layout. A message with both data and a notification calls showNotification
                // twice; autoSite stays as the data branch set it, so the link can open twice, and
                // the second post replaces the first under the same id.
                if (remoteMessage.getNotification() != null) {

                    if (remoteMessage.getData().get("AutoCancelFalse")!=null && remoteMessage.getData().get("AutoCancelFalse").equals("false"))
                        autoCancel = false;
                    else
                        autoCancel = true;
                    site = remoteMessage.getData().get("site");
                    showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),null,null);

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The new token is only passed to the superclass; it is not stored or sent anywhere.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

    }

}
