/*
 * Tests the Longer game: a full run from the menu through info, game, pause, ending and lose
 * screen, plus unit checks of the loop, Cell, Virus, Points and the game thread's update and draw
 * steps. The surface runs under BitmapSurfaceViewShadow, whose fake holder counts posted frames,
 * and createSurface fires the registered surfaceCreated callbacks by hand so drawing starts. A
 * pause is detected by finding a pauseGame frame on the thread's stack. finishedGame returns a
 * thread that has built its objects and exited, so its steps can be called on the test thread.
 */
package mx.com.rm.samsung.Games.Longer;

import static mx.com.rm.samsung.AppTestSupport.click;
import static mx.com.rm.samsung.AppTestSupport.field;
import static mx.com.rm.samsung.AppTestSupport.follow;
import static mx.com.rm.samsung.AppTestSupport.nextStarted;
import static mx.com.rm.samsung.AppTestSupport.setField;
import static mx.com.rm.samsung.AppTestSupport.start;
import static mx.com.rm.samsung.AppTestSupport.text;
import static mx.com.rm.samsung.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import mx.com.rm.samsung.BitmapSurfaceViewShadow;
import mx.com.rm.samsung.CustomElements.CustomActivity.Density;
import mx.com.rm.samsung.CustomElements.CustomActivity.ScreenSize;
import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class, qualifiers = "land") // the manifest's orientation, as the device applies it
public class LongerGameTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /** Menu → info → game; buttons; pause; footer ends it → fall, lose screen, menu; lose screen; retry. */
    @Test
    public void gameFromMenuRespondsEndsAndShowsLoseScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stores a Longer record of 900 in the preferences named after the app, so the lose screen
        // must show 900 as the record.
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putLong("Longer", 900).commit();
        NewMenuActivity menu = start(NewMenuActivity.class,
                new Intent(app, NewMenuActivity.class).putExtra(NewMenuActivity.LAUNCH_SPLASH, false));
        click(menu, R.id.menu_button_gms);
        // Runs the main looper 10 s ahead so the Longer button is visible before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_button_gms_lon).getVisibility());
        click(menu, R.id.menu_button_gms_lon);
        Longer_InfoGameActivity info = follow(menu, Longer_InfoGameActivity.class);
        click(info, R.id.longeri_close);
        Longer_GameActivity game = follow(info, Longer_GameActivity.class);

        Surface_Longer surface = (Surface_Longer) game.findViewById(R.id.game_longer_surfaceview);
        Longer_GameThread thread = surface.thread;
        BitmapSurfaceViewShadow.BitmapHolder holder = createSurface(surface);
        assertTrue("no frame drawn", waitFor(() -> holder.posted > 0, 20000));
        // The surface is the whole landscape frame the thread draws to, and the running score lies within it.
        assertEquals(field(thread, "dHeight"), surface.getHeight());
        // The score's start position plus the width of "Score: 0" in the thread's paint must fit
        // within the surface.
        int scoreX = (Integer) field(thread, "textPositionX"), scoreY = (Integer) field(thread, "textPositionY");
        float scoreWidth = ((android.graphics.Paint) field(thread, "textPaint")).measureText("Score: 0");
        assertTrue("score off the surface", scoreX + scoreWidth <= surface.getWidth() && scoreY <= surface.getHeight());

        click(game, R.id.gms_longer_inst);
        assertTrue("loop not paused", waitFor(() -> inPause(thread), 20000));
        // While paused, the buttons still act: a left step then a right step raise the cell's
        // level by 2, and jump sets the player's action.
        Object cell = field(thread, "cell");
        int level = (Integer) field(cell, "level");
        click(game, R.id.gms_longer_run_lft);
        click(game, R.id.gms_longer_run_rgt);
        assertEquals(level + 2, field(cell, "level"));
        click(game, R.id.gms_longer_jump);
        Player player = (Player) field(thread, "player");
        assertEquals(Player.PlayerAction.JUMP, field(player, "current_action"));

        click(game, R.id.gms_longer_inst);
        int posted = holder.posted;
        // Resuming shows up as the fake holder receiving new frames.
        assertTrue("loop not resumed", waitFor(() -> holder.posted > posted, 20000));

        click(game, R.id.gms_longer_inst);
        assertTrue("loop not paused again", waitFor(() -> inPause(thread), 20000));
        boolean[] stuck = {false}; // ending a paused game must not hang: un-pause it after a generous time-out
        Timer watchdog = new Timer(true);
        // After 30 s the timer marks the test as stuck and clears the thread's pause flag, so the
        // join behind the footer click can return.
        watchdog.schedule(new TimerTask() {
            @Override public void run() { stuck[0] = true; thread.pause = false; }
        }, 30000);
        click(game, R.id.footer_button); // joins the game thread: the fall plays, then the lose screen
        watchdog.cancel();
        assertFalse("ending a paused game hangs", stuck[0]);
        // Once the click returns, the thread has ended, the fall animation is over and the game is
        // finishing.
        assertFalse(thread.isAlive());
        assertTrue(player.isFallAnimationEnd());
        assertTrue(game.isFinishing());
        nextStarted(game, NewMenuActivity.class); // the latest first: the menu follows the lose screen
        Intent lose = nextStarted(game, Longer_LoseGameActivity.class);
        long points = lose.getLongExtra("points", Long.MIN_VALUE);
        // The lose intent carries the thread's final score as a long extra.
        assertEquals(field(thread, "score"), points);

        Longer_LoseGameActivity loseScreen = start(Longer_LoseGameActivity.class, lose);
        assertEquals(String.valueOf(points), text(loseScreen, R.id.longerl_points));
        // The record line shows the stored 900, not this game's points.
        assertEquals(app.getString(R.string.gms_record) + 900, text(loseScreen, R.id.gms_lon_record));
        click(loseScreen, R.id.longerl_volver);
        nextStarted(loseScreen, Longer_GameActivity.class);
        loseScreen.onBackPressed();
        nextStarted(loseScreen, NewMenuActivity.class);
    }

    @Test
    public void loopRunsFromItsStartUntilStopped() throws Exception {
        // Pause and resume are called before start; after that the loop must keep running until
        // stopLoop ends it within 2 s.
        Longer_Loop loop = new Longer_Loop();
        loop.pauseLoop(); // a new loop takes pause and resume
        loop.resumeLoop();
        loop.start();
        Thread.sleep(200);
        assertTrue(loop.isAlive());
        loop.stopLoop();
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void cellRisesOnlyOnBothStepsAndEmptiesOnEleventhDrop() {
        // A new cell empties after 11 drops. Two left steps leave it at 11, while a left and a
        // right step raise it one level, to 12 drops.
        assertEquals(11, dropsToEmpty(cell()));
        Cell oneFoot = cell();
        oneFoot.setLeftStep();
        oneFoot.upLevel();
        oneFoot.setLeftStep();
        oneFoot.upLevel();
        assertEquals(11, dropsToEmpty(oneFoot));
        Cell bothFeet = cell();
        bothFeet.setLeftStep();
        bothFeet.upLevel();
        bothFeet.setRightStep();
        bothFeet.upLevel();
        assertEquals(12, dropsToEmpty(bothFeet));
    }

    @Test
    public void virusMovesLeftAndHidesPastItsEnd() {
        Virus virus = new Virus(res, 320, 470, 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888));
        // Each render must keep or lower x. The cap of 1000 renders makes a virus that never hides
        // fail the test instead of hanging it.
        int last = virus.getXPosition();
        assertEquals(282, last); // 0.60 of the width
        int renders = 0;
        while (virus.isVisible() && renders++ < 1000) {
            virus.render(canvas);
            assertTrue(virus.getXPosition() <= last);
            last = virus.getXPosition();
        }
        assertFalse(virus.isVisible());
        // 0.345 × 470 = 162.15, so the hiding x falls between 160 and 162.
        assertTrue("hid at " + last, last <= 162 && last >= 160); // just past 0.345 of the width
    }

    /** A virus crossing the player costs 100, or gains 25 if the player is jumping, once per pass. */
    @Test
    public void virusPassCostsHundredOrGainsTwentyFiveWithJump() throws Exception {
        assertEquals(-100L, scoreAfterVirusPass(false));
        assertEquals(25L, scoreAfterVirusPass(true));
    }

    @Test
    public void pointsItemIsWorth50_100Or150() {
        Points item = new Points(res, 320, 470, ScreenSize.NORMAL, Density.MEDIUM);
        Set<Integer> values = new HashSet<>();
        // 300 random draws are expected to produce all three values and no other; disable then
        // sets the value to 0.
        for (int i = 0; i < 300; i++) {
            item.enable();
            values.add(item.getValue());
        }
        assertEquals(new HashSet<>(Arrays.asList(50, 100, 150)), values);
        item.disable();
        assertEquals(0, item.getValue());
    }

    @Test
    public void superPowerStartsAt5000AndLastsFiveTicks() throws Exception {
        Longer_GameThread thread = finishedGame();
        Cell cell = (Cell) field(thread, "cell");
        // 4999 stays below the threshold; 5000 turns the superpower on.
        setField(thread, "score", 4999L);
        thread.updateGame();
        assertFalse(cell.isSuperpower());
        setField(thread, "score", 5000L);
        thread.updateGame();
        assertTrue(cell.isSuperpower());
        for (int tick = 1; tick <= 5; tick++) {
            // The time is set to tick × 1000. Superpower and a full cell hold for ticks 1 to 4,
            // and both end at tick 5.
            setField(thread, "time", tick * 1000F);
            thread.updateGame();
            assertEquals("tick " + tick, tick < 5, cell.isSuperpower());
            assertEquals("tick " + tick, tick < 5, cell.isFull());
        }
    }

    private long scoreAfterVirusPass(boolean jumping) throws Exception {
        Longer_GameThread thread = finishedGame();
        for (int frame = 0; frame < 150; frame++) { // the game loop's steps, time standing still
            thread.updateGame();
            if (jumping) thread.jumpPlayer();
            // Drawing with a null canvas still runs the step in which the passing virus scores
            // once: -100, or 25 while jumping.
            thread.drawGame(null);
        }
        return (Long) field(thread, "score");
    }

    /** A game whose thread has built its objects and ended: its steps can then be run here. */
    private Longer_GameThread finishedGame() throws Exception {
        Longer_GameActivity game = start(Longer_GameActivity.class);
        Surface_Longer surface = (Surface_Longer) game.findViewById(R.id.game_longer_surfaceview);
        // Stopping the thread before the surface is created lets it build its objects and exit at
        // once. The lose screen it starts is taken off the queue.
        surface.thread.setRunning(false);
        createSurface(surface);
        assertTrue(waitFor(() -> !surface.thread.isAlive(), 20000));
        nextStarted(game, Longer_LoseGameActivity.class);
        return surface.thread;
    }

    private static BitmapSurfaceViewShadow.BitmapHolder createSurface(Surface_Longer surface) {
        BitmapSurfaceViewShadow shadow = Shadow.extract(surface);
        BitmapSurfaceViewShadow.BitmapHolder holder = (BitmapSurfaceViewShadow.BitmapHolder) shadow.getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return holder;
    }

    private static boolean inPause(Thread thread) {
        return Arrays.stream(thread.getStackTrace()).anyMatch(f -> f.getMethodName().equals("pauseGame"));
    }

    private Cell cell() {
        return new Cell(res, 320, 470, ScreenSize.NORMAL, Density.MEDIUM);
    }

    private static int dropsToEmpty(Cell cell) {
        int drops = 0;
        // The cap of 100 drops stops the count for a cell that never empties.
        while (!cell.isEmpty() && drops < 100) {
            cell.downLevel();
            drops++;
        }
        return drops;
    }

}
