/*
 * Checks the specs screen for every model: the title image, a gallery that alternates pictures and
 * separators, summary and full spec grids, the more-info overlay, back navigation, vertical flings
 * between models, and opening a video. Each test starts SpecsActivity with the exact intent a
 * catalogue button sends.
 */
package mx.com.rm.samsung.Catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SpecsActivityTest {

    /** The intent the catalogue's button for this model sends. */
    private static Intent specsIntent(String model) {
        CatalogueActivity catalogue = AppTestSupport.start(CatalogueActivity.class);
        AppTestSupport.click(catalogue, CatalogueActivityTest.modelButton(catalogue, model));
        return AppTestSupport.nextStarted(catalogue, SpecsActivity.class);
    }

    /**
     * Fails naming the resource when it is not built, instead of passing 0 on.
     */
    private static int res(Resources r, String name, String type) {
        int id = r.getIdentifier(name, type, "mx.com.rm.samsung");
        assertTrue(name, id != 0);
        return id;
    }

    /**
     * A null convertView makes the adapter build a fresh view for that position.
     */
    private static String text(Adapter adapter, int position, View parent) {
        return ((TextView) adapter.getView(position, null, (GridView) parent)).getText().toString();
    }

    @Test
    public void eachModelShowsTitleGalleryAndTexts() {
        for (String m : CatalogueActivityTest.MODELS) {
            SpecsActivity specs = AppTestSupport.start(SpecsActivity.class, specsIntent(m));
            Resources r = specs.getResources();
            ImageView title = specs.findViewById(R.id.title_img);
            assertEquals(m, res(r, m + "_title_img", "drawable"), shadowOf(title.getDrawable()).getCreatedFromResId());

            int images = r.obtainTypedArray(res(r, m + "_imgs", "array")).length();
            int thumbs = r.obtainTypedArray(res(r, m + "_vid_thumbs", "array")).length();
            // Each video thumb needs a matching video URL, so the two arrays must have the same
            // length.
            assertTrue(m, images > 0 && thumbs == r.getStringArray(res(r, m + "_video", "array")).length);
            Gallery gallery = specs.findViewById(R.id.gallery);
            Adapter items = gallery.getAdapter();
            // Items alternate with separators, so n items give 2n-1 positions. For s9, 3 images
            // plus 1 thumb give 7 positions, 0 to 6; even positions show a drawable and odd ones
            // are empty separators.
            assertEquals(m, 2 * (images + thumbs) - 1, items.getCount());
            for (int p = 0; p < items.getCount(); p++) {
                ImageView item = (ImageView) items.getView(p, null, gallery);
                assertEquals(m + " " + p, p % 2 == 0, item.getDrawable() != null);
            }

            String[] lines = r.getStringArray(res(r, m + "_specs", "array"));
            View body = specs.findViewById(R.id.specs_body), full = specs.findViewById(R.id.full_specs);
            Adapter summary = ((GridView) body).getAdapter(), all = ((GridView) full).getAdapter();
            // The summary grid shows three lines and the full grid shows every line of the model's
            // specs array.
            assertEquals(3, summary.getCount());
            assertEquals(lines.length, all.getCount());
            assertEquals(lines[0], text(summary, 0, body));
            assertEquals(lines[lines.length - 1], text(all, lines.length - 1, full));
        }
    }

    /**
     * getDimension already scales by the density, 1.5 on hdpi. A size scaled a second time would
     * come out 1.5 times larger and fail this check.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void specsTextIsSizedOnceOnADenseScreen() {
        SpecsActivity specs = AppTestSupport.start(SpecsActivity.class, specsIntent("s9"));
        GridView body = specs.findViewById(R.id.specs_body), full = specs.findViewById(R.id.full_specs);
        TextView summaryLine = (TextView) body.getAdapter().getView(0, null, body);
        TextView fullLine = (TextView) full.getAdapter().getView(0, null, full);
        assertEquals(specs.getResources().getDimension(R.dimen.gal_txt_size), summaryLine.getTextSize(), 0.01f);
        assertEquals(specs.getResources().getDimension(R.dimen.gal_full_txt_size), fullLine.getTextSize(), 0.01f);
    }

    @Test
    public void moreInfoOverlayClosesBeforeBackReturnsToCatalogueWithoutInstructions() {
        SpecsActivity specs = AppTestSupport.start(SpecsActivity.class, specsIntent("s5"));
        View overlay = specs.findViewById(R.id.specs_full_layout);
        assertEquals(View.GONE, overlay.getVisibility());
        AppTestSupport.click(specs, R.id.more_info);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        AppTestSupport.click(specs, R.id.full_specs_close);
        assertEquals(View.GONE, overlay.getVisibility());

        AppTestSupport.click(specs, R.id.more_info);
        // With the overlay open, back only closes it and starts nothing.
        specs.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(shadowOf(specs).getNextStartedActivity());

        // The second back returns to the catalogue with CLEAR_TOP. That intent reopens the
        // catalogue with its instructions hidden.
        specs.onBackPressed();
        Intent back = AppTestSupport.nextStarted(specs, CatalogueActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        CatalogueActivity catalogue = AppTestSupport.start(CatalogueActivity.class, back);
        assertEquals(View.GONE, catalogue.findViewById(R.id.specs_instructions).getVisibility());
    }

    /** A vertical drag of dy pixels over ms milliseconds, starting on the title, a move each 20 ms. */
    private static void drag(SpecsActivity specs, float dy, long ms) {
        View title = specs.findViewById(R.id.title_img);
        int[] xy = new int[2];
        title.getLocationInWindow(xy);
        float x = xy[0] + title.getWidth() / 2f, y = xy[1] + title.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One step every 20 ms. For example, 300 px over 60 ms gives 3 steps: a down, two moves
        // and an up at 100 px intervals.
        int steps = (int) (ms / 20);
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y + i * dy / steps, 0);
            specs.dispatchTouchEvent(e);
            e.recycle();
            // Advancing the looper's clock 20 ms per event keeps the event times in step with the
            // intended speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Consumes the next started intent. It returns null when nothing was started, and otherwise
     * fails unless the intent targets SpecsActivity.
     */
    private static String prefixOfNext(SpecsActivity specs) {
        Intent next = shadowOf(specs).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(SpecsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(specs.getString(R.string.SPECS_PREFIX));
    }

    @Test
    public void flingsWalkTheChainAndStopAtItsEnds() {
        ActivityController<SpecsActivity> controller =
                Robolectric.buildActivity(SpecsActivity.class, specsIntent("s9")).setup();
        SpecsActivity specs = controller.get();
        // s9 is the first model in the chain, so a downward fling has no previous model.
        drag(specs, 300, 60);                        // down at the start: no previous
        assertNull(prefixOfNext(specs));
        drag(specs, -100, 60);                       // too short
        // 300 px over 2000 ms is 150 px/s, below the fling speed, while 100 px is below the fling
        // distance.
        drag(specs, -300, 2000);                     // too slow: 150 px/s
        assertNull(prefixOfNext(specs));

        String[] chain = CatalogueActivityTest.MODELS;
        for (int i = 1; i < chain.length; i++) {     // up: next, delivered to this singleTop screen
            drag(specs, -300, 60);
            Intent next = shadowOf(specs).getNextStartedActivity();
            assertNotNull(chain[i - 1], next);
            assertEquals(chain[i], next.getStringExtra(specs.getString(R.string.SPECS_PREFIX)));
            // Hands the intent to the same activity instance, and the spec grid must then show the
            // new model's first line.
            controller.newIntent(next);
            GridView body = specs.findViewById(R.id.specs_body);
            assertEquals(specs.getResources().getStringArray(res(specs.getResources(), chain[i] + "_specs", "array"))[0],
                    text(body.getAdapter(), 0, body));
        }
        // n102 is the last model, so an upward fling starts nothing.
        drag(specs, -300, 60);                       // up at the end: no next
        assertNull(prefixOfNext(specs));
        // Going back from n102 gives nc110, the model before it.
        drag(specs, 300, 60);                        // down: previous
        assertEquals("nc110", prefixOfNext(specs));
    }

    @Test
    public void onlyVideoThumbsOpenTheModelsVideo() {
        SpecsActivity specs = AppTestSupport.start(SpecsActivity.class, specsIntent("s9"));
        Gallery gallery = specs.findViewById(R.id.gallery);
        int last = gallery.getAdapter().getCount() - 1;   // 3 images, 1 thumb: 0..6
        for (int p : new int[] {0, last - 1}) {           // an image, the separator before the thumb
            gallery.performItemClick(gallery.getAdapter().getView(p, null, gallery), p, p);
            assertNull(shadowOf(specs).getNextStartedActivity());
        }
        // The last position is the video thumb, and its intent carries the model's first video URL
        // under the key held in SPECS_VIDEO.
        gallery.performItemClick(gallery.getAdapter().getView(last, null, gallery), last, last);
        Intent video = AppTestSupport.nextStarted(specs, VideoActivity.class);
        assertEquals(specs.getResources().getStringArray(R.array.s9_video)[0],
                video.getStringExtra(specs.getString(R.string.SPECS_VIDEO)));
    }
}
