/*
 * Plays a video from the URI string passed under the SPECS_VIDEO extra, which SpecsActivity sets
 * when a video thumbnail is clicked. If isOnline reports false, a toast is shown and the activity
 * finishes instead of loading the layout. Playback starts once the video is prepared, when the
 * progress view is hidden. Connectivity is checked again on restart.
 */
package mx.com.rm.samsung.Catalogue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class VideoActivity extends CustomActivity {

	VideoView mVideoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isOnline()) {
			notOnline();
		} else {
			setContentView(R.layout.video);

			Intent i = getIntent();
			String video = i.getStringExtra(getString(R.string.SPECS_VIDEO));
			// Uri.parse throws NullPointerException if the extra is missing.
			Uri raw_uri = Uri.parse(video);

			mVideoView = (VideoView)findViewById(R.id.video);
			MediaController controller = new MediaController(this);
			mVideoView.setMediaController(controller);
			
		    MediaController mediaController = new MediaController(this);
		    mediaController.setAnchorView(mVideoView);
		    mVideoView.setMediaController(mediaController);
		    mVideoView.setVideoURI(raw_uri);
		    // The progress view stays visible until preparation finishes and playback starts here.
		    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					findViewById(R.id.video_progress).setVisibility(View.GONE);
					mVideoView.start();
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		// Runs before super.onRestart; when offline the activity finishes instead of resuming
		// playback.
		if (!isOnline()) {
			notOnline();
		}
		super.onRestart();
	}

	private void notOnline() {
		Toast.makeText(this, getString(R.string.not_online), Toast.LENGTH_SHORT)
				.show();
		finish();
	}
}
