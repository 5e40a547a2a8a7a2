package mx.com.rm.samsung.Technology;

import android.os.Bundle;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

/**
 * Why Activity, tells why the technology is the best option.
 */
public class WhyActivity extends CustomActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_option);
		setPrismOnClickListener();
	}
}
