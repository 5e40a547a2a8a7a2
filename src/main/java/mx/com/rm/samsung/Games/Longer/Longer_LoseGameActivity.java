/*
 * Shows the end-of-round score and the best score stored under the key "Longer". It offers replay,
 * posting the score to Facebook or Twitter, and going back to the menu.
 */
package mx.com.rm.samsung.Games.Longer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.R;

public class Longer_LoseGameActivity extends CustomActivity {

	private long points;
	private TextView pointsText;
	private TextView recordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_longer_lose_layout);

		// The intent must carry the long "points" extra, which finishGame in the game thread
		// supplies.
		points = getIntent().getExtras().getLong("points");

		setOnClickListener(R.id.longerl_volver);
		setOnClickListener(R.id.longerl_fb);
		setOnClickListener(R.id.longerl_tw);

		pointsText = (TextView) findViewById(R.id.longerl_points);
		pointsText.setText(points + "");

		recordText = (TextView) findViewById(R.id.gms_lon_record);
		// The record text is the string resource followed by whatever
		// Misc.GameCompareScoreAndGetRecord returns for this score.
		recordText.setText( getString(R.string.gms_record)+ Misc.GameCompareScoreAndGetRecord(points,
				"Longer", this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.longerl_volver) {
			startActivity(Longer_GameActivity.class);
		} else if (v.getId() == R.id.longerl_fb) {
			postPhotoFacebook(this, R.drawable.facebook_longer, points);
		} else if (v.getId() == R.id.longerl_tw) {
			// The tweet text is the score followed by the string resource, set in the shared Misc
			// field before postTwitter is called.
			Misc.TWITTER_MESSAGE = points  + getString(R.string.gms_lon_tw);
			Misc.postTwitter(this);
		}

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the menu is opened.
		super.onBackPressed();
		startMenuActivity () ;
	}

}
