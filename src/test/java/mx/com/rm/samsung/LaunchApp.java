package mx.com.rm.samsung;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.SocialStandIn;

/**
 * Starts the app as the launcher would: resolves the launcher activity from the manifest, then
 * follows every activity started, as Android would, saving a screenshot of each screen under
 * target/screenshots. Surefire's default includes skip it; run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        SocialStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity last = null;
        for (int step = 0; intent != null && step < 5; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            last = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            System.out.println("Started " + cls.getName() + " from " + intent);
            System.out.println("Screenshot: " + Screenshots.save(Screenshots.render(last, 320, 480), step + "-" + cls.getSimpleName()));
            intent = nextStarted(last, 4000);
        }
        System.out.println(last + (last.isFinishing() ? " finished" : " is showing"));
    }

    /** Waits for the activity to start another one, running the main looper meanwhile. */
    private static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }
}
