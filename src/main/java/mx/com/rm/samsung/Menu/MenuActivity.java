/*
 * Displays the main menu layout and registers eight menu ids plus the prism through the base
 * activity's click wiring. Clicks are passed unchanged to the base handler, so this class decides
 * no navigation itself.
 */
package mx.com.rm.samsung.Menu;

import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

/**
 * Main Menu Activity
 */
public class MenuActivity extends CustomActivity {

	// ====================================================================================================================
	// LIFECYCLE

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		setOnClickListener(R.id.menu_footer);
		setOnClickListener(R.id.menu_catalogue);
		setOnClickListener(R.id.menu_tech_brighter);
		setOnClickListener(R.id.menu_tech_longer);
		setOnClickListener(R.id.menu_tech_faster);
		setOnClickListener(R.id.menu_game_faster);
		setOnClickListener(R.id.menu_game_brighter);
		setOnClickListener(R.id.menu_new_menu);
		setPrismOnClickListener();
	}

	// ====================================================================================================================
	// EVENTS

	@Override
	public void onClick(final View v) {
		// Only delegates to the base handler, so the response to every id registered in onCreate
		// comes from the base activity.
		super.onClick(v);
	}
}
