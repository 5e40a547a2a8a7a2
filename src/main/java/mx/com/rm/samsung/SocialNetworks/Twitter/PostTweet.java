/*
 * Dialog that prefills an editable tweet from a fixed intro, the given score text, and a newline
 * followed by the app URL string. A toast warns whenever the text grows past 140 characters.
 * Pressing the tweet button dismisses the dialog and posts the current text through the static
 * Twitter client held by TwitterSession. It then shows the success or failure message on the
 * owning activity. The context passed in must be a CustomActivity, because it is cast and later
 * used for showMessage.
 */
package mx.com.rm.samsung.SocialNetworks.Twitter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

import twitter4j.Status;
import twitter4j.TwitterException;

public class PostTweet extends Dialog {
	
	  private CustomActivity activity;
	  private String acceptMessage;
	  private String failMessage;
	  private EditText et;
	  private Button twt;
	  private String messageIntro = "¿Eres tan veloz como una Samsung? Atrévete a superar mi score: ";
	  private String messageText;
	  private String messageUrl;
	  private String message;
	  private final int totalCharacters = 140;
	  
	public PostTweet(Context context, String text)
	  {
		super(context);
	    requestWindowFeature( Window.FEATURE_NO_TITLE );
	    setContentView(R.layout.twitterpost);
	    
	    // The cast throws ClassCastException if the dialog is created from any other kind of
	    // context.
	    activity = (CustomActivity)context;
	    acceptMessage = activity.getString(R.string.message_socialnetworks_ok);
	    failMessage = activity.getString(R.string.message_socialnetworks_fail);
	    messageText = text;
	    messageUrl = "\n" + activity.getString(R.string.SAMSUNG_URL);
	    // For the text "42", the message is the intro, then "42", then a newline and the URL
	    // string.
	    message = messageIntro + messageText + messageUrl;
	    
	    et = (EditText)findViewById( R.id.twittermessage );
	    et.setText(message, TextView.BufferType.EDITABLE);
	    
	    twt = (Button)findViewById( R.id.twittertweet );
	    twt.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// The dialog is dismissed before sending, so the result message appears over the
	    		// activity instead of the dialog.
	    		dismiss();
	    		if(send())
	    			activity.showMessage(acceptMessage);
	    		else
	    			activity.showMessage(failMessage);
	    	}
	    });
	    
	    et.addTextChangedListener(new TextWatcher() {
	    	@Override
            public void afterTextChanged(Editable s) {
				// chars turns negative once the text is past the limit: 150 characters gives 140 -
				// 150 = -10, which shows the toast. The limit is only warned about and never
				// enforced.
				int chars = totalCharacters - et.length();
				Toast t = Toast.makeText(activity.getApplicationContext(), "Has superado los "+totalCharacters+" caracteres", Toast.LENGTH_SHORT);
	    		if(chars < 0)
	    			t.show();
	    		else
					t.cancel();
            }
	    	 
	    	@Override
	    	public void beforeTextChanged(CharSequence s, int start,
        			int count, int after) {
	    	}
	    	
	    	@Override
	    	public void onTextChanged(CharSequence s, int start, int before,
					int count) {
	    	}
		});
	    
	  }

	  /*Call twitter4j and send the state*/
	  boolean send()
	  {
		  // value stays false unless updateStatus returns a status. A TwitterException is printed
		  // and an IllegalStateException is ignored, and both leave value false.
		  boolean value = false;		  
		  String m= et.getText().toString();
		  try{
			  Status status = TwitterSession.getTwitter().updateStatus(m);
			  System.out.println("STATUS: "+status.getText());
			if(status != null)
		 		value=true;
		 	else
		 		value=false;
		  }catch(TwitterException e){
		      e.printStackTrace();
		  }
		  catch( IllegalStateException e) {}
		  return value;
	  }
  }
