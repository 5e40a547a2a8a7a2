/*
 * Shows the last technology screen; with no next screen, only a rightward swipe does anything,
 * returning to FasterActivity.
 */
package mx.com.rm.samsung.Technology;

import android.os.Bundle;

import mx.com.rm.samsung.R;

public class LongerActivity extends TechnologyActivity {
	
	public LongerActivity () {
		mPrev = FasterActivity.class;
		mNext = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_longer);
		setTechnologyOnClick();
		prepareGestureDetector();
	}
	
}
