/*
 * Shows the first technology screen; with no previous screen, only a leftward swipe does anything,
 * opening FasterActivity.
 */
package mx.com.rm.samsung.Technology;

import android.os.Bundle;

import mx.com.rm.samsung.R;

public class BrighterActivity extends TechnologyActivity {
	
	public BrighterActivity () {
		mPrev = null;
		mNext = FasterActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_brighter);
		setTechnologyOnClick();
		prepareGestureDetector();
	}
	
}
