package mx.com.rm.samsung.Games.Longer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import mx.com.rm.samsung.CustomElements.Misc;

/**
 * Surface of the Longer game: owns its Longer_GameThread, which draws on it while the surface
 * exists.
 */
public class Surface_Longer extends SurfaceView implements SurfaceHolder.Callback {

	Longer_GameThread thread;
	private boolean visible;

	public Surface_Longer(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		thread = new Longer_GameThread(this, getHolder(), getResources(), Misc.findScreenSize(context),
				Misc.findDensity(context));
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Paints the backdrop; the thread draws the game over it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		visible = true;
		// Start the game thread only once
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		visible = false;
	}
}
