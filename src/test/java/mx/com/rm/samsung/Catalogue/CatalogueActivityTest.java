/*
 * Drives the catalogue the way a user reaches it, from the menu through its catalogue section. It
 * checks that the instructions overlay closes and that each model's button starts SpecsActivity
 * carrying that model's prefix.
 */
package mx.com.rm.samsung.Catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.Menu.NewMenuActivity;
import mx.com.rm.samsung.Menu.NewerSplashActivity;
import mx.com.rm.samsung.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueActivityTest {
    /**
     * These model names are also the ids of the catalogue's buttons.
     */
    static final String[] MODELS = {"s9", "s7", "s5", "s300v", "s300e", "nc110", "n102"};

    /** The catalogue as a new user reaches it: menu, catalogue section, its button. */
    static CatalogueActivity fromMenu() {
        NewMenuActivity menu = AppTestSupport.start(NewMenuActivity.class);
        // The menu starts the splash screen on launch. Consuming that intent here lets follow()
        // below see the catalogue's intent next.
        AppTestSupport.nextStarted(menu, NewerSplashActivity.class);
        AppTestSupport.click(menu, R.id.menu_button_cat);
        // Advances the main looper's clock so the section animation finishes and the button
        // becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the section animation
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_button_cat_cat).getVisibility());
        AppTestSupport.click(menu, R.id.menu_button_cat_cat);
        return AppTestSupport.follow(menu, CatalogueActivity.class);
    }

    static int modelButton(CatalogueActivity catalogue, String model) {
        // Returns 0 when no view id carries that name.
        return catalogue.getResources().getIdentifier(model, "id", catalogue.getPackageName());
    }

    @Test
    public void instructionsShowUntilClosedAndEachModelOpensItsSpecs() {
        CatalogueActivity catalogue = fromMenu();
        View instructions = catalogue.findViewById(R.id.specs_instructions);
        assertEquals(View.VISIBLE, instructions.getVisibility());
        AppTestSupport.click(catalogue, R.id.cat_inst_close);
        assertEquals(View.GONE, instructions.getVisibility());

        // getNextStartedActivity consumes each intent, so every pass sees only the start caused by
        // its own click.
        for (String model : MODELS) {
            AppTestSupport.click(catalogue, modelButton(catalogue, model));
            Intent specs = AppTestSupport.nextStarted(catalogue, SpecsActivity.class);
            assertEquals(model, specs.getStringExtra(catalogue.getString(R.string.SPECS_PREFIX)));
        }
    }
}
