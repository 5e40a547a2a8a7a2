/*
 * Displays the info layout, then calls the base activity's prism listener setup. Beyond these two
 * steps in creation, the screen has no behaviour of its own.
 */
package mx.com.rm.samsung.Menu;

import android.os.Bundle;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

/**
 * Info Activity
 */
public class InfoActivity extends CustomActivity {

	// ====================================================================================================================
	// LIFECYCLE

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		setPrismOnClickListener();
	}

}
