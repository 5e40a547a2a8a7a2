/*
 * Shows the catalogue screen of product buttons and opens SpecsActivity for the product tapped,
 * passing a short prefix string that names that product. An instructions panel covers the screen
 * unless the launching intent sets SHOW_INST to false. SpecsActivity's back navigation returns
 * here with that extra set to false.
 */
package mx.com.rm.samsung.Catalogue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class CatalogueActivity extends CustomActivity {
	/**
	 * Intent extra key for whether the instructions panel is shown; when the extra is absent it
	 * counts as true, so only callers that pass false hide it.
	 */
	public static final String SHOW_INST = "show instructions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalogue);
		setPrismOnClickListener();
		setOnClickListener(R.id.cat_inst_close);
		setOnClickListener(R.id.s5);
		setOnClickListener(R.id.s7);
		setOnClickListener(R.id.s9);
		setOnClickListener(R.id.s300v);
		setOnClickListener(R.id.s300e);
		setOnClickListener(R.id.nc110);
		setOnClickListener(R.id.n102);
		
		boolean inst = getIntent().getBooleanExtra(SHOW_INST, true);
		View view = findViewById(R.id.specs_instructions);
		if (inst) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Closing the panel only hides it for this instance; a later launch without SHOW_INST
		// false shows it again.
		if (v.getId() == R.id.cat_inst_close) {
			findViewById(R.id.specs_instructions).setVisibility(View.GONE);
		} else if (v.getId() == R.id.s5) {
			startSpecsActivity(v, "s5");
		} else if (v.getId() == R.id.n102) {
			startSpecsActivity(v, "n102");
		} else if (v.getId() == R.id.s7) {
			startSpecsActivity(v, "s7");
		} else if (v.getId() == R.id.s9) {
			startSpecsActivity(v, "s9");
		} else if (v.getId() == R.id.s300v) {
			startSpecsActivity(v, "s300v");
		}  else if (v.getId() == R.id.s300e) {
			startSpecsActivity(v, "s300e");
		} else if (v.getId() == R.id.nc110) {
			startSpecsActivity(v, "nc110");
		}
	}

	/**
	 * The prefix must match the start of this product's resource names, because SpecsActivity
	 * appends fixed suffixes to it and looks the resources up by name.
	 */
	private void startSpecsActivity(View v, String prefix) {
		Intent i = new Intent(v.getContext(), SpecsActivity.class);
		i.putExtra(getString(R.string.SPECS_PREFIX), prefix);
		startActivity(i);
	}
}
