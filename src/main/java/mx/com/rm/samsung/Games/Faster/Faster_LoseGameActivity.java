/*
 * End-of-game screen. It reads the score passed by GameThread under the "points" key, shows it
 * with the stored record, and plays a slide-in animation with a looping image and a sound. Its
 * buttons replay the game or share the score to Facebook or Twitter. The media player made in
 * onCreate is started when the animation begins and released in onDestroy.
 */
package mx.com.rm.samsung.Games.Faster;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.R;

public class Faster_LoseGameActivity extends CustomActivity {

	private long points;
	private TextView pointsText;
	private TextView recordText;
	private ImageView animImg;
	private RelativeLayout infoLayout;
	private AnimationDrawable loseAnim;
	/**
	 * Created once in onCreate, started when the slide-in begins and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_faster_lose_layout);
		
		// Fetch points from Game by the bundle sent in Intent
		points = getIntent().getExtras().getLong("points");
		
		// Set ClickListeners to TextViews
		setOnClickListener(R.id.fasterl_volver);
		setOnClickListener(R.id.fasterl_fb);
		setOnClickListener(R.id.fasterl_tw);
		
		// Hidden while the image slides in and shown once it lands.
		infoLayout = (RelativeLayout) findViewById(R.id.fasterInfoLayout);
		animImg = (ImageView) findViewById(R.id.fasterLoseView);
		animImg.setBackgroundResource(R.anim.gms_fst_wings_anim);
		// The frame animation is taken from the view's background after it is set, and it is
		// started when the slide-in begins.
		loseAnim = (AnimationDrawable) animImg.getBackground();
		
		pointsText = (TextView) findViewById(R.id.fasterl_points);
		pointsText.setText("" + points);
		recordText = (TextView) findViewById(R.id.gms_fst_record);
		recordText.setText(getString(R.string.gms_record)
				+ Misc.GameCompareScoreAndGetRecord(points, "Faster", this));
		
		mediaPlayer = MediaPlayer.create(this, R.raw.gms_fst_g_lose_audio);
		animation();
	}
	
	public void animation(){
		// Moves the image from 600 pixels below its place up to its layout position; fill-after
		// keeps it at the end point once the animation stops.
		TranslateAnimation movement = new TranslateAnimation(
				0.0f, 0.0f, 600.0f, 0.0f);
		movement.setDuration(2000);
		movement.setFillAfter(true);
		movement.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				infoLayout.setVisibility(View.INVISIBLE);
				loseAnim.start();
				// Prepare failures are only printed, and start still runs afterwards.
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				infoLayout.setVisibility(View.VISIBLE);
			}
		});
		animImg.startAnimation(movement);
	}

	// ***************** ONCLICK

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.fasterl_volver) {
			// Starts a fresh game activity, which builds a new engine with a score of zero.
			startActivity(Faster_GameActivity.class);
		}else if (v.getId() == R.id.fasterl_fb) {
			postPhotoFacebook(this, R.drawable.facebook_faster, points);
		}else if (v.getId() == R.id.fasterl_tw){
			// The text goes into the shared static field before the post call, which receives only
			// the activity.
			Misc.TWITTER_MESSAGE = points + getString(R.string.gms_fst_tw);
			Misc.postTwitter(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startMenuActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player made in onCreate; nothing uses it after this.
		mediaPlayer.release();
	}
}
