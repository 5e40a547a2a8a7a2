/*
 * Base for the swipeable technology screens: subclasses set mPrev and mNext in their constructors,
 * then call setTechnologyOnClick and prepareGestureDetector after setting content. Every touch is
 * offered to the gesture detector first, and a horizontal fling starts the neighbouring screen.
 * Back returns to the menu.
 */
package mx.com.rm.samsung.Technology;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public abstract class TechnologyActivity extends CustomActivity {
	
	protected GestureDetector mDetector;
	protected Class<?> mPrev;
	protected Class<?> mNext;
	
	protected void setTechnologyOnClick() {
		setPrismOnClickListener();
		setOnClickListener(R.id.why);
	}
	
		
	@Override
	public void onClick(View v) {
		// The why button opens WhyActivity; other clicks are left to CustomActivity.
		super.onClick(v);
		if(v.getId() == R.id.why) {
			startActivity(WhyActivity.class);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before child views, and events it reports as handled stop
        // here.
        if (mDetector != null) {
            if (mDetector.onTouchEvent(ev)) { return true; }
        }
        return super.dispatchTouchEvent(ev); 
    }
	
	@Override
	public void onBackPressed() {
		startMenuActivity();
	}
	
	protected void prepareGestureDetector () {
		mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			private static final int SWIPE_MIN_DISTANCE = 70;
			private static final int SWIPE_THRESHOLD_VELOCITY = 70;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Both speed and distance must exceed 70; moving right opens mPrev, moving left
				// opens mNext, and a null neighbour ignores that direction.
				if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && mPrev != null) {
						startClearingActivity(mPrev);
					} else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && mNext != null){
						startClearingActivity(mNext);
					}
				}
				return false;
			}
		});
	}
}
