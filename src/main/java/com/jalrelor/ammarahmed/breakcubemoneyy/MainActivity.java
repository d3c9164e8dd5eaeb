/*
 * Main menu screen. On creation it makes sure the "audioint" setting exists, storing "1" when it
 * is missing, reads it once into appaudioint and prepares the click sound. Each of the three
 * button handlers goes through open, which replays the sound when the setting is 1 and then starts
 * the chosen screen.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {
    private MediaPlayer appAudio;
    int appaudioint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (scratchandwin.getDefaults("audioint", getApplicationContext()) == null) {
            scratchandwin.setDefaults("audioint", "1", getApplicationContext());
        }
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number.
        appaudioint = Integer.parseInt(scratchandwin.getDefaults("audioint", getApplicationContext()));
        appAudio = MediaPlayer.create(MainActivity.this, R.raw.audio);
    }

    /**
     * The player is released and recreated rather than started again, so each click plays the
     * sound from its start. appaudioint is read only in onCreate, so a changed setting applies
     * once this screen is created again.
     */
    private void open(Class<?> screen) {
        if (appaudioint == 1) {
            appAudio.release();
            appAudio = MediaPlayer.create(MainActivity.this, R.raw.audio);
            appAudio.start();
        }
        startActivity(new Intent(MainActivity.this, screen));
    }

    public void scratchandwinoc(View V) {
        open(scratchandwin.class);
    }

    public void redeemoc(View V) {
        open(redeempaypaloptions.class);
    }

    public void helpoc(View V) {
        open(helpview.class);
    }
}
