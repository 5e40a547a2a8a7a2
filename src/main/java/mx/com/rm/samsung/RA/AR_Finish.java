/*
 * End screen whose OK button opens Samsung_RA only when isOnline() reports a connection, and
 * otherwise shows the not-online message. Back goes to the menu through startMenuActivity. The
 * static activity field holds the newest instance so that finishAR can be called from outside this
 * screen. finishAR opens NewMenuActivity with LAUNCH_SPLASH set to false and then closes this
 * screen.
 */
package mx.com.rm.samsung.RA;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.R;

public class AR_Finish extends CustomActivity{

	public static final int AR_REQUESTCODE = 15;
	public static AR_Finish activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ar_finish_layout);
		
		// Set on every creation, so the static reference always points at the most recently
		// created instance.
		activity = this;
		
		setPrismOnClickListener();

		setOnClickListener(R.id.ar_finish_ok);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
				
		switch (v.getId()) {
		case R.id.ar_finish_ok:
			if (isOnline()) {
				Intent i = new Intent(this,Samsung_RA.class);
				startActivity(i);
			}
			else
				showMessage(R.string.not_online);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		startMenuActivity();
	}

	public void finishAR() {
		Log.i("SAMSUNG AR ", "AR_Finish finish");
        Intent i = new Intent(this,NewMenuActivity.class);
		// false is passed so the menu is not asked to launch its splash when it is reopened from
		// here.
		i.putExtra(NewMenuActivity.LAUNCH_SPLASH, false);
		startActivity(i);
		finish();
	}
}
