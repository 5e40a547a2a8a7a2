/*
 * Shows the game's instructions and closes them with one button: when opened from the menu it
 * starts a new game, otherwise it finishes and hands control back to the game that opened it.
 */
package mx.com.rm.samsung.Games.Brighter;

import android.os.Bundle;
import android.view.View;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Brighter_InfoGameActivity extends CustomActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_brighter_info_layout);
        setPrismOnClickListener();
        setOnClickListener(R.id.brighteri_close);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.brighteri_close)
        {
            // When not opened from the menu, finishing returns to the paused game, whose
            // onActivityResult resumes the engine.
            if(this.startedActivityFrom("menu"))
                startActivity(Brighter_GameActivity.class);
            else
                finish();
        }
    }
}
