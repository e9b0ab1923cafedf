/*
 * A settings screen that lets the user pick one of two multi-booster modes. The choice is stored
 * as the int 1 or 2 under the key "Metode_MultiBooster", in a preferences file of the same name.
 * The saved language is applied to the resources before the layout is inflated, and the back
 * button finishes the activity.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.LocaleHelper;
import com.gardatix.tv.R;

import java.util.Locale;

public class settings_MultiBooster extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }


    /**
     * Reads the "language" preference, falling back to "en", and writes that locale into the
     * resources' configuration. Any exception is printed and swallowed, so the screen keeps its
     * current locale.
     */
    void applyLanguage() {
        try {

            SharedPreferences userSettings = getSharedPreferences("language", Context.MODE_PRIVATE);
            String language = userSettings.getString("language","en");

            Resources res = getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.setLocale(Locale.forLanguageTag(language));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void closeActivity(View view) {
        // Call finish() to close the current activity
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate and setContentView, so the strings in the inflated
        // layout come from the updated configuration.
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_multbooster);
        Button btn_back = findViewById(R.id.btn_close_activity_settings2);
        int Metode_MultiBooster=0;

        RadioButton r_mod1=findViewById(R.id.RadioMode1);
        RadioButton r_mod2=findViewById(R.id.RadioMode2);
        SharedPreferences prefs = getSharedPreferences("Metode_MultiBooster", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key reads as 1. Any value other than 1 selects the second button: a stored 3,
        // for example, toggles r_mod2.
        Metode_MultiBooster = prefs.getInt("Metode_MultiBooster",1);
        // The initial toggle happens before any listener is attached, so restoring the saved
        // choice writes nothing back.
        if(Metode_MultiBooster == 1){
            r_mod1.toggle();
        }else{
            r_mod2.toggle();
        }

        // Both listeners share one editor and write only when their own button becomes checked.
        // Unchecking the other button therefore never overwrites the stored mode.
        r_mod1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putInt("Metode_MultiBooster", 1);
                editor.apply();
            }
        });

        r_mod2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putInt("Metode_MultiBooster", 2);
                editor.apply();
            }
        });

        // closeActivity takes a View parameter so that it fits View.OnClickListener as a method
        // reference.
        btn_back.setOnClickListener(this::closeActivity);
    }
}
