/*
 * Robolectric tests drive the app from its launcher intent, the way a user would. Helpers preset
 * and read settings through the app's own scratchandwin defaults and find buttons by their visible
 * text. They click a button and build whatever screen it starts through Start.open, and they send
 * synthetic touches. The tests cover the menu's sound default and navigation, scratching and its
 * one-time credit across the activity lifecycle, redeem thresholds and custom points. Cash-out is
 * checked against a local PaymentSheet HTTP server, whose file shows what was sent.
 */
package com.jalrelor.ammarahmed.breakcubemoneyy;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import sheet.PaymentSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * These go through the same settings helpers the screens use, so a test can preset values that
     * screens read and check values they write.
     */
    private static void put(String key, String value) {
        scratchandwin.setDefaults(key, value, RuntimeEnvironment.getApplication());
    }

    private static String get(String key) {
        return scratchandwin.getDefaults(key, RuntimeEnvironment.getApplication());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches text that contains the query, ignoring case. Asserting exactly one
     * hit explains queries like "$5 ", whose space keeps "$50 for 100000" from matching. The
     * assertion message names the text that failed.
     */
    private static View find(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    // Clicks the button with this text and opens the screen it starts, if any.
    private static Activity click(Activity screen, String button) throws Exception {
        View found = find(screen, button);
        // Toasts are cleared so that the latest toast, or null, reflects only this click.
        ShadowToast.reset();
        found.performClick();
        // Reading the next started intent consumes it. The clicked screen stays alive, so a test
        // can click it again, as the menu test does.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : Start.open(next);
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has down time 0, the current time and no meta state. It is dispatched from the
        // given view so that child views, such as the scratch cover, get it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void menuSetsSoundOnceAndOpensItsScreens() throws Exception {
        Activity menu = Start.open(null);
        assertTrue(menu instanceof MainActivity);
        assertEquals("1", get("audioint"));
        assertTrue(click(menu, "Scratch") instanceof scratchandwin);
        assertTrue(click(menu, "Redeem") instanceof redeempaypaloptions);
        Activity help = click(menu, "Help");
        assertTrue(help instanceof helpview);
        find(help, "$50 for 100000");
        // Opening the menu again keeps "0", because the default is written only when the setting
        // is missing.
        put("audioint", "0");
        Start.open(null);
        assertEquals("0", get("audioint"));
    }

    @Test
    public void scratchingTheCardCreditsItsPrizeOnce() throws Exception {
        put("scrwinpoints", "5");
        scratchandwin game = (scratchandwin) click(Start.open(null), "Scratch");
        // The prize is read from the card's label, e.g. "10 Points" gives 10.
        int prize = Integer.parseInt(text(game, R.id.tenpointstext).replace(" Points", ""));
        View screen = game.findViewById(R.id.activity_scratchandwin);
        View card = game.scrwinImageView;
        // The second stroke checks that a repeat scratch adds nothing. The total stays 5 + prize,
        // shown with ".0", e.g. 15 and "15.0" for a prize of 10.
        for (int stroke = 0; stroke < 2; stroke++) {
            // The stroke begins 10 px inside the card's top-left corner so it passes the cover's
            // inside-card check.
            touch(screen, MotionEvent.ACTION_DOWN, card.getLeft() + 10, card.getTop() + 10);
            touch(screen, MotionEvent.ACTION_MOVE, card.getRight() - 10, card.getBottom() - 10);
            touch(screen, MotionEvent.ACTION_UP, card.getRight() - 10, card.getBottom() - 10);
            // The main looper is advanced two seconds so that delayed work posted by the scratch
            // screen runs.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(String.valueOf(5 + prize), get("scrwinpoints"));
            assertEquals((5 + prize) + ".0", text(game, R.id.pointstext));
        }
        View back = find(game, "Back");
        // A touch is used rather than performClick, to show that the spent cover no longer takes
        // touches over the Back button.
        touch(screen, MotionEvent.ACTION_DOWN, back.getLeft() + 5, back.getTop() + 5);
        touch(screen, MotionEvent.ACTION_UP, back.getLeft() + 5, back.getTop() + 5);
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyStartedScratchScreensPollAndEachScratchCountsOnce() throws Exception {
        // The menu is opened first so that its settings, such as "audioint", exist before the
        // scratch screen is built.
        Start.open(null);
        ActivityController<scratchandwin> game = Robolectric.buildActivity(scratchandwin.class).setup();
        int prize = game.get().random;
        put("didScratchInt", "1");
        // A scratch pending when the screen pauses and stops is credited once: the total becomes
        // prize.
        game.pause().stop();
        assertEquals(String.valueOf(prize), get("scrwinpoints"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A flag set while the screen is stopped is not picked up, so the total stays at prize
        // until the screen restarts and resumes, and then it becomes 2 * prize.
        put("didScratchInt", "1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(String.valueOf(prize), get("scrwinpoints"));
        game.restart().resume();
        assertEquals(String.valueOf(2 * prize), get("scrwinpoints"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        scratchandwin other = Robolectric.buildActivity(scratchandwin.class).setup().get();
        put("didScratchInt", "1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int total = Integer.parseInt(get("scrwinpoints"));
        // With two started screens, either may take the flag, adding its own prize once: 3 * prize
        // or 2 * prize + other.random.
        assertTrue(total == 3 * prize || total == 2 * prize + other.random);
    }

    @Test
    public void redeemOptionsCheckTheTotal() throws Exception {
        // The total is 9000 + 500 + 300 + 100 = 9900, shown as "9900.0", which is too few for the
        // $5 option. So a toast is shown and nothing is stored.
        put("points", "9000");
        put("swpoints", "500");
        put("scrwinpoints", "300");
        put("gawpoints", "100");
        Activity redeem = click(Start.open(null), "Redeem");
        assertEquals("9900.0", text(redeem, R.id.pointstext));
        assertNull(click(redeem, "$5 "));
        assertEquals("The points required for this cashout option are insufficient.", ShadowToast.getTextOfLatestToast());
        assertNull(get("pointsRedeemed"));

        // The total becomes 9000 + 500 + 10400 + 100 = 20000, and the $10 option stores 20000 as
        // the points to redeem.
        put("scrwinpoints", "10400");
        redeem = click(Start.open(null), "Redeem");
        assertTrue(click(redeem, "$10 ") instanceof paypalinfo);
        assertEquals("20000", get("pointsRedeemed"));
        assertTrue(click(redeem, "Back") instanceof MainActivity);
    }

    @Test
    public void customRedeemTakesTypedPoints() throws Exception {
        Activity custom = click(click(Start.open(null), "Redeem"), "Custom");
        assertNull(click(custom, "Continue"));
        assertEquals("Please enter a number of points to redeem.", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.cpET)).setText("1234");
        Activity pay = click(custom, "Continue");
        assertEquals("1234", get("pointsRedeemed"));
        assertEquals("Points to Redeem: 1234", text(pay, R.id.pointsPI));
        assertTrue(click(custom, "Back") instanceof redeempaypaloptions);
    }

    /**
     * The reply may arrive after the click returns, so the loop waits up to 200 × 50 ms = 10 s for
     * a toast, running main-looper work each round. It returns null if no toast is shown.
     */
    private static String cashOut(Activity pay, String email1, String email2) throws Exception {
        ((EditText) pay.findViewById(R.id.peET1)).setText(email1);
        ((EditText) pay.findViewById(R.id.peET2)).setText(email2);
        click(pay, "Cash out");
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The path runs from the menu to Redeem, then Custom, where the given text is typed and
     * Continue opens paypalinfo.
     */
    private static Activity payFor(String points) throws Exception {
        Activity custom = click(click(Start.open(null), "Redeem"), "Custom");
        ((EditText) custom.findViewById(R.id.cpET)).setText(points);
        return click(custom, "Continue");
    }

    @Test
    public void cashOutAddsARowToTheSheet() throws Exception {
        Path sheet = Files.createTempFile("sheet", ".csv");
        // Port 0 lets the server take any free port, and sheetUrl points the app at it.
        HttpServer server = PaymentSheet.start(0, sheet);
        put("sheetUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/exec");
        put("points", "25000");
        try {
            Activity pay = click(click(Start.open(null), "Redeem"), "$10 ");
            assertEquals("You have sucessfully cashed out. Your payment will be sent to your Paypal account within a day.",
                    cashOut(pay, "me@mail.com", "me@mail.com"));
            // From 25000 points, the $10 option costs 20000, leaving 25000 − 20000 = 5000.
            assertEquals("me@mail.com BCB,20000\n", Files.readString(sheet));
            assertEquals("5000.0", get("points"));
        } finally {
            // The server is stopped even when an assertion fails, so its port is freed.
            server.stop(0);
        }
    }

    @Test
    public void refusedCashOutsSendNothing() throws Exception {
        // The sheet file sits in a new empty directory and the server creates it only on its first
        // addItem write. So its absence shows that none of the refused attempts reached the
        // server.
        Path sheet = Files.createTempDirectory("sheet").resolve("sheet.csv");
        HttpServer server = PaymentSheet.start(0, sheet);
        put("sheetUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/exec");
        put("points", "15000");
        // 99999 points are asked against 15000 held, so the cash-out is refused.
        assertEquals("The points required for this cashout are insufficient.", cashOut(payFor("99999"), "me@mail.com", "me@mail.com"));
        Activity pay = payFor("1000");
        assertEquals("The two emails entered do not match each other.", cashOut(pay, "me@mail.com", "you@mail.com"));
        assertEquals("Please write a valid Paypal email address", cashOut(pay, "", ""));
        assertTrue(Files.notExists(sheet));
        assertEquals("15000", get("points"));
        // With the server stopped, the request fails, and the points stay at 15000.
        server.stop(0);
        assertEquals("Error Processing Payment", cashOut(pay, "me@mail.com", "me@mail.com"));
        assertEquals("15000", get("points"));
    }
}
