/*
 * Holds the fixed resource ids for one game token: its index, normal and highlighted drawables,
 * the view it is drawn in and its tone. The context argument is not kept; only the ids are stored.
 */
package mx.com.rm.samsung.Games.Brighter;

import android.content.Context;

public class Token {
    
    private int id;
    private int img;
    private int imgon;
    private int imageView;
    private int rSound;
    
    /**
     * _id should equal the token's position in the game's list, since the engine indexes that list
     * with the same numbers.
     */
    public Token(Context context, int _id,int _img, int _img_on, int _imageview, int _sound)
    {
        id = _id;
        img = _img;
        imgon = _img_on;
        imageView = _imageview;
        rSound = _sound;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
    
    public int getImgon() {
        return imgon;
    }

    public void setImgon(int imgon) {
        this.imgon = imgon;
    }

    public int getImageView() {
        return imageView;
    }

    public void setImageView(int imageView) {
        this.imageView = imageView;
    }

    public int getrSound() {
        return rSound;
    }

    public void setrSound(int rSound) {
        this.rSound = rSound;
    }    
}
