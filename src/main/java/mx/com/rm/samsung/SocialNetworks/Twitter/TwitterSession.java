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
	private static Twitter twitter;
	private static String accessToken = null;
	private static String accessSecretToken = null;
		
	public static Twitter getTwitter() {
		return twitter;
	}
	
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
			setConfigurationBuilder();
			TwitterFactory tfa = new TwitterFactory(configuration);
			twitter = tfa.getInstance(_user,_pass);
			token = twitter.getOAuthAccessToken();
			accessToken = token.getToken();
			accessSecretToken = token.getTokenSecret();  
		} catch (TwitterException te) {
			System.out.println("Exception " + te.getMessage());
		}
	}
	
	public ConfigurationBuilder getConfigurationBuilder() {
		return configurationBuilder;
	}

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
     * Save user setting
     * 
     * @param user
     * @param pass
     */
    public static void saveTwitterInfo(Context context, String user, String pass) {
 
        SharedPreferences savedSession = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), 0);
        SharedPreferences.Editor editor = savedSession.edit();
        editor.putString("twitter_user", user);
        editor.putString("twitter_pass", pass);
        editor.commit();
    }
    
    /**
     * Return the Twitter info from shared preferences
     */
    public static ArrayList<String> getTwitterInfo(Context context) {
    	ArrayList<String> values = new ArrayList<String>(0);
    	
        SharedPreferences savedSession = context.getApplicationContext().getSharedPreferences(context.getString(R.string.app_name), 0);
        // Get shared preferences
        if(!savedSession.getString("twitter_user", "").equalsIgnoreCase("")) {
        	String user = savedSession.getString("twitter_user", "");
        	String pass = savedSession.getString("twitter_pass", "");
        	
        	values.add(user);
        	values.add(pass);
        }
        else
        {
        	values.add("");
        	values.add("");
        }
 
        return values;
    }
}
