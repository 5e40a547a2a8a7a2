/*
 * Player activity from the QCAR Unity library that logs its creation and its key presses. Back
 * closes it, and every key press is reported as handled by returning true, so none reaches the
 * parent class.
 */
package mx.com.rm.samsung.RA;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.qualcomm.QCARUnityPlayer.QCARPlayerActivity;

public class CustomQCARPlayerActivity extends QCARPlayerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("SAMSUNG RA","onCreate QCARPlayerActivity");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("SAMSUNG RA","onKeyDown QCARPlayerActivity");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
