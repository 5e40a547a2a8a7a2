/*
 * Stand-in for the AR player of the Unity/Vuforia engine, which is not rebuilt here. It shows
 * nothing of its own: onCreate and onKeyDown are left to the app's subclass.
 */
package com.qualcomm.QCARUnityPlayer;

import android.app.Activity;

public class QCARPlayerActivity extends Activity {
}
