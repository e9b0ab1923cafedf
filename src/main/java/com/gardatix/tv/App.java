package com.gardatix.tv;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.ads.AudienceNetworkAds;

public class App extends Application {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;


    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("App_Settings",MODE_PRIVATE);
        editor = preferences.edit();


        if (preferences.getBoolean("FaceBook_Active",AdsManager.faceBookActiveDefault))
            AudienceNetworkAds.initialize(this);

    }



}
