/*
 * Runs the Longer game loop on its own thread. Each frame it updates the game state while holding
 * the surface holder's lock, draws to the holder's canvas, and then sleeps for whatever remains of
 * the frame delay. It owns the treadmill, cell, player, points and virus objects, which are
 * created in run once the display size is known. Score, a once-per-second timer and item spawns
 * drive the gauge, the superpower and the virus speed. When running turns false, either because
 * the gauge empties or because the activity calls setRunning, it plays the player's fall animation
 * and then hands the score to the lose screen.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Random;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.CustomElements.ScreenDependant;
import mx.com.rm.samsung.R;

public class Longer_GameThread extends Thread implements ScreenDependant {

	/**
	 * The superpower first triggers at 5000 points and then again at each further 5000, tracked in
	 * levelActivated.
	 */
	private static final int POINTS_TO_SET_SUPER_POWER = 5000;
	
	private static final float POSITION_H_X = 0.7912F;
	private static final float POSITION_H_Y = 0.25F;
	private static final float POSITION_M_X = 0.7854F;
	private static final float POSITION_M_Y = 0.225F;
	private static final float POSITION_XH_X = 0.8062F;
	private static final float POSITION_XH_Y = 0.2312F;

	private static final float TEXT_SIZE_H = 25F;
	private static final float TEXT_SIZE_M = 15F;
	private static final float TEXT_SIZE_XH = 40F;

	/**
	 * At 35 FPS, delay is 1000 / 35 = 28 ms. The mdpi and xhdpi callbacks lower both values.
	 */
	private int FPS = 35;
	private long delay = 1000 / FPS;

	/**
	 * This field is package-visible because the activity toggles it directly as well as through
	 * setPause.
	 */
	boolean pause;
	private boolean running;
	private Longer_GameActivity activity;
	private long seconds;
	private int textPositionX;
	private int textPositionY;
	private SurfaceHolder holder;
	private Paint textPaint;
	private Paint ditherPaint;
	private long score;
	private Treadmill treadmill;
	private Cell cell;
	private Virus virus;
	private Player player;
	private Surface_Longer surface;
	private Points point;
	private int virusSpeed = 1;
	private int itemCounters;

	private Resources resources;
	private Bitmap back;
	private float time;
	private int dWidth = 0;
	private int dHeight = 0;
	private long sleepTime;

	Random random = new Random();
	private CustomActivity.Density density;
	private CustomActivity.ScreenSize screenSize;

	private boolean superPower;
	private int superPowerCountdown;

	/**
	 * Holds the next score threshold. It only ever increases, so losing points never triggers the
	 * superpower twice.
	 */
	private int levelActivated;

	public Longer_GameThread(Surface_Longer _surface, SurfaceHolder _holder,
			Resources _resources, CustomActivity.ScreenSize _screenSize,
			CustomActivity.Density _density) {
		surface = _surface;
		holder = _holder;
		resources = _resources;
		screenSize = _screenSize;
		density = _density;
		itemCounters = 0;
		score = 0;
		pause = false;
		running = true;
		back = BitmapFactory.decodeResource(resources,
				R.drawable.gms_lon_g_back);
		levelActivated = POINTS_TO_SET_SUPER_POWER;
		// Text Paint
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		ditherPaint = new Paint(Paint.DITHER_FLAG);
		setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public void run() {

		long startTime = System.currentTimeMillis();
		superPowerCountdown = 0;
		superPower = false;

		dWidth = activity.displayWidth;
		dHeight = activity.displayHeight;
		// swap so that the width is always the larger dimension
		if (dHeight > dWidth) {
			// The swap works without a temporary variable: for a height of 800 and a width of 480,
			// dHeight becomes 320, dWidth becomes 800, and dHeight becomes 480.
			dHeight = dHeight - dWidth;
			dWidth = dWidth + dHeight;
			dHeight = dWidth - dHeight;
		}

		// The callbacks read dWidth and dHeight and may change virusSpeed and FPS, so this comes
		// after the swap and before the objects that use virusSpeed.
		Misc.screenDependantMethod(this, screenSize, density);

		treadmill = new Treadmill(resources, dHeight, dWidth, screenSize,
				density);
		cell = new Cell(resources, dHeight, dWidth, screenSize, density);
		player = new Player(resources, dHeight, dWidth, screenSize, density);
		point = new Points(resources, dHeight, dWidth, screenSize, density);
		// The virus takes the speed chosen by the density callback. checkLevel recomputes the
		// speed on every later frame.
		virus = new Virus(resources, dHeight, dWidth, virusSpeed);
		while (running) {
			long currentTime = System.currentTimeMillis();

			if (pause)
				pauseGame();

			// startTime is fixed, so time includes paused spans. After a pause, seconds jumps to
			// the current count, but only one tick of the per-second logic runs.
			time = currentTime - startTime;

			// Locks on holder, as steps does, so the buttons and the game do not change the cell
			// at the same time.
			synchronized (holder) {
				updateGame();
			}

			if (surface.isVisible()) {
				drawGame(null);
			}

			// The time spent this frame is subtracted from the delay; for example, with a 28 ms
			// delay and a 10 ms frame, the thread sleeps 18 ms. Frames that overrun the delay skip
			// the sleep.
			sleepTime = delay - (System.currentTimeMillis() - currentTime);

			Log.i("LONGER", "--> sleep " + sleepTime);
			try {
				if (sleepTime > 0)
					sleep(sleepTime);

			} catch (Exception e) {
			}

		}
		// After the loop ends, the thread keeps redrawing until the player's fall animation
		// reports that it has finished, and only then moves to the lose screen.
		player.setAction(Player.PlayerAction.FALL);
		while (!player.isFallAnimationEnd()) {
			if (surface.isVisible()) {
				drawGame(null);
			}
		}
		finishGame();
	}

	public void updateGame() {
		// Turns on the superpower once the score reaches the current threshold, and moves the
		// threshold up by 5000 for the next time.
		if (score >= levelActivated) {
			superPower = true;
			cell.setSuperpower(true);
			levelActivated += POINTS_TO_SET_SUPER_POWER;
			Log.i("", "");
		}
		// Runs once each time the whole-second count increases, which drives the drain, the
		// superpower countdown and the spawns.
		if (seconds < (int) (time / 1000F)) {
			seconds = (int) (time / 1000F);
			Log.i("LONGER", "segundos: " + seconds);
			if (superPower) {
				superPowerCountdown++;
				cell.fullCell();
				// The superpower lasts five ticks. It then resets the gauge to level 9 and turns
				// off the lit lights.
				if (superPowerCountdown == 5) {
					cell.reset();
					cell.setSuperpower(false);
					superPowerCountdown = 0;
					superPower = false;
				}
			} else {
				if (seconds % 1 == 0) {
					cell.downLevel();
				}
				if (cell.isEmpty()) {
					running = false;
				}
			}

			// Every third second the points item is turned off and then may be re-enabled by the
			// random spawn below.
			if (seconds % 3 == 0) {
				point.disable();
			}

			if (seconds % 3 == 0) {
				// nextInt(3) gives 0, 1 or 2, so the virus spawns with chance 2/3, and only if it
				// is not already on screen. The points item appears with chance 1/3. During the
				// superpower, the player also jumps automatically for the points item.
				switch (random.nextInt(3)) {
				case 0:
				case 1:
					if (!virus.isVisible()) {
						virus.reset(virusSpeed);
						itemCounters++;
					}
					break;

				case 2:
					point.enable();
					itemCounters++;
					if (superPower)
						player.setAction(Player.PlayerAction.JUMP);
					break;

				default:
					break;
				}
			}
		}

		// At the top of a jump, the player collects the current point value, and the points item
		// is then turned off.
		if (player.isHighestJump()) {
			score = score + point.getValue();
			point.disable();
		}

		// During the superpower, the player jumps automatically when the virus is in the band from
		// 0.81 to 0.82 of the player's x position, which lies just beside the hit band.
		if (Player.rPositionX * .81 < virus.getXPosition()
				&& virus.getXPosition() < Player.rPositionX * .82
				&& superPower) {

			player.setAction(Player.PlayerAction.JUMP);

		}
		
		
		

		// In the hit band from 0.78 to 0.81, a player who is not jumping loses 100 points and is
		// marked as touched, while a jumping player gains 25. Setting enable to false makes each
		// virus pass score only once.
		if (Player.rPositionX * .78 < virus.getXPosition()
				&& virus.getXPosition() < Player.rPositionX * .81) {
			if (!player.isStartJumping() && virus.isEnable()) {
				score = score - 100;
				virus.setEnable(false);
				virus.setVisibility(false);
				player.setTouched(true);

			} else {
				if (virus.isEnable()) {
					score = score + 25;
					virus.setEnable(false);
				}
			}
		} else {
			Log.i("", "");
		}
		checkLevel();
	}

	public void checkLevel() {
		Log.i("LONGER", "itemCounters " + itemCounters + "_ t _ " + virusSpeed);
		// Thresholds run from high to low, so the smallest one that matches wins, e.g. 120 items
		// gives virusSpeed = 3. From 400 items on, virusSpeed is 7, and it is set anew on every call.
		virusSpeed = 7;
		// For example, 120 items gives 3, while 40 items gives 1.
		if (itemCounters < 400)
			virusSpeed = 6;
		if (itemCounters < 300)
			virusSpeed = 5;
		if (itemCounters < 200)
			virusSpeed = 4;
		if (itemCounters < 150)
			virusSpeed = 3;
		if (itemCounters < 100)
			virusSpeed = 2;
		if (itemCounters < 50)
			virusSpeed = 1;
		// && binds tighter than ||, so the speed is tripled for any XLARGE screen, or for a NORMAL
		// screen at XHIGH density; for example, 120 items on XLARGE gives 9.
		if (screenSize == CustomActivity.ScreenSize.XLARGE
				|| density == CustomActivity.Density.XHIGH
				&& screenSize == CustomActivity.ScreenSize.NORMAL)
			virusSpeed = virusSpeed * 3;
	}

	/**
	 * The canvas parameter is replaced by lockCanvas. The order of the draw calls sets the
	 * layering: the background bitmap covers the treadmill and virus, and the score, cell, player
	 * and points are drawn on top of it.
	 */
	public void drawGame(Canvas canvas) {
		try {
			canvas = holder.lockCanvas(null);
			synchronized (holder) {
				surface.onDraw(canvas);
				treadmill.render(canvas);
				virus.render(canvas);
				canvas.drawBitmap(back, 0, 0, ditherPaint);
				canvas.drawText("Score: " + score, textPositionX,
						textPositionY, textPaint);
				cell.draw(canvas);
				player.render(canvas);
				point.render(canvas);
			}
		} finally {
			// lockCanvas can return null, for example when the surface is not ready, so the canvas
			// is only posted if one was obtained.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void pauseGame() {
		// Polls the flag every 700 ms, so a resume can take up to 0.7 s to take effect.
		while (pause) {
			Log.i("Longer", "pause");
			try {
				sleep(700);
			} catch (InterruptedException e) {
			}
		}

	}

	public void finishGame() {
		Bundle b = new Bundle();
		b.putLong("points", score);
		activity.startActivity(Longer_LoseGameActivity.class, b);
		activity.finish();
	}

	public Boolean getRunning() {
		return running;
	}

	public void setRunning(Boolean running) {
		this.running = running;
	}

	public void updateCell(boolean positive) {
		if (positive)
			cell.upLevel();
		else
			cell.downLevel();
	}

	/**
	 * Sets both step flags before calling upLevel, so each press raises the gauge by one level
	 * until it reaches 19. The press holds the same lock as updateGame.
	 */
	public void steps(boolean left) {
		synchronized (holder) {
			cell.setLeftStep();
			cell.setRightStep();
			cell.upLevel();
		}

	}

	public void jumpPlayer() {
		synchronized (holder) {
			player.setAction(Player.PlayerAction.JUMP);
		}
	}

	public void fallPlayer() {
		synchronized (holder) {
			player.setAction(Player.PlayerAction.FALL);
		}
	}

	public void setActivity(Longer_GameActivity _activity) {
		activity = _activity;

	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		synchronized (holder) {
			this.pause = pause;
		}
	}

	/**
	 * At mdpi the frame rate drops to 24, so delay = 1000 / 24 = 41 ms, and the starting virus
	 * speed is 2.
	 */
	@Override
	public void mdpiCallback() {
		textPositionX = (int) (dWidth * POSITION_M_X);
		textPositionY = (int) (dHeight * POSITION_M_Y);
		textPaint.setTextSize(TEXT_SIZE_M);
		virusSpeed = 2;
		this.FPS = 24;
		delay = 1000 / FPS;
	}

	@Override
	public void hdpiCallback() {
		textPositionX = (int) (dWidth * POSITION_H_X);
		textPositionY = (int) (dHeight * POSITION_H_Y);
		textPaint.setTextSize(TEXT_SIZE_H);
	}

	@Override
	public void xhdpiCallback() {
		textPositionX = (int) (dWidth * POSITION_XH_X);
		textPositionY = (int) (dHeight * POSITION_XH_Y);
		textPaint.setTextSize(TEXT_SIZE_XH);
		virusSpeed = 3;
		// At xhdpi the frame rate drops to 12, so delay = 1000 / 12 = 83 ms, and the starting
		// virus speed is 3.
		this.FPS = 12;
		delay = 1000 / FPS;
	}

}
