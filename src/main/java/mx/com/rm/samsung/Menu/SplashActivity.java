package mx.com.rm.samsung.Menu;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.Utils;

/**
 * Basic frame splash activity.
 */
public class SplashActivity extends CustomActivity implements Runnable {

	// ====================================================================================================================
	// CONSTANTS

	/** Duration of the splash in milliseconds. */
	private static final int SPLASH_TIME = 1840;

	// ====================================================================================================================
	// VARIABLES

	/** Thread instance used to display the splash time of the screen. */
	private Thread splashThread;

	// ====================================================================================================================
	// LIFECYCLE

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Create splash thread
		splashThread = new Thread(this);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		final ImageView view = (ImageView) findViewById(R.id.splash);
		// The splash layout must give R.id.splash an AnimationDrawable background. The animation
		// stops on focus loss and restarts when focus returns.
		final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
		if (hasFocus) {
			anim.start();
			// Start the splash thread only once
			if (splashThread.getState() == Thread.State.NEW)
				splashThread.start();
		} else
			anim.stop();
	}

	@Override
	public void run() {
		try {
			// After 1840 ms the menu opens. An interrupt (the splash was left) cancels it.
			Thread.sleep(SPLASH_TIME);
		} catch (final Exception e) {
			return;
		}
		// No LAUNCH_SPLASH extra is set, so NewMenuActivity defaults to true and also starts
		// NewerSplashActivity.
		startActivity(NewMenuActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Wait for the splash thread to end
		splashThread.interrupt();
		boolean retry = true;
		while (retry) {
			try {
				// If focus was never gained, the thread never started and join returns at once.
				// Otherwise the interrupt ends its wait, so run() ends without opening the menu.
				splashThread.join();
				retry = false;
			} catch (final Exception e) {
			}
		}

		// Recycle splash view
		final View view = findViewById(R.id.splash);
		Utils.recycle(view);

	}

}
