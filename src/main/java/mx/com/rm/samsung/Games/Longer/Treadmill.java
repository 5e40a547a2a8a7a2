/*
 * Draws a looping 21-image treadmill animation at a position set as a fraction of the window size
 * for the screen density. Each render draws the current image, and only every sixth call advances
 * it by a density-dependent step, which gives both a slower playback rate and skipped images on
 * denser screens. The frame counter wraps to 0 before drawing once it passes the last image.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.CustomElements.ScreenDependant;
import mx.com.rm.samsung.R;

public class Treadmill implements ScreenDependant {
    private static final float POSITION_M_Y = 0.4937F;
    private static final float POSITION_M_X = 0.1791F;
    private static final float POSITION_H_X = 0.1937F;
    private static final float POSITION_H_Y = 0.5125F;
    private static final float POSITION_XH_X= 0.2562F;
    private static final float POSITION_XH_Y= 0.5287F;

    /**
     * Images skipped per advance: hdpi 1, mdpi 2, xhdpi 3.
     */
    private static final int UPDATE_STEP = 1;
    private static final int UPDATE_STEP_M = 2;
    private static final int UPDATE_STEP_XH = 3;

    private int windowHeight;
    private int windowWidth;
    private int positionX, positionY;

    /**
     * Instance field, unlike the static arrays in Player, so each Treadmill holds its own copy of
     * the IDs.
     */
    private int items[] = {
            R.drawable.gms_lon_g_treadmill_line_01,
            R.drawable.gms_lon_g_treadmill_line_02,
            R.drawable.gms_lon_g_treadmill_line_03,
            R.drawable.gms_lon_g_treadmill_line_04,
            R.drawable.gms_lon_g_treadmill_line_05,
            R.drawable.gms_lon_g_treadmill_line_06,
            R.drawable.gms_lon_g_treadmill_line_07,
            R.drawable.gms_lon_g_treadmill_line_08,
            R.drawable.gms_lon_g_treadmill_line_09,
            R.drawable.gms_lon_g_treadmill_line_10,
            R.drawable.gms_lon_g_treadmill_line_11,
            R.drawable.gms_lon_g_treadmill_line_12,
            R.drawable.gms_lon_g_treadmill_line_13,
            R.drawable.gms_lon_g_treadmill_line_14,
            R.drawable.gms_lon_g_treadmill_line_15,
            R.drawable.gms_lon_g_treadmill_line_16,
            R.drawable.gms_lon_g_treadmill_line_17,
            R.drawable.gms_lon_g_treadmill_line_18,
            R.drawable.gms_lon_g_treadmill_line_19,
            R.drawable.gms_lon_g_treadmill_line_20,
            R.drawable.gms_lon_g_treadmill_line_21,
    };
    private Paint paint;
    private Bitmap treadmillList[];
    private int updateStep;
    /**
     * Counts renders since the last advance, from 0 to 5.
     */
    private int update= 0;
    private int frame = 0;

    public Treadmill(Resources _resources, int _windowHeight, int _windowWidth, CustomActivity.ScreenSize screenSize, CustomActivity.Density density){
        windowHeight= _windowHeight;
        windowWidth = _windowWidth;
        Misc.screenDependantMethod(this, screenSize, density);
        // DITHER_FLAG asks the Paint to dither when drawing the bitmaps.
        this.paint = new Paint(Paint.DITHER_FLAG);
        treadmillList = new Bitmap[items.length];
        for(int i = 0; i < items.length; i++){
            treadmillList[i] = BitmapFactory.decodeResource(_resources, items[i]);
        }
    }

    public void render(Canvas canvas){
        // Wrapping before the draw keeps the index within the 21 bitmaps even when the step
        // overshoots; with step 2 the frames run 0, 2, …, 20, then 22 wraps to 0.
        if(items.length <= frame)
            frame = 0;
        canvas.drawBitmap(treadmillList[frame], positionX, positionY, this.paint);
        //Advance the animation only every sixth render
        if (5 <= update) {
            update = 0;
            // At step 3 one full cycle visits images 0, 3, …, 18 in 7 advances, each taking six
            // renders.
            frame+= updateStep;
        } else
            update++;
    }

    public void destroy(){

    }

    @Override
    public void mdpiCallback() {
        positionX   = (int)(POSITION_M_X * windowWidth);
        positionY   = (int)(POSITION_M_Y * windowHeight);
        updateStep  = UPDATE_STEP_M;
    }

    @Override
    public void hdpiCallback() {
        positionX   = (int)(POSITION_H_X * windowWidth);
        positionY   = (int)(POSITION_H_Y * windowHeight);
        updateStep  = UPDATE_STEP;
    }

    @Override
    public void xhdpiCallback() {
        positionX   = (int)(POSITION_XH_X * windowWidth);
        positionY   = (int)(POSITION_XH_Y * windowHeight);
        updateStep  = UPDATE_STEP_XH;
    }
}
