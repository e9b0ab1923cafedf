/*
 * Shows a looping tutorial video with a close button. onCreate picks the TV or regular layout from
 * AppState.checkAccess. onResume picks one of four raw videos from the static useFirstVideo flag
 * and the same check. Closing the second tutorial opens the usage-access settings before the
 * screen finishes.
 */
package com.gardatix.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardatix.tv.Update_done.MainActivitys.AppState;

public class TutorialS extends AppCompatActivity {
    /**
     * Static and public, so it must be set before the activity resumes: true plays the first pair
     * of videos, false plays the second pair and opens settings on close.
     */
    public static Boolean useFirstVideo = true;
    VideoView videoView;
    Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.checkAccess(this,this))
            setContentView(R.layout.tutrials_tv);
        else setContentView(R.layout.tutrials);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setup happens in onResume, so the video restarts and the listener is attached again each
        // time the screen returns to the foreground.
        try{

                if (useFirstVideo){
                    videoView =findViewById(R.id.videoView2);
                    // A true check plays tutorial_1 here and tutorial_4 below, a false one
                    // tutorial_2 and tutorial_3, matching the layout chosen in onCreate.
                    if (AppState.checkAccess(this, this))
                    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_1));
                    else videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_2));
                    // Looping is set once the player is prepared, since the MediaPlayer is only
                    // handed over at that point.
                    videoView.setOnPreparedListener(mp -> mp.setLooping(true));
                    videoView.start();
                }
                else {
                    videoView =findViewById(R.id.videoView2);
                    if (AppState.checkAccess(this, this))
                        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_4));
                    else videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tutorial_3));
                    videoView.setOnPreparedListener(mp -> mp.setLooping(true));
                    videoView.start();
                }



            closeButton = findViewById(R.id.closebtn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     try{
                         if (!useFirstVideo) {
                             Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                             // NO_HISTORY keeps the settings screen off the back stack, and
                             // NEW_TASK with CLEAR_TOP starts it in its own task.
                             intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                             startActivity(intent);
                         }
                         // Runs in both cases; if startActivity throws, the catch skips finish and
                         // the screen stays open.
                         finish();
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }


    }


}
