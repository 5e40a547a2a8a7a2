/*
 * Robolectric tests of the AR entry screen AR_Finish: its OK button online and offline, the
 * manifest aliases that route the engine's player activities to the app's own subclasses, and the
 * static AR_Finish.activity reference through which the scene ends. That static field outlives
 * each test instance, so reset clears it after every test. Players are built directly from the
 * class that the alias lookup names, and then driven with key events.
 */
package mx.com.rm.samsung.RA;

import static mx.com.rm.samsung.AppTestSupport.click;
import static mx.com.rm.samsung.AppTestSupport.follow;
import static mx.com.rm.samsung.AppTestSupport.nextStarted;
import static mx.com.rm.samsung.AppTestSupport.setOnline;
import static mx.com.rm.samsung.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import com.qualcomm.QCARUnityPlayer.QCARPlayerActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;

/** The AR section: AR_Finish, the proxy, the app's players (stand-ins for the engine's). */
@RunWith(RobolectricTestRunner.class)
public class ArTest {

    @After
    public void reset() {
        // Without this, a destroyed AR_Finish from an earlier test would stay reachable and could
        // satisfy the assertSame in a later test.
        AR_Finish.activity = null;
    }

    private static void pressBack(Activity player) {
        // The key event goes straight to the player's onKeyDown, with no window dispatch involved.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void assertMenuWithoutSplash(Activity from) {
        // The default of true means the check passes only if the intent explicitly sets
        // LAUNCH_SPLASH to false.
        assertFalse(nextStarted(from, NewMenuActivity.class).getBooleanExtra(NewMenuActivity.LAUNCH_SPLASH, true));
    }

    @Test
    public void okOpensTheAppsPlayerWhoseBackFinishesItAndTheSceneEndReturnsToMenu() throws Exception {
        setOnline(true);
        AR_Finish finish = start(AR_Finish.class);
        click(finish, R.id.ar_finish_ok);
        Samsung_RA proxy = follow(finish, Samsung_RA.class);
        // The proxy finishes itself once it has asked for the player.
        assertTrue(proxy.isFinishing());

        // The proxy asks for the engine's player; the manifest routes it to the app's own.
        Intent asked = shadowOf(proxy).getNextStartedActivity();
        // targetActivity is filled in for an activity-alias entry and names the class that
        // actually runs.
        ActivityInfo player = proxy.getPackageManager().getActivityInfo(asked.getComponent(), 0);
        assertEquals(CustomQCARPlayerNativeActivity.class.getName(), player.targetActivity);
        // A copy of the asked intent, pointed at the target class, builds the app's player with
        // the same extras.
        CustomQCARPlayerNativeActivity nativePlayer = start(CustomQCARPlayerNativeActivity.class,
                new Intent(asked).setClassName(proxy, player.targetActivity));
        pressBack(nativePlayer);
        assertTrue(nativePlayer.isFinishing());

        // What the AR scene calls when it ends.
        assertSame(finish, AR_Finish.activity);
        AR_Finish.activity.finishAR();
        assertMenuWithoutSplash(finish);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void offlineOkOpensNothingBackGoesToMenuAndOnlyBackEndsThePlayer() throws Exception {
        setOnline(false);
        AR_Finish finish = start(AR_Finish.class);
        click(finish, R.id.ar_finish_ok);
        // Offline, OK only shows the not_online toast and starts nothing.
        assertEquals(finish.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finish).getNextStartedActivity());
        finish.onBackPressed();
        assertMenuWithoutSplash(finish);

        // The engine's player below API 9 (the Java one) is routed to the app's too.
        ComponentName engine = new ComponentName(finish, QCARPlayerActivity.class);
        String target = finish.getPackageManager().getActivityInfo(engine, 0).targetActivity;
        assertEquals(CustomQCARPlayerActivity.class.getName(), target);
        CustomQCARPlayerActivity player = start(CustomQCARPlayerActivity.class);
        // The volume key must leave the player running; the back press below is what finishes it.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(player.isFinishing());
        pressBack(player);
        assertTrue(player.isFinishing());
    }
}
