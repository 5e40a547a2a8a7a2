/*
 * Frees bitmap memory held by views, walking a view tree breadth-first through a queue. Each
 * view's background is released, plus the image of each ImageView. recycleDrawable frees
 * BitmapDrawable bitmaps and recurses into AnimationDrawable frames; other drawable types are left
 * alone. Recycled bitmaps must not be drawn again, so callers clear or replace those drawables.
 */
package mx.com.rm.samsung;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;

public class Utils {

	public static void recycle(View view) {
		recycleBackground(view);
		if (view instanceof ImageView) {
			recycleImg((ImageView) view);
		} else if (view instanceof ViewGroup) {
			// A queue of children replaces recursion, so tree depth does not grow the call stack.
			LinkedList<View> views = new LinkedList<View>();
			addViewsToList((ViewGroup) view, views);
			while (!views.isEmpty()) {
				View aux = views.remove();
				recycleBackground(aux);
				if (aux instanceof ImageView) {
					recycleImg((ImageView) aux);
				} else if (aux instanceof ViewGroup) {
					addViewsToList((ViewGroup) aux, views);
				}
			}
		}

	}

	private static void addViewsToList(ViewGroup view, List<View> list) {
		for (int i = 0; i < view.getChildCount(); i++) {
			list.add(view.getChildAt(i));
		}
	}

	public static void recycleBackground(View view) {
		recycleDrawable(view.getBackground());
	}

	public static void recycleImg(ImageView view) {
		recycleDrawable(view.getDrawable());
	}

	public static void recycleDrawable(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) drawable).getBitmap();
				// Skips bitmaps already recycled, so one reached twice through shared drawables is
				// freed once.
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			} else if (drawable instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) drawable;
				// Each frame goes through recycleDrawable, so bitmap frames are freed and nested
				// animations are walked.
				for (int i = 0; i < anim.getNumberOfFrames(); i++) {
					recycleDrawable(anim.getFrame(i));
				}
			}
		}
	}
}
