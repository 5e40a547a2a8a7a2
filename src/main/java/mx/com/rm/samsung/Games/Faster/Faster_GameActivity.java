/*
 * Hosts the Faster game screen. It wires the SurfaceFaster from the layout to this activity, takes
 * its GameThread and gives it the display size. The activity lifecycle then drives the thread:
 * start and resume unpause the loop and audio, pause suspends both, and destroy ends the loop. The
 * info button opens the help screen, and back goes to the menu.
 */
package mx.com.rm.samsung.Games.Faster;

import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Faster_GameActivity extends CustomActivity {
	
	private SurfaceFaster surface;
	private GameThread gameThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_faster_layout);
		setPrismOnClickListener(); // for onClickListener
		setOnClickListener(R.id.faster_info);
		surface = (SurfaceFaster) findViewById(R.id.surfaceFasterXml);
		surface.setGameActivity(this);
		gameThread = surface.getGameThread();
		// Tokens copy these sizes when they are made, so this has to happen before the loop spawns
		// its first token.
		gameThread.setWindowDimensions(displayHeight, displayWidth);
	}

	@Override
	protected void onStart() { // when starting activity
		super.onStart();
		surface.reproduceAudio(true);
		if (gameThread != null){
			// Only lifts the pause flag; the loop itself keeps polling pauseGameState until it
			// sees the change.
			gameThread.setPause(false); // to run game thread
		}
	}

	@Override
	protected void onResume() { // when resuming activity
		super.onResume();
		logI("ONRESUME FASTERGAMEACTVITY");
		surface.reproduceAudio(true);
		if (gameThread != null){
			gameThread.setPause(false);
		}
	}

	@Override
	protected void onPause() { // when leaving the screen partially
		super.onPause();
		logI("ONPAUSE FASTERGAMEACTVITY");
		surface.reproduceAudio(false);
		if (gameThread != null){
			// The loop stays alive but idles in pauseGameState, and time spent there is not
			// counted as played time.
			gameThread.setPause(true); // to pause game loop
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the engine's finish flag, so the loop exits after its current pass.
		gameThread.setRunning(false);
	}
	
	/*
	 ************************	Action button OnClick */

	@Override
	public void onClick(View v) {
		super.onClick(v); // for OnClickListener
		if (v.getId() == R.id.faster_info){
			startActivityFrom(Faster_InfoGameActivity.class, "game", 10);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startMenuActivity();
	}
}
