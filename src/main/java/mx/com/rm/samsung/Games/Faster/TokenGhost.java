package mx.com.rm.samsung.Games.Faster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TokenGhost {

	private Bitmap imgOn;
	private int height;
	private int width;
	private int pX = 0;
	private int pY = 0;

	/**
	 * Stores the centre point. Parameter order is height before width, unlike the usual width,
	 * height.
	 */
	public TokenGhost(Bitmap _img, int _height, int _width, int _px, int _py) {
		imgOn = _img;
		height = _height;
		width = _width;
		pX = _px;
		pY = _py;

	}

	/**
	 * Offsets by half the size, e.g. width 40 at pX 100 puts the left edge at 80.
	 */
	public void draw(Canvas canvas) {
		canvas.drawBitmap(imgOn, (pX) - (width / 2), (pY) - (height / 2), null);
	}

	public void destroy() {
		imgOn.recycle();
	}

}
