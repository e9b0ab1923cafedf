/*
 * A battery-saver settings screen with three switches saved in the "Other" preferences under
 * "kill", "limite" and "off". The brightness-limit switch can only stay on when the app may write
 * system settings. Turning it on checks that access and, if it is missing, opens the system
 * request and keeps the switch off. The next onResume checks again and turns the switch on if
 * access was granted, which runs the listener again and stores true.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.R;

import java.util.Locale;

public class settings_battery_saver extends AppCompatActivity {
     SharedPreferences prefs;
     Boolean killEnabled,limitEnabled,offEnabled;
     SharedPreferences.Editor prefsEditor;
     /**
      * Kept as a field because onResume must set this switch after the request screen returns.
      */
     Switch limitBrightSwitch;
     /**
      * pendingPermission is set by a request for access and cleared by the next onResume, which
      * rechecks access.
      */
     boolean canWriteSettings, pendingPermission = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    void applyLanguage() {
        try {
            SharedPreferences userSettings = getSharedPreferences("language", Context.MODE_PRIVATE);
            String language = userSettings.getString("language","en");
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf.setLocale(Locale.forLanguageTag(language));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current write-settings access in canWriteSettings, then returns without waiting
     * for any answer. When access is missing, it sets pendingPermission and launches the request,
     * so the calling listener still sees false and turns the switch off.
     */
    void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M onward, writing system settings is granted on a special settings page
            // and checked with Settings.System.canWrite. Below M, a normal permission check is
            // used instead.
            canWriteSettings = Settings.System.canWrite(this);
        } else {
            canWriteSettings = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        }
        if (!canWriteSettings) {

            pendingPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" URI points the system page at this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_SETTINGS }, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // applyLanguage runs before super.onCreate, so the layout is inflated with the saved
        // locale.
        applyLanguage(); super.onCreate(savedInstanceState);setContentView(R.layout.activity_settings_battery_saver);

        prefs = getSharedPreferences("Other", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Button btnClose = findViewById(R.id.btn_close_activity_settings);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Switch killSwitch = findViewById(R.id.switch_kill_background);

        limitBrightSwitch=findViewById(R.id.switch_Limit_bright);

        Switch offSwitch = findViewById(R.id.switch_turnoff_wifi);

        // When a key is absent, "kill" and "off" default to true and "limite" defaults to false.
        killEnabled = prefs.getBoolean("kill",true);
        limitEnabled = prefs.getBoolean("limite",false);
        offEnabled = prefs.getBoolean("off",true);

        // The saved states are set before the listeners are attached, so restoring them neither
        // writes preferences nor triggers the access request.
        killSwitch.setChecked(killEnabled);
        limitBrightSwitch.setChecked(limitEnabled);
        offSwitch.setChecked(offEnabled);

        killSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("kill", isChecked);
                prefsEditor.apply();
            }
        });

        limitBrightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // requestWriteSettings runs only when the switch is turned on, so neither unchecking
                // nor the forced setChecked(false) below opens the settings screen again.
                if (isChecked) requestWriteSettings();
                System.out.println("myTestSpre " + canWriteSettings);
                // Example: the switch is turned on without access. The request opens, false is
                // stored, and setChecked(false) runs this listener again with isChecked false. It
                // skips the request and stores false again, and setting an already-unchecked
                // switch fires nothing more. Because canWriteSettings starts false and is only set
                // by requestWriteSettings or onResume, turning the switch off before any check
                // also lands here and stores false.
                if(!canWriteSettings){
                    prefsEditor.putBoolean("limite", false);
                    prefsEditor.apply();
                    limitBrightSwitch.setChecked(false);
                }else{
                    prefsEditor.putBoolean("limite", isChecked);
                    prefsEditor.apply();
                }
            }
        });

        offSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("off", isChecked);
                prefsEditor.apply();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
        // The pending flag is used once per request. If access is now granted, setChecked(true)
        // runs the listener with isChecked true: requestWriteSettings finds access, so nothing is
        // launched and "limite" is stored as true. If access was denied, the switch stays off.
        if (pendingPermission) {
            pendingPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(this);
            } else {
                canWriteSettings = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
            }
            if (canWriteSettings) {
                limitBrightSwitch.setChecked(true);
            }
        }
    }

}
