/*
 * Shows one of three technology pages in a single activity, chosen by an int extra. onCreate picks
 * the layout from the extra. A swipe starts this same activity with the neighbouring page number.
 * When that intent arrives through onNewIntent, only the title and text images are swapped in
 * place. mPage holds the current page and keeps swipes within pages 0 to 2.
 */
package mx.com.rm.samsung.Technology;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import mx.com.rm.samsung.R;
import mx.com.rm.samsung.Utils;

public class NewTechnologyActivity extends TechnologyActivity {
	
	public static final String INT_EXTRA = "int extra";
	public static final int BGT = 0;
	public static final int FST = 1;
	public static final int LON = 2;
	private static final int[] layouts = new int[]{
		R.layout.tech_brighter,
		R.layout.tech_faster,
		R.layout.tech_longer
	};
	
	private int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to BGT; the value indexes layouts directly, so anything outside
		// 0 to 2 would throw here.
		mPage = getIntent().getIntExtra(INT_EXTRA, BGT);
		setContentView(layouts[mPage]);
		setTechnologyOnClick();
		prepareGestureDetector();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so the getIntent call below reads the new page rather than the one the activity
		// was created with.
		setIntent(intent);
		
		ImageView title = (ImageView) findViewById(R.id.tec_title);
		// Old bitmaps are released and cleared before new resources are set; an unknown page
		// leaves both views empty.
		Utils.recycle(title);
		title.setImageDrawable(null);
		
		ImageView content = (ImageView) findViewById(R.id.tec_txt);
		Utils.recycle(content);
		content.setImageDrawable(null);
		
		mPage = getIntent().getIntExtra(INT_EXTRA, BGT);
		switch (mPage) {
		case BGT:
			title.setImageResource(R.drawable.tec_bgt_title);
			content.setImageResource(R.drawable.tec_bgt_txt);
			break;
		case FST:
			title.setImageResource(R.drawable.tec_fst_title);
			content.setImageResource(R.drawable.tec_fst_txt);
			break;
		case LON:
			title.setImageResource(R.drawable.tec_lon_title);
			content.setImageResource(R.drawable.tec_lon_txt);			
			break;

		default:
			break;
		}		
	}
	
	@Override
	protected void prepareGestureDetector() {
		mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			private static final int SWIPE_MIN_DISTANCE = 70;
			private static final int SWIPE_THRESHOLD_VELOCITY = 70;

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A rightward fling goes back a page unless already at BGT, and a leftward one
					// goes forward unless at LON; for example, a leftward fling on page 1
					// relaunches with page 2.
					if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && mPage > BGT) {
						relaunchActivity(mPage - 1);
					} else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && mPage < LON){
						relaunchActivity(mPage + 1);
					}
				}
				return false;
			}
		});
	}
	
	private void relaunchActivity (int page) {
		Intent i = new Intent(getApplicationContext(), NewTechnologyActivity.class);
		i.putExtra(INT_EXTRA, page);
		startActivity(i);
	}
	
}
