/*
 * render measures the decor view at exactly width by height, lays it out at the origin and draws
 * it into a new ARGB_8888 bitmap. save writes that bitmap as a PNG named name.png in
 * target/screenshots, relative to the working directory. It creates the folder if needed and
 * replaces any file of the same name.
 */
package mx.com.rm.samsung;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Renders an activity's decor view into a Bitmap and saves it as PNG under target/screenshots. */
final class Screenshots {
    private Screenshots() {}

    static Bitmap render(Activity activity, int width, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screenshots");
        // The return value is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
