/*
 * Holds the app's Twitter sign-in in static fields shared by every instance: the Twitter client,
 * the access token and its secret. Each constructor builds a twitter4j configuration from the
 * consumer key and secret. One constructor signs in with a user name and password; the other
 * reopens a saved token and checks it. On a TwitterException, either constructor clears all three
 * static fields. Login reads the static tokens to judge success, and PostTweet posts through
 * getTwitter. saveTwitterInfo and getTwitterInfo keep the token pair in shared preferences named
 * after the app.
 */
package mx.com.rm.samsung.SocialNetworks.Twitter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import mx.com.rm.samsung.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;

public class TwitterSession {
	/**
	 * Application's consumer key
	 */
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	
	/**
	 * Application's consumer secret
	 */
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	
	
	private ConfigurationBuilder configurationBuilder;
	private Configuration configuration;
	private AccessToken token;
	/**
	 * Because this field is static, each new TwitterSession replaces the client that every other
	 * class sees through getTwitter.
	 */
	private static Twitter twitter;
	private static String accessToken = null;
	private static String accessSecretToken = null;
		
	public static Twitter getTwitter() {
		return twitter;
	}
	
	/**
	 * Resets the shared state to signed out; Login treats null tokens as a failed sign-in.
	 */
	public static void setNull() {
		accessToken = null;
		accessSecretToken = null;
		twitter = null;
	}
	
	public void setTwitter(Twitter twitter) {
		TwitterSession.twitter = twitter;
	}
	
	public AccessToken getToken() {
		return token;
	}
	public void setToken(AccessToken token) {
		this.token = token;
	}

	public void setConfigurationBuilder(ConfigurationBuilder configurationBuilder) {
		this.configurationBuilder = configurationBuilder;
	}


	public TwitterSession(Context context, String _user, String _pass)
	{
		try {
			// Must run first, because it fills in configuration, which the factory on the next
			// line needs.
			setConfigurationBuilder();
			TwitterFactory tfa = new TwitterFactory(configuration);
			twitter = tfa.getInstance(_user,_pass);
			token = twitter.getOAuthAccessToken();
			accessToken = token.getToken();
			accessSecretToken = token.getTokenSecret();  
		} catch (TwitterException te) {
			System.out.println("Exception " + te.getMessage());
			// A failed sign-in leaves no session, not the one from an earlier sign-in.
			setNull();
		}
	}

	/**
	 * Opens the session saved by saveTwitterInfo; it holds only while Twitter accepts the token.
	 */
	public TwitterSession(Context context, AccessToken savedToken)
	{
		try {
			setConfigurationBuilder();
			twitter = new TwitterFactory(configuration).getInstance(savedToken);
			// verifyCredentials throws TwitterException when the saved token is rejected, so the
			// static fields are set only for a token that still works.
			twitter.verifyCredentials();
			token = savedToken;
			accessToken = token.getToken();
			accessSecretToken = token.getTokenSecret();
		} catch (TwitterException te) {
			System.out.println("Exception " + te.getMessage());
			setNull();
		}
	}
	
	public ConfigurationBuilder getConfigurationBuilder() {
		return configurationBuilder;
	}

	/**
	 * Rebuilds both the builder and the configuration on each call; the constructors pass that
	 * configuration to TwitterFactory.
	 */
	public void setConfigurationBuilder() {
	    configurationBuilder = new ConfigurationBuilder();
	    configurationBuilder.setOAuthConsumerKey(CONSUMER_KEY);
	    configurationBuilder.setOAuthConsumerSecret(CONSUMER_SECRET);
        configuration = configurationBuilder.build();
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
	
	public static String getAccessToken() {
		return accessToken;
	}
	/**
	 * This instance setter writes a static field, so it changes the token that every caller sees.
	 */
	public void setAccessToken(String accessToken) {
		TwitterSession.accessToken = accessToken;
	}
	public static String getAccessSecretToken() {
		return accessSecretToken;
	}
	public void setAccessSecretToken(String accessSecretToken) {
		TwitterSession.accessSecretToken = accessSecretToken;
	}
	
	/**
	 * @return the CONSUMER_KEY
	 */
	public static  String getConsumerKey() {
		return CONSUMER_KEY;
	}

	/**
	 * @return the CONSUMER_SECRET
	 */
	public static String getConsumerSecret() {
		return CONSUMER_SECRET;
	}
	
    /**
     * Save the session's access token, never the password (one saved by an older version is
     * dropped)
     * 
     * @param token
     * @param secret
     */
    public static void saveTwitterInfo(Context context, String token, String secret) {
 
        // Mode 0 is Context.MODE_PRIVATE, and the file is named by the app_name string, which
        // getTwitterInfo uses as well.
        SharedPreferences savedSession = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), 0);
        SharedPreferences.Editor editor = savedSession.edit();
        editor.putString("twitter_token", token);
        editor.putString("twitter_secret", secret);
        editor.remove("twitter_user").remove("twitter_pass");
        // commit writes synchronously before it returns.
        editor.commit();
    }
    
    /**
     * Return the saved access token and its secret from shared preferences
     */
    public static ArrayList<String> getTwitterInfo(Context context) {
    	// The list always ends up holding exactly two entries, token then secret, so callers can
    	// read index 0 and 1.
    	ArrayList<String> values = new ArrayList<String>(0);
    	
        SharedPreferences savedSession = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), 0);
        // Get shared preferences
        if(!savedSession.getString("twitter_token", "").equalsIgnoreCase("")) {
        	String token = savedSession.getString("twitter_token", "");
        	String secret = savedSession.getString("twitter_secret", "");
        	
        	values.add(token);
        	values.add(secret);
        }
        else
        {
        	values.add("");
        	values.add("");
        }
 
        return values;
    }
}
