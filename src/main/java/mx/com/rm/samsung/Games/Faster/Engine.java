/*
 * Holds the state of one round: the moving tokens, the ghost images left by tokens that were hit,
 * the score, the run of missed tokens and the level. GameThread drives it once per frame. On each
 * new whole second it spawns tokens and clears ghosts, then it moves the tokens, draws tokens,
 * score and ghosts, and drops tokens that have left the screen. Touches arrive through
 * checkTokensAndPoints, and the loop stops once the finish flag is set. The window size must be
 * set before the first token is made, because each token copies it.
 */
package mx.com.rm.samsung.Games.Faster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

public class Engine {

	/* #### DECLARATIONS #### */

	private ArrayList<Token> elements;
	/**
	 * Images left where tokens were hit; GameThread clears them on every new whole second, so each
	 * one shows for less than a second.
	 */
	private ArrayList<TokenGhost> ghosts;
	private Long points;
	/**
	 * Point tokens that left the screen without being hit since the last hit; a hit resets it to
	 * 0, and drawPoints shows one red mark per miss.
	 */
	private int failed;
	private final int ACCEPTED_FAILURES = 2;
	private int level;
	private final int LEVEL_UP = 20; // every 20 seconds.
	/**
	 * Tokens are spawned on every second divisible by this.
	 */
	private final int NEW_TOKEN = 2;
	private Context context;
	/**
	 * Ends the loop in GameThread; it is set by a virus hit, by too many misses, or by
	 * setRunning(false).
	 */
	private boolean FINISH_GAME;
	private Paint paint;
	private int windowHeight;
	private int windowWidth;

	/* #### ~~~~~~~~~~~~ #### */
	
	public Engine(Context _context){
		FINISH_GAME = false;
		context = _context;
		
		elements = new ArrayList<>(0);
		ghosts = new ArrayList<>(0);
		level = 1;
		failed = 0;
		points = 0L;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(30);
	}

	private void makeToken(boolean virus){
		// The id is only the list size at creation; removals later shift positions, so it is not
		// kept equal to the token's index.
		int id = elements.size(); // 0, 1, 2...
		Token token = new Token(context, id, windowHeight, windowWidth, virus);
		elements.add(token);
	}
	public void destroyToken(int id){
		elements.get(id).destroy();
		elements.remove(id);
	}
	public void destroyTokens(){
		// Walks backwards so that each removal leaves the indices still to be visited unchanged.
		for (int i=elements.size()-1; i>=0; i--){
			destroyToken(i);
		}
	}
	
	private void makeGhost(int id){
		// The ghost takes the token's losing image and current position, so this must run before
		// the token is removed from the list.
		ghosts.add(elements.get(id).getTokenGhost());
	}
	public void destroyGhost(int id){
		ghosts.get(id).destroy();
		ghosts.remove(id);
	}
	public void destroyGhosts(){
		for (int j=ghosts.size()-1; j>=0; j--){
			destroyGhost(j);
		}
	}
	
	/* 
	 * Draw points and a mark for each failure.
	 */
	public void drawPoints(Canvas canvas){
		paint.setColor(Color.BLUE);
		// The score sits one sixth of the height above the bottom; with a 1200-pixel window it is
		// drawn at y = 1000.
		canvas.drawText("Puntos   " + points, 10, windowHeight - (windowHeight/6), paint);

		paint.setColor(Color.RED);
		if (failed > 0){
			canvas.drawCircle(25, 20, 8, paint);
			if (failed > 1){
				canvas.drawCircle(40, 20, 8, paint);
				if (failed > 2){
					canvas.drawCircle(55, 20, 8, paint);
				}
			}
		}
	}

	public void drawTokens(Canvas canvas){
		for (int i=0; i<elements.size(); i++){
			elements.get(i).draw(canvas);
		}
	}

	public void drawGhosts(Canvas canvas){
		for (int i=0; i<ghosts.size(); i++){
			ghosts.get(i).draw(canvas);
		}
	}
	/*
	 * Check which token is touched and sum her points. If the token
	 * is a virus (negative points) the game will be end.
	 */
	public void checkTokensAndPoints(int x, int y){
		try{
			// Scans from the end because later tokens are drawn over earlier ones, so the topmost
			// token under the finger is checked first.
			for (int i=elements.size()-1; i>=0; i--){
				int pointsToken = elements.get(i).isTouched(x, y);
				if (pointsToken!=0){
					if (pointsToken>0){
						points += elements.get(i).getPoints();
						makeGhost(i);
						elements.remove(i);
						failed  = 0;
						// Only one point token counts per touch.
						break;
					}else{
						// A virus hit ends the game but does not stop the scan, so a point token
						// under it can still score on the same touch.
						FINISH_GAME = true;
					}
				}
			}
		}catch (IndexOutOfBoundsException e){}
	}
	
	/*
	 * Check if the token is not more visible and then, delete it.
	 * If too many point tokens are missed the game will be end.
	 */
	public void removeTokensForNotVisibility(){
		try{
			for (int i =0; i<elements.size(); i++){
				if (!elements.get(i).isVisible()){
					// The check runs before the increment. After two missed point tokens failed is
					// 2, and the next token of any kind that leaves the screen ends the game.
					if (failed==ACCEPTED_FAILURES){ FINISH_GAME = true; }
					if (elements.get(i).getPoints() > 0){ failed++; }
					elements.remove(i);
					i--; // the next token now stands at i
				}
			}
		}catch (IndexOutOfBoundsException i){}
	}
	
	public void upgradeTokens(){
		for(int i=0; i<elements.size(); i++){
			elements.get(i).upgradePath();
		}
	}
	
	/*
	 * Update level of difficulty and make much tokens.
	 */
	public void makeTokensAndupLevel(int seconds){
		// At second 20 the level goes from 1 to 2, and because 20 is also even, two pairs are
		// spawned on that same call.
		if (seconds % LEVEL_UP == 0){level++; Log.i("SAMSUNG ", "-->subir nivel" + level);}
		if (seconds % NEW_TOKEN == 0){
			// Each spawn makes one pair per level, so at level 3 six tokens appear every two
			// seconds.
			for (int i=0; i<level; i++){
				makeToken(true);
				// A non-virus request draws from all 24 table entries, so it can still come out as
				// a virus.
				makeToken(false);
			}
		}
	}

	public void endGame(){
		return;
	}

	public boolean isFINISH_GAME() {
		return FINISH_GAME;
	}
	
	public void setFINISH_GAME(boolean fINISH_GAME) {
		FINISH_GAME = fINISH_GAME;
	}

	public long getPoints() {
		return points;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

}
