/*
 * Returns a context whose resources use the stored language. The code comes from the "language"
 * file; its default is "fa" when AppState.falseValue is true and "en" otherwise. It also becomes
 * the JVM default locale. A caller only sees the new locale in resources if it uses the returned
 * context.
 */
package com.gardatix.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.gardatix.tv.Update_done.MainActivitys.AppState;

import java.util.Locale;

public class LocaleHelper {

    public static Context applyLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        String languageCode;
        if (AppState.falseValue)
            languageCode = prefs.getString("language", "fa");
        else languageCode = prefs.getString("language", "en");


        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        System.out.println("my test lang "+languageCode);
        return context.createConfigurationContext(config);
    }
}
