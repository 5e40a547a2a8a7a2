/*
 * Checks the per-game best score kept by Misc.GameCompareScoreAndGetRecord. A Brighter lose screen
 * opened with a score shows the stored record. Direct calls for Brighter, Faster and Longer then
 * show that each game keeps its own best and raises a new-record toast only when a score beats it.
 */
package mx.com.rm.samsung.CustomElements;

import static mx.com.rm.samsung.AppTestSupport.start;
import static mx.com.rm.samsung.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import mx.com.rm.samsung.Games.Brighter.Brighter_LoseGameActivity;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameRecordTest {

    @Test
    public void eachGameKeepsItsHighestScoreAndToastsOnlyWhenItChanges() {
        // The test's first Brighter score sets the record, so the screen shows 100 and one toast
        // has appeared.
        Brighter_LoseGameActivity lose = lose(100);
        assertEquals(lose.getString(R.string.gms_record) + "100", record(lose));
        assertToasts(1, lose);

        // 50 is below the stored 100, so the record line still reads 100 and the toast count stays
        // at 1.
        Brighter_LoseGameActivity lower = lose(50);
        assertEquals(lose.getString(R.string.gms_record) + "100", record(lower));
        assertToasts(1, lose);

        // Called directly, the helper returns the new best, 150, and raises a second toast.
        assertEquals(150, Misc.GameCompareScoreAndGetRecord(150, "Brighter", lower));
        assertToasts(2, lose);
        // The other games start from no record and never touch Brighter's.
        assertEquals(90, Misc.GameCompareScoreAndGetRecord(90, "Faster", lower));
        assertEquals(200, Misc.GameCompareScoreAndGetRecord(200, "Longer", lower));
        assertToasts(4, lose);
        // Each lower score gets back that game's kept best (150, 90, 200) and raises no toast, so
        // the count stays at 4.
        assertEquals(150, Misc.GameCompareScoreAndGetRecord(120, "Brighter", lower));
        assertEquals(90, Misc.GameCompareScoreAndGetRecord(60, "Faster", lower));
        assertEquals(200, Misc.GameCompareScoreAndGetRecord(150, "Longer", lower));
        assertToasts(4, lose);
    }

    /** The lose screen as the game's engine opens it. */
    private static Brighter_LoseGameActivity lose(long points) {
        return start(Brighter_LoseGameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Brighter_LoseGameActivity.class).putExtra("userpoints", points));
    }

    private static String record(Brighter_LoseGameActivity lose) {
        return text(lose, R.id.gms_bgt_record);
    }

    /**
     * Checks both the running total of toasts and that the latest toast is the new-record message.
     */
    private static void assertToasts(int count, CustomActivity activity) {
        assertEquals(count, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.message_game_new_record), ShadowToast.getTextOfLatestToast());
    }
}
