/*
 * Checks that the video screen reached from the s300v specs' thumb loads that model's first video
 * URL, shows progress until the player is prepared and then starts. Without a network it shows the
 * not-online toast and finishes, both when it is first created and when it is restarted.
 */
package mx.com.rm.samsung.Catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Gallery;
import android.widget.VideoView;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** The intent the s300v specs' video thumb sends. */
    private static Intent thumbIntent() {
        CatalogueActivity catalogue = AppTestSupport.start(CatalogueActivity.class);
        // The s300v button's id is named after the model.
        AppTestSupport.click(catalogue, R.id.s300v);
        SpecsActivity specs = AppTestSupport.follow(catalogue, SpecsActivity.class);
        Gallery gallery = specs.findViewById(R.id.gallery);
        // The video thumb is the gallery's last position.
        int thumb = gallery.getAdapter().getCount() - 1;
        gallery.performItemClick(gallery.getAdapter().getView(thumb, null, gallery), thumb, thumb);
        return AppTestSupport.nextStarted(specs, VideoActivity.class);
    }

    @Test
    public void onlineTheUriReachesTheVideoViewAndPlaysOncePrepared() {
        // The network is set before the activity starts, because its check runs during startup.
        AppTestSupport.setOnline(true);
        VideoActivity video = AppTestSupport.start(VideoActivity.class, thumbIntent());
        VideoView view = video.findViewById(R.id.video);
        ShadowVideoView shadow = shadowOf(view);
        // The URI given to the VideoView is the first entry of the model's video array.
        assertEquals(video.getResources().getStringArray(R.array.s300v_video)[0], shadow.getVideoURIString());
        View progress = video.findViewById(R.id.video_progress);
        // Progress stays visible until the prepared callback fires.
        assertEquals(View.VISIBLE, progress.getVisibility());

        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());   // the device's player is ready
        assertEquals(View.GONE, progress.getVisibility());
        // Once prepared, the view has been told to start.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(video.isFinishing());
    }

    @Test
    public void offlineAtStartOrOnReturnShowsNotOnlineAndFinishes() {
        // The intent is built while the network state is still the default, and it is only taken
        // offline after that.
        Intent intent = thumbIntent();
        AppTestSupport.setOnline(false);
        // With the network off at creation, the activity shows the toast and finishes.
        VideoActivity video = AppTestSupport.start(VideoActivity.class, intent);
        assertEquals(video.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());

        AppTestSupport.setOnline(true);
        ShadowToast.reset();
        // Resetting the toasts first proves that an online start shows none.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.pause().stop();
        AppTestSupport.setOnline(false);
        // The network is checked again on restart, so losing it while stopped also ends the
        // screen.
        controller.restart();
        assertEquals(video.getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
