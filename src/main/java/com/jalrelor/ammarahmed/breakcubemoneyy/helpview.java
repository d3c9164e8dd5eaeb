/*
 * Shows a static help screen; the activity only inflates its layout when it is created and has no
 * other behavior.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class helpview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpview);
    }
}
