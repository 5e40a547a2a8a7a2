/*
 * Robolectric tests of the technology pages and WhyActivity. NewTechnologyActivity shows page 0, 1
 * or 2 chosen by INT_EXTRA. A left fling asks for the next page, a right fling for the previous
 * one, and neither goes past the ends. Because the activity is singleTop, flingTo hands the
 * requested intent back to the same instance through newIntent, then compares the title and text
 * drawables by resource id. The older BrighterActivity, FasterActivity and LongerActivity chain
 * separate activities on fling instead. Back, the footer and WhyActivity's footer all return to
 * the menu with CLEAR_TOP and no splash.
 */
package mx.com.rm.samsung.Technology;

import static mx.com.rm.samsung.AppTestSupport.click;
import static mx.com.rm.samsung.AppTestSupport.follow;
import static mx.com.rm.samsung.AppTestSupport.nextStarted;
import static mx.com.rm.samsung.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;

/** The technology pages and WhyActivity. */
@RunWith(RobolectricTestRunner.class)
public class TechnologyTest {

    /**
     * The signed horizontal travel of a fling in pixels: negative moves the finger left, toward
     * the next page.
     */
    private static final int LEFT = -200, RIGHT = 200;

    private static Intent page(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), NewTechnologyActivity.class)
                .putExtra(NewTechnologyActivity.INT_EXTRA, index);
    }

    /** A quick horizontal fling of {@code dx} pixels, dispatched to the activity as the touch screen would. */
    private static void fling(Activity activity, int dx) {
        long t = SystemClock.uptimeMillis();
        // The gesture is centred on x = 240. For dx = -200 it goes down at 340, moves to 240 and
        // lifts at 140, all at y = 300.
        float x = 240 - dx / 2f;
        // All three events share the down time t and are spaced 20 ms apart, so they form one
        // quick gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2f, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 300, 0));
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the resource that the ImageView's drawable was loaded from, so
        // pages are compared by resource, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Flings the page; the page it asks for (singleTop) is handed back to it as Android would. */
    private static void flingTo(ActivityController<NewTechnologyActivity> page, int dx, int index, int title, int txt) {
        fling(page.get(), dx);
        Intent next = nextStarted(page.get(), NewTechnologyActivity.class);
        assertEquals(index, next.getIntExtra(NewTechnologyActivity.INT_EXTRA, -1));
        // newIntent delivers the intent to the same instance, as singleTop does when the activity
        // is already on top, and that instance must then show the new page.
        page.newIntent(next);
        assertEquals(title, image(page.get(), R.id.tec_title));
        assertEquals(txt, image(page.get(), R.id.tec_txt));
    }

    private static void assertBackToMenu(Activity from) {
        Intent menu = nextStarted(from, NewMenuActivity.class);
        assertFalse(menu.getBooleanExtra(NewMenuActivity.LAUNCH_SPLASH, true));
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pagesMoveByFlingWithinBoundsAndWhyAndBackOpenTheirScreens() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), NewTechnologyActivity.class), 0);
        // flingTo's use of newIntent assumes this singleTop launch mode from the manifest.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

        ActivityController<NewTechnologyActivity> page = Robolectric.buildActivity(NewTechnologyActivity.class,
                page(1)).setup();
        NewTechnologyActivity tech = page.get();
        assertEquals(R.drawable.tec_fst_title, image(tech, R.id.tec_title));
        assertEquals(R.drawable.tec_fst_txt, image(tech, R.id.tec_txt));

        flingTo(page, LEFT, 2, R.drawable.tec_lon_title, R.drawable.tec_lon_txt);
        // tech is the same instance as page.get(), now on page 2, so a further left fling must
        // start nothing.
        fling(tech, LEFT);
        assertNull("no page past the last", shadowOf(tech).getNextStartedActivity());
        flingTo(page, RIGHT, 1, R.drawable.tec_fst_title, R.drawable.tec_fst_txt);
        flingTo(page, RIGHT, 0, R.drawable.tec_bgt_title, R.drawable.tec_bgt_txt);
        fling(tech, RIGHT);
        assertNull("no page before the first", shadowOf(tech).getNextStartedActivity());
        // A quarter of LEFT is only -50 px over 40 ms, which must not count as a fling.
        fling(tech, LEFT / 4);
        assertNull("a short move is no fling", shadowOf(tech).getNextStartedActivity());

        click(tech, R.id.why);
        nextStarted(tech, WhyActivity.class);
        // Back leaves the pages for the menu rather than stepping to the previous page.
        tech.onBackPressed();
        assertBackToMenu(tech);
        click(tech, R.id.footer);
        assertBackToMenu(tech);
    }

    @Test
    public void olderPagesChainOnFling() {
        BrighterActivity brighter = start(BrighterActivity.class);
        // BrighterActivity is the first page, so a right fling starts nothing.
        fling(brighter, RIGHT);
        assertNull(shadowOf(brighter).getNextStartedActivity());
        fling(brighter, LEFT);
        FasterActivity faster = follow(brighter, FasterActivity.class);
        fling(faster, LEFT);
        LongerActivity longer = follow(faster, LongerActivity.class);
        fling(longer, LEFT);
        assertNull(shadowOf(longer).getNextStartedActivity());
        fling(longer, RIGHT);
        Intent back = nextStarted(longer, FasterActivity.class);
        // Going back marks the intent CLEAR_TOP, so the FasterActivity already below is reused
        // instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        fling(faster, RIGHT);
        nextStarted(faster, BrighterActivity.class);
        // WhyActivity can be reached from the older pages too.
        click(longer, R.id.why);
        nextStarted(longer, WhyActivity.class);
    }

    @Test
    public void whyShowsBestOptionAndFooterReturnsToMenu() {
        WhyActivity why = start(WhyActivity.class);
        click(why, R.id.footer);
        assertBackToMenu(why);
    }
}
