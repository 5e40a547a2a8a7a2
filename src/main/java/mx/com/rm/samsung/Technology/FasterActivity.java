/*
 * Shows the middle technology screen: a rightward swipe goes back to BrighterActivity and a
 * leftward swipe goes on to LongerActivity.
 */
package mx.com.rm.samsung.Technology;

import android.os.Bundle;

import mx.com.rm.samsung.R;

public class FasterActivity extends TechnologyActivity {
	
	public FasterActivity () {
		mPrev = BrighterActivity.class;
		mNext = LongerActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_faster);
		setTechnologyOnClick();
		prepareGestureDetector();
	}
	
}
