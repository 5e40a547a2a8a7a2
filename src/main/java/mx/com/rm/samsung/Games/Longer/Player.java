/*
 * Animates a runner sprite on a Canvas in one of three states (run, jump, fall), drawing one
 * bitmap per render call from lists decoded from drawable resource IDs in the constructor. Each
 * render checks the frame counter against the current action's length, draws, then advances the
 * counter by a density-dependent step. A finished run cycle loops, a finished jump returns to
 * running, and a fall holds its last image and raises a flag. A jump stretches 17 images over 35
 * frame counts by holding one image, and exposes a start window and a peak window through getters.
 * While touched, the sprite blinks for 16 renders.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.CustomElements.ScreenDependant;
import mx.com.rm.samsung.R;

public class Player implements ScreenDependant {

    enum PlayerAction
    {
        RUN,
        JUMP,
        FALL;
    }

    /**
     * Frame counts added per render call: mdpi uses 2, hdpi 1 and xhdpi 3, chosen in the density
     * callbacks below.
     */
    private static final int UPDATE_STEP_M = 2;
    private static final int UPDATE_STEP_XH = 3;
    private static final int UPDATE_STEP = 1;
    private int updateStep;
    /**
     * Fractions of window width (X) and height (Y); each callback multiplies by the window size
     * and truncates to int.
     */
    private static final float POSITION_M_Y = 0.2875F;
    private static final float POSITION_M_X = 0.3312F;
    private static final float POSITION_H_Y = 0.2700F;
    private static final float POSITION_H_X = 0.3400F;
    private static final float POSITION_XH_Y = 0.3187F;
    private static final float POSITION_XH_X = 0.3453F;
    /**
     * Static, so all Player instances share these positions and the last one constructed sets
     * them.
     */
    static int positionX;
    static int positionY;
    static int rPositionX;
    private PlayerAction current_action;
    /**
     * The prev value is one less than the lapse, so after the held image the jump continues with
     * image 9 and no image is skipped or repeated.
     */
    private static final int jumpRepeatedLapse_prev = 18;
    private static final int jumpRepeatedLapse = 19;
    private static final int jumpRepeatedFrame = 8;
    private static final int run[] = {
            R.drawable.gms_lon_g_spt_run_01,
            R.drawable.gms_lon_g_spt_run_02,
            R.drawable.gms_lon_g_spt_run_03,
            R.drawable.gms_lon_g_spt_run_04,
            R.drawable.gms_lon_g_spt_run_05,
            R.drawable.gms_lon_g_spt_run_06,
            R.drawable.gms_lon_g_spt_run_07,
            R.drawable.gms_lon_g_spt_run_08,
            R.drawable.gms_lon_g_spt_run_09,
            R.drawable.gms_lon_g_spt_run_10,
            R.drawable.gms_lon_g_spt_run_11,
            R.drawable.gms_lon_g_spt_run_12,
            R.drawable.gms_lon_g_spt_run_13,
            R.drawable.gms_lon_g_spt_run_14,
            R.drawable.gms_lon_g_spt_run_15,
            R.drawable.gms_lon_g_spt_run_16,
            R.drawable.gms_lon_g_spt_run_17,
            R.drawable.gms_lon_g_spt_run_18,
            R.drawable.gms_lon_g_spt_run_19,
            R.drawable.gms_lon_g_spt_run_20,
            R.drawable.gms_lon_g_spt_run_21,
            R.drawable.gms_lon_g_spt_run_22,
    };
    private ArrayList<Bitmap> runList;

    private static final int jump[] = {
            R.drawable.gms_lon_g_spt_jump_01,
            R.drawable.gms_lon_g_spt_jump_03,
            R.drawable.gms_lon_g_spt_jump_05,
            R.drawable.gms_lon_g_spt_jump_07,
            R.drawable.gms_lon_g_spt_jump_09,
            R.drawable.gms_lon_g_spt_jump_10,
            R.drawable.gms_lon_g_spt_jump_11,
            R.drawable.gms_lon_g_spt_jump_12,
            R.drawable.gms_lon_g_spt_jump_13,
            R.drawable.gms_lon_g_spt_jump_14,
            R.drawable.gms_lon_g_spt_jump_15,
            R.drawable.gms_lon_g_spt_jump_16,
            R.drawable.gms_lon_g_spt_jump_17,
            R.drawable.gms_lon_g_spt_jump_18,
            R.drawable.gms_lon_g_spt_jump_19,
            R.drawable.gms_lon_g_spt_jump_20,
            R.drawable.gms_lon_g_spt_jump_21
    };
    private ArrayList<Bitmap> jumpList;

    private static final int fall[] = {
            R.drawable.gms_lon_g_spt_fall_01,
            R.drawable.gms_lon_g_spt_fall_02,
            R.drawable.gms_lon_g_spt_fall_03,
            R.drawable.gms_lon_g_spt_fall_04,
            R.drawable.gms_lon_g_spt_fall_05,
            R.drawable.gms_lon_g_spt_fall_06,
            R.drawable.gms_lon_g_spt_fall_07,
            R.drawable.gms_lon_g_spt_fall_08,
            R.drawable.gms_lon_g_spt_fall_09,
            R.drawable.gms_lon_g_spt_fall_10,
            R.drawable.gms_lon_g_spt_fall_11,
    };
    private ArrayList<Bitmap> fallList;
    /**
     * Counts frames of the current action; for JUMP it is mapped to an image index in getPlayer
     * rather than used directly.
     */
    private int frame;
    /**
     * Only the constructor sets this false, so once a fall finishes it stays true for this
     * instance.
     */
    private boolean fallAnimationEnd;

    //CONTROL JUMP VARIABLES
    /**Highest possible jump*/
    private boolean highestJump;
    /**Start jump Boolean*/
    private boolean startJump;
    /**Length of total jump frames*/
    private static final int jumpTotalLength = (Player.jump.length + jumpRepeatedLapse_prev);

    /**
     * touched starts the blink in flicker, and hideFrames counts the render calls since it
     * started.
     */
    private boolean touched;
    private int hideFrames;
    private int windowHeight;
    private int windowWidth;

    public Player(Resources _resources, int _windowHeight, int _windowWidth, CustomActivity.ScreenSize screenSize, CustomActivity.Density density){
        this.setAction(PlayerAction.RUN);
        hideFrames = 0;
        fallAnimationEnd = false;
        startJump       = false;
        touched         = false;
        windowHeight= _windowHeight;
        windowWidth = _windowWidth;
        // Must run before rPositionX is computed, because that line reads positionX, which the
        // density callbacks set.
        Misc.screenDependantMethod(this, screenSize, density);
        this.runList = decodeArray(_resources, run);
        this.jumpList = decodeArray(_resources, jump);
        this.fallList = decodeArray(_resources, fall);
        // current_action is RUN and frame is 0 from setAction, so this adds the width of the first
        // run image.
        rPositionX =  positionX + getPlayer(current_action, frame).getWidth();// Right edge of the player
    }

    public void render(Canvas canvas){
        // An IndexOutOfBoundsException from a lookup is caught and ignored; that call then neither
        // draws nor advances frame.
        try {
            // Cleared on every call, so it is true only while in JUMP with frame below 25.
            startJump   = false;
            switch (current_action){
                case RUN:
                    // setAction resets frame to 0, so the 22 run images loop; with step 3 the
                    // frames are 0, 3, …, 21, then 24 wraps.
                    if(Player.run.length <= frame){
                        this.setAction(PlayerAction.RUN);
                    } break;
                case JUMP:
                    // jumpTotalLength is 17 + 18 = 35 frame counts.
                    if(Player.jumpTotalLength <= frame){
                        this.setAction(PlayerAction.RUN);
                    }
                    // With a total of 35 this is true for frames 6 through 28.
                    highestJump = ( 5 < frame && frame < Player.jumpTotalLength - 6 );
                    startJump   = ( frame < 25 );
                    break;
                case FALL:
                    if( Player.fall.length <=  frame){
                        // Clamps to the last fall image; frame is advanced again below but is
                        // clamped on the next call.
                        frame = Player.fall.length - 1;
                        fallAnimationEnd = true;
                    }
                    break;
            }
            // Hidden frames still advance the animation, since the increment below runs either
            // way.
            if(!flicker())
                canvas.drawBitmap(getPlayer(current_action, frame), positionX, positionY, null);
            frame +=updateStep;
        } catch (IndexOutOfBoundsException e) {
        }
    }

    private ArrayList<Bitmap> decodeArray(Resources res, int[] data){
        // Bitmaps are added in array order, so a list index equals the resource's position in its
        // array.
        ArrayList<Bitmap> items = new ArrayList<Bitmap>(data.length);
        for (int res_id : data)
            items.add(BitmapFactory.decodeResource(res, res_id));
        return items;
    }

    private boolean flicker(){
        boolean state = false;
        if(touched){
            hideFrames++;
            // 0x11 keeps bits 0 and 4, so the result is 1 only for odd counts below 16: 1, 3, …,
            // 15 hide the sprite.
            if((hideFrames & 0x11) == 1){
                state = true;
            } else if(15 < hideFrames){
                hideFrames = 0;
                touched = false;
            }
        }
        return state;
    }

    //Frames
    private Bitmap getPlayer(PlayerAction action, int frame){
        Bitmap player = null;
        switch(action){
            case RUN:
                player = runList.get(frame);
                break;
            case JUMP:
                // Frames 0–7 show images 0–7, frames 8–26 (19 counts) hold image 8, and frames
                // 27–34 show images frame − 18 = 9–16.
                if (frame <  jumpRepeatedFrame){
                    //Start jump and repeat only one frame
                    player = jumpList.get(frame);
                }
                else if (frame < jumpRepeatedFrame + jumpRepeatedLapse){
                    //repeat frame during a time
                    player = jumpList.get(jumpRepeatedFrame);
                }else{
                    //Play the rest of the animation
                    player = jumpList.get(frame - jumpRepeatedLapse_prev);
                }
                break;
            case FALL:
                player = fallList.get(frame);
                break;
        }
        return player;
    }

    //GETTER & SETTER METHODS
    public boolean isFallAnimationEnd(){
        return fallAnimationEnd;
    }
    public boolean isHighestJump(){
        return this.highestJump;
    }
    public boolean isStartJumping(){
        return this.startJump;
    }
    /**
     * Check whether the player has been touched
     */
    public boolean isTouched() {
        return touched;
    }
    public void setAction(PlayerAction action){
        // Every action change restarts its animation at frame 0.
        this.frame = 0;
        this.current_action = action;
    }
    /**
     * Marks the player as touched
     * @param touched touched or not;
     */
    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public void destroy(){

    }

    @Override
    public void mdpiCallback() {
        // For example, a width of 800 gives positionX = (int)(0.3312 × 800) = 264.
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
