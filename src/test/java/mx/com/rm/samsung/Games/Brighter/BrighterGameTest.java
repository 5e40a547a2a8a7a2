/*
 * Drives the Brighter memory game under Robolectric. Its engine runs on its own thread, lights
 * tokens through tasks posted to the main looper, then waits for presses. The helpers step the
 * main looper task by task to see which token lights (nextLit). They wait until the engine thread
 * is WAITING with tokens enabled before clicking (waitForPress, press), and they reach the engine
 * and its thread by reflection. The tests cover a full game from the menu, pausing through the
 * info screen, the last round and leaving mid-game.
 */
package mx.com.rm.samsung.Games.Brighter;

import static mx.com.rm.samsung.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrighterGameTest {
    /**
     * The six token views by index; engine item numbers index this array, and nextLit returns
     * positions in it.
     */
    private static final int[] TOKENS = {R.id.gms_bgt_1, R.id.gms_bgt_2, R.id.gms_bgt_3, R.id.gms_bgt_4, R.id.gms_bgt_5, R.id.gms_bgt_6};

    @Before
    public void media() {
        registerMedia();
    }

    @Test
    public void fromTheMenuTheGamePlaysScoresAndEndsAfterThreeMisses() throws Exception {
        NewMenuActivity menu = start(NewMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMenuActivity.class)
                        .putExtra("launch_splash", false));
        click(menu, R.id.menu_button_gms_bgt);
        Brighter_InfoGameActivity info = follow(menu, Brighter_InfoGameActivity.class);
        click(info, R.id.brighteri_close);
        Brighter_GameActivity game = follow(info, Brighter_GameActivity.class);

        // The first token the engine lights is the one to press in round one.
        int first = nextLit(game);
        press(game, first);
        assertTrue(waitFor(() -> "Score: 50 pts".equals(points(game)), 10000));

        // (first + 1) % 6 never equals first (5 wraps to 0), so each of the three presses is
        // wrong.
        for (int miss = 0; miss < 3; miss++) press(game, (first + 1) % 6);
        assertTrue("no lose screen", waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 15000));
        Brighter_LoseGameActivity lose = follow(game, Brighter_LoseGameActivity.class);
        assertEquals("50", text(lose, R.id.gms_bgt_score));
        assertEquals(lose.getString(R.string.gms_record) + "50", text(lose, R.id.gms_bgt_record));

        click(lose, R.id.brighterl_volver);
        nextStarted(lose, Brighter_GameActivity.class);
        lose.onBackPressed();
        assertFalse(nextStarted(lose, NewMenuActivity.class).getBooleanExtra("launch_splash", true));
    }

    @Test
    public void infoPausesTheEngineAndReturningResumesIt() throws Exception {
        // As the menu opens it (the game's first item must not light while the first screen loads).
        Brighter_InfoGameActivity info = start(Brighter_InfoGameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Brighter_InfoGameActivity.class).putExtra("ACT_PARENT_NAME", "menu"));
        click(info, R.id.brighteri_close);
        Brighter_GameActivity game = follow(info, Brighter_GameActivity.class);
        int first = nextLit(game);
        // Paused during a miss: the engine stops before the replay, with the tokens off.
        press(game, (first + 1) % 6);
        click(game, R.id.brighter_info);
        // Here the pause shows as the engine thread WAITING while token 0 is disabled.
        returnFromInfo(game, () -> engine(game).getState() == Thread.State.WAITING && !game.findViewById(TOKENS[0]).isEnabled());
        assertEquals("the replay resumes", first, nextLit(game));
        press(game, first);
        // After the echo of the right press, the next round's replay starts with the same token.
        // The following nextLit passes its second item before the score is read.
        assertEquals(first, nextLit(game));
        nextLit(game);
        assertEquals("Score: 50 pts", points(game));

        // Paused while the engine waits for a press: the next press after returning counts.
        waitForPress(game);
        click(game, R.id.brighter_info);
        returnFromInfo(game, () -> true);
        // The resumed engine enables the tokens again before it waits.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to 10 s for the main looper to receive a task, the resumed engine's
        // re-enabling, so the press does not act on the state left from before the pause.
        for (long end = System.currentTimeMillis() + 10000; looper.isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        press(game, first);
        assertTrue(waitFor(() -> "Score: 100 pts".equals(points(game)), 10000));
    }

    @Test
    public void answeringTheLastRoundRightEndsOnTheLoseScreenWithTheScore() throws Exception {
        Brighter_GameActivity game = start(Brighter_GameActivity.class);
        nextLit(game);
        waitForPress(game);
        Object engine = field(game, "engine");
        int last;
        // The engine thread's monitor is held while the three fields are written. maxUserLevel 12
        // with currentUserLevel 11 leaves one press, items[11], before the game ends.
        synchronized (engine(game)) { // set near the end: round 12 of 12, its last press to go
            setField(engine, "maxUserLevel", 12);
            setField(engine, "currentUserLevel", 11);
            setField(engine, "userPoints", 550L);
            last = ((int[]) field(engine, "items"))[11];
        }
        press(game, last);
        assertTrue("no lose screen", waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 15000));
        Brighter_LoseGameActivity lose = follow(game, Brighter_LoseGameActivity.class);
        // 550 plus 50 for the last right press gives 600.
        assertEquals("600", text(lose, R.id.gms_bgt_score));
        assertEquals(lose.getString(R.string.gms_record) + "600", text(lose, R.id.gms_bgt_record));
    }

    @Test
    public void leavingTheGameWhileItWaitsForAPressEndsTheEngine() throws Exception {
        Brighter_GameActivity game = start(Brighter_GameActivity.class);
        nextLit(game);
        waitForPress(game);
        game.onBackPressed();
        // Backing out must end the engine thread within 5 s; then the menu opens.
        assertTrue("engine still waiting", waitFor(() -> !engine(game).isAlive(), 5000));
        nextStarted(game, NewMenuActivity.class);
    }

    /**
     * Opens the info screen from the intent the game started and waits for the given pause
     * condition. It then closes info and hands the game RESULT_CANCELED for that intent, as a
     * return from info would.
     */
    private static void returnFromInfo(Brighter_GameActivity game, java.util.function.BooleanSupplier paused) throws Exception {
        Intent toInfo = nextStarted(game, Brighter_InfoGameActivity.class);
        Brighter_InfoGameActivity info = start(Brighter_InfoGameActivity.class, toInfo);
        assertTrue("engine not paused", waitFor(paused, 10000));
        click(info, R.id.brighteri_close);
        assertTrue(info.isFinishing());
        shadowOf(game).receiveResult(toInfo, Activity.RESULT_CANCELED, null);
    }

    /** Waits until the engine waits for a press, presses the token, and waits for its echo. */
    private static void press(Brighter_GameActivity game, int token) throws Exception {
        waitForPress(game);
        click(game, TOKENS[token]);
        // A click echoes by lighting the pressed token, so nextLit must return that same index.
        assertEquals(token, nextLit(game));
    }

    private static void waitForPress(Brighter_GameActivity game) throws Exception {
        // Both checks are needed: the engine enables the tokens before it waits, so enabled tokens
        // alone can be seen before the thread has reached its wait.
        assertTrue("engine not waiting for a press", waitFor(() -> game.findViewById(TOKENS[0]).isEnabled()
                && engine(game).getState() == Thread.State.WAITING, 15000));
    }

    /** Runs the main looper one message at a time until a token turns on; its index. */
    static int nextLit(Activity game) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A token already lit on entry is not returned, because all tokens must go dark first. For
        // example, if token 2 is lit on entry, the loop returns only after one task turns it off
        // and a later task lights a token.
        boolean dark = lit(game) < 0;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                int lit = lit(game);
                if (lit < 0) dark = true;
                else if (dark) return lit;
            }
            // When the looper is idle, sleeps so the engine thread can post more work, until the
            // 15 s limit ends the wait.
            Thread.sleep(10);
        }
        throw new AssertionError("no token lit");
    }

    private static int lit(Activity game) {
        for (int i = 0; i < TOKENS.length; i++) {
            int res = shadowOf(game.findViewById(TOKENS[i]).getBackground()).getCreatedFromResId();
            // A token counts as lit when its background was made from a drawable whose entry name
            // ends in "_over"; -1 means none is lit.
            if (game.getResources().getResourceEntryName(res).endsWith("_over")) return i;
        }
        return -1;
    }

    private static Thread engine(Brighter_GameActivity game) {
        // The Thread inside the game's engine object, read through two reflected fields.
        return (Thread) field(field(game, "engine"), "thread");
    }


    private static String points(Activity a) {
        return text(a, R.id.brighter_points_text);
    }
}
