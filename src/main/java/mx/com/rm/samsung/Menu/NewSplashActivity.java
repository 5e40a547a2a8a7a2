package mx.com.rm.samsung.Menu;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.Utils;

/**
 * Splash Activity that uses custom instantiation of frame animation.
 */
public class NewSplashActivity extends CustomActivity implements Runnable {

	// ====================================================================================================================
	// CONSTANTS

	/** Number of frames of the splash frame animation. */
	private final static int FRAME_COUNT = 23;

	/** Duration of each frame of the splash frame animation. */
	private final static int FRAME_TIME = 80;

	/** Handler action to send the next frame of the frame animation. */
	private static final int NEXT_FRAME = 0;

	// ====================================================================================================================
	// VARIABLES

	/** View containing all of the frames of the frame animation. */
	private ImageView view;

	/** Array of drawable ids used in the frame animation. */
	private int[] mFramesDrawables;

	/** Current frame drawable of the frame animation. */
	private Drawable mCurrentFrame;

	/** Next frame drawable of the animation. */
	private Drawable mNextFrame;

	/** Current frame integer position in the frame animation. */
	private int mCurrentIndex;

	/** Lock object to handle the loading of the current frame. */
	private Object currentLock;

	/** Handler to send delayed animation messages to the view while running. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEXT_FRAME:
				// Waits up to FRAME_TIME for setFrame to notify, then shows whatever mCurrentFrame
				// holds. The handler was created on the UI thread, so this wait happens there.
				synchronized (currentLock) {
					try {
						currentLock.wait(FRAME_TIME);
					} catch (final Exception e) {
					}
				}
				view.setImageDrawable(mCurrentFrame);
				break;
			}
		}
	};

	/** Thread instance used to run the splash animation. */
	private Thread mSplashThread;

	// ====================================================================================================================
	// LIFECYCLE

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		view = (ImageView) findViewById(R.id.splash);

		// Build frame drawables array
		buildDrawablesArray();

		// Initialize first frame
		mCurrentIndex = 0;
		currentLock = new Object();
		mCurrentFrame = null;
		mNextFrame = null;
		setFrame(mCurrentIndex);

		// Create animation thread
		mSplashThread = new Thread(this);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		view.setImageDrawable(mCurrentFrame);
		// Start the animation thread only once
		if (hasFocus && mSplashThread.getState() == Thread.State.NEW) {
			mSplashThread.start();
		}
	}

	@Override
	public void run() {
		// Frames 1 to 22 are posted about 80 ms apart, so finish() comes after roughly 22 × 80 =
		// 1760 ms. Frame 0 is loaded in onCreate.
		for (int i = 1; i < FRAME_COUNT; i++) {
			final long start = System.currentTimeMillis();
			handler.sendEmptyMessage(NEXT_FRAME);
			setFrame(i);
			try {
				// Subtracts the time spent loading, so each step lasts about 80 ms. If loading
				// took longer, the argument is negative and sleep throws, which the catch
				// swallows.
				Thread.sleep(FRAME_TIME - System.currentTimeMillis() + start);
			} catch (final Exception e) {
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		boolean retry = true;
		while (retry) {
			try {
				// join is retried after every interruption. The view is recycled only once the
				// thread can no longer swap frames.
				mSplashThread.join();
				retry = false;
			} catch (final Exception e) {
			}
		}
		Utils.recycle(view);
	}

	// ====================================================================================================================
	// FUNCTIONS

	/**
	 * Builds the array of drawable ids used in the frame animation.
	 */
	private void buildDrawablesArray() {
		final TypedArray array = getResources().obtainTypedArray(R.array.splash_frames);
		mFramesDrawables = new int[array.length()];
		for (int i = 0; i < mFramesDrawables.length; i++)
			mFramesDrawables[i] = array.getResourceId(i, -1);
		array.recycle();
	}

	/**
	 * Update the current and next frame with the parameterized index.
	 */
	private void setFrame(final int i) {
		if (i >= 0 && i < mFramesDrawables.length) {
			synchronized (currentLock) {
				// The first call loads index i directly. Later calls take the frame prefetched by
				// the previous call.
				mCurrentFrame = mCurrentFrame != null ? mNextFrame : getResources().getDrawable(mFramesDrawables[i]);
				currentLock.notify();
			}
			// The last frame has no successor, so nothing is prefetched.
			if (i < (mFramesDrawables.length - 1)) {
				mNextFrame = getResources().getDrawable(mFramesDrawables[i + 1]);
			}
		}
	}

}
