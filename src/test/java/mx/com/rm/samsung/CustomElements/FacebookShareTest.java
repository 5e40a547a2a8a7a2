/*
 * Exercises the Facebook button on Brighter's lose screen against SocialStandIn. A successful
 * share saves an access token and expiry in the activity's preferences and uploads a JPEG. That
 * JPEG must equal the plain picture except for the score drawn in white. The tests also cover an
 * offline click, which sends nothing, reusing a saved token and renewing an expired one. Finally,
 * an error answer and an unreachable service must both end in the error toast.
 */
package mx.com.rm.samsung.CustomElements;

import static mx.com.rm.samsung.AppTestSupport.click;
import static mx.com.rm.samsung.AppTestSupport.setOnline;
import static mx.com.rm.samsung.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import java.nio.file.Files;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.Games.Brighter.Brighter_LoseGameActivity;
import mx.com.rm.samsung.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import standin.SocialStandIn;

/** A lose screen's Facebook button signs in and uploads the score picture to the Graph stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookShareTest {
    /**
     * A successful share's toast starts with OK, and a failed one equals FAIL exactly.
     */
    private static final String OK = "Score publicado correctamente.";
    private static final String FAIL = "Error al publicar tu score, favor de intentarlo más tarde";

    @Before
    public void setUp() {
        // Starts SocialStandIn and resets it before each test, then resets it again in tearDown.
        SocialStandIn.start();
        SocialStandIn.reset();
        setOnline(true);
    }

    @After
    public void tearDown() {
        SocialStandIn.reset();
    }

    /** The lose screen as Brighter's game starts it when the game ends. */
    private static Brighter_LoseGameActivity loseScreen(long points) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The lose screen reads the score from the "userpoints" extra.
        b.putLong("userpoints", points);
        return AppTestSupport.start(Brighter_LoseGameActivity.class,
                new Intent(app, Brighter_LoseGameActivity.class).putExtras(b));
    }

    /** Clicks the Facebook button and waits for the toast the upload ends with. */
    private static String share(Activity lose) throws InterruptedException {
        // Only the toast raised by this upload is counted. waitFor runs the main looper for up to
        // 20 s because the upload posts its toast from another thread.
        ShadowToast.reset();
        click(lose, R.id.brighterl_fb);
        assertTrue("no toast after the upload", waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void facebookButtonSignsInAndUploadsTheScorePicture() throws Exception {
        Brighter_LoseGameActivity lose = loseScreen(4321);
        int before = SocialStandIn.photoCount.get();

        assertTrue(share(lose).startsWith(OK));

        // The session is kept in this activity's private preferences, with the expiry in epoch
        // milliseconds.
        String token = lose.getPreferences(Context.MODE_PRIVATE).getString("access_token", null);
        assertTrue("no session saved", token != null && token.length() > 0);
        assertTrue(lose.getPreferences(Context.MODE_PRIVATE).getLong("access_expires", 0) > System.currentTimeMillis());
        // The uploaded photo must use the token that was just saved.
        assertEquals(token, SocialStandIn.lastPhotoToken);
        assertEquals(before + 1, SocialStandIn.photoCount.get());
        // The photo caption ends with a newline followed by the SAMSUNG_URL string.
        assertTrue(SocialStandIn.lastPhotoName.endsWith("\n" + lose.getString(R.string.SAMSUNG_URL)));

        // The received JPEG is the plain picture with the score drawn in white at (130, 265) x density.
        byte[] jpeg = Files.readAllBytes(SocialStandIn.lastPhoto.toPath());
        // Every JPEG starts with the bytes 0xFF 0xD8.
        assertTrue("not a JPEG", (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap plain = BitmapFactory.decodeResource(lose.getResources(), R.drawable.facebook_brighter);
        assertEquals(plain.getWidth(), sent.getWidth());
        assertEquals(plain.getHeight(), sent.getHeight());
        float scale = lose.getResources().getDisplayMetrics().density;
        // At density 1 the score sits at (130, 265), and the box checked is 60 px wide by 25 px
        // tall above that point. Any channel differing by more than 100 counts as a text pixel.
        int x0 = (int) (130 * scale), y0 = (int) (265 * scale);
        int textPixels = 0;
        for (int y = y0 - (int) (25 * scale); y < y0; y++)
            for (int x = x0; x < x0 + (int) (60 * scale); x++)
                if (diff(sent.getPixel(x, y), plain.getPixel(x, y)) > 100) textPixels++;
        assertTrue("no score drawn: " + textPixels, textPixels > 30);
        // Above y0 - 40*scale, every 7th pixel must stay within 30 of the plain picture, which
        // leaves room for JPEG loss.
        for (int y = 0; y < y0 - 40 * scale; y += 7)
            for (int x = 0; x < sent.getWidth(); x += 7)
                assertTrue("picture changed away from the score at " + x + "," + y,
                        diff(sent.getPixel(x, y), plain.getPixel(x, y)) < 30);
    }

    /**
     * The largest per-channel difference; alpha is ignored.
     */
    private static int diff(int a, int b) {
        return Math.max(Math.abs(Color.red(a) - Color.red(b)),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    @Test
    public void offlineShowsNotOnlineAndSendsNothing() {
        setOnline(false);
        Brighter_LoseGameActivity lose = loseScreen(10);
        int before = SocialStandIn.photoCount.get();
        ShadowToast.reset();

        click(lose, R.id.brighterl_fb);
        // Nothing is uploaded offline, so idling the looper once is enough to collect the toast.
        AppTestSupport.idle();

        assertEquals(lose.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertEquals(before, SocialStandIn.photoCount.get());
        // An offline click saves no session.
        assertEquals(null, lose.getPreferences(Context.MODE_PRIVATE).getString("access_token", null));
    }

    @Test
    public void savedSessionIsReusedUntilItExpires() throws Exception {
        Brighter_LoseGameActivity lose = loseScreen(10);
        SharedPreferences prefs = lose.getPreferences(Context.MODE_PRIVATE);

        // A saved token without expiry is used as it is.
        prefs.edit().putString("access_token", "saved-token").putLong("access_expires", 0).commit();
        assertTrue(share(lose).startsWith(OK));
        // An expiry of 0 counts as no expiry, so the saved token is sent unchanged.
        assertEquals("saved-token", SocialStandIn.lastPhotoToken);

        // An expired one signs in again and the new session replaces it.
        Brighter_LoseGameActivity later = loseScreen(10);
        // getPreferences is keyed by the activity's class, so later shares the prefs file of the
        // first screen.
        prefs.edit().putString("access_token", "old-token")
                .putLong("access_expires", System.currentTimeMillis() - 1000).commit();
        assertTrue(share(later).startsWith(OK));
        // Signing in again overwrote the expired token in the shared prefs.
        String renewed = prefs.getString("access_token", null);
        assertNotEquals("old-token", renewed);
        assertEquals(renewed, SocialStandIn.lastPhotoToken);
    }

    @Test
    public void failedUploadsShowTheErrorToast() throws Exception {
        Brighter_LoseGameActivity lose = loseScreen(10);
        int before = SocialStandIn.photoCount.get();

        // The service answers with an error.
        SocialStandIn.refuse = true;
        assertEquals(FAIL, share(lose));

        // The service can't be reached.
        SocialStandIn.stop();
        try {
            // restart is in finally so the tests that follow find the service running even if this
            // check fails.
            assertEquals(FAIL, share(lose));
        } finally {
            SocialStandIn.start();
        }
        // Neither failure adds a photo.
        assertEquals(before, SocialStandIn.photoCount.get());
    }
}
