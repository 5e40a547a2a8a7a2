/*
 * Shows a randomly chosen 50, 100 or 150 point badge at a density-dependent spot and reports its
 * value. Calling enable picks the value and its image together, render draws it only while
 * enabled, and disable clears both the flag and the value.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.CustomElements.ScreenDependant;
import mx.com.rm.samsung.R;

public class Points implements ScreenDependant {

    private static final float POSITION_M_X = 0.4062F;
    private static final float POSITION_M_Y = 0.2593F;
    private static final float POSITION_H_X = 0.3937F;
    private static final float POSITION_H_Y = 0.2500F;
    private static final float POSITION_XH_X= 0.4093F;
    private static final float POSITION_XH_Y= 0.2712F;

    private int windowHeight;
    private int windowWidth;
    /**
     * Floats, but the callbacks store truncated int values in them.
     */
    private float positionX, positionY;
    private final static int values[] = {
            R.drawable.gms_lon_g_pts_50,
            R.drawable.gms_lon_g_pts_100,
            R.drawable.gms_lon_g_pts_150
    };
    private boolean enable;
    private int value;
    private int valueIndex;
    Random random;
    private Bitmap valuesBitmap[];

    public Points(Resources _resources, int _windowHeight, int _windowWidth, CustomActivity.ScreenSize screenSize, CustomActivity.Density density){
        random = new Random();
        valuesBitmap = new Bitmap[values.length];
        for(int i = 0; i < values.length; i++)
            valuesBitmap[i] = BitmapFactory.decodeResource(_resources, values[i]);
        windowHeight= _windowHeight;
        windowWidth = _windowWidth;
        Misc.screenDependantMethod(this, screenSize, density);
    }

    public void enable(){
        // Index 0, 1 or 2 selects both the bitmap and the value: index 1 gives (1 + 1) × 50 = 100,
        // matching the second resource.
        this.valueIndex = random.nextInt(values.length);
        this.value  = (valueIndex + 1) * 50;
        this.enable = true;
    }

    public void disable(){
        // getValue returns 0 while disabled, as it does before enable is first called.
        this.value = 0;
        this.enable = false;
    }

    public void render(Canvas canvas){
        // Nothing is drawn until enable has chosen a valueIndex.
        if(enable)
            canvas.drawBitmap(valuesBitmap[valueIndex], positionX, positionY, null);
    }

    public int getValue(){
        return this.value;
    }

    @Override
    public void mdpiCallback() {
        positionX   = (int)(POSITION_M_X * windowWidth);
        positionY   = (int)(POSITION_M_Y * windowHeight);
    }

    @Override
    public void hdpiCallback() {
        positionX   = (int)(POSITION_H_X * windowWidth);
        positionY   = (int)(POSITION_H_Y * windowHeight);
    }

    @Override
    public void xhdpiCallback() {
        positionX   = (int)(POSITION_XH_X * windowWidth);
        positionY   = (int)(POSITION_XH_Y * windowHeight);
    }
}
