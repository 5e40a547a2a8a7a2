/*
 * Runs a memory game in which six tokens light up and play tones in a random sequence that the
 * player must repeat by tapping. A Brighter_Engine runs on its own thread: it plays the first
 * maxUserLevel items, waits on its thread object for a tap, scores the tap and either lengthens
 * the sequence or replays it. The engine never touches views or audio directly; it posts MyHandler
 * messages that run on the UI thread. Taps, the back key, the footer and the return from the info
 * screen set engine flags and wake the engine with notify on that same thread object.
 */
package mx.com.rm.samsung.Games.Brighter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import mx.com.rm.samsung.CustomElements.CustomActivity;
import mx.com.rm.samsung.R;

public class Brighter_GameActivity extends CustomActivity {

    private Brighter_Engine engine;

    /**
     * Position in this list is the token index; the engine's sequence values and
     * userButtonSelected are indexes into it.
     */
    private ArrayList<Token> tokens;
    private MyHandler handler;

    private MediaPlayer mediaPlayer;

    private TextView pointsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_brighter_layout);
        
        setPrismOnClickListener();
        setOnClickListener(R.id.brighter_info);

        pointsTextView=(TextView)findViewById(R.id.brighter_points_text);
        
        tokens = new ArrayList<Token>(0);
        tokens.add(new Token(this,0, R.drawable.gms_bgt_g_1, R.drawable.gms_bgt_g_1_over, R.id.gms_bgt_1, R.raw.gms_bgt_game_tono1));
        tokens.add(new Token(this,1, R.drawable.gms_bgt_g_3, R.drawable.gms_bgt_g_3_over, R.id.gms_bgt_2, R.raw.gms_bgt_game_tono2));
        tokens.add(new Token(this,2, R.drawable.gms_bgt_g_2, R.drawable.gms_bgt_g_2_over, R.id.gms_bgt_3, R.raw.gms_bgt_game_tono3));
        tokens.add(new Token(this,3, R.drawable.gms_bgt_g_4, R.drawable.gms_bgt_g_4_over, R.id.gms_bgt_4, R.raw.gms_bgt_game_tono4));
        tokens.add(new Token(this,4, R.drawable.gms_bgt_g_5, R.drawable.gms_bgt_g_5_over, R.id.gms_bgt_5, R.raw.gms_bgt_game_tono5));
        tokens.add(new Token(this,5, R.drawable.gms_bgt_g_6, R.drawable.gms_bgt_g_6_over, R.id.gms_bgt_6, R.raw.gms_bgt_game_tono6));

        // Taps on the six token views all arrive in onClick(View).
        findViewById(tokens.get(0).getImageView()).setOnClickListener(this);
        findViewById(tokens.get(1).getImageView()).setOnClickListener(this);
        findViewById(tokens.get(2).getImageView()).setOnClickListener(this);
        findViewById(tokens.get(3).getImageView()).setOnClickListener(this);
        findViewById(tokens.get(4).getImageView()).setOnClickListener(this);
        findViewById(tokens.get(5).getImageView()).setOnClickListener(this);
        
        // An initial idle player lets playAudio call isPlaying before any sound has been created.
        mediaPlayer = new MediaPlayer();
        // A Handler built with no looper argument binds to the creating thread, here the UI
        // thread, so handleMessage may touch views.
        handler = new MyHandler();
        engine = new Brighter_Engine();
        // The engine thread starts at once, waits one second, then plays the first item.
        engine.startGame();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Cleared first so that a click other than a token leaves no earlier choice behind.
        engine.userButtonSelected = -1;
        //comparar el id del object clikeado con el id que tenemos por default del objeto
        if(v.getId() == R.id.gms_bgt_1)
            onClick(0, engine.thread);
        else if(v.getId() == R.id.gms_bgt_2)
            onClick(1, engine.thread);
        else if(v.getId() == R.id.gms_bgt_3)
            onClick(2, engine.thread);
        else if(v.getId() == R.id.gms_bgt_4)
            onClick(3, engine.thread);
        else if(v.getId() == R.id.gms_bgt_5)
            onClick(4, engine.thread);
        else if(v.getId() == R.id.gms_bgt_6)
            onClick(5, engine.thread);
        else if(v.getId() == R.id.brighter_info)
            {
            // Request code 100 is matched in onActivityResult, which wakes the paused engine when
            // the info screen returns.
            engine.PAUSE_GAME=true;
            startActivityFrom(Brighter_InfoGameActivity.class,"game",100);
            }
        else if(v.getId() == R.id.footer)
            {
            engine.FINISH_GAME = true;
            // Wakes an engine that waits for a press, so that its thread ends.
            notify(engine.thread);
            }

    }

    /**
     * Records the chosen token index and then wakes the engine blocked in engineUser, which reads
     * userButtonSelected after waking.
     */
    public void onClick(int id, Thread thread)
    {
        engine.userButtonSelected = id;
        this.notify(thread);
    }

    /**
     * notify requires holding the monitor of the object waited on, which is the engine thread
     * object here; if the engine is not waiting at that moment, the call has no effect.
     */
    private void notify(final Thread thread)
    {
        synchronized(thread)
        {
            try
            {
                thread.notify();
            }
            catch (IllegalThreadStateException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any enable above zero enables all six views; the engine sends 1 on the player's turn and 0
     * otherwise.
     */
    private void setEnabledTokens(int enable)
    {
        try{
            boolean enabled = enable>0;
            for(int i=0;i<tokens.size();i++)
                findViewById(tokens.get(i).getImageView()).setEnabled(enabled);
        }catch(IndexOutOfBoundsException e)
        {
            showMessage(R.string.message_general_error);
            finish();
        }
    }

    /**
     * Swaps the view background to the highlighted drawable; tokenTurnOff restores the normal one.
     */
    private void tokenTurnOn(int index)
    {
        findViewById(tokens.get(index).getImageView()).setBackgroundResource(tokens.get(index).getImgon());
    }

    private void tokenTurnOff(int index)
    {
        findViewById(tokens.get(index).getImageView()).setBackgroundResource(tokens.get(index).getImg());
    }

    private void updateUserPoints(long points)
    {
        pointsTextView.setText("Score: "+points +" pts");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting the flag before notifying lets a waiting engine wake, see FINISH_GAME and
        // return.
        engine.FINISH_GAME = true;
        notify(engine.thread);
        startMenuActivity();
    }

    /**
     * One player per sound: the previous player is stopped and released before a new one is
     * created. MediaPlayer.create returns null if the resource cannot be prepared, so start is
     * guarded. The engine thread releases the player at the end, under the same lock.
     */
    private synchronized void playAudio(long resource)
    {
        try
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();

            if(!mediaPlayer.isPlaying() && mediaPlayer != null)
                mediaPlayer.release();

            mediaPlayer = MediaPlayer.create(this, (int)resource);
            if(mediaPlayer != null)
                mediaPlayer.start();
        }
        catch(IllegalStateException ie)
        {
            ie.printStackTrace();
        }
    }

    /**
     * Each state transition is a nested call to engine(), so the call stack deepens with every tap
     * and every round until the game ends.
     */
    class Brighter_Engine implements Runnable {

        private final int STATE_START = 0;
        private final int STATE_MACHINE = 1;
        private final int STATE_USER = 2;
        private final int STATE_FINISH = 3;
        private final int STATE_PAUSE = 4;

        /**
         * Milliseconds an item is waited on before and after its tone during playback.
         */
        private final int COUNTDOWNTIME = 500;
        
        /**
         * Length of the random sequence; a round replays its first maxUserLevel entries.
         */
        private final int LEVELS = 12;
        
        /**
         * Each entry is a token index from 0 to 5.
         */
        private int[] items;

        /**
         * currentUserLevel is how many items of the current round the player has repeated;
         * maxUserLevel is how many the round plays.
         */
        private int currentUserLevel;
        private int maxUserLevel;

        int userButtonSelected;
        
        /**
         * Misses are counted across the whole game; the third miss ends it.
         */
        private int LIMIT_INTENTS = 3;
        private int intents;
        
        private final int POINTS = 50;

        private Thread thread;

        /**
         * Both flags are written by the UI thread and read by the engine thread.
         */
        private boolean FINISH_GAME;
        private boolean PAUSE_GAME;

        private long userPoints;

        
        public Brighter_Engine()
        {
            items = new int[LEVELS];

            thread = new Thread(this);

            FINISH_GAME = false;
            PAUSE_GAME = false;
        }

        private void generateValues()
        {

            Random rand = new Random();
            for(int i = 0;i<LEVELS;i++)
            {
                // nextInt(6) yields 0 to 5, one per token, and repeats are allowed.
                items[i] = rand.nextInt(tokens.size());
                logI("GENERATE VALUES. "+items[i]);
            }
        }

        @Override
        public void run()
        {
            engine(STATE_START);
        }

        private void engineStart()
        {
            logI("--->ENGINE START");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            generateValues();
            handler.setMessage(handler.ENABLE_TOKENS,0);
            
            // Game counters are reset here, so the first round plays one item.
            maxUserLevel = 1;
            intents = 0;
            currentUserLevel = 0;
            userPoints = 0;
            engine(STATE_MACHINE);
        }

        private void engineMachine()
        {
            logI("--->ENGINE MACHINE BEGIN maxuserlevel: "+maxUserLevel);
            
            // Taps are disabled while the sequence plays, so they cannot be taken for an answer.
            handler.setMessage(handler.ENABLE_TOKENS,0);
            
            // maxUserLevel grows by one per completed round; once it passes LEVELS (12), the game
            // goes on to its finish state, as after three misses.
            if(maxUserLevel <= items.length)
            {
                // Replays the first maxUserLevel items, waiting 500 ms before and 500 ms after
                // each. Pause and finish are checked before every item; an item reached while paused is
                // played after the resume.
                for(int i = 0; i< maxUserLevel; i++)
                {
                    if(!FINISH_GAME)
                    {
                        if(!PAUSE_GAME)
                            playAndWait(COUNTDOWNTIME, COUNTDOWNTIME, tokens.get(items[i]).getrSound(), items[i]);
                        else
                            { enginePause(); i--; }
                    }
                }
                // The player's reply always restarts from the first item of the round.
                currentUserLevel = 0;
                engine(STATE_USER);
            }
            else
                engine(STATE_FINISH);

        }

        private void engineUser()
        {
            logI("-->ENGINE USER");
            handler.setMessage(handler.ENABLE_TOKENS,1);
            
            // The engine sleeps on its own thread object until onClick, back, footer or
            // onActivityResult notifies it.
            synchronized(thread)
            {
                try
                {
                    // A game already left (back or footer) does not wait.
                    if(!FINISH_GAME)
                        thread.wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Once the game is left, the engine thread ends here.
            if(FINISH_GAME)
                return;
            // A wake-up while the pause flag is set is the resume from the info screen (pressing
            // info does not notify): the flag is cleared and the engine waits for a new press.
            if(!PAUSE_GAME)
                compareValue(userButtonSelected);
            else
            {
                PAUSE_GAME = false;
                engineUser();
            }
        }

        private void engineFinish()
        {
            logI("-->Engine FINISH");
            handler.setMessage(handler.ENABLE_TOKENS,0);
            // The engine is done with audio here, and takes playAudio's lock to release the
            // player. The score is then handed to the lose screen under "userpoints".
            synchronized(Brighter_GameActivity.this)
            {
            if(mediaPlayer!=null)
            {
                if(mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                
                mediaPlayer.release();
            }
            }
            Bundle b = new Bundle();
            b.putLong("userpoints", userPoints);
            startActivity(Brighter_LoseGameActivity.class,b);
        }

        private void enginePause()
        {
            synchronized(thread)
            {
                try
                {
                    // Blocks until onActivityResult notifies after the info screen closes; the
                    // flag is then cleared so playback continues.
                    thread.wait();  
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                PAUSE_GAME = false;
            }
        }

        /**
         * Runs one state; because states chain by calling back into this method, a
         * StackOverflowError is caught and logged here and the engine then unwinds.
         */
        private void engine(int currentState)
        {
            try{

            switch (currentState) {
            case STATE_START:
                engineStart();
                break;
            case STATE_MACHINE:
                engineMachine();
                break;
            case STATE_USER:
                engineUser();
                break;
            case STATE_FINISH:
                engineFinish();
            }

            }catch(StackOverflowError soe)
            {
                logI("STACK OVERFLOW ERROR!!!!");
                soe.printStackTrace();
            }
        }

        /**
         * With maxUserLevel 3, a correct tap at currentUserLevel 2 makes it 3, adds 50 points and
         * starts a round of 4 items; a wrong tap beeps, adds one miss and replays the same round,
         * or finishes on the third miss.
         */
        public void compareValue(int button_id)
        {
            // Echoes the tapped token: 100 ms delay, then lit with its tone for 500 ms.
            playAndWait(100, COUNTDOWNTIME, tokens.get(button_id).getrSound(),button_id);
            
            if(button_id == items[currentUserLevel])
            {
                currentUserLevel+=1;
                userPoints+=POINTS;
                handler.setMessage(handler.UPDATE_POINTS, userPoints);
                if(currentUserLevel  == maxUserLevel)
                {
                    maxUserLevel += 1;
                    engine(STATE_MACHINE);
                }
                else
                    engine(STATE_USER);
            }
            else
            {
                handler.setMessage(handler.ENABLE_TOKENS,0);
                // Button -1 plays the beep without lighting a token.
                playAndWait(100,COUNTDOWNTIME,R.raw.gms_bgt_beep,-1);
                intents += 1;
                if(intents == LIMIT_INTENTS)
                    engine(STATE_FINISH);
                else
                    engine(STATE_MACHINE);
            }

        }

        /**
         * Starting a thread twice throws IllegalThreadStateException, which is swallowed here.
         */
        public void startGame()
        {
            try
            {
                thread.start();
            }
            catch (IllegalThreadStateException e)
            {
            }
        }

        /**
         * Sleeps before, lights the token and queues its sound, sleeps again, then turns it off;
         * the UI work happens later on the UI thread through the handler.
         */
        private void playAndWait(long millisecondsBefore, long millisecondsAfter, int resource, int button)
        {
            try {
                Thread.sleep(millisecondsBefore);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if(button!=-1)
                handler.setMessage(handler.TOKEN_TURN_ON, button);

            handler.setMessage(handler.PLAY_AUDIO, resource);

            try {
                Thread.sleep(millisecondsAfter);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(button!=-1)
                handler.setMessage(handler.TOKEN_TURN_OFF, button);
        }

    }

    /**
     * Carries engine requests to the UI thread; each message's what selects the action and its
     * bundle holds one value.
     */
    class MyHandler extends Handler {

        final int ENABLE_TOKENS = 1;
        final int TOKEN_TURN_ON = 2;
        final int TOKEN_TURN_OFF = 3;
        final int PLAY_AUDIO = 4;
        final int UPDATE_POINTS = 5;

        private Message message;
        private Bundle bundle;

        MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value is read as an int under the key "type_" followed by the message type, the
            // key setMessage writes.
            int value = msg.getData().getInt("type_"+msg.what);
            if(msg.what == ENABLE_TOKENS)
                setEnabledTokens(value);
            else if(msg.what == TOKEN_TURN_ON)
                tokenTurnOn(value);
            else if(msg.what == TOKEN_TURN_OFF)
                tokenTurnOff(value);
            else if(msg.what == PLAY_AUDIO)
                playAudio(value);
            else if(msg.what == UPDATE_POINTS)
                updateUserPoints(value);
        }

        /**
         * Each call takes a fresh message and bundle and sends it at once, so messages run in the
         * order the engine sends them.
         */
        public void setMessage(int type, long value) {

            message = obtainMessage();
            bundle = new Bundle();
            if(message.what == UPDATE_POINTS)
                bundle.putLong("type_" + type, value);
            else
                bundle.putInt("type_" + type, (int)value);
            message.what = type;
            message.setData(bundle);
            sendMessage(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Wakes the engine paused while the info screen, opened with code 100, was shown.
        if(requestCode==100)
            notify(engine.thread);
    }
}
