/*
 * Screen for redeeming a typed number of points. Continue trims the text, shows a toast when it is
 * empty and otherwise stores it as "pointsRedeemed" before opening paypalinfo, which shows that
 * amount. The back button and the system back both lead to redeempaypaloptions. The click sound
 * follows the "audioint" setting, which is read once on creation, as on the main menu.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class custompointsinfo extends AppCompatActivity {

    private EditText cpETDec;
    private MediaPlayer appAudio;
    int appaudioint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompointsinfo);
        // No default is written here, so this relies on "audioint" being stored already, as the
        // main menu does on first launch.
        appaudioint = Integer.parseInt(paypalinfo.getDefaults("audioint", getApplicationContext()));
        appAudio = MediaPlayer.create(custompointsinfo.this, R.raw.audio);
        cpETDec = findViewById(R.id.cpET);
    }

    private void playAudio() {
        if (appaudioint == 1) {
            appAudio.release();
            appAudio = MediaPlayer.create(custompointsinfo.this, R.raw.audio);
            appAudio.start();
        }
    }

    public void cpbackbuttonoc(View V) {
        playAudio();
        startActivity(new Intent(custompointsinfo.this, redeempaypaloptions.class));
    }

    public void cpcontinueoc(View V) {
        playAudio();
        // Only emptiness is checked: "  1234 " is stored as "1234", and whitespace alone counts as
        // empty.
        String customPoints = cpETDec.getText().toString().trim();
        if (customPoints.equals("")) {
            Toast.makeText(getApplicationContext(), "Please enter a number of points to redeem.", Toast.LENGTH_LONG).show();
        } else {
            paypalinfo.setDefaults("pointsRedeemed", customPoints, getApplicationContext());
            startActivity(new Intent(custompointsinfo.this, paypalinfo.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes this screen, then the options screen
        // is started explicitly.
        super.onBackPressed();
        startActivity(new Intent(custompointsinfo.this, redeempaypaloptions.class));
    }
}
