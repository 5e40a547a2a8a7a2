// Stand-in for the Facebook SDK's Facebook class, which can't be had here. Sign-in is an outside
// service that is not rebuilt: authorize grants a session for the app id at once.
package mx.com.rm.samsung.SocialNetworks.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	/**
	 * Seconds a granted session lasts.
	 */
	public static final long SESSION_SECONDS = 3600;

	private static int sessions = 0;

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/**
	 * A token that has no expiry (0) or has not expired yet.
	 */
	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Grants a session at once and reports it through listener.onComplete; no dialog is shown.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		long now = System.currentTimeMillis();
		String token = mAppId + "|" + nextSession() + "-" + now;
		setAccessToken(token);
		setAccessExpires(now + SESSION_SECONDS * 1000L);

		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", Long.toString(SESSION_SECONDS));
		listener.onComplete(values);
	}

	/**
	 * Nothing is pending in the stand-in, so the result is only accepted.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	private static synchronized int nextSession() {
		return ++sessions;
	}
}
