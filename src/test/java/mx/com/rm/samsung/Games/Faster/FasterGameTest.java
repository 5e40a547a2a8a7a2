package mx.com.rm.samsung.Games.Faster;

import static mx.com.rm.samsung.AppTestSupport.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.BitmapSurfaceViewShadow;
import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmap;

/** The Faster game from the menu: info, the game on its surface, the lose screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
public class FasterGameTest {

    /** Touches, as a finger on the game's surface, an on-screen virus or point token clear of the other kind. */
    private static boolean touchToken(Faster_GameActivity game, SurfaceFaster surface, List<Token> live, boolean virus) {
        List<Token> all = new ArrayList<>(live);
        View buttons = (View) game.findViewById(R.id.faster_info).getParent(); // over the surface
        for (Token t : all) {
            if (t == null || (t.getPoints() < 0) != virus) continue;
            int x = (Integer) field(t, "pX"), y = (Integer) field(t, "pY");
            boolean clear = x > 5 && x < surface.getWidth() - 5 && y > 5 && y < surface.getHeight() - 5
                    && (x < buttons.getLeft() - 5 || y > buttons.getBottom() + 5);
            for (Token o : all) {
                if (clear && o != null && (o.getPoints() < 0) != virus) {
                    clear = Math.abs((Integer) field(o, "pX") - x) > 40 || Math.abs((Integer) field(o, "pY") - y) > 70;
                }
            }
            if (!clear) continue;
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + at[0], y + at[1], 0);
            game.dispatchTouchEvent(down);
            down.recycle();
            return true;
        }
        return false;
    }

    private static boolean drawn(BitmapSurfaceViewShadow.BitmapHolder holder, String what) {
        return holder.bitmap != null && ShadowBitmap.visualize(holder.bitmap).contains(what);
    }

    @Test
    public void playFromMenuScoreHitVirusLoseAndRetry() throws Exception {
        AppTestSupport.registerMedia();
        NewMenuActivity menu = AppTestSupport.start(NewMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMenuActivity.class).putExtra("launch_splash", false));
        AppTestSupport.click(menu, R.id.menu_button_gms_fst);
        Faster_InfoGameActivity info = AppTestSupport.follow(menu, Faster_InfoGameActivity.class);
        AppTestSupport.click(info, R.id.fasteri_close);
        Faster_GameActivity game = AppTestSupport.follow(info, Faster_GameActivity.class);

        SurfaceFaster surface = game.findViewById(R.id.surfaceFasterXml);
        // The engine plays on the display's size: the score line and the tokens' start need the surface to fill it.
        assertEquals(game.displayHeight, surface.getHeight());
        BitmapSurfaceViewShadow.BitmapHolder holder = (BitmapSurfaceViewShadow.BitmapHolder)
                ((BitmapSurfaceViewShadow) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        MediaPlayer music = (MediaPlayer) field(surface, "mediaPlayer");
        assertTrue(music.isPlaying() && music.isLooping());
        Engine engine = (Engine) field(surface.getGameThread(), "engine");
        @SuppressWarnings("unchecked") List<Token> live = (List<Token>) field(engine, "elements");

        // Tokens spawn and are drawn over the background.
        assertTrue(AppTestSupport.waitFor(() -> drawn(holder, "gms_fst_g_tgt_"), 15000));
        assertTrue(drawn(holder, "gms_fst_g_bg"));

        // Touches on point tokens score them, and each turns into its points image (a ghost).
        assertTrue("no ghost drawn", AppTestSupport.waitFor(
                () -> drawn(holder, "gms_fst_g_pts_") || touchToken(game, surface, live, false) && false, 30000));
        long scored = engine.getPoints();
        assertTrue(scored > 0 && scored % 25 == 0);

        // Info from the game returns to it.
        AppTestSupport.click(game, R.id.faster_info);
        Faster_InfoGameActivity gameInfo = AppTestSupport.follow(game, Faster_InfoGameActivity.class);
        AppTestSupport.click(gameInfo, R.id.fasteri_close);
        assertTrue(gameInfo.isFinishing());
        assertNull(shadowOf(gameInfo).getNextStartedActivity());

        // Touching a virus ends the game and opens the lose screen with the points.
        assertFalse(engine.isFINISH_GAME());
        assertTrue("no virus touched", AppTestSupport.waitFor(
                () -> !engine.isFINISH_GAME() && touchToken(game, surface, live, true), 20000));
        assertTrue(engine.isFINISH_GAME());
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 10000));
        Faster_LoseGameActivity lose = AppTestSupport.follow(game, Faster_LoseGameActivity.class);
        long points = lose.getIntent().getLongExtra("points", -1);
        assertEquals(engine.getPoints(), points);
        assertTrue(points >= scored);

        // The lose screen shows score and record, and runs the wings animation.
        assertEquals("" + points, AppTestSupport.text(lose, R.id.fasterl_points));
        assertEquals(lose.getString(R.string.gms_record) + points, AppTestSupport.text(lose, R.id.gms_fst_record));
        assertTrue(((AnimationDrawable) lose.findViewById(R.id.fasterLoseView).getBackground()).isRunning());

        // Retry starts the game.
        AppTestSupport.click(lose, R.id.fasterl_volver);
        AppTestSupport.nextStarted(lose, Faster_GameActivity.class);
    }
}
