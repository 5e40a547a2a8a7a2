/*
 * Shows one product's specification page, with every resource found by building its name from a
 * prefix passed in the intent. prepareActivity reads the prefix, loads the spec strings, video
 * URIs and two typed arrays of gallery images, then builds the title, the gallery, two text grids
 * and a fling detector that reads those fields. A vertical fling starts this activity again with a
 * neighbouring product's prefix. When an intent reaches an existing instance, onNewIntent frees
 * the old bitmaps and typed arrays and runs prepareActivity again. Back first closes the full-spec
 * overlay, then returns to the catalogue.
 */
package mx.com.rm.samsung.Catalogue;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;
import mx.com.rm.samsung.Utils;

public class SpecsActivity extends CustomActivity {
	private Resources resources;
	private GestureDetector mDetector;
	private String mPrefix;
	private String[] mSpecsText;
	private String[] mVidURI;
	/**
	 * Image and video-thumbnail arrays filled by readGallery; each must be recycled before
	 * readGallery runs again.
	 */
	private TypedArray mGalleryDrawables;
	private TypedArray mGalleryVidDrawables;
	/**
	 * Prefixes of the neighbouring products, used as the SPECS_PREFIX extra when a fling moves to
	 * them.
	 */
	private String mPrev;
	private String mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks, without guarantee, for a garbage collection before the image-heavy layout and
		// drawables load.
		System.gc();
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(R.layout.specs);
		setPrismOnClickListener();
		setOnClickListener(R.id.more_info);
		setOnClickListener(R.id.full_specs_close);
		prepareActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent in prepareActivity would still return the first intent and
		// reload the old product.
		setIntent(intent);

		// Liberar memoria
		View view = findViewById(R.id.gallery);
		// Bitmaps are released before prepareActivity replaces the fields; the title drawable is
		// then cleared so the view never draws a recycled bitmap.
		Utils.recycle(view);
		ImageView imageView = (ImageView) findViewById(R.id.title_img);
		Utils.recycle(imageView);
		imageView.setImageDrawable(null);
		mGalleryDrawables.recycle();
		mGalleryVidDrawables.recycle();

		prepareActivity();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.more_info) {
			findViewById(R.id.specs_full_layout).setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.full_specs_close) {
			findViewById(R.id.specs_full_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		View fullSpecs = findViewById(R.id.specs_full_layout);
		// Back only hides the overlay while it is visible; otherwise CLEAR_TOP brings up the
		// catalogue, finishing activities above it if it is already in the task.
		switch (fullSpecs.getVisibility()) {
		case View.VISIBLE:
			fullSpecs.setVisibility(View.GONE);
			break;

		default:
			Intent i = new Intent(this.getApplicationContext(),
					CatalogueActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra(CatalogueActivity.SHOW_INST, false);
			startActivity(i);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, which prepareActivity creates during onCreate.
		return mDetector.onTouchEvent(event);
	}

	private void readSpecs() {
		// The array name is the prefix followed by the SPECS_SPECS string; if no such field exists
		// getId returns -1 and getStringArray throws Resources.NotFoundException.
		int specsId = getId(mPrefix
				+ getString(R.string.SPECS_SPECS), R.array.class);
		mSpecsText = resources.getStringArray(specsId);
	}

	private void readVideoURI() {
		int videoId = getId(mPrefix + getString(R.string.SPECS_VIDEO),
				R.array.class);
		mVidURI = resources.getStringArray(videoId);
	}

	private void readGallery() {
		int galId = getId(mPrefix
				+ getString(R.string.SPECS_IMG), R.array.class);
		// obtainTypedArray hands out an array that this activity owns and recycles in onNewIntent.
		mGalleryDrawables = resources.obtainTypedArray(galId);
		galId = getId(mPrefix
				+ getString(R.string.SPECS_VID_THUMBS), R.array.class);
		mGalleryVidDrawables = resources.obtainTypedArray(galId);
	}

	private void prepareTitle() {
		ImageView imageView = (ImageView) findViewById(R.id.title_img);
		imageView
				.setImageResource(getId(mPrefix
						+ getString(R.string.SPECS_TITLE), R.drawable.class));
		LinearLayout.LayoutParams imgPrms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins in LayoutParams are in pixels, not dp.
		imgPrms.setMargins(20, 20, 20, 20);
		imageView.setLayoutParams(imgPrms);
	}

	private void prepareGallery() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Gallery positions interleave items and separators, so even positions are items
				// and position/2 indexes images first, then video thumbnails. With 3 images and 2
				// videos, position 8 gives newPos 4, which is at least 3, so mVidURI[1] plays.
				int newPos = position/2;
				if (newPos >= mGalleryDrawables.length()) {
					Intent i = new Intent(view.getContext(),
							VideoActivity.class);
					i.putExtra(
							getString(R.string.SPECS_VIDEO),
							mVidURI[newPos - mGalleryDrawables.length()]);
					startActivity(i);
				}
			}
		});

	}

	private void prepareText() {
		// The false adapter fills the short body grid; the true adapter fills the full-spec
		// overlay grid.
		TextAdapter adapter = new TextAdapter(false);
		GridView grid = (GridView) (findViewById(R.id.specs_body));
		grid.setAdapter(adapter);
		adapter = new TextAdapter(true);
		grid = (GridView) (findViewById(R.id.full_specs));
		grid.setAdapter(adapter);
	}

	private void prepareGestureDetector() {
		// Neighbour prefixes are themselves string resources named prefix plus the SPECS_PREV or
		// SPECS_NEXT suffix.
		mPrev = getString(getId(mPrefix
				+ getString(R.string.SPECS_PREV), R.string.class));
		mNext = getString(getId(mPrefix
				+ getString(R.string.SPECS_NEXT), R.string.class));
		mDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					private static final int SWIPE_MIN_DISTANCE = 120;
					private static final int SWIPE_THRESHOLD_VELOCITY = 200;

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A fling counts only above 200 pixels per second vertically and over 120
						// pixels of travel. With e1 at y 500 and e2 at y 300, the upward gap of
						// 200 moves to mNext.
						if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
							Intent i = new Intent(SpecsActivity.this,
									SpecsActivity.class);
							// Fling down: e2>e1 (position.y)
							if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
									&& !mPrev.equals(getString(R.string.s9_prev))) {
								i.putExtra(
										getString(R.string.SPECS_PREFIX),
										mPrev);
								startActivity(i);
							} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
									&& !mNext.equals(getString(R.string.n102_next))) {
								i.putExtra(
										getString(R.string.SPECS_PREFIX),
										mNext);
								startActivity(i);
							}
						}
						// Returning false reports the fling as not consumed whether or not an
						// activity was started.
						return false;
					}
				});

	}

	private void prepareActivity() {
		// Needs an extras bundle holding the prefix; CatalogueActivity and the fling handler both
		// supply one.
		mPrefix = getIntent().getExtras().getString(
				getString(R.string.SPECS_PREFIX));
		// Readers must run before the prepare steps, since the adapters, click listener and
		// detector read these fields.
		readSpecs();
		readVideoURI();
		readGallery();
		prepareTitle();
		prepareGallery();
		prepareText();
		prepareGestureDetector();
	}

	/**
	 * Reads the public static int constant of that name from a generated R inner class; any of the
	 * caught failures prints a stack trace and returns -1.
	 */
	private static int getId(String resourceName, Class<?> resourceType) {
		int id = -1;
		try {
			Field field = resourceType.getField(resourceName);
			id = field.getInt(null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return id;
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// n items with a separator between each pair gives 2n-1 positions: 3 images plus 2
			// videos yield 9 positions, 0 to 8.
			return 2*(mGalleryDrawables.length() + mGalleryVidDrawables.length()) - 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// convertView is not reused because separator and item layouts differ; each call
			// inflates a new view.
			if(position%2 != 0) {		//Separator
				imageView = (ImageView)inflateView(R.layout.cat_specs_gal_separator);
			} else {					//Image
				imageView = (ImageView)inflateView(R.layout.specs_gal_item);
				int newPos = position / 2;
				if(newPos < mGalleryDrawables.length()) {
					Drawable drawable = mGalleryDrawables.getDrawable(newPos);
					imageView.setImageDrawable(drawable);
				} else if(newPos < mGalleryDrawables.length() + mGalleryVidDrawables.length()) {
					imageView.setImageDrawable(mGalleryVidDrawables.getDrawable(newPos - mGalleryDrawables.length()));
				} else {
					imageView = null;		//should never happen
				}
			}
			return imageView;
		}
	}

	public class TextAdapter extends BaseAdapter {
		private boolean mFull;

		/**
		 * With full false the grid shows the first three spec lines, so the specs array needs at
		 * least three entries.
		 */
		public TextAdapter(Boolean full) {
			mFull = full;
		}

		@Override
		public int getCount() {
			return mFull ? mSpecsText.length : 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			// Reuses a recycled row when the grid offers one, since every row uses the same
			// layout.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(SpecsActivity.this);
				text = (TextView) inflater.inflate(R.layout.specs_txt_item,
						null);
			} else {
				text = (TextView) convertView;
			}
			text.setText(mSpecsText[position]);
			// Text size depends on which grid asks, since both grids share this item layout.
			// getDimension is already in pixels.
			if (parent.getId() == R.id.specs_body) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.gal_txt_size));
			} else {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
						.getDimension(R.dimen.gal_full_txt_size));
			}
			return text;
		}
	}
	
	/**
	 * Inflating with a null root drops the layout root's layout_* attributes; the parent assigns
	 * its own params.
	 */
	private View inflateView(int layout) {
		return LayoutInflater.from(this).inflate(layout, null);
	}
}
