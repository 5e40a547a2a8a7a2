/*
 * Runs the game loop on its own thread at about 30 frames a second. It owns an Engine and draws
 * through the SurfaceFaster's holder. Each pass waits while paused, recomputes the played time,
 * lets the engine spawn and move tokens, draws a frame when the surface is visible, and drops
 * tokens that have left the screen. The activity and surface steer it through setPause,
 * setSurfaceVisible, setRunning and setWindowDimensions. When the finish flag is set, it renders
 * the surface once more and, if visible, opens the lose screen with the score.
 */
package mx.com.rm.samsung.Games.Faster;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

public class GameThread extends Thread {

	private float time; // time of the game (in milliseconds)
	private boolean pause; // boolean to suspend thread
	/**
	 * The last whole second already handed to the engine, so spawning runs once per second rather
	 * than once per frame.
	 */
	private long seconds; // used a way to calculate engine functions
	private final int FPS = 30;
	/**
	 * Integer division gives 33 ms per frame.
	 */
	private final long delay = 1000 / FPS;
	private long sleepTime;
	/**
	 * When false, nothing is drawn and the lose screen is not opened at the end.
	 */
	private boolean surfaceVisible;
	private Engine engine;

	private Context context;
	SurfaceFaster surfaceFaster;
	SurfaceHolder sHolder;

	public GameThread(Context context, SurfaceFaster _surface,
			SurfaceHolder _holder) {
		this.context = context;
		surfaceFaster = _surface;
		sHolder = _holder;
		this.engine = new Engine(context);
		Log.i("FASTER", "GAMETHREAD CONSTRUCTOR");
	}

	@Override
	public void run() {
		// gameTime moves on by each pause, so time counts only the time played.
		long gameTime = System.currentTimeMillis();
		Canvas c = null;

		while (!engine.isFINISH_GAME()) {

			long currentTime = System.currentTimeMillis();

			pauseGameState();
			// Any time spent in pauseGameState is added to gameTime. Starting at 0 with a 5 s
			// pause at 10 s, the played time at wall-clock 20 s is 20 - 5 = 15 s.
			long now = System.currentTimeMillis();
			gameTime += now - currentTime;
			currentTime = now;

			time = currentTime - gameTime;

			updateGameState();
			drawGameState(c);
			engine.removeTokensForNotVisibility();

			// calculation of wait time between "frames"
			sleepTime = delay - (System.currentTimeMillis() - currentTime);

			// If a frame took 10 ms the thread sleeps 23 ms; if it took 40 ms, sleepTime is
			// negative and the next pass starts at once.
			try {
				if (sleepTime > 0) {
					sleep(sleepTime);
				}
			} catch (Exception e) {
			}
		}
		// Only reached once the finish flag is set, whether by play or by setRunning(false).
		if (surfaceVisible){
			try {
				c = sHolder.lockCanvas(null);
				surfaceFaster.render(c);
			} finally {
				if (c != null) {

					sHolder.unlockCanvasAndPost(c);
				}
			}
			
			engine.endGame();
			
			Bundle bundle = new Bundle();
			// Read back under the same key by Faster_LoseGameActivity.
			bundle.putLong("points", engine.getPoints());
			surfaceFaster.getGameActivity().startActivity(Faster_LoseGameActivity.class, bundle);
		}
	}

	// suspend thread
	public void pauseGameState() {
		while (pause) {
			Log.i("FASTER", "pause");
			try {
				sleep(700);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// update and calculate seconds and other aspects
	public void updateGameState() {

		// Fires only when played time crosses into a new whole second. If a slow frame jumps from
		// 19 to 21.3 s, only 21 is passed on.
		if (seconds < (int) (time / 1000f)) {
			seconds = (int) (time / 1000f);

			engine.makeTokensAndupLevel((int) seconds);
			// Ghosts from the previous second are freed here, after the new tokens are made.
			engine.destroyGhosts();
		}
		
		// Runs every frame, independent of the one-second tick.
		engine.upgradeTokens();
	}

	// draw state of the game
	public void drawGameState(Canvas c) {
		// Draw order is background, tokens, score, then ghosts, so ghosts appear on top of
		// everything.
		if (surfaceVisible) {
			try {
				c = sHolder.lockCanvas(null);
				surfaceFaster.render(c);

				engine.drawTokens(c);
				engine.drawPoints(c);

				engine.drawGhosts(c);
			} finally {
				if (c != null) {
					sHolder.unlockCanvasAndPost(c);

				}
			}
		}
	}

	// method to inform a touch event
	public void setTouchEvent(int x, int y) {
		engine.checkTokensAndPoints(x, y);
	}
	
	public void setRunning(boolean running) {
		// Inverted because the engine only knows a finish flag: running false means finish true.
		engine.setFINISH_GAME(!running);

	}

	public boolean isSurfaceVisible() {
		return surfaceVisible;
	}

	public void setSurfaceVisible(boolean surfaceVisible) {
		this.surfaceVisible = surfaceVisible;
	}

	public void setPause(boolean _pause) {
		pause = _pause;
	}

	public void setWindowDimensions(int height, int width) {
		engine.setWindowHeight(height);
		engine.setWindowWidth(width);
	}
}
