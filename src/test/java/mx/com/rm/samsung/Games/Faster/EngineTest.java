/*
 * Tests the Faster Engine's rules by driving it directly. Tokens go straight into its private
 * elements list, are placed by reflection and are moved by calls to upgradeTokens. Only the timing
 * test runs a GameThread.
 */
package mx.com.rm.samsung.Games.Faster;

import static mx.com.rm.samsung.AppTestSupport.field;
import static mx.com.rm.samsung.AppTestSupport.setField;
import static org.junit.Assert.*;

import android.content.Context;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Faster rules: touches, misses, levels and spawning, on the engine GameThread drives. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine(context);
    /**
     * The engine's live tokens, reached by reflection so tests can add tokens and check which
     * remain.
     */
    @SuppressWarnings("unchecked")
    private final List<Token> live = (List<Token>) field(engine, "elements");

    /**
     * Builds a token of the requested kind from fixed arguments. A virus has negative points, and
     * that is how these tests tell the two kinds apart.
     */
    private Token token(boolean virus) {
        Token t;
        do {
            t = new Token(context, 0, 470, 320, virus);
        } while (!virus && t.getPoints() < 0); // a non-virus draw can still be a virus
        return t;
    }

    private Token at(Token t, int x, int y) {
        setField(t, "pX", x);
        setField(t, "pY", y);
        return t;
    }

    /** The token runs its path to the end; then the engine culls it. */
    private void leave(Token t) {
        live.add(t);
        // Steps the engine at most 500 times until the token goes off screen, so a token that
        // never leaves fails the emptiness check instead of looping forever.
        for (int i = 0; i < 500 && t.isVisible(); i++) engine.upgradeTokens();
        engine.removeTokensForNotVisibility();
        assertTrue(live.isEmpty());
    }

    @Test
    public void touchScoresTopmostPointTokenOnceAsGhostAndVirusEndsGame() throws Exception {
        Token under = at(token(false), 100, 100), top = at(token(false), 110, 100);
        live.add(under);
        live.add(top);
        List<?> ghosts = (List<?>) field(engine, "ghosts");

        // A touch far from both tokens scores nothing.
        engine.checkTokensAndPoints(300, 300);
        assertEquals(0, engine.getPoints());
        engine.checkTokensAndPoints(105, 100); // under both: only the newest, drawn on top, scores
        assertEquals(top.getPoints(), engine.getPoints());
        // The scored token leaves the live list, and one ghost, its points image, is added.
        assertEquals(Collections.singletonList(under), live);
        assertEquals(1, ghosts.size());
        engine.checkTokensAndPoints(135, 100); // only where the scored token was: it scores no more
        assertEquals(top.getPoints(), engine.getPoints());
        engine.checkTokensAndPoints(105, 100);
        assertEquals(top.getPoints() + under.getPoints(), engine.getPoints());
        assertEquals(2, ghosts.size());
        assertFalse(engine.isFINISH_GAME());

        // Touching a virus ends the game without changing the points or adding a ghost.
        live.add(at(token(true), 200, 100));
        engine.checkTokensAndPoints(200, 100);
        assertTrue(engine.isFINISH_GAME());
        assertEquals(top.getPoints() + under.getPoints(), engine.getPoints());
        assertEquals(2, ghosts.size());
    }

    @Test
    public void twoMissedPointTokensThenAnyTokenLeavingEndsGame() throws Exception {
        for (int i = 0; i < 3; i++) leave(token(true)); // a virus leaving is no miss
        leave(token(false));
        leave(token(false));
        assertFalse(engine.isFINISH_GAME());

        live.add(at(token(false), 100, 100)); // a hit clears the misses
        engine.checkTokensAndPoints(100, 100);
        // After the hit, two more missed point tokens bring the count back to two. The game still
        // runs until the next token leaves, here a virus.
        leave(token(false));
        leave(token(false));
        assertFalse(engine.isFINISH_GAME());
        leave(token(true));
        assertTrue(engine.isFINISH_GAME());
    }

    @Test
    public void destroyingTokensFreesVirusesAndTokensNotMovedYet() {
        live.add(token(true)); // a virus has no losing image
        // The virus has been moved once and the point token not at all; both must still be
        // removed.
        engine.upgradeTokens();
        live.add(token(false));
        engine.destroyTokens();
        assertTrue(live.isEmpty());
    }

    @Test
    public void pausedTimeIsNotGameTime() throws Exception {
        GameThread thread = new GameThread(context, null, null); // no surface shown: the loop only counts
        thread.setPause(true);
        thread.start();
        Thread.sleep(2500);
        thread.setPause(false);
        Thread.sleep(1000);
        thread.setRunning(false);
        thread.join(5000);
        float time = (Float) field(thread, "time");
        // About 1 s of the 3.5 s ran unpaused, so time must be positive and under 2000. Counting
        // the paused 2.5 s as well would go past that.
        assertTrue("game time " + time, time > 0 && time < 2000);
    }

    @Test
    public void levelRisesEvery20sAndTokensSpawnEvery2s() {
        for (int s = 1; s <= 41; s++) {
            // level = 1 + s / 20 gives level 1 for seconds 1 to 19, 2 for 20 to 39 and 3 for 40
            // and 41. On even seconds 2 * level tokens spawn, at least level of them viruses, so
            // second 40 adds 6 with 3 or more viruses; odd seconds add none.
            int before = live.size(), level = 1 + s / 20;
            engine.makeTokensAndupLevel(s);
            assertEquals("second " + s, s % 2 == 0 ? 2 * level : 0, live.size() - before);
            int viruses = 0;
            for (Token t : live.subList(before, live.size())) if (t.getPoints() < 0) viruses++;
            assertTrue("second " + s, viruses >= (s % 2 == 0 ? level : 0));
        }
    }
}
