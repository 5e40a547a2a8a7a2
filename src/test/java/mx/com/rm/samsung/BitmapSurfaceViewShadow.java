package mx.com.rm.samsung;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Opt-in replacement for Robolectric's SurfaceView shadow (use with @Config(shadows = ...)):
 * lockCanvas() returns a Canvas over a Bitmap the size of the view, so game drawing code can run
 * and be screenshotted. Callbacks are still fired by the test, not automatically.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceViewShadow extends ShadowSurfaceView {
    @RealObject SurfaceView realView;
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    public class BitmapHolder extends FakeSurfaceHolder {
        public Bitmap bitmap;
        public int posted;

        @Override public Canvas lockCanvas() { return lockCanvas(null); }

        @Override public Canvas lockCanvas(Rect dirty) {
            int w = Math.max(1, realView.getWidth()), h = Math.max(1, realView.getHeight());
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap) {
                // A device clips a bitmap drawn wholly beside the canvas; the legacy shadow's pixel copy throws.
                @Override public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
                    if (left < getWidth() && left + b.getWidth() > 0) super.drawBitmap(b, left, top, paint);
                }
            };
        }

        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }

        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, realView.getWidth(), realView.getHeight()); }
    }
}
