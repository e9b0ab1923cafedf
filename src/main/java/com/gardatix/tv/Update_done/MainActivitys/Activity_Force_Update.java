package com.gardatix.tv.Update_done.MainActivitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.R;

/**
 * The screen the tabs open when the installed version is below MinVer/MinMinVer; it says an update
 * is needed and links to the store.
 */
public class Activity_Force_Update extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        // Passes the activity as the context, so the store page opens on top of this screen's
        // task.
        findViewById(R.id.force_update_button).setOnClickListener(v -> openStorePage(this));
    }

    /**
     * Opens this app's page in the store app, or on the web when no store app is installed.
     */
    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        // The market: link needs an installed store app. Without one, startActivity throws
        // ActivityNotFoundException and the web page opens instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
