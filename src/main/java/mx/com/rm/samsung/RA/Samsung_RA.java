/*
 * Proxy player activity from the QCAR Unity library, started by AR_Finish; its onCreate adds
 * nothing to the parent's behaviour.
 */
package mx.com.rm.samsung.RA;

import android.os.Bundle;

import com.qualcomm.QCARUnityPlayer.QCARPlayerProxyActivity;

public class Samsung_RA extends QCARPlayerProxyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
