/*
 * Shows the score that the game passed under "userpoints" and the record returned by
 * Misc.GameCompareScoreAndGetRecord for "Brighter". It offers replay, Facebook and Twitter
 * sharing, and the back key leads to the menu.
 */
package mx.com.rm.samsung.Games.Brighter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.CustomElements.Misc;
import mx.com.rm.samsung.R;

public class Brighter_LoseGameActivity extends CustomActivity {
    
    private TextView scoreView;
    private TextView recordView;
    
    private long userPoints;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_brighter_lose_layout);
        
        // getExtras is assumed non-null; the game always starts this screen with a bundle holding
        // "userpoints".
        userPoints = this.getIntent().getExtras().getLong("userpoints");
        
        scoreView = (TextView)findViewById(R.id.gms_bgt_score);
        recordView = (TextView)findViewById(R.id.gms_bgt_record);
        
        this.setOnClickListener(R.id.brighterl_tw);
        this.setOnClickListener(R.id.brighterl_fb);
        this.setOnClickListener(R.id.brighterl_volver);
        
        scoreView.setText(userPoints+"");
        // The record text comes from comparing this score with the stored one for the "Brighter"
        // key.
        recordView.setText(getString(R.string.gms_record)+Misc.GameCompareScoreAndGetRecord(userPoints, "Brighter", this));
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        if(v.getId()==R.id.brighterl_volver)
            startActivity(Brighter_GameActivity.class);
        else if(v.getId()==R.id.brighterl_fb)
            postPhotoFacebook(this, R.drawable.facebook_brighter, userPoints);
        else if(v.getId()==R.id.brighterl_tw)
        {
            // The score text is placed in a static field on Misc before postTwitter, which is
            // handed only this activity.
            Misc.TWITTER_MESSAGE = userPoints+getString(R.string.gms_bgt_tw);
            Misc.postTwitter(this);
        }
            
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startMenuActivity();
    }
}
