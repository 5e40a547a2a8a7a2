package mx.com.rm.samsung.CustomElements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import mx.com.rm.samsung.R;
import mx.com.rm.samsung.SocialNetworks.Twitter.Login;
import mx.com.rm.samsung.SocialNetworks.Twitter.PostTweet;
import mx.com.rm.samsung.SocialNetworks.Twitter.TwitterSession;

import twitter4j.http.AccessToken;

/**
 * Static helpers. Stored values live in the shared preferences file named after the app_name
 * string.
 */
public class Misc {
	
	/**
	 * The text posted by postTwitter; it must be set before calling it.
	 */
	public static String TWITTER_MESSAGE = "";
	/**
	 * CustomActivity.onActivityResult checks for this code to retry the tweet after login.
	 */
	protected static final int TWITTER_REQUEST_CODE = 5;
	
	/**
	 * This methods compares the user's current score with that obtained by the same user in previous matches.
	 * If the actual user's score is greater, or no score was set for the user, so it does the update.
	 * @param userPoints The user's current score
	 * @param key The preference key of the game
	 * @param activity The activity that needs check the score
	 * @return The new score(if it was updated) or the current user's highscore otherwise
	 */
	public static long GameCompareScoreAndGetRecord(long userPoints, String key, CustomActivity activity) {
		SharedPreferences preferences =
				activity.getApplicationContext().getSharedPreferences(
						activity.getString(R.string.app_name), Context.MODE_PRIVATE);
		
		long maxRecord = preferences.getLong(key, 0);
		
		// A stored 0 counts as no record, so any score replaces it. Example: stored 120, score 90
		// returns 120 with no message. Score 150 stores and returns 150 and shows the new-record
		// message.
		if(maxRecord == 0 || maxRecord < userPoints) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, userPoints);
			editor.commit();
			maxRecord = userPoints;
			
			activity.showMessage(R.string.message_game_new_record);
		}
		
		return maxRecord;
	}
	
	
	/********************************************
	 * 			APPLICATION RELATED METHODS
	 ********************************************/
	/**
	 * Checks if the current application is opening by first time. In case it does, returns
	 * true.
	 * @param activity The activity from where the method is called
	 * @return Returns a boolean with <code>true</code> if the app is being opened by first time
	 */
	public static boolean openedByFirstTime(CustomActivity activity) {
		String appName = activity.getString(R.string.app_name);
		String key = "FIRST_OPENED";
		Context c = activity.getApplicationContext();
		
		SharedPreferences preferences =	c.getSharedPreferences(appName, Context.MODE_PRIVATE);
		// The key is missing only on the first call. It is then written as false, so later calls
		// return false until app data is cleared.
		boolean response = preferences.getBoolean(key, true);
		if(response) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
		activity.logI("FIRST TIME: " + response);
				
		return response;
	}
	
	public static String nameOfPackageToDownload(CustomActivity activity, String path) {
		String appName = activity.getString(R.string.app_name);
		String key = "PACKAGETODOWNLOAD";
		String response = path;
		Context c = activity.getApplicationContext();
		
		SharedPreferences preferences =	c.getSharedPreferences(appName, Context.MODE_PRIVATE);
		// A non-empty path is stored and returned. An empty path returns the last stored one, or
		// "" if none was stored.
		if(!response.equalsIgnoreCase("")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, path);
			editor.commit();
		} else
			response = preferences.getString(key, "");
		
		activity.logI("PACKAGE TO DOWNLOAD: " + response);
				
		return response;
	}
	
	
	
	/********************************************
	 * 				 Tweets
	 ********************************************/
	
    /**
	 * This method posts TWITTER_MESSAGE into some user's Twitter account,
	 * or starts the Twitter login when there is no session
	 * @return <code>true</code> if the tweet dialog was shown
	 */
	public static boolean postTwitter(CustomActivity context) {
		boolean response = false;
		// The list must hold at least two entries; index 0 and 1 are passed as the token pair.
		ArrayList<String> token = TwitterSession.getTwitterInfo(context);
		// The instance is discarded; the session is read back through the static getters below.
		// With nothing saved there is no session.
		if(token.get(0).equals(""))
			TwitterSession.setNull();
		else
			new TwitterSession(context, new AccessToken(token.get(0), token.get(1)));
        if(TwitterSession.getAccessToken() != null && TwitterSession.getAccessSecretToken() != null) {
            PostTweet post = new PostTweet(context, TWITTER_MESSAGE);
            post.show();
            response = true;
        }
        else {
            // After login, CustomActivity.onActivityResult calls postTwitter again when the result
            // is RESULT_OK.
            Intent startLoginActivity = new Intent(context, Login.class);
            context.startActivityForResult(startLoginActivity, TWITTER_REQUEST_CODE);
            response = false;
        }
        
		return response;
	}
	
	
	/********************************************
	 * 				METHODS TO FIND SCREEN DENSITY
	 * 					AND SCREEN SIZE
	 ********************************************/
    /**
     * Looks for the screen density
     * @return {@link CustomActivity.Density}
     */
	public static CustomActivity.Density findDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)
				context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(metrics);
		
		CustomActivity.Density density = CustomActivity.Density.NONE;
		switch(metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: density = CustomActivity.Density.LOW;
				break;
			case DisplayMetrics.DENSITY_MEDIUM: density = CustomActivity.Density.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH: density = CustomActivity.Density.HIGH;
				break;
			case DisplayMetrics.DENSITY_XHIGH: density = CustomActivity.Density.XHIGH;
				break;
			default:
				density = CustomActivity.Density.NONE;
		}
		return density;
    }
	
	/**
	 * This method checks for the screen's size category
	 * @param context the activity (or whatever) context
	 * @return ScreenSize
	 */
	public static CustomActivity.ScreenSize findScreenSize(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		CustomActivity.ScreenSize size = CustomActivity.ScreenSize.NONE;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL: size = CustomActivity.ScreenSize.SMALL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: size = CustomActivity.ScreenSize.NORMAL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE: size = CustomActivity.ScreenSize.LARGE;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: size = CustomActivity.ScreenSize.XLARGE;
				break;
			default:
				size = CustomActivity.ScreenSize.NONE;
		}
		return size;
	}
	
    /**
     * A normal screen picks by density. A large screen always gets the hdpi callback and an xlarge
     * screen the xhdpi one. Any other case, such as SMALL with HIGH or NORMAL with LOW, calls
     * nothing.
     */
    public static void screenDependantMethod(ScreenDependant callback,CustomActivity.ScreenSize size, CustomActivity.Density density) {
    	if(density == CustomActivity.Density.MEDIUM && size == CustomActivity.ScreenSize.NORMAL)
    		callback.mdpiCallback();
    	else if(size == CustomActivity.ScreenSize.LARGE ||
    			(density == CustomActivity.Density.HIGH && size == CustomActivity.ScreenSize.NORMAL))
    		callback.hdpiCallback();
    	else if(size == CustomActivity.ScreenSize.XLARGE
    				|| (density == CustomActivity.Density.XHIGH && size == CustomActivity.ScreenSize.NORMAL))
    		callback.xhdpiCallback();
    }

	
	
	/********************************************
	 * 			BITMAP MANIPULATION
	 *******************************************/
	/**
	 * Converts a resource (an image in drawable folder) into a byte array
	 * @param res Resource object that is obtained from the activity
	 * @param bitmapIdResource Resource id that we want to convert to byte array
	 * @return Bytes from the image
	 */
	public static byte[] bitmapToBytes(Resources res, int bitmapIdResource) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, bitmapIdResource);
		byte [] imgData = null;
		if(bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG keeps no alpha channel, so transparent pixels are flattened. A resource that
			// fails to decode yields null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imgData = baos.toByteArray();
		}
			
		return imgData;
	}
	
	/**
	 * Same encoding as above for an already-decoded bitmap; a null bitmap yields null.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte [] imgData = null;
		if(bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imgData = baos.toByteArray();
		}
			
		return imgData;
	}
	
	/**
	 * This method draws a message (string) into an image
	 * @param gContext Application's context
	 * @param gResId Drawable resource id
	 * @param gText text to be drawn into the image
	 * @return Returns an image with the text drawn in it
	 */
	public static Bitmap drawTextToBitmap(Context gContext,
            int gResId,
            String gText) {
		
		  Resources resources = gContext.getResources();
		  // Size and position scale with density. Example: at 1.5 the text is (int)(25*1.5)=37 px
		  // and is drawn at (195, 397.5).
		  float scale = resources.getDisplayMetrics().density;
		  Bitmap bitmap =
		      BitmapFactory.decodeResource(resources, gResId);
	
		  Bitmap.Config bitmapConfig =
		      bitmap.getConfig();
		  // set default bitmap config if none
		  if(bitmapConfig == null) {
		    bitmapConfig = Bitmap.Config.ARGB_8888;
		  }
		  // resource bitmaps are imutable,
		  // so we need to convert it to mutable one
		  bitmap = bitmap.copy(bitmapConfig, true);
	
		  Canvas canvas = new Canvas(bitmap);
		  // new antialised Paint
		  Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		  // text color - white
		  paint.setColor(Color.WHITE);
		  // text size in pixels
		  paint.setTextSize((int) (25 * scale));
	
		  // draw text at a fixed, density-scaled position
		  Rect bounds = new Rect();
		  paint.getTextBounds(gText, 0, gText.length(), bounds);
		  int x_ini = 130;
		  int y_ini = 265;
		  
		  // The y value is the text baseline, not its top edge.
		  canvas.drawText(gText, x_ini * scale, y_ini * scale, paint);
	
		  return bitmap;
	}
}
