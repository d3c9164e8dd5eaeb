/*
 * Collects a PayPal email, typed twice, and submits a cashout of the amount stored under
 * "pointsRedeemed" in the default shared preferences. A cashout tap rebuilds the balance from four
 * preference keys, checks it against that amount and compares the two email fields, and sends a
 * form POST with Volley only when every check passes. A successful response deducts the amount
 * from the "points" key, while an error leaves the stored keys as they were. Both back paths
 * return to the cashout options screen.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class paypalinfo extends AppCompatActivity {

    private EditText peET1Dec;
    private EditText peET2Dec;
    private TextView pointsToRedeem;
    private MediaPlayer appAudio;
    /**
     * 1 when click sounds are on; read once in onCreate from the "audioint" preference.
     */
    int appaudioint;
    /**
     * Summed balance set by updatePoints; it stays null until the first cashout tap calls it.
     */
    private String allPointsString;
    /**
     * A new queue is created for each submission and kept here so the response callbacks can stop
     * it once the request ends.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypalinfo);
        // "audioint" must hold an integer string before this screen opens, because a missing key
        // gives null and parseInt then throws.
        appaudioint=Integer.parseInt(getDefaults("audioint" ,getApplicationContext()));
        appAudio = MediaPlayer.create(paypalinfo.this, R.raw.audio);
        pointsToRedeem = findViewById(R.id.pointsPI);
        String redeemPoints = getDefaults("pointsRedeemed", getApplicationContext());
        pointsToRedeem.setText("Points to Redeem: " + redeemPoints);
        peET1Dec = findViewById(R.id.peET1);
        peET2Dec = findViewById(R.id.peET2);
    }
    /**
     * Releasing and recreating the player restarts the click sound from the beginning on every tap
     * instead of continuing a playback still in progress.
     */
    public void pibackbuttonoc(View V){
        if(appaudioint==1){
            appAudio.release();
            appAudio = MediaPlayer.create(paypalinfo.this, R.raw.audio);
            appAudio.start();
        }
        startActivity(new Intent(paypalinfo.this, redeempaypaloptions.class));
    }
    /**
     * commit writes synchronously, so the value is visible to the next getDefaults call, even one
     * made by the activity started right after.
     */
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
     * Adds the four point sources as doubles, with missing keys counted as 0; for example points
     * "120" and swpoints "30" with the other two keys absent give "150.0".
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
        allPointsString =  String.valueOf(Double.parseDouble(pointsstring)
                +Double.parseDouble(swpointsstring)
                +Double.parseDouble(scrwinpointsstring)
                +Double.parseDouble(gawpointsstring));

    }
    /**
     * updatePoints must run first because allPointsString is only filled there, and
     * "pointsRedeemed" must already be set since parseDouble rejects null. For numeric values the
     * two outer checks are complementary; for example a total of 12000.0 against "10000" goes on
     * to the email checks.
     */
    public void cashoutButtonoc(View V){
        if(appaudioint==1){
            appAudio.release();
            appAudio = MediaPlayer.create(paypalinfo.this, R.raw.audio);
            appAudio.start();
        }
        updatePoints();
        String pointsRedeemedString = getDefaults("pointsRedeemed", getApplicationContext());
        if(Double.parseDouble(allPointsString)>=Double.parseDouble(pointsRedeemedString)) {

            // The fields are compared untrimmed and case-sensitively; when they match, both being
            // empty means nothing was entered.
            if (peET1Dec.getText().toString().equals(peET2Dec.getText().toString())) {
                if (peET1Dec.getText().toString().equals("") && peET2Dec.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please write a valid Paypal email address", Toast.LENGTH_LONG).show();
                } else {
                    addItemToSheet();
                }
            }
            if (!peET1Dec.getText().toString().equals(peET2Dec.getText().toString())) {
                Toast.makeText(getApplicationContext(), "The two emails entered do not match each other.", Toast.LENGTH_LONG).show();
            }
        }
        if(Double.parseDouble(allPointsString)<Double.parseDouble(pointsRedeemedString)){
            Toast.makeText(getApplicationContext(), "The points required for this cashout are insufficient.", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Deducts only from the "points" key and leaves the other three sources untouched; for example
     * points "25000.0" and pointsRedeemed "10000" leave "15000.0".
     */
    public void subtractOverallPoints(){
        String pointsstringExisting = getDefaults("points", getApplicationContext());
        String redeemedPointsString = getDefaults("pointsRedeemed", getApplicationContext());

        if(redeemedPointsString==null){
            redeemedPointsString="0";
        }
        if(pointsstringExisting==null){
            pointsstringExisting="0";
        }
        String subtractedOverallPoints = String.valueOf(Double.parseDouble(pointsstringExisting)
                - Double.parseDouble(redeemedPointsString));
        setDefaults("points",subtractedOverallPoints, getApplicationContext());
    }
    private void addItemToSheet(){
        // Stays on screen until one of the two callbacks dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this,"Processing Payment","Please wait");
        // Values are captured as final locals because getParams runs later, when Volley builds the
        // request body; the trimmed email gets a " BCB" suffix.
        final String itemName = peET1Dec.getText().toString().trim()+" BCB";
        final String brand = getDefaults("pointsRedeemed", getApplicationContext()).trim();
        final String sheetUrl = getDefaults("sheetUrl", getApplicationContext());
        // Posts to the "sheetUrl" preference when it is set, otherwise to the fixed script
        // address.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sheetUrl != null ? sheetUrl : "https://script.google.com/macros/s/SCRIPT_ID_PLACEHOLDER/exec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Volley delivers this on the main thread, so the dialog and preferences
                        // can be used directly; points are deducted only here, after the server
                        // has answered.
                        loading.dismiss();
                        requestQueue.stop();
                        subtractOverallPoints();
                        Toast.makeText(getApplicationContext(),"You have sucessfully cashed out. Your payment will be sent to your Paypal account within a day.",Toast.LENGTH_LONG).show();

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure nothing is deducted, so the user can try again with the same balance.
                loading.dismiss();
                requestQueue.stop();
                Toast.makeText(getApplicationContext(),"Error Processing Payment",Toast.LENGTH_LONG).show();


            }
        })
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> params = new HashMap<String,String>();

                params.put("action","addItem");
                params.put("itemName",itemName);
                params.put("brand",brand);
                return params;

            }
        };

        // Fifty seconds, in milliseconds; with zero retries a slow reply is waited for rather than
        // resent, so the same cashout form is not posted twice.
        int socketTimeout = 50000;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(paypalinfo.this, redeempaypaloptions.class));
    }
}
