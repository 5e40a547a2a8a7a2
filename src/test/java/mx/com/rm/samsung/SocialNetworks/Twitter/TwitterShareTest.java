/*
 * Robolectric tests of Twitter sharing from Longer's lose screen, run against SocialStandIn, whose
 * lastStatus and lastTwitterUser record what was posted and by whom. The path is: lose-screen
 * button, Login started for a result, returnResult handing that result back, the tweet dialog,
 * then the post. TwitterSession keeps its tokens in static state, and the app also saves the token
 * in the SharedPreferences file named by app_name, which the tests read and preset through
 * appPrefs. Because of that shared state, setUp and tearDown both clear SocialStandIn's records
 * and null the session.
 */
package mx.com.rm.samsung.SocialNetworks.Twitter;

import static mx.com.rm.samsung.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import mx.com.rm.samsung.AppTestSupport;
import mx.com.rm.samsung.Games.Longer.Longer_LoseGameActivity;
import mx.com.rm.samsung.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.SocialStandIn;

/** A lose screen's Twitter button, through Login, to a tweet posted on the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
    /**
     * The fixed text just before the score in the prefilled tweet.
     */
    private static final String INTRO_END = "Atrévete a superar mi score: ";

    @Before
    public void setUp() {
        // Each test starts with the service running and its records cleared, so a post from an
        // earlier test cannot satisfy the assertions.
        SocialStandIn.start();
        SocialStandIn.reset();
        TwitterSession.setNull();
    }

    @After
    public void tearDown() {
        SocialStandIn.reset();
        TwitterSession.setNull();
    }

    /** The lose screen as Longer's game starts it when the game ends. */
    private static Longer_LoseGameActivity loseScreen(long points) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        // The score travels as a long under "points", and it reappears inside the tweet text (777
        // in the first test).
        b.putLong("points", points);
        return AppTestSupport.start(Longer_LoseGameActivity.class,
                new Intent(app, Longer_LoseGameActivity.class).putExtras(b));
    }

    private static SharedPreferences appPrefs(Context c) {
        // Mode 0 is MODE_PRIVATE. The file is the app's own preferences, named by the app_name
        // string.
        return c.getApplicationContext().getSharedPreferences(c.getString(R.string.app_name), 0);
    }

    /** Opens Login from the lose screen's Twitter button and signs in with these credentials. */
    private static Login signIn(Longer_LoseGameActivity lose, String user, String pass) {
        click(lose, R.id.longerl_tw);
        // The lose screen only asks for Login, so the activity is built here from the intent it
        // asked with.
        Intent intent = AppTestSupport.nextStarted(lose, Login.class);
        Login login = AppTestSupport.start(Login.class, intent);
        ((EditText) login.findViewById(R.id.loginUser)).setText(user);
        ((EditText) login.findViewById(R.id.loginPass)).setText(pass);
        click(login, R.id.loginSession);
        return login;
    }

    /** Hands the finished Login's result back to the lose screen, as Android would. */
    private static void returnResult(Longer_LoseGameActivity lose, Login login) {
        // receiveResult finds the pending request by its intent, so the exact intent recorded by
        // startActivityForResult is passed back, and the lose screen's onActivityResult then runs.
        Intent asked = shadowOf(lose).getNextStartedActivityForResult().intent;
        shadowOf(lose).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private static Dialog tweetDialog() {
        // This is the most recently shown dialog, or null if none has been shown, as checked
        // before sign-in.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no tweet dialog", d);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void twitterButtonLeadsThroughLoginToAPostedTweet() {
        Longer_LoseGameActivity lose = loseScreen(777);
        assertNull(ShadowDialog.getLatestDialog());
        Login login = signIn(lose, "ana", "secreto");

        // The session is kept as its access token: the password is not stored.
        assertEquals(TwitterSession.getAccessToken(), appPrefs(lose).getString("twitter_token", null));
        // The whole preferences map is searched, not only the token key, so the password must
        // appear under no key at all.
        assertFalse(appPrefs(lose).getAll().toString().contains("secreto"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnResult(lose, login);

        Dialog dialog = tweetDialog();
        String text = ((EditText) dialog.findViewById(R.id.twittermessage)).getText().toString();
        // The message must end with the score between INTRO_END and the gms_lon_tw string, then a
        // newline and SAMSUNG_URL.
        assertTrue(text, text.startsWith("¿Eres tan veloz como una ") && text.endsWith(INTRO_END + "777"
                + lose.getString(R.string.gms_lon_tw) + "\n" + lose.getString(R.string.SAMSUNG_URL)));

        dialog.findViewById(R.id.twittertweet).performClick();
        assertFalse(dialog.isShowing());
        // The posted status must be exactly the dialog's text.
        assertEquals(text, SocialStandIn.lastStatus);
        assertEquals("ana", SocialStandIn.lastTwitterUser);
        assertEquals(lose.getString(R.string.message_socialnetworks_ok), ShadowToast.getTextOfLatestToast());

        TwitterSession.setNull(); // as a new start of the app: the saved token opens the session
        click(lose, R.id.longerl_tw);
        // With the saved token, the second press opens no Login and goes straight to a new dialog.
        assertNull(shadowOf(lose).getNextStartedActivity());
        assertTrue(tweetDialog() != dialog);
    }

    @Test
    public void loginFailsWithoutPasswordCancelsOnBackAndLinksToSignUp() {
        Longer_LoseGameActivity lose = loseScreen(5);
        new TwitterSession(lose, "ana", "secreto");
        // A good sign-in followed by a failed one with an empty password must clear the session,
        // not keep the earlier token.
        new TwitterSession(lose, "ana", "");
        assertNull("a failed sign-in after a good one leaves no session", TwitterSession.getAccessToken());
        // This clears what the two sign-ins recorded, so lastTwitterUser below reflects only the
        // Login attempt.
        SocialStandIn.reset();
        // A saved token that Twitter no longer accepts opens Login too.
        appPrefs(lose).edit().putString("twitter_token", "1-gone").putString("twitter_secret", "x").commit();
        Login login = signIn(lose, "ana", "");
        assertFalse("a failed sign-in stays on Login for another try", login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginFail).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginIntentAgain).getVisibility());
        assertNull(TwitterSession.getAccessToken());
        // A failed sign-in leaves the saved token as it was.
        assertEquals("1-gone", appPrefs(lose).getString("twitter_token", null));
        assertNull(SocialStandIn.lastTwitterUser);

        // A fresh Login, with no failed attempt behind it, keeps the failure message hidden.
        Login again = AppTestSupport.start(Login.class);
        assertEquals(View.GONE, again.findViewById(R.id.loginFail).getVisibility());
        click(again, R.id.twitterregistro);
        Intent signUp = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        // The sign-up link opens TWITTER_REGISTRO as a VIEW intent on that URI.
        assertEquals(Uri.parse(Login.TWITTER_REGISTRO), signUp.getData());

        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        // Backing out of Login reports RESULT_CANCELED, not an empty OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void savedCredentialsOpenTheTweetDialogWhichWarnsAndReportsFailures() {
        Longer_LoseGameActivity lose = loseScreen(12);
        // This sets up credentials saved by an earlier run: sign in, store the tokens in
        // preferences, then drop the in-memory session so only the saved copy remains.
        new TwitterSession(lose, "luis", "clave");
        TwitterSession.saveTwitterInfo(lose, TwitterSession.getAccessToken(), TwitterSession.getAccessSecretToken());
        TwitterSession.setNull();
        click(lose, R.id.longerl_tw);
        assertNull(shadowOf(lose).getNextStartedActivity());
        Dialog dialog = tweetDialog();
        EditText message = dialog.findViewById(R.id.twittermessage);

        // The toast count restarts at zero, so the short text is proven to raise no warning.
        ShadowToast.reset();
        message.setText("corto");
        assertEquals(0, ShadowToast.shownToastCount());
        // This builds 141 'x' characters: a new char array is all '\0', and each one is replaced.
        // One character over the 140 limit triggers the warning.
        message.setText(new String(new char[141]).replace('\0', 'x'));
        assertEquals("Has superado los 140 caracteres", ShadowToast.getTextOfLatestToast());

        message.setText("sin servicio");
        // With the service stopped the post must fail. The finally block restarts it so that
        // tearDown and later tests find it running.
        SocialStandIn.stop();
        try {
            dialog.findViewById(R.id.twittertweet).performClick();
        } finally {
            SocialStandIn.start();
        }
        // Nothing was posted, and the failure message is shown.
        assertNull(SocialStandIn.lastStatus);
        assertEquals(lose.getString(R.string.message_socialnetworks_fail), ShadowToast.getTextOfLatestToast());
    }
}
