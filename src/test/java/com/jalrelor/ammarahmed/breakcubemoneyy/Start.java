/*
 * open is shared with JobsTest. It gives every media source fixed information, turns a null intent
 * into the package's launch intent and builds the named activity through its full setup. print
 * walks the view tree depth-first, printing each TextView's text before that of its children.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

// The start: the host's part. Opens the launcher activity as a phone's launcher would, prints the
// texts on the screen and writes a picture of it to target/menu.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // The launcher's intent, or any intent a screen starts, opened as Android would.
    static Activity open(Intent intent) throws Exception {
        // Each data source reports a 100 ms length with no preparation delay, so the screens'
        // MediaPlayer.create calls get a usable player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (intent == null) {
            Application app = RuntimeEnvironment.getApplication();
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // asSubclass throws ClassCastException when the named class is not an Activity. setup runs
        // create, start and resume before the activity is returned.
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        // The type check is part of the loop condition, so a view that is not a group runs no
        // rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        View screen = open(null).getWindow().getDecorView();
        print(screen);
        // Native graphics mode makes draw produce real pixels at the decor view's laid-out size.
        // The PNG format is lossless, so its quality argument has no effect. The relative path
        // target/ must already exist in the working directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
