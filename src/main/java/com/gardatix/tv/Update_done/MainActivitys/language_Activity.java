/*
 * Shows a settings screen where one of four radio buttons picks the app language, and each check
 * saves its code under the "language" key at once. Before the layout is inflated, the saved code
 * is applied to the resources' configuration. On close, the saved code is applied again and
 * compared with the code read when the screen opened. If they differ, shared tab state is cleared,
 * closeNotifier is signalled, and the tab screen restarts in a fresh task. The activity finishes
 * in every case.
 */
package com.gardatix.tv.Update_done.MainActivitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.R;

import java.util.Locale;

public class language_Activity extends AppCompatActivity {

    /**
     * Language saved when the screen opened; the close handler compares the current choice with it
     * to decide whether to restart.
     */
    String selectedLanguage = "en";


    /**
     * Reads the saved code, defaulting to "fa" or "en" by AppState.falseValue, and writes it into
     * the resources' configuration so later resource lookups use it.
     */
    void applyLocale() {
        SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
        String currentLang;
        if(AppState.falseValue) {
            currentLang = languagePrefs.getString("language", "fa");
        }
        else {
            currentLang = languagePrefs.getString("language", "en");
        }
        System.out.println("my_test_lang" + currentLang);
        Log.d("my_test_lang", "Language: " + currentLang);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        configuration.setLocale(Locale.forLanguageTag(currentLang));
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before setContentView so the inflated layout's strings resolve in the saved
        // language.
        applyLocale();
        super.onCreate(savedInstanceState);
        if(AppState.falseValue) {
            setContentView(R.layout.language_fa);
        }
        else {
            setContentView(R.layout.language);
        }

        Button close_activity_settings;

        RadioButton Radio_en, Radio_de, Radio_ru,Radio_fa;
        close_activity_settings = findViewById(R.id.btn_close_activity_settings3);
        Radio_en = findViewById(R.id.Radio_en);
        Radio_de = findViewById(R.id.Radio_de);
        Radio_ru = findViewById(R.id.Radio_ru);
        Radio_fa = findViewById(R.id.Radio_fa);


        SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        // All four listeners share this one editor, and apply writes asynchronously.
        SharedPreferences.Editor editor = prefs.edit();

        // Only the transition to checked writes; the button being unchecked writes nothing.
        Radio_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putString("language", "en");
                editor.apply();
            }
        });
        Radio_de.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putString("language", "de");
                editor.apply();
            }
        });
        Radio_ru.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putString("language", "ru");
                editor.apply();
            }
        });
        Radio_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editor.putString("language", "fa");
                editor.apply();
            }
        });
        // Read after the listeners are attached, so the toggle below fires its listener. For
        // example, with no saved key and falseValue false, this yields "en", and toggling Radio_en
        // stores "en".
        if(AppState.falseValue) {
            selectedLanguage = prefs.getString("language", "fa");
        }
        else {
            selectedLanguage = prefs.getString("language", "en");
        }



        // A saved code other than these four toggles no button.
        if (selectedLanguage.equals("en")) {
            Radio_en.toggle();
        } else if (selectedLanguage.equals("de")) {
            Radio_de.toggle();
        } else if (selectedLanguage.equals("ru")) {
            Radio_ru.toggle();
        } else if (selectedLanguage.equals("fa")) {
            Radio_fa.toggle();
        }

        close_activity_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences languagePrefs = getSharedPreferences("language", MODE_PRIVATE);
                    // Here the default is "en" whatever AppState.falseValue is.
                    String currentLang = languagePrefs.getString("language", "en");

                    Resources resources = getResources();
                    Configuration configuration = resources.getConfiguration();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                    configuration.setLocale(Locale.forLanguageTag(currentLang));
                    resources.updateConfiguration(configuration, displayMetrics);

                    Locale.getDefault().getLanguage();


                    String currentlocale = languagePrefs.getString("language", "en");

                    // Example: the screen opened with "en" and the user checked "de", so the codes
                    // differ and the tab screen is rebuilt. An unchanged choice skips straight to
                    // finish.
                    if (!currentlocale.equals(selectedLanguage)) {
                        try {

                            AppState.tabLayout = null;
                            AppState.closeNotifier.setFlag(true);

                            Intent intent;
                            // checkAccess chooses between the TV tab screen and the standard one.
                            if (AppState.checkAccess(language_Activity.this, language_Activity.this)) {
                                intent = new Intent(language_Activity.this, TabsActivity_Tv.class);
                            } else {
                                intent = new Intent(language_Activity.this, TabsActivity.class);
                            }
                            // NEW_TASK with CLEAR_TASK starts the tab screen in a new task,
                            // removing existing activities built with the old locale.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs whether a restart happened or an exception was caught.
                finish();
            }
        });

    }


}
