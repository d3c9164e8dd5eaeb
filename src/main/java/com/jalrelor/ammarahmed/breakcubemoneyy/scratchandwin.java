/*
 * Runs a scratch card that awards a random 1 to 30 points. The award is kept under the
 * "scrwinpoints" preference and counted in the total shown on screen. A custom cover view is
 * placed over the layout, and a one-second poll on the "didScratchInt" preference credits the card
 * when it reads 1, clearing the flag first so the award is counted once. The field
 * scrwinpointsstring mirrors the stored value and is written back on pause, stop and destroy.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class scratchandwin extends AppCompatActivity {
    private TextView pointstextdec;

    TextView tenpointstextdec;
    private String scrwinpointsstring;
    private MediaPlayer appAudio;
    public ImageView scrwinImageView;
    int appaudioint;

    /**
     * Award for this card, chosen once per onCreate.
     */
    int random;

    int didScratchInt;
    /**
     * Owns the polling chain, so onStop can cancel every pending poll in one call.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scratchandwin);

        appaudioint = Integer.parseInt(getDefaults("audioint", getApplicationContext()));
        appAudio = MediaPlayer.create(scratchandwin.this, R.raw.audio);

        MyCustomView scratchCover = new MyCustomView(this);
        ConstraintLayout layout = findViewById(R.id.activity_scratchandwin);

        layout.addView(scratchCover);

        tenpointstextdec = findViewById(R.id.tenpointstext);

        // nextInt(30) yields 0 to 29, so adding 1 gives 1 to 30.
        random = new Random().nextInt(30) + 1;
        tenpointstextdec.setText(String.valueOf(random) + " Points");

        pointstextdec = findViewById(R.id.pointstext);
        didScratchInt = 0;

        // Resetting the flag keeps a value left from an earlier card from being credited here, and
        // ensures the poll's parseInt sees a number.
        setDefaults("didScratchInt", "0", getApplicationContext());
        setDefaults("randompoints", String.valueOf(random), getApplicationContext());

        scrwinImageView = findViewById(R.id.scrwinscratchimage);

    }

    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getDefaults(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, null);
    }

    public void swbackbuttonoc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(scratchandwin.this, R.raw.audio);
            appAudio.start();
        }
        startActivity(new Intent(scratchandwin.this, MainActivity.class));
    }

    /**
     * Besides refreshing the total, it writes scrwinpoints back, so a missing key becomes a stored
     * "0".
     */
    public void updatePoints(){
        String pointsstring = getDefaults("points", getApplicationContext());
        String swpointsstring = getDefaults("swpoints", getApplicationContext());
        scrwinpointsstring =getDefaults("scrwinpoints",getApplicationContext());
        String gawpointsstring =getDefaults("gawpoints",getApplicationContext());

        if(swpointsstring==null){
            swpointsstring="0";
        }
        if(scrwinpointsstring==null){
            scrwinpointsstring="0";
        }
        if(gawpointsstring==null){
            gawpointsstring="0";
        }
        if(pointsstring==null){
            pointsstring="0";
        }
        String allPointsString =  String.valueOf(Double.parseDouble(pointsstring)
                +Double.parseDouble(swpointsstring)
                +Double.parseDouble(scrwinpointsstring)
                +Double.parseDouble(gawpointsstring));
        pointstextdec.setText(allPointsString);
        setDefaults("scrwinpoints",scrwinpointsstring, getApplicationContext());
    }

    // Polls every second for a completed scratch and credits the random points once.
    public void updatePointsAfterScratched() {
        didScratchInt = Integer.parseInt(getDefaults("didScratchInt", getApplicationContext()));

        if(didScratchInt ==1){
            // The flag is cleared before crediting so the next poll, a second later, does not add
            // the same award again.
            setDefaults("didScratchInt", "0", getApplicationContext());

            scrwinpointsstring = getDefaults("scrwinpoints", getApplicationContext());

            if(scrwinpointsstring == null){
                scrwinpointsstring = "0";
            }


            // Integer parsing requires the stored value to be a whole number; for example "40"
            // plus an award of 7 stores "47".
            scrwinpointsstring = String.valueOf(Integer.parseInt(scrwinpointsstring) + random);

            setDefaults("scrwinpoints", scrwinpointsstring, getApplicationContext());
            updatePoints();

            // A separate Handler clears the flag again 100 ms later, and onStop's removal does not
            // cancel it.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {

                    didScratchInt = 0;
                    setDefaults("didScratchInt", "0", getApplicationContext());

                }
            }, 100);
        }
        // Each call schedules the next, forming a chain that runs until onStop clears the handler.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {

                        updatePointsAfterScratched();

            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        updatePoints();
        // Starts the polling chain; each onStart begins one, matched by the cancel in onStop.
        updatePointsAfterScratched();
    }
    @Override
    public void onResume() {
        super.onResume();
        updatePoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setDefaults("scrwinpoints",scrwinpointsstring, getApplicationContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        setDefaults("scrwinpoints",scrwinpointsstring, getApplicationContext());
    }


    @Override
    public void onStop() {
        super.onStop();
        // credit a scratch that the next poll would have seen; onStart polls again
        updatePointsAfterScratched();
        // Must follow the final poll, because that poll schedules another call that would
        // otherwise keep running while the screen is stopped.
        handler.removeCallbacksAndMessages(null);
        setDefaults("scrwinpoints",scrwinpointsstring, getApplicationContext());
    }

}
