/*
 * Hosts the Longer game surface and sends the button presses to its game thread: the two run
 * buttons add steps, one button makes the player jump, and the info button toggles pause. The
 * lifecycle methods pause and resume the thread. Back and the footer button stop the thread, wait
 * for it to end and open the menu.
 */
package mx.com.rm.samsung.Games.Longer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Longer_GameActivity extends CustomActivity {

	private Surface_Longer surface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_longer_layout);

		surface = (Surface_Longer) findViewById(R.id.game_longer_surfaceview);

		setOnClickListener(R.id.gms_longer_run_lft);
		setOnClickListener(R.id.gms_longer_run_rgt);
		setOnClickListener(R.id.gms_longer_jump);
		setOnClickListener(R.id.gms_longer_inst);
		setOnClickListener(R.id.footer_button);

		// run reads the display size from this activity and ends the game through it, so the
		// activity must be set before the thread's run gets there.
		surface.thread.setActivity(this);

	}

	@Override
	public void onClick(View v) {
		// Presses are ignored once the thread has stopped running, for example during the fall
		// animation.
		if (surface.thread.getRunning()) {
			if (v.getId() == R.id.gms_longer_run_lft) {
				surface.thread.steps(true);
			} else if (v.getId() == R.id.gms_longer_run_rgt) {
				surface.thread.steps(false);
			} else if (v.getId() == R.id.gms_longer_jump) {
				surface.thread.jumpPlayer();
			} else if (v.getId() == R.id.gms_longer_inst) {
				// Toggles the pause flag directly. run checks it at the top of each frame and then
				// waits inside pauseGame until it is false again.
				if (!surface.thread.pause)
					surface.thread.pause = true;
				else
					surface.thread.pause = false;
			}
			else if (v.getId() == R.id.footer_button)
				showResults() ;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (surface.thread != null)
			surface.thread.setPause(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (surface.thread != null)
			surface.thread.setPause(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (surface.thread != null)
			surface.thread.setPause(false);
	}
	
	@Override
	public void onBackPressed ()
	{
		showResults() ;
	}

	public void showResults() {
		boolean retry = true;
		surface.thread.setRunning(false);
		surface.thread.pause = false; // a paused loop would never reach the running check
		while (retry) {
			try {
				// join blocks until run has played the fall animation and called finishGame. The
				// loop retries if the wait is interrupted.
				surface.thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		startMenuActivity () ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 resumes the game; any other result leaves the pause flag
		// unchanged.
		if (requestCode == 1000)
			surface.thread.pause = false;
	}

}
