/*
 * Help screen for the game with a single close button. Closing either moves on to the game or
 * finishes this screen, depending on where it was opened from.
 */
package mx.com.rm.samsung.Games.Faster;

import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Faster_InfoGameActivity extends CustomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_faster_info_layout);
		setPrismOnClickListener();
		setOnClickListener(R.id.fasteri_close);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// BOTON CERRAR.(activity as Pending for Result)
		if (v.getId() == R.id.fasteri_close){
			// Opened from the menu, close continues into the game; opened from the game, finish
			// returns to the game screen beneath.
			if (startedActivityFrom("menu")){
				startActivity(Faster_GameActivity.class);
			}else{
				finish();
			}
		}
		
	}

}
