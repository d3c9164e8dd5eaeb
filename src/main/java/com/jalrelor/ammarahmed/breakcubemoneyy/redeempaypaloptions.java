/*
 * Offers fixed PayPal cashout tiers based on the user's combined point balance. updatePoints sums
 * four preference keys and writes the total into the points label on every start and resume. Each
 * tier button reads that label back and compares it with its threshold; when the threshold is met,
 * the button stores it as "pointsRedeemed" and then opens the email screen. The other buttons lead
 * back to the main screen or on to the custom amount screen.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class redeempaypaloptions extends AppCompatActivity {
    private TextView pointstextdec;
    private MediaPlayer appAudio;
    /**
     * 1 when click sounds are on, read from the "audioint" preference, which must hold an integer
     * string or parseInt throws.
     */
    int appaudioint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeempaypaloptions);
        appaudioint=Integer.parseInt(getDefaults("audioint" ,getApplicationContext()));
        appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
        // The label also serves as the balance source for the tier checks, so it must hold a
        // number; updatePoints fills it in onStart, before any button can be tapped.
        pointstextdec = findViewById(R.id.pointstext);


    }
    /**
     * Each handler plays the click sound the same way before navigating: release, recreate, start.
     */
    public void rpobackbuttonoc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        startActivity(new Intent(redeempaypaloptions.this, MainActivity.class));
    }

    /**
     * A balance equal to the threshold passes, since only a smaller value is refused; for example
     * 10000.0 opens the email screen with "10000" stored.
     */
    public void fivedollarproc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        if(Double.parseDouble(pointstextdec.getText().toString())<10000) {
            Toast.makeText(getApplicationContext(), "The points required for this cashout option are insufficient.", Toast.LENGTH_LONG).show();
        }
        else{
            // Stored with commit before the activity starts, so paypalinfo can read this amount in
            // its onCreate.
            setDefaults("pointsRedeemed","10000", getApplicationContext());
            startActivity(new Intent(redeempaypaloptions.this, paypalinfo.class));
        }
    }

    /**
     * Same pattern as fivedollarproc, with a threshold and stored amount of 20000.
     */
    public void tendollarproc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        
        if(Double.parseDouble(pointstextdec.getText().toString())<20000) {
            Toast.makeText(getApplicationContext(), "The points required for this cashout option are insufficient.", Toast.LENGTH_LONG).show();
        }
        else{
            setDefaults("pointsRedeemed","20000", getApplicationContext());
            startActivity(new Intent(redeempaypaloptions.this, paypalinfo.class));
        }
    }

    /**
     * Same pattern with 40000.
     */
    public void twentydollaroc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        if(Double.parseDouble(pointstextdec.getText().toString())<40000) {
            Toast.makeText(getApplicationContext(), "The points required for this cashout option are insufficient.", Toast.LENGTH_LONG).show();
        }
        else{
            setDefaults("pointsRedeemed","40000", getApplicationContext());
            startActivity(new Intent(redeempaypaloptions.this, paypalinfo.class));
        }
    }

    /**
     * Same pattern with 100000; in every tier the stored amount equals the threshold checked.
     */
    public void fiftydollarproc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        if(Double.parseDouble(pointstextdec.getText().toString())<100000) {
            Toast.makeText(getApplicationContext(), "The points required for this cashout option are insufficient.", Toast.LENGTH_LONG).show();
        }
        else{
            setDefaults("pointsRedeemed","100000", getApplicationContext());
            startActivity(new Intent(redeempaypaloptions.this, paypalinfo.class));
        }
    }
    /**
     * Opens the custom amount screen without any balance check.
     */
    public void crbuttonoc(View V){
        if(appaudioint==1) {
            appAudio.release();
            appAudio = MediaPlayer.create(redeempaypaloptions.this, R.raw.audio);
            appAudio.start();
        }
        startActivity(new Intent(redeempaypaloptions.this, custompointsinfo.class));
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
    /**
     * Missing keys count as 0; the label receives the double form, such as "15000.0", which
     * parseDouble in the tier checks accepts.
     */
    public void updatePoints(){

        String pointsstring = getDefaults("points", getApplicationContext());
        String swpointsstring = getDefaults("swpoints", getApplicationContext());
        String scrwinpointsstring =getDefaults("scrwinpoints",getApplicationContext());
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

    }
    /**
     * Refreshing in both onStart and onResume keeps the label current when returning from a screen
     * that changed the balance, such as after a successful cashout.
     */
    @Override
    public void onStart() {
        super.onStart();
        updatePoints();
    }
    @Override
    public void onResume() {
        super.onResume();
        updatePoints();
    }

}
