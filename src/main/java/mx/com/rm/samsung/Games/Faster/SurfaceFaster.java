/*
 * Wraps the Faster game's drawing surface: the constructor creates a GameThread bound to this view
 * and its holder, decodes the background bitmap and prepares the looping game music. The surface
 * callbacks tell the thread whether the surface is visible. The first surfaceCreated starts the
 * thread, and later creations only reset that flag. Touch presses are handed to the thread as
 * integer coordinates, and render() paints the background for whoever draws a frame.
 */
package mx.com.rm.samsung.Games.Faster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

/**
 * Surface of the Faster game: owns its GameThread, draws the background, passes touches to the
 * game and plays the game music.
 */
public class SurfaceFaster extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Made once per view and started at most once, in surfaceCreated.
	 */
	private GameThread gameThread;
	private CustomActivity gameActivity;
	private Bitmap background;
	private MediaPlayer mediaPlayer;

	public SurfaceFaster(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		gameThread = new GameThread(context, this, getHolder());
		background = BitmapFactory.decodeResource(getResources(), R.drawable.gms_fst_g_bg);
		// MediaPlayer.create returns null if the resource cannot be prepared.
		mediaPlayer = MediaPlayer.create(context, R.raw.gms_fst_g_game_audio);
	}

	/**
	 * Passing a null source rect draws the whole bitmap, and the destination rect stretches it to
	 * the view's current size.
	 */
	public void render(Canvas canvas) {
		canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press is forwarded, so moves and releases never reach the thread, and the float
		// coordinates are truncated, so 12.9 becomes 12.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gameThread.setTouchEvent((int) event.getX(), (int) event.getY());
		}
		// Returning true for every action keeps the rest of each gesture coming to this view.
		return true;
	}

	/**
	 * Passing true loops the track and resumes it from where a pause left it, while passing false
	 * pauses only a player that is playing, and a null player does nothing.
	 */
	public void reproduceAudio(boolean play) {
		if (mediaPlayer != null) {
			if (play) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java thread can be started only once, so when the surface comes back the existing
		// thread is just marked visible again.
		gameThread.setSurfaceVisible(true);
		// Start the game thread only once
		if (gameThread.getState() == Thread.State.NEW) {
			gameThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread is not stopped here; it only sees the flag turn false.
		gameThread.setSurfaceVisible(false);
	}

	public GameThread getGameThread() {
		return gameThread;
	}

	public CustomActivity getGameActivity() {
		return gameActivity;
	}

	public void setGameActivity(CustomActivity gameActivity) {
		this.gameActivity = gameActivity;
	}
}
