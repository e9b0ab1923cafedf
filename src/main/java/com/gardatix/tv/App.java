/*
 * Sets up shared app state when the process starts. The "App_Settings" preferences and their
 * editor are opened once into static fields, and WorkManager is started with the default
 * configuration that getWorkManagerConfiguration returns. The ad SDK is started only when the
 * stored flag (or its default) is true.
 */
package com.gardatix.tv;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.ads.AudienceNetworkAds;

public class App extends Application implements Configuration.Provider {

    /**
     * Both statics are null until onCreate runs, so a reader must run after the Application is
     * created.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;


    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("App_Settings",MODE_PRIVATE);
        editor = preferences.edit();
        // No androidx.startup provider is merged into the manifest: start WorkManager here, so
        // WorkManager.getInstance() finds it.
        WorkManager.getInstance(this);


        if (preferences.getBoolean("FaceBook_Active",AdsManager.faceBookActiveDefault))
            AudienceNetworkAds.initialize(this);

    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
