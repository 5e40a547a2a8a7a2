/*
 * Shows the Longer instructions. The close button starts the game when the screen was opened from
 * the menu, and otherwise just closes it and returns to the previous screen.
 */
package mx.com.rm.samsung.Games.Longer;

import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Longer_InfoGameActivity extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_longer_info_layout);
		
		setPrismOnClickListener();
		setOnClickListener(R.id.longeri_close) ;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.longeri_close) {
			if (startedActivityFrom("menu"))
				startActivity(Longer_GameActivity.class);
			else 
				finish () ;
		}
	} 

}
