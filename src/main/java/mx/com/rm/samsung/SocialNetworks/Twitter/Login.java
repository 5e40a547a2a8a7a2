/*
 * Full-screen Twitter sign-in form. The session button builds a TwitterSession from the typed user
 * name and password; that constructor sets or clears static tokens, which askAuth reads straight
 * afterwards. When both tokens are present, they are saved to preferences and the activity returns
 * RESULT_OK. Otherwise the error texts appear and the password field is emptied. A separate text
 * opens the signup page in a browser, and back returns RESULT_CANCELED.
 */
package mx.com.rm.samsung.SocialNetworks.Twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import mx.com.rm.samsung.R;

public class Login extends Activity {

	public static String TWITTER_REGISTRO = "https://mobile.twitter.com/signup";
    private EditText user;
    private EditText pass;
    private Button   session;
    private TextView registrar;
    private TwitterSession tsession;
    private TextView fail;
    private TextView intentAgain;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//SETTINGS FOR THE LAYOUT LOGIN
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// feature is requested after content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.twitterlogin);
		
		//SETTINGS FOR THE LAYOUT LOGIN
		user = (EditText) findViewById(R.id.loginUser);
		pass = (EditText) findViewById(R.id.loginPass);
		session = (Button) findViewById(R.id.loginSession);
		registrar = (TextView) findViewById(R.id.twitterregistro);
		fail = (TextView) findViewById(R.id.loginFail);
        intentAgain = (TextView)  findViewById(R.id.loginIntentAgain);
        setUpButtons();
	}
	
	void setUpButtons(){
        session.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// LOG IN TO TWITTER
				String dataUser = user.getText().toString();
				String dataPass = pass.getText().toString();
				// Sign-in happens inside this constructor, which sets or clears the static tokens
				// that askAuth checks on the next line.
				tsession = new TwitterSession(getApplicationContext(), dataUser, dataPass);
				askAuth();
			}
         });
        registrar.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// OPEN THE TWITTER SIGNUP PAGE
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_REGISTRO));
			    startActivity(i);
			}
         });
	}
	
	  public void askAuth()
	  {
		  // Both error texts are hidden first, so a successful retry leaves none visible and a
		  // failed one shows them again.
		  fail.setVisibility(View.GONE);
		  intentAgain.setVisibility(View.GONE);
		  // Both tokens must be non-null; a failed sign-in calls setNull, so tokens from an
		  // earlier session cannot pass this check.
		  if(TwitterSession.getAccessToken() != null && TwitterSession.getAccessSecretToken() != null)
		  {
			  System.out.println("EL USUARIO ES CORRECTO");
			  TwitterSession.saveTwitterInfo(Login.this, TwitterSession.getAccessToken(), TwitterSession.getAccessSecretToken());
			  Toast.makeText(getApplicationContext(), "Los datos son correctos", Toast.LENGTH_SHORT).show();
	          // RESULT_OK tells the calling activity that the tokens are now saved in preferences.
	          setResult(RESULT_OK);
		      finish();
		  }
		  else{
			  System.out.println("EL USUARIO ES INCORRECTO");
			  fail.setVisibility(View.VISIBLE);
			  intentAgain.setVisibility(View.VISIBLE);
			  // Only the password is cleared, so the user name stays in place for the next try.
			  pass.setText("");
		  }
	  }       

	  @Override
	  public boolean onKeyDown( int keyCode, KeyEvent event ) {
	    // Con el botón atrás envía el resultado de cancelar
	    if( keyCode == KeyEvent.KEYCODE_BACK ) {
	      setResult( RESULT_CANCELED );
	      finish();
	      return true;
	      }

	    // Con cualquier otra tecla envía el resultado de ok
	    setResult( RESULT_OK );
	    finish();

	    // Enviar los eventos a su contexto
	    return super.onKeyDown( keyCode, event );
	    }
}
