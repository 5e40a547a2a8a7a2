package mx.com.rm.samsung.Menu;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import mx.com.rm.samsung.Catalogue.CatalogueActivity;
import mx.com.rm.samsung.Catalogue.VideoActivity;
import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.Games.Brighter.Brighter_InfoGameActivity;
import mx.com.rm.samsung.Games.Faster.Faster_InfoGameActivity;
import mx.com.rm.samsung.Games.Longer.Longer_InfoGameActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.RA.AR_Finish;
import mx.com.rm.samsung.Technology.NewTechnologyActivity;
import mx.com.rm.samsung.Utils;

/**
 * New Menu Activity, features animations and the primary sections.
 */
public class NewMenuActivity extends CustomActivity {

	// ====================================================================================================================
	// CONSTANTS

	/** Flag to determine if the splash screen should be displayed. */
	public final static String LAUNCH_SPLASH = "launch_splash";

	// ====================================================================================================================
	// VARIABLES

	/** Handler to manage menu animation callbacks. */
	Handler mAnimationHandler;

	/** Flag to determine if the AR section should be displayed instead of videos. */
	private boolean ra;

	// ====================================================================================================================
	// LIFECYCLE

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The extra defaults to true, so a plain launch shows the splash and only an explicit
		// false skips it. The menu is still created underneath the splash.
		if (getIntent().getBooleanExtra(LAUNCH_SPLASH, true))
			startActivity(NewerSplashActivity.class);
		super.onCreate(savedInstanceState);

		// Select RA layout if it's API level 8 or higher
		ra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
		// Both layouts must contain every id registered below and every id in hideElements. A
		// missing view makes findViewById return null, and the following call throws.
		setContentView(ra ? R.layout.menu : R.layout.menu_vid);

		// Assign buttons event handlers
		setOnClickListener(R.id.menu_button_cat);
		setOnClickListener(R.id.menu_button_tec);
		setOnClickListener(R.id.menu_button_ra);
		setOnClickListener(R.id.menu_button_gms);
		setOnClickListener(R.id.menu_button_cat_cat);
		setOnClickListener(R.id.menu_button_ra_ra);
		setOnClickListener(R.id.menu_button_vid_bgt);
		setOnClickListener(R.id.menu_button_vid_fst);
		setOnClickListener(R.id.menu_button_vid_s9);
		setOnClickListener(R.id.menu_button_tec_bgt);
		setOnClickListener(R.id.menu_button_tec_fst);
		setOnClickListener(R.id.menu_button_tec_lon);
		setOnClickListener(R.id.menu_button_gms_bgt);
		setOnClickListener(R.id.menu_button_gms_fst);
		setOnClickListener(R.id.menu_button_gms_lon);
		setOnClickListener(R.id.footer);

		// Instantiate the animation callbacks handler
		mAnimationHandler = new Handler();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hide all elements and recycle all animations
		hideElements();
		// After recycling, the background is cleared so that getBG returns null. The next click
		// then reloads the animation in loadAnimation instead of reusing recycled bitmaps.
		View view = findViewById(R.id.menu_anim_cat);
		Utils.recycle(view);
		view.setBackgroundDrawable(null);
		view = findViewById(R.id.menu_anim_tec);
		Utils.recycle(view);
		view.setBackgroundDrawable(null);
		view = findViewById(R.id.menu_anim_ra);
		Utils.recycle(view);
		view.setBackgroundDrawable(null);
		view = findViewById(R.id.menu_anim_gms);
		Utils.recycle(view);
		view.setBackgroundDrawable(null);
		// Only a hint to reclaim the released frame bitmaps before the next screen loads its own.
		System.gc();
	}

	// ====================================================================================================================
	// EVENTS

	@Override
	public void onClick(final View v) {
		super.onClick(v);

		// Section buttons hide everything, play the section animation, and reveal the listed
		// sub-buttons once it has finished.
		if (v.getId() == R.id.menu_button_cat) {
			hideElements();
			loadAnimation(R.id.menu_anim_cat, R.drawable.menu_cat_anim);
			final int[] buttonIds = { R.id.menu_button_cat_cat };
			assignOnClickAnimation(R.id.menu_anim_cat, buttonIds);

		} else if (v.getId() == R.id.menu_button_tec) {
			hideElements();
			loadAnimation(R.id.menu_anim_tec, R.drawable.menu_tec_anim);
			// menu_button_tec_bg is revealed with the buttons but has no click listener of its
			// own.
			final int[] buttonIds = { R.id.menu_button_tec_bg, R.id.menu_button_tec_bgt, R.id.menu_button_tec_fst,
					R.id.menu_button_tec_lon };
			assignOnClickAnimation(R.id.menu_anim_tec, buttonIds);

		} else if (v.getId() == R.id.menu_button_ra) {
			hideElements();
			// Without AR (API below 8), the same button shows the video buttons at once, with no
			// animation.
			if (ra) {
				loadAnimation(R.id.menu_anim_ra, R.drawable.menu_ra_anim);
				final int[] buttonIds = { R.id.menu_button_ra_ra };
				assignOnClickAnimation(R.id.menu_anim_ra, buttonIds);
			} else {
				showElement(R.id.menu_button_vid_cont);
				showElement(R.id.menu_button_vid_bgt);
				showElement(R.id.menu_button_vid_fst);
				showElement(R.id.menu_button_vid_s9);
			}

		} else if (v.getId() == R.id.menu_button_gms) {
			hideElements();
			loadAnimation(R.id.menu_anim_gms, R.drawable.menu_gms_anim);
			final int[] buttonIds = { R.id.menu_button_gms_bgt, R.id.menu_button_gms_fst, R.id.menu_button_gms_lon };
			assignOnClickAnimation(R.id.menu_anim_gms, buttonIds);

		} else if (v.getId() == R.id.menu_button_cat_cat) {
			startActivity(CatalogueActivity.class);

		} else if (v.getId() == R.id.menu_button_ra_ra) {
			hideElements();
			startActivity(AR_Finish.class);

		} else if (v.getId() == R.id.menu_button_vid_bgt) {
			hideElements();
			startVideo(getString(R.string.vid_bgt_URL));

		} else if (v.getId() == R.id.menu_button_vid_fst) {
			hideElements();
			startVideo(getString(R.string.vid_fst_URL));

		} else if (v.getId() == R.id.menu_button_vid_s9) {
			hideElements();
			startVideo(getString(R.string.vid_s9_URL));

		} else if (v.getId() == R.id.menu_button_tec_bgt) {
			final Intent i = new Intent(getApplicationContext(), NewTechnologyActivity.class);
			i.putExtra(NewTechnologyActivity.INT_EXTRA, NewTechnologyActivity.BGT);
			startActivity(i);

		} else if (v.getId() == R.id.menu_button_tec_fst) {
			final Intent i = new Intent(getApplicationContext(), NewTechnologyActivity.class);
			i.putExtra(NewTechnologyActivity.INT_EXTRA, NewTechnologyActivity.FST);
			startActivity(i);

		} else if (v.getId() == R.id.menu_button_tec_lon) {
			final Intent i = new Intent(getApplicationContext(), NewTechnologyActivity.class);
			i.putExtra(NewTechnologyActivity.INT_EXTRA, NewTechnologyActivity.LON);
			startActivity(i);

		} else if (v.getId() == R.id.menu_button_gms_bgt) {
			startActivityFrom(Brighter_InfoGameActivity.class, "menu", 100);

		} else if (v.getId() == R.id.menu_button_gms_fst) {
			startActivityFrom(Faster_InfoGameActivity.class, "menu", 10);

		} else if (v.getId() == R.id.menu_button_gms_lon) {
			startActivityFrom(Longer_InfoGameActivity.class, "menu", 1000);

		} else if (v.getId() == R.id.footer) {
			startActivity(InfoActivity.class);
		}
	}

	// ====================================================================================================================
	// FUNCTIONS

	/**
	 * Gets the total elapsed duration of the parameterized animation.
	 */
	private static int getTotalDuration(final AnimationDrawable drawable) {
		// Sums the per-frame durations in milliseconds. For example, 12 frames of 50 ms give 600.
		// An animation with no frames gives 0, so the callback fires at once.
		int r = 0;
		for (int i = 0; i < drawable.getNumberOfFrames(); i++)
			r += drawable.getDuration(i);
		return r;
	}

	/**
	 * Sets hidden and non focusable most menu elements.
	 */
	private void hideElements() {
		hideElement(R.id.menu_anim_cat);
		hideElement(R.id.menu_anim_gms);
		hideElement(R.id.menu_anim_ra);
		hideElement(R.id.menu_anim_tec);
		hideElement(R.id.menu_button_cat_cat);
		hideElement(R.id.menu_button_ra_ra);
		hideElement(R.id.menu_button_vid_cont);
		hideElement(R.id.menu_button_vid_bgt);
		hideElement(R.id.menu_button_vid_fst);
		hideElement(R.id.menu_button_vid_s9);
		hideElement(R.id.menu_button_tec_bg);
		hideElement(R.id.menu_button_tec_bgt);
		hideElement(R.id.menu_button_tec_fst);
		hideElement(R.id.menu_button_tec_lon);
		hideElement(R.id.menu_button_gms_bgt);
		hideElement(R.id.menu_button_gms_fst);
		hideElement(R.id.menu_button_gms_lon);
	}

	/**
	 * Sets the parameterized view id visible.
	 */
	private void showElement(final int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the parameterized view id invisible and non focusable.
	 */
	private void hideElement(final int id) {
		// GONE also releases the view's layout space, unlike INVISIBLE.
		findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * Gets the {@link Drawable} background from the parameterized view id.
	 */
	private Drawable getBG(final int id) {
		return findViewById(id).getBackground();
	}

	/**
	 * Stops and starts an animation.
	 */
	private void restartAnimation(final AnimationDrawable drawable) {
		// start() does nothing while the animation is already running. Stopping first makes a
		// repeated click play it again.
		drawable.setVisible(false, true);
		drawable.start();
	}

	/**
	 * Sets the callback to use once the parameterized animation finishes.
	 * 
	 * @param animation
	 *            - Animation to set the callback.
	 * @param parentView
	 *            - View id containing the animation.
	 * @param viewId
	 *            - Array of views to make visible after the animation is
	 *            complete.
	 */
	private void assignAnimationCallback(final AnimationDrawable animation, final int parentView, final int[] viewId) {
		mAnimationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each click posts a new Runnable, so this removes only this instance. Callbacks
				// from earlier clicks stay pending.
				mAnimationHandler.removeCallbacks(this);
				final int visibility = findViewById(parentView).getVisibility();
				// If another section was chosen meanwhile, this parent is GONE and a late callback
				// reveals nothing. If the same section was clicked twice, both callbacks show the
				// same buttons.
				if (visibility == View.VISIBLE) {
					for (final int v : viewId)
						showElement(v);
				}
			}
		}, getTotalDuration(animation));
	}

	/**
	 * Hides all elements and sets the background animation active.
	 * 
	 * @param animationId
	 *            - View id containing the animation.
	 * @param buttonId
	 *            - Array of views to make visible after the animation finishes
	 */
	private void assignOnClickAnimation(final int animationId, final int[] buttonId) {
		hideElements();
		showElement(animationId);
		// The background must be an AnimationDrawable. Any other drawable throws
		// ClassCastException here.
		final AnimationDrawable drawable = (AnimationDrawable) getBG(animationId);
		restartAnimation(drawable);
		assignAnimationCallback(drawable, animationId, buttonId);
	}

	/**
	 * Loads the parameterized animation into the background of the selected
	 * view.
	 * 
	 * @param viewId
	 *            - View to set the animation as background.
	 * @param animationId
	 *            - Animation to load.
	 */
	private void loadAnimation(final int viewId, final int animationId) {
		// In case the animation isn't loaded
		if (getBG(viewId) == null) {
			// A background left from an earlier click is reused. Only after onPause clears it is
			// the resource loaded again.
			final Drawable drawable = getResources().getDrawable(animationId);
			// Touch the bitmap of the first frame
			if (drawable instanceof AnimationDrawable) {
				// The frames must be BitmapDrawables, or this cast throws. The isRecycled result
				// is ignored.
				final BitmapDrawable frame = (BitmapDrawable) ((AnimationDrawable) drawable).getFrame(0);
				if (frame != null) {
					frame.getBitmap().isRecycled();
				}
			}
			final View view = findViewById(viewId);
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Starts the preview of the parameterized video.
	 */
	private void startVideo(final String VideoUri) {
		final Intent i = new Intent(getApplicationContext(), VideoActivity.class);
		// The extra key is a string resource, and VideoActivity has to read it with the same
		// resource.
		i.putExtra(getString(R.string.SPECS_VIDEO), VideoUri);
		startActivity(i);
	}
}
