/*
 * Robolectric tests that drive the launch chain and the menu, checking which activity each timer
 * or click starts and which views are visible at a given moment. Most checks follow one pattern:
 * click through AppTestSupport, advance the main looper's clock by a set number of milliseconds,
 * then assert view visibility or the next started Intent. openSection times a section's reveal
 * exactly: it sums the frame durations of the section's AnimationDrawable, runs the clock to one
 * millisecond short of that total, then runs the last millisecond. Menus opened directly use
 * menuIntent, so no splash is started over them to interfere with the started-activity queue that
 * the click assertions read.
 */
package mx.com.rm.samsung.Menu;

import static mx.com.rm.samsung.AppTestSupport.click;
import static mx.com.rm.samsung.AppTestSupport.follow;
import static mx.com.rm.samsung.AppTestSupport.nextStarted;
import static mx.com.rm.samsung.AppTestSupport.start;
import static mx.com.rm.samsung.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mx.com.rm.samsung.Catalogue.CatalogueActivity;
import mx.com.rm.samsung.Catalogue.VideoActivity;
import mx.com.rm.samsung.Games.Brighter.Brighter_InfoGameActivity;
import mx.com.rm.samsung.Games.Faster.Faster_InfoGameActivity;
import mx.com.rm.samsung.Games.Longer.Longer_InfoGameActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.RA.AR_Finish;
import mx.com.rm.samsung.Technology.NewTechnologyActivity;

/** The start, the menu, the info screens and the frame-by-frame splash. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Every sub-button of all four sections. openSection checks that each one is GONE until the
     * animation ends, so a sub-button missing from this list goes unchecked.
     */
    private static final int[] SUB_BUTTONS = { R.id.menu_button_cat_cat, R.id.menu_button_ra_ra,
            R.id.menu_button_tec_bg, R.id.menu_button_tec_bgt, R.id.menu_button_tec_fst, R.id.menu_button_tec_lon,
            R.id.menu_button_gms_bgt, R.id.menu_button_gms_fst, R.id.menu_button_gms_lon };

    /**
     * LAUNCH_SPLASH false keeps this menu from starting NewerSplashActivity over itself, as the
     * menu reached from the launcher does in the first test.
     */
    private static Intent menuIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), NewMenuActivity.class)
                .putExtra(NewMenuActivity.LAUNCH_SPLASH, false);
    }

    /**
     * Runs the posted callbacks and animation frames that fall due within millis of looper time,
     * without real sleeping.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Clicks a section: all sub-buttons hide, and {@code shown} appear exactly when the animation has played. */
    private static void openSection(Activity menu, int button, int anim, int... shown) {
        click(menu, button);
        assertEquals(View.VISIBLE, visibility(menu, anim));
        AnimationDrawable drawable = (AnimationDrawable) menu.findViewById(anim).getBackground();
        int total = 0;
        // The playing time is the sum of every frame's duration. For example, frames of 100, 100
        // and 200 ms give a total of 400, which is one millisecond past the 399 checked below.
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) total += drawable.getDuration(i);
        // With a zero total the first idle would be idleFor(-1), and the split around the end
        // would prove nothing.
        assertTrue(total > 0);
        // Just before the end, the reveal callback must not have run, so every section's
        // sub-buttons are still GONE, including those that a previous section showed.
        idleFor(total - 1);
        for (int id : SUB_BUTTONS) assertEquals(View.GONE, visibility(menu, id));
        // Only the last millisecond reaches the end of the animation, so the buttons must appear
        // exactly then.
        idleFor(1);
        for (int id : shown) assertEquals(View.VISIBLE, visibility(menu, id));
    }

    @Test
    public void launchReachesMenuWithNewerSplashOverIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The window gaining focus is the device's part.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup()
                .windowFocusChanged(true).get();
        assertTrue(((AnimationDrawable) splash.findViewById(R.id.splash).getBackground()).isRunning());
        // peek leaves the intent in the queue, so the wait and the follow call below can still
        // find it.
        assertNull("the menu waits for the splash time", shadowOf(splash).peekNextStartedActivity());
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));

        // The splash leads to the menu, and that menu, started without LAUNCH_SPLASH false, starts
        // NewerSplashActivity over itself.
        NewMenuActivity menu = follow(splash, NewMenuActivity.class);
        NewerSplashActivity over = follow(menu, NewerSplashActivity.class);
        assertFalse(over.isFinishing());
        // NewerSplashActivity must close on its own timer without any input.
        assertTrue(waitFor(over::isFinishing, 15000));
    }

    @Test
    public void leavingASplashEarlyReturnsAtOnceAndOpensNoMenu() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()
                .windowFocusChanged(true);
        ActivityController<NewerSplashActivity> newer = Robolectric.buildActivity(NewerSplashActivity.class).setup();
        // This is wall-clock time, not looper time, so a splash that blocks its thread while
        // waiting during teardown fails the check below.
        long left = System.currentTimeMillis();
        // Destroying the splash before its timer fires must also keep it from starting the menu,
        // which the last assertion checks.
        splash.pause().stop().destroy();
        newer.pause().stop().destroy();
        assertTrue("leaving blocked the screen", System.currentTimeMillis() - left < 1000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void sectionShowsSubButtonsAfterItsAnimationAndTheyOpenTheirScreens() {
        NewMenuActivity menu = start(NewMenuActivity.class, menuIntent());

        // The sections are opened in turn on the same menu, so each openSection also proves that
        // the previous section's sub-buttons were hidden again.
        openSection(menu, R.id.menu_button_cat, R.id.menu_anim_cat, R.id.menu_button_cat_cat);
        click(menu, R.id.menu_button_cat_cat);
        nextStarted(menu, CatalogueActivity.class);

        openSection(menu, R.id.menu_button_tec, R.id.menu_anim_tec, R.id.menu_button_tec_bg,
                R.id.menu_button_tec_bgt, R.id.menu_button_tec_fst, R.id.menu_button_tec_lon);
        // menu_button_tec_bg is revealed but not clicked here. The position of each button in this
        // array is the page index that it must pass.
        int[] pages = { R.id.menu_button_tec_bgt, R.id.menu_button_tec_fst, R.id.menu_button_tec_lon };
        for (int i = 0; i < pages.length; i++) {
            click(menu, pages[i]);
            // bgt must give index 0, fst 1 and lon 2. The default of -1 fails the check if the
            // extra is missing.
            assertEquals(i, nextStarted(menu, NewTechnologyActivity.class)
                    .getIntExtra(NewTechnologyActivity.INT_EXTRA, -1));
        }

        openSection(menu, R.id.menu_button_ra, R.id.menu_anim_ra, R.id.menu_button_ra_ra);
        click(menu, R.id.menu_button_ra_ra);
        nextStarted(menu, AR_Finish.class);

        openSection(menu, R.id.menu_button_gms, R.id.menu_anim_gms, R.id.menu_button_gms_bgt,
                R.id.menu_button_gms_fst, R.id.menu_button_gms_lon);
        int[] games = { R.id.menu_button_gms_bgt, R.id.menu_button_gms_fst, R.id.menu_button_gms_lon };
        Class<?>[] infos = { Brighter_InfoGameActivity.class, Faster_InfoGameActivity.class,
                Longer_InfoGameActivity.class };
        for (int i = 0; i < games.length; i++) {
            click(menu, games[i]);
            // The cast is needed because infos is a Class<?> array, which cannot carry the
            // Activity bound.
            @SuppressWarnings("unchecked")
            Intent info = nextStarted(menu, (Class<? extends Activity>) infos[i]);
            // Each game's info screen is told through this extra that it was opened from the menu.
            assertEquals("menu", info.getStringExtra("ACT_PARENT_NAME"));
        }

        click(menu, R.id.footer);
        nextStarted(menu, InfoActivity.class);
    }

    @Test
    public void lateCallbackRevealsNothingPauseRecyclesAndVideoButtonsOpenTheirUrl() {
        ActivityController<NewMenuActivity> controller = Robolectric.buildActivity(NewMenuActivity.class,
                menuIntent()).setup();
        NewMenuActivity menu = controller.get();
        // The catalogue's callback (300 ms) comes while the games' animation (400 ms) plays: it reveals nothing.
        click(menu, R.id.menu_button_cat);
        // Both clicks happen at looper time 0. The catalogue's callback falls due at 300 ms,
        // inside openSection's 399 ms idle, and the check at 399 finds every sub-button, the
        // catalogue's included, still GONE.
        openSection(menu, R.id.menu_button_gms, R.id.menu_anim_gms, R.id.menu_button_gms_bgt);

        // onPause hides everything, recycles the frames and clears the background; the next click reloads it.
        View anim = menu.findViewById(R.id.menu_anim_gms);
        // The drawable and one of its frame bitmaps are kept so they can be checked after the
        // pause.
        AnimationDrawable old = (AnimationDrawable) anim.getBackground();
        Bitmap frame = ((BitmapDrawable) old.getFrame(0)).getBitmap();
        controller.pause();
        assertTrue(frame.isRecycled());
        assertNull(anim.getBackground());
        assertEquals(View.GONE, visibility(menu, R.id.menu_button_gms_bgt));
        controller.resume();
        openSection(menu, R.id.menu_button_gms, R.id.menu_anim_gms, R.id.menu_button_gms_bgt);
        // A new drawable instance shows that the next click reloaded the frames instead of reusing
        // the recycled bitmaps.
        assertNotSame(old, anim.getBackground());

        // The video buttons (the layout below API 8) open VideoActivity with their URL.
        click(menu, R.id.menu_button_vid_s9);
        Intent video = nextStarted(menu, VideoActivity.class);
        // The URL from a string resource travels under an extra whose key is itself the string
        // resource SPECS_VIDEO.
        assertEquals(menu.getString(R.string.vid_s9_URL), video.getStringExtra(menu.getString(R.string.SPECS_VIDEO)));
    }

    @Test
    public void infoScreensFooterReturnsToMenuWithoutSplash() {
        // InfoActivity and MenuActivity must both send their footer back to the menu in the same
        // way.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(InfoActivity.class, MenuActivity.class)) {
            Activity info = start(screen);
            click(info, R.id.footer);
            Intent back = nextStarted(info, NewMenuActivity.class);
            // CLEAR_TOP brings the menu already in the task to the front instead of stacking a
            // second one.
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            NewMenuActivity menu = start(NewMenuActivity.class, back);
            // A menu started with this back intent must start no activity, so no splash covers it.
            assertNull("no splash over a menu reached by back", shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void newSplashShowsItsFramesAndFinishes() throws Exception {
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup()
                .windowFocusChanged(true).get();
        ImageView view = splash.findViewById(R.id.splash);
        // NewSplashActivity closes itself on its own, and its frames end up as the ImageView's
        // drawable, not as a background as in SplashActivity.
        assertTrue(waitFor(splash::isFinishing, 15000));
        assertNotNull(view.getDrawable());
    }
}
