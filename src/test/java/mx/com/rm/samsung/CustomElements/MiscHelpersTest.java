/*
 * Checks two helpers in Misc that keep their state in the app's preferences: the first-opening
 * flag and the remembered download package name.
 */
package mx.com.rm.samsung.CustomElements;

import static mx.com.rm.samsung.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mx.com.rm.samsung.Menu.InfoActivity;

/** The helpers that keep state in the app's preferences. */
@RunWith(RobolectricTestRunner.class)
public class MiscHelpersTest {

    @Test
    public void firstOpeningAnswersTrueOnceAndPackageToDownloadKeepsTheLastPath() {
        CustomActivity activity = start(InfoActivity.class);
        // The first call answers true and records the opening, so a second call on the same
        // preferences answers false.
        assertTrue(Misc.openedByFirstTime(activity));
        assertFalse(Misc.openedByFirstTime(activity));

        // An empty name returns the stored name, which is empty before anything is stored. A
        // non-empty name replaces it, so after "a.zip" an empty call returns "a.zip".
        assertEquals("", Misc.nameOfPackageToDownload(activity, ""));
        assertEquals("a.zip", Misc.nameOfPackageToDownload(activity, "a.zip"));
        assertEquals("a.zip", Misc.nameOfPackageToDownload(activity, ""));
        assertEquals("b.zip", Misc.nameOfPackageToDownload(activity, "b.zip"));
        assertEquals("b.zip", Misc.nameOfPackageToDownload(activity, ""));
    }
}
