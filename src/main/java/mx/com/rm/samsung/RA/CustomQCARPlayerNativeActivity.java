/*
 * Native player activity from the QCAR Unity library that logs its creation and its key presses.
 * Back finishes it, and onKeyDown returns true for every key, so the parent class never sees any
 * key press.
 */
package mx.com.rm.samsung.RA;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.qualcomm.QCARUnityPlayer.QCARPlayerNativeActivity;

public class CustomQCARPlayerNativeActivity extends QCARPlayerNativeActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("SAMSUNG RA","onCreate QCARPlayerNativeActivity");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("SAMSUNG RA","onKeyDown QCARPlayerNativeActivity");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
