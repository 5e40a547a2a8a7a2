/*
 * Stand-in for the AR player's launcher of the Unity/Vuforia engine, which is not rebuilt here:
 * it starts the player (the native one from API 9, the Java one below) and finishes.
 */
package com.qualcomm.QCARUnityPlayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class QCARPlayerProxyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Class<?> player = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				? QCARPlayerNativeActivity.class : QCARPlayerActivity.class;
		startActivity(new Intent(this, player));
		finish();
	}
}
