/*
 * Base activity that other screens extend to share lifecycle logging, intent helpers, screen size
 * and density lookup, toasts, connectivity checks and Facebook/Twitter posting. onCreate stores
 * the default display's pixel height and width in public fields for subclasses. A click on the
 * view with id footer sends the user back to the menu. Facebook posting goes through
 * connectToFacebook, which restores a saved token or starts a login, and then an asynchronous
 * photo upload whose callbacks report back through a Handler. onActivityResult must keep receiving
 * results so that both the Facebook and Twitter logins can finish.
 */
package mx.com.rm.samsung.CustomElements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.SocialNetworks.Facebook.AsyncFacebookRunner;
import mx.com.rm.samsung.SocialNetworks.Facebook.DialogError;
import mx.com.rm.samsung.SocialNetworks.Facebook.Facebook;
import mx.com.rm.samsung.SocialNetworks.Facebook.FacebookError;

public class CustomActivity extends Activity implements View.OnClickListener {
	/**
	 * Assigned in connectToFacebook before authorize runs, so the login's onComplete callback can
	 * write the new token through it.
	 */
	private SharedPreferences mPrefs;
	private final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * One session object per activity instance, shared by connectToFacebook, postPhotoFacebook and
	 * onActivityResult.
	 */
	Facebook facebook = new Facebook(FACEBOOK_ID);
	
    public enum ScreenSize { NONE, SMALL, NORMAL, LARGE, XLARGE }
    public enum Density { NONE, LOW, MEDIUM, HIGH, XHIGH }
    protected Display display;
    
    /**
     * Set in this class's onCreate, so subclasses must call super.onCreate before reading these
     * two fields.
     */
    public int displayHeight;
    public int displayWidth;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
		logI(getString(R.string.log_custom_destroy) + " " + getLocalClassName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		logI(getString(R.string.log_custom_pause) + " " + getLocalClassName());
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		logI(getString(R.string.log_custom_restart) + " " + getLocalClassName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		logI(getString(R.string.log_custom_resume) + " " + getLocalClassName());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		logI(getString(R.string.log_custom_start) + " " + getLocalClassName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		logI(getString(R.string.log_custom_stop) + " " + getLocalClassName());
	}
	
	@Override
	public void onClick(View v) {
		// Only the footer view reacts. Subclasses attach it with setPrismOnClickListener, and
		// clicks on any other view are ignored unless a subclass overrides this method.
		if(v.getId() == R.id.footer)
			startMenuActivity();
	}
	
	/********************************************
	 * 				 LOGS
	 ********************************************/
	
	protected void logI(String s) {
		// Every lifecycle and Facebook log line uses the tag from resources, so one filter shows
		// them all.
		Log.i(getString(R.string.log_tag), s);
	}
	
	
	/********************************************
	 * 				 INTENTS
	 ********************************************/
	
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(getApplicationContext(), cls);
		startActivity(i);
	}
	
	public void startActivity(Class<?> cls, Bundle extras) {
		Intent i = new Intent(getApplicationContext(), cls);
		i.putExtras(extras);
		startActivity(i);
	}
	
	public void startClearingActivity(Class<?> cls) {
		Intent i = new Intent(getApplicationContext(), cls);
		// With CLEAR_TOP, if the target is already in the task, the activities above it are
		// finished instead of a new copy being stacked on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	public void startClearingActivity(Class<?> cls, Bundle extras) {
		Intent i = new Intent(getApplicationContext(), cls);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(extras);
		startActivity(i);
	}
	
	
	/********************************************
	 * 			 METHODS TO FIND DENSITY
	 ********************************************/
	public Density findDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Density density = Density.NONE;
		// densityDpi must match a bucket exactly, so any other value, such as 480, gives NONE.
		switch(metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW: density = Density.LOW;
				break;
			case DisplayMetrics.DENSITY_MEDIUM: density = Density.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH: density = Density.HIGH;
				break;
			case DisplayMetrics.DENSITY_XHIGH: density = Density.XHIGH;
				break;
			default:
				density = Density.NONE;
		}
		return density;
    }
	
	public ScreenSize findScreenSize() {
		// The mask keeps only the size bits of screenLayout, so an undefined size falls to NONE.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		ScreenSize size = ScreenSize.NONE;
		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL: size = ScreenSize.SMALL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: size = ScreenSize.NORMAL;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE: size = ScreenSize.LARGE;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: size = ScreenSize.XLARGE;
				break;
			default:
				size = ScreenSize.NONE;
		}
		return size;
	}
	
	
	/********************************************
	 * 				 Messages
	 ********************************************/
	public void showMessage(String mensaje){
		Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
	}
	
	public void showMessage(int idMessage) {
		showMessage(getString(idMessage));
	}
	
    
    /********************************************
	 * 			Activity chaining functions
	 ********************************************/
	
	/**
	 * Opens an activity adding its parent activity into the intent
	 * @param cl Class that we want to open
	 * @param parent Name of the activity (name of its class) that launches the new activity
	 * @param requestCode 
	 */
	public void startActivityFrom(Class<?> cl, String parent, int requestCode) {
		Intent i = new Intent(getApplicationContext(), cl);
		// The launched activity reads this extra back through startedActivityFrom.
		i.putExtra("ACT_PARENT_NAME", parent);
		startActivityForResult(i, requestCode);
	}
	
	protected boolean startedActivityFrom(String activityName) {
		// Expects the intent to carry ACT_PARENT_NAME, as startActivityFrom sets it.
		return getIntent().getExtras().getString("ACT_PARENT_NAME").equals(activityName);
	}
	
	/********************************************
	 * 			Navigation functions
	 ********************************************/
	
	protected void startMenuActivity() {
		Intent i = new Intent(getApplicationContext(), NewMenuActivity.class);
		// CLEAR_TOP returns to an existing menu instance and finishes the screens above it, with
		// LAUNCH_SPLASH passed as false.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(NewMenuActivity.LAUNCH_SPLASH, false);
		startActivity(i);
	}
	
	/********************************************
	 * 			Click listener functions
	 ********************************************/
	
	public void setOnClickListener(int id) {
		View v = findViewById(id);
		// A layout without this id is skipped silently, so the helper can be called on every
		// screen.
		if(v != null)
			v.setOnClickListener(this);
	}
	
	protected void setPrismOnClickListener() {
		setOnClickListener(R.id.footer);
	}
	
	/********************************************
	 * 			CONTROL CONNECTION TO 
	 * 				NETWORKS
	 ********************************************/
	protected boolean isOnline(){
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connecting network counts as online, not only a fully connected one.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	protected boolean isOnlineAndWifi() {
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = connectivityManager .getActiveNetworkInfo();
		
		// Needs an active network and also Wi-Fi connected or connecting. Mobile data alone
		// returns false.
		if (netInfo != null && connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
			return true;
		return false;
	}
	
	/********************************************
	 * 			FACEBOOK FUNCTIONS
	 ********************************************/
	protected void connectToFacebook() {
		// getPreferences uses a file per activity class, so each subclass stores its own token and
		// expiry.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		// Restore any stored session; without it the user is not logged in
		if (access_token != null) {
		    facebook.setAccessToken(access_token);
		}
		// An expiry of 0 means none was saved, so the session keeps its default.
		if (expires != 0) {
		    facebook.setAccessExpires(expires);
		}
		
		// Login asks for no extra permissions (empty array). The result can arrive through
		// onActivityResult, which forwards it to authorizeCallback.
		if(!facebook.isSessionValid()) {
			facebook.authorize(this, new String [] {}, new Facebook.DialogListener() {
				@Override
				public void onFacebookError(FacebookError e) {}
				@Override
				public void onError(DialogError e) {}
				@Override
				public void onComplete(Bundle values) {
                    // Saving the token and expiry lets the next connectToFacebook call restore the
                    // session without logging in again.
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("access_token", facebook.getAccessToken());
                    editor.putLong("access_expires", facebook.getAccessExpires());
                    editor.commit();
				}
				@Override
				public void onCancel() {}
		    });
		}
		
	}
	
	/**
	 * This method publishes the current game score into some user's facebook account
	 * @param context Context used to load the image
	 * @param resourceDrawable Drawable on which the score is drawn
	 * @param score The current player's achievement
	 */
	protected void postPhotoFacebook(Context context, int resourceDrawable, long score) {
		// When offline, a toast is shown and nothing is uploaded.
		if(!isOnline()) {
			showMessage(R.string.not_online);
			return;
		}
		
		// A login started here finishes later, so the check below passes only for a session that
		// is already valid. The first login then posts nothing on this call.
		connectToFacebook();
		//Verify facebook session
		if(facebook.isSessionValid()) {
			// get the score, draw it to bitmap and get the bytes			
			byte[] imgData = Misc.bitmapToBytes(Misc.drawTextToBitmap(context, resourceDrawable, Long.toString(score)));
	        

	        // Created on the calling UI thread, so toasts from the background request callbacks
	        // run there. A message of 1 means success and 0 means failure.
	        final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                if (msg.what == 1) {
	                	showMessage("Score publicado correctamente. \n Encuéntralo en tu album de fotos de Samsung Computer Photos");
	                } else {
	                	showMessage("Error al publicar tu score, favor de intentarlo más tarde");
	                }
	            }
	        };
	        
	        // The upload carries the token, the JPEG bytes of the drawable with the score drawn on
	        // it, and a caption followed by the URL resource.
	        Bundle parameters = new Bundle();
	        parameters.putString("access_token", facebook.getAccessToken());
	        parameters.putByteArray("picture", imgData);
	        parameters.putString("name", "¿Eres tan veloz como "
	        		+ "una Samsung?" + "\n" + getString(R.string.SAMSUNG_URL));
	        
	        AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	        // Posts to the user's photos. Success sends message 1 and every error callback sends
	        // message 0.
	        mAsyncRunner.request("me/photos", parameters, "POST", new AsyncFacebookRunner.RequestListener() {
	            @Override
				public void onComplete(String response, Object state) {
	                logI("ON COMPLETE: " + response);
	                handler.sendEmptyMessage(1);
	            }
	            @Override
				public void onIOException(IOException e, Object state) {
	                logI("ON IO exception: " + e);
	                handler.sendEmptyMessage(0);
	            }
	            @Override
				public void onFileNotFoundException(FileNotFoundException e,
	                    Object state) {
	                logI("ON file not found exception: " + e);
	                handler.sendEmptyMessage(0);
	            }
	            @Override
				public void onMalformedURLException(MalformedURLException e,
	                    Object state) {
	                logI("ON mal formed url exception: " + e);
	                handler.sendEmptyMessage(0);
	            }
	            @Override
				public void onFacebookError(FacebookError e, Object state) {
	                logI("ON FACEBOOK ERROR: " + e);
	                handler.sendEmptyMessage(0);
	            }
	        }, null);
		}
	}
	
	/**
     * Passes the result to the Facebook session and posts the tweet once the Twitter login succeeded
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Without this forwarding, the Facebook login started in connectToFacebook could not
    	// finish.
    	facebook.authorizeCallback(requestCode, resultCode, data);
    	// With request code 5 and RESULT_OK, Misc.postTwitter reads the now-saved session again,
    	// so the flow that opened Login goes on to the tweet dialog.
    	if(requestCode == Misc.TWITTER_REQUEST_CODE && resultCode == RESULT_OK)
    		Misc.postTwitter(this);
    }
}
