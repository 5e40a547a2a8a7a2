/*
 * A single target or virus that flies across the screen. It picks a random Resources entry for its
 * image, losing image and points, and a random half-cycle Path for its motion. Engine calls
 * upgradePath once per frame to advance the path, produce a newly rotated copy of the image, and
 * mark the token invisible when the path ends. draw paints that copy centred on the current
 * position. isTouched tests a touch against a box around the position, while getTokenGhost and
 * destroy hand off or free its bitmaps.
 */
package mx.com.rm.samsung.Games.Faster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import mx.com.rm.samsung.R;

public class Token{
	
	/* #### DECLARATIONS #### */
	
	Matrix mtx = new Matrix();
	private Context context;

	private Bitmap img;
	private Bitmap imgOn;
	private int id;
	/**
	 * Grows by one on every upgradePath, so the image has turned a full circle after 360 frames.
	 */
	private int degree;

	private Path path;
	/**
	 * The current centre of the token, copied from the path after each update.
	 */
	private int pX = 0;
	private int pY = 0;
	private boolean touched; // control to don't try to return true many times when touched. 
	private int windowHeight;
	private int windowWidth;
	private int height;
	private int width;
	/**
	 * Cleared when the path completes; Engine then removes the token.
	 */
	private boolean visible;
	/**
	 * Positive for targets (25, 50 or 100), -1 for viruses.
	 */
	private int points;
	/**
	 * Null until the first upgradePath, which is why draw checks it.
	 */
	private Bitmap imgRotate;
	
	/**
	 * Table of token kinds: entries 1-7, 8-14 and 15-21 repeat the same seven images at 25, 50 and
	 * 100 points, each with a matching losing image. The last three are viruses.
	 */
	enum Resources {

		/*
		 * Virus resources have negative points and no losing image.
		 */
		
		RESOURCE1("c300e"  , R.drawable.gms_fst_g_tgt_300e  , 25 , R.drawable.gms_fst_g_pts_25_300e),
		RESOURCE2("c300v"  , R.drawable.gms_fst_g_tgt_300v  , 25 , R.drawable.gms_fst_g_pts_25_300v),
		RESOURCE3("c305u"  , R.drawable.gms_fst_g_tgt_305u  , 25 , R.drawable.gms_fst_g_pts_25_305u),
		RESOURCE4("cn145"  , R.drawable.gms_fst_g_tgt_n145  , 25 , R.drawable.gms_fst_g_pts_25_n145),
		RESOURCE5("cnc110" , R.drawable.gms_fst_g_tgt_nc110 , 25 , R.drawable.gms_fst_g_pts_25_nc110),
		RESOURCE6("cserie7", R.drawable.gms_fst_g_tgt_s7   , 25 , R.drawable.gms_fst_g_pts_25_s7),
		RESOURCE7("cserie9", R.drawable.gms_fst_g_tgt_s9   , 25 , R.drawable.gms_fst_g_pts_25_s9),
		
		RESOURCE8("c300e"  , R.drawable.gms_fst_g_tgt_300e  , 50 , R.drawable.gms_fst_g_pts_50_300e),
		RESOURCE9("c300v"  , R.drawable.gms_fst_g_tgt_300v  , 50 , R.drawable.gms_fst_g_pts_50_300v),
		RESOURCE10("c305u"  , R.drawable.gms_fst_g_tgt_305u  , 50 , R.drawable.gms_fst_g_pts_50_305u),
		RESOURCE11("cn145"  , R.drawable.gms_fst_g_tgt_n145  , 50 , R.drawable.gms_fst_g_pts_50_n145),
		RESOURCE12("cnc110" , R.drawable.gms_fst_g_tgt_nc110 , 50 , R.drawable.gms_fst_g_pts_50_nc110),
		RESOURCE13("cserie7", R.drawable.gms_fst_g_tgt_s7  , 50 , R.drawable.gms_fst_g_pts_50_s7),
		RESOURCE14("cserie9", R.drawable.gms_fst_g_tgt_s9 , 50 , R.drawable.gms_fst_g_pts_50_s9),
		
		RESOURCE15("c300e"  , R.drawable.gms_fst_g_tgt_300e  , 100 , R.drawable.gms_fst_g_pts_100_300e),
		RESOURCE16("c300v"  , R.drawable.gms_fst_g_tgt_300v  , 100 , R.drawable.gms_fst_g_pts_100_300v),
		RESOURCE17("c305u"  , R.drawable.gms_fst_g_tgt_305u  , 100 , R.drawable.gms_fst_g_pts_100_305u),
		RESOURCE18("cn145"  , R.drawable.gms_fst_g_tgt_n145  , 100 , R.drawable.gms_fst_g_pts_100_n145),
		RESOURCE19("cnc110" , R.drawable.gms_fst_g_tgt_nc110 , 100 , R.drawable.gms_fst_g_pts_100_nc110),
		RESOURCE20("cserie7", R.drawable.gms_fst_g_tgt_s7  , 100 , R.drawable.gms_fst_g_pts_100_s7),
		RESOURCE21("cserie9", R.drawable.gms_fst_g_tgt_s9  , 100 , R.drawable.gms_fst_g_pts_100_s9),
		
		VIRUS1("virus_azul"      , R.drawable.gms_fst_g_v_blue   , -1, 0),
		VIRUS2("virus_naranja"   , R.drawable.gms_fst_g_v_yellow , -1, 0),
		VIRUS3("virus_rosa"      , R.drawable.gms_fst_g_v_pink   , -1, 0);
		
		
		private final String name;
		private final int rId;
		private final int points;
		private final int rlosingImg;

		Resources(String _name, int _rId, int _points, int _img){
			this.name = _name;
			this.rId = _rId;
			this.points = _points;
			this.rlosingImg = _img;
		}
		
		public String getName() {
			return name;
		}

		public int getrId() {
			return rId;
		}

		public int getPoints() {
			return points;
		}

		public int getrLosingImg() {
			return rlosingImg;
		}

		/**
		 * Maps 1..24 onto the entries in declaration order; r = 9 gives RESOURCE9, a 50-point
		 * token.
		 */
		public static Resources getResource(int id){
			Resources resource;
			
			switch(id){
			case 1:  resource = RESOURCE1;  break;
			case 2:  resource = RESOURCE2;  break;
			case 3:  resource = RESOURCE3;  break;
			case 4:  resource = RESOURCE4;  break;
			case 5:  resource = RESOURCE5;  break;
			case 6:  resource = RESOURCE6;  break;
			case 7:  resource = RESOURCE7;  break;
			case 8:  resource = RESOURCE8;  break;
			case 9:  resource = RESOURCE9;  break;
			case 10: resource = RESOURCE10; break;
			case 11: resource = RESOURCE11; break;
			case 12: resource = RESOURCE12; break;
			case 13: resource = RESOURCE13; break;
			case 14: resource = RESOURCE14; break;
			case 15: resource = RESOURCE15; break;
			case 16: resource = RESOURCE16; break;
			case 17: resource = RESOURCE17; break;
			case 18: resource = RESOURCE18; break;
			case 19: resource = RESOURCE19; break;
			case 20: resource = RESOURCE20; break;
			case 21: resource = RESOURCE21; break;
			case 22: resource = VIRUS1;     break;
			case 23: resource = VIRUS2;     break;
			case 24: resource = VIRUS3;     break;
			// Any value outside 1..24 becomes the third virus.
			default: resource = VIRUS3;     break;
			}
			return resource;
		}

	}
	/* #### ~~~~~~~~~~~~ #### */
	
	public Token(Context _context, int _id, int _windowHeight, int _windowWidth, boolean virus) {
		context = _context;
		windowHeight = _windowHeight;
		windowWidth = _windowWidth;
		id = _id;
		
		int r;
		if (virus){ 
			// random excludes its upper bound, so this gives 22, 23 or 24, one of the three
			// viruses.
			r = random(22, 25);
		}else{ 
			// Gives 1..24 with equal odds, so a virus still comes up 3 times in 24.
			r = random(1, 25);
		}
		
		Log.i("SAMSUNG FASTER", "token r " + r);

		img = BitmapFactory.decodeResource(context.getResources(), Resources.getResource(r).getrId());
		imgOn = BitmapFactory.decodeResource(context.getResources(), Resources.getResource(r).getrLosingImg());
		points = Resources.getResource(r).getPoints();
		
		height = img.getHeight();
		width = img.getWidth();

		// Route is 0 or 1. Period is 100, 200 or 300 updates. Translation is 0..129 pixels, and
		// amplitude is 5..9, which Path turns into 0.5..0.9.
		path = new Path(random(0, 2), (random(0, 3) + 1) * 100, random(0, 130), random(0, 5) + 5);

		touched = false;
		visible = true;
		degree = 0;
	}

	public int random(int min, int max) {
		// Returns min up to max - 1; random(0, 2) yields only 0 or 1.
		return (int) (Math.random() * (max - min)) + min;
	}

	public void upgradePath() {

		path.update();

		pX = path.getX();
		pY = path.getY();

		/* rotate the image one degree per update */
		
		mtx.setRotate(degree);
		degree += 1; // to make rotation
		// Rotates the unrotated original by the full angle each time, rather than rotating the
		// previous result again.
		imgRotate = Bitmap.createBitmap(img, 0, 0, width, height, mtx, true);

		//**************************
		
		if (path.endingPath()) {
			// The position just computed is still drawn this frame; Engine removes the token
			// afterwards.
			visible = false;
		}

	}
	
	public int getId() {
		return id;
	}

	public void draw(Canvas c) {
		// A touched token stops drawing at once, even before Engine removes it from its list.
		if (!touched && imgRotate != null) {
			// (int) left, (int) top, Paint paint
			c.drawBitmap(imgRotate, pX - (width / 2), pY - (height / 2), null);
		}
	}

	public int isTouched(int x, int y) {
		Log.i("SAMSUNG FASTER", "x " + x + " y " + y);
		// The hit box spans the image width horizontally but a full image height above and below
		// the centre, twice the drawn height.
		if (x >= pX - (width / 2) && x <= pX + (width / 2)
				&& y >= pY - height && y <= pY + height) {
			// The flag only hides the image in draw; each call inside the box still returns the
			// points.
			touched = true;
			return points;
		}
		return 0;
	}
	
	public boolean isVisible(){
		return visible;
	}

	class Path {

		/**
		 * Rounded value of pi, used only to derive the frequency.
		 */
		private static final double pi = 3.1416;

		private final int SPHERE1 = 0;
		private final int SPHERE2 = 1;

		private double frequency;
		private int route;
		private int x;
		private int y;
		private int translation;
		private double amplitude;
		private double period;
		private int t; // time

		public Path(int route, double period, int translation, int amplitude) {
			this.route = route;
			this.translation = translation;
			// Stored as a fraction of the half-width and of the height: an argument of 7 becomes
			// 0.7.
			this.amplitude = (double) amplitude / 10;
			this.period = period;
			// One full cosine cycle spans period updates; the path uses only the first half of it.
			this.frequency = (2 * pi) / this.period;
			this.t = 0;
		}

		public void update() {

			switch (route) {
			// path perform draw a sphere from the top to the other top
			case SPHERE1:
				// With width 800, height 1200, amplitude 0.5, translation 0 and period 200: t=0
				// gives (600, 1200), t=50 gives (400, 600), and near t=100 it is back at (200,
				// 1200). The token rises from the bottom and falls on the other side.
				x = (int) ((windowWidth / 2) + translation + amplitude
						* (windowWidth / 2) * Math.cos(frequency * t));
				y = (int) (windowHeight - (amplitude * windowHeight * Math
						.sin(frequency * t)));
				break;
				// path perform draw a sphere from the top to the other top
			case SPHERE2:
				// Mirror of the first route: it starts on the left, shifted left by translation,
				// and ends on the right.
				x = (int) ((windowWidth / 2) - translation - amplitude
						* (windowWidth / 2) * Math.cos(frequency * t));
				y = (int) (windowHeight - (amplitude * windowHeight * Math
						.sin(frequency * t)));
				break;
			}

			t++; // time added for each call update
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean endingPath() {
			// True after period/2 updates, when the sine has returned to 0 and the token is back
			// at the bottom edge; a 100-update period ends after 50 frames.
			return t == (int) period / 2;
		}

	}

	public int getPoints() {
		return points;
	}
	
	public TokenGhost getTokenGhost(){
		// Freezes the losing image at the token's last drawn position.
		return new TokenGhost(imgOn, height, width, pX, pY);
	}
	
	public void destroy(){
		img.recycle();
		// A virus has no losing image, and a token not moved yet has no rotated image.
		if (imgOn != null) imgOn.recycle();
		if (imgRotate != null) imgRotate.recycle();
	}
}
