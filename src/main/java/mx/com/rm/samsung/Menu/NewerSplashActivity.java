package mx.com.rm.samsung.Menu;

import android.os.Bundle;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

/**
 * Basic frame splash activity.
 */
public class NewerSplashActivity extends CustomActivity {

	// ====================================================================================================================
	// VARIABLES

	/** Thread instance used to display the splash time of the screen. */
	private Thread mSplashThread;

	/** Duration of the splash in milliseconds. */
	private int _splashTime = 3000;

	// ====================================================================================================================
	// LIFECYCLE

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Start thread
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;

					// Splash screen pause time
					while (waited < _splashTime) {
						// 3000 ms in 100 ms steps gives 30 sleeps. An interrupt ends the wait
						// early, and finally still finishes the activity.
						sleep(100);
						waited += 100;
					}

				} catch (final InterruptedException e) {
				} finally {
					// Finish activity
					finish();
				}
			}
		};
		mSplashThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the splash wait, so the join below does not block for the rest of it.
		mSplashThread.interrupt();
		boolean retry = true;
		while (retry) {
			try {
				// Blocks until the splash thread has ended, retrying join after any interruption.
				mSplashThread.join();
				retry = false;
			} catch (final Exception e) {
			}
		}
	}
}
