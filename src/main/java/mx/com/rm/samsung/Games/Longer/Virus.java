/*
 * Moves a virus image in a straight line up and to the left from a start point toward a finish
 * column, with both points fixed as fractions of the window size. Each render computes the
 * position from the time counter, draws it, and advances time by the factor given to reset, so a
 * larger factor crosses faster. Once x reaches the finish column, render hides the image until
 * reset is called.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import mx.com.rm.samsung.R;

public class Virus {

    private Bitmap virus;
    private int windowHeight;
    private int windowWidth;
    private boolean visible;
    /**
     * Set by reset and its setter, but not read by render.
     */
    private boolean enable;

    private double initialX;
    private double initialY;
    private double finalX;
    /**
     * Pixels moved per unit of t: left 0.8987 and up 0.44.
     */
    private final double vX = -0.8987;
    private final double vY = -0.44;
    double x, y;
    private int t;
    private int factor;

    public Virus(Resources _resources, int _windowHeight, int _windowWidth, int _factor){
        this.virus  = BitmapFactory.decodeResource(_resources, R.drawable.gms_lon_g_virus);
        windowHeight= _windowHeight;
        windowWidth = _windowWidth;
        this.initialX   = this.windowWidth * 0.60;
        this.initialY   = this.windowHeight * 0.698;
        this.finalX     = this.windowWidth * 0.345;
        reset(_factor);
    }

    public void reset(int _factor){
        this.visible= true;
        this.enable = true;
        this.x      = this.initialX;
        this.y      = this.initialY;
        this.t      = 0;
        this.factor = _factor;
    }

    public void render(Canvas canvas){
        if(visible){
            // The check uses the x from the previous render, so the last drawn position may lie
            // just past finalX.
            if(this.x > finalX){
                setCoordinates();
                canvas.drawBitmap(virus, (int)this.x, (int)this.y, null);
            }else{
                visible = false;
            }
        }
    }

    public void setCoordinates(){
        // For example, with factor 2, after 10 renders t = 20 and x = initialX − 17.974, y =
        // initialY − 8.8.
        this.x = initialX + (this.vX * t);
        this.y = this.initialY + (this.vY * t);
        this.t+=this.factor;
    }

    public boolean isVisible(){
        return this.visible;
    }

    public int getXPosition(){
        return(int)x;
    }

    public void setVisibility(boolean _visibility){
        this.visible = _visibility;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
