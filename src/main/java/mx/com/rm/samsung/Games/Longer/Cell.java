/*
 * Draws and tracks an energy gauge: a base battery bitmap with a column of light bitmaps stacked
 * upward, one per level from 0 up to the current level. The game thread raises the level through
 * the step methods and drains it once per second through downLevel, and it reads isEmpty to end
 * the round. The superpower flag only swaps which light bitmap is drawn. Screen positions come
 * from the density callbacks that Misc.screenDependantMethod triggers, each taking fixed fractions
 * of the window size.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.CustomElements.ScreenDependant;
import mx.com.rm.samsung.R;

public class Cell implements ScreenDependant {

	private Bitmap cell, light, lightOn;

	private int windowsHeight = 0, windowsWidth = 0;
	private int positionCellX;
	private int positionCellY;
	private int positionLightX;
	private int positionLightY;

	/**
	 * Only chooses between lightOn and light in draw; filling the gauge during the superpower is
	 * done separately through fullCell.
	 */
	private boolean superpower;

	/**
	 * upLevel acts only once both flags are true, and it clears them again after acting.
	 */
	private boolean rightStep, leftStep;

	private int lightStep;

	/**
	 * level counts lit segments minus one: it starts at 9 (ten lights) and never exceeds 19
	 * (twenty lights).
	 */
	private final int MAX_LEVEL = 19;
	private int level;

	private static final float POSITION_CELL_H_X = 0.097F;
	private static final float POSITION_CELL_H_Y = 0.1791F;
	private static final float POSITION_CELL_M_X = 0.0666F;
	private static final float POSITION_CELL_M_Y = 0.2593F;
	private static final float POSITION_CELL_XH_X = 0.0562F;
	private static final float POSITION_CELL_XH_Y = 0.1862F;

	private static final float POSITION_LIGHT_H_X = 0.0962F;
	private static final float POSITION_LIGHT_H_Y = 0.5562F;
	private static final float POSITION_LIGHT_M_X = 0.0666F;
	private static final float POSITION_LIGHT_M_Y = 0.6312F;
	private static final float POSITION_LIGHT_XH_X = 0.057F;
	private static final float POSITION_LIGHT_XH_Y = 0.535F;

	private boolean empty;
	private boolean full;

	public Cell(Resources _resources, int _windowsHeight, int _windowsWidth,
			CustomActivity.ScreenSize screenSize, CustomActivity.Density density) {
		cell = BitmapFactory.decodeResource(_resources,
				R.drawable.gms_lon_g_battery);
		light = BitmapFactory.decodeResource(_resources,
				R.drawable.gms_lon_g_light_2);
		lightOn = BitmapFactory.decodeResource(_resources,
				R.drawable.gms_lon_g_light_1);
		empty = false;
		full = false;
		level = 9;
		// Each light sits one third of a light's height above the previous one, so the lights
		// overlap; for example, a 30 px light gives a 10 px step.
		lightStep = (int) (light.getHeight() / 3D);
		windowsHeight = _windowsHeight;
		windowsWidth = _windowsWidth;
		// Runs after the window size is stored, because each callback multiplies windowsWidth and
		// windowsHeight by its fractions.
		Misc.screenDependantMethod(this, screenSize, density);
		superpower = false;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(cell, positionCellX, positionCellY, null);
		// Starts at positionLightY and moves up by lightStep for each light. Level 9 draws ten
		// lights, and level -1 draws none.
		for (int positionLight = positionLightY, i = 0; i <= level; i++, positionLight -= lightStep)
			canvas.drawBitmap(superpower ? lightOn : light, positionLightX,
					positionLight, null);
	}

	public void upLevel() {
		// Both steps must be set before the level rises. At MAX_LEVEL, the call sets full instead
		// of raising the level.
		if (leftStep && rightStep) {
			if (level < MAX_LEVEL) {
				level++;
				full = false;
			} else {
				full = true;
			}
			rightStep = false;
			leftStep = false;
		}
	}

	public void downLevel() {
		full = false;
		// The check runs before the decrement, so from level 0 one call gives -1 and only the next
		// call sets empty.
		if (level < 0) {
			empty = true;
		} else {
			level--;
			empty = false;
		}
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isFull() {
		return full;
	}

	public void destroy() {
		cell.recycle();
	}

	/**
	 * Restores the starting level of 9. The step flags and the superpower flag keep their values.
	 */
	public void reset() {
		empty = false;
		full = false;
		level = 9;
	}

	public void setLeftStep() {
		leftStep = true;
	}

	public void setRightStep() {
		rightStep = true;
	}

	/**
	 * The game thread calls this every second while the superpower lasts, which keeps the gauge
	 * topped up at 19.
	 */
	public void fullCell() {
		level = MAX_LEVEL;
		full = true;
	}

	public boolean isSuperpower() {
		return superpower;
	}

	public void setSuperpower(boolean superpower) {
		this.superpower = superpower;
	}

	@Override
	public void mdpiCallback() {
		// Each position is a fraction of the window; for example, a width of 800 gives
		// positionCellX = (int)(800 × 0.0666) = 53.
		positionCellX = (int) (windowsWidth * POSITION_CELL_M_X);
		positionCellY = (int) (windowsHeight * POSITION_CELL_M_Y);
		positionLightX = (int) (windowsWidth * POSITION_LIGHT_M_X);
		positionLightY = (int) (windowsHeight * POSITION_LIGHT_M_Y);
	}

	@Override
	public void hdpiCallback() {
		positionCellX = (int) (windowsWidth * POSITION_CELL_H_X);
		positionCellY = (int) (windowsHeight * POSITION_CELL_H_Y);
		positionLightX = (int) (windowsWidth * POSITION_LIGHT_H_X);
		positionLightY = (int) (windowsHeight * POSITION_LIGHT_H_Y);
	}

	@Override
	public void xhdpiCallback() {
		positionCellX = (int) (windowsWidth * POSITION_CELL_XH_X);
		positionCellY = (int) (windowsHeight * POSITION_CELL_XH_Y);
		positionLightX = (int) (windowsWidth * POSITION_LIGHT_XH_X);
		positionLightY = (int) (windowsHeight * POSITION_LIGHT_XH_Y);
	}

}
