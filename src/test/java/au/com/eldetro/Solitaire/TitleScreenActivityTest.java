/*
 * Tests for the title screen: its version and title text, the Play and Help buttons with the help
 * viewer they open, and the rating promo. The promo reads Wins and OpinionCount from the SolPrefs
 * preferences, so prefs resets that file before each activity is built. answer taps the promo's
 * link and answers its first question, and click presses a dialog button, then idles the main
 * looper. The stored keys and the promo text are checked after each answer.
 */
package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import au.com.eldetro.Util.HelpViewerActivity;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenActivityTest {

    @Test
    public void showsVersionAndTitleAndPlayOpensGame() {
        TitleScreenActivity activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        assertEquals("Version:1.3", ((TextView) activity.findViewById(R.id.versiontext)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().contains("Solitaire"));

        activity.findViewById(R.id.playbutton).performClick();
        // getNextStartedActivity returns the intent the click started without launching it, so
        // only its target class is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpShowsThePageAndDoneClosesIt() throws Exception {
        TitleScreenActivity activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        activity.findViewById(R.id.helpbutton).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpViewerActivity.class.getName(), help.getComponent().getClassName());

        // The viewer is built with that same intent, so it sees whatever the title screen put in
        // it.
        HelpViewerActivity viewer = Robolectric.buildActivity(HelpViewerActivity.class, help).setup().get();
        WebView webView = (WebView) viewer.findViewById(R.id.webView);
        assertEquals("file:///android_asset/help_lite/android.html", shadowOf(webView).getLastLoadedUrl());
        // AssetManager.open throws if the page is not among the assets, so this checks that the
        // loaded file exists.
        viewer.getAssets().open("help_lite/android.html").close();

        viewer.findViewById(R.id.donebutton).performClick();
        assertTrue(viewer.isFinishing());
    }

    static SharedPreferences prefs(int wins, int opinionCount) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("SolPrefs", Context.MODE_PRIVATE);
        // clear() drops keys left by an earlier step, such as GoneToReview, and commit() writes at
        // once so the activity built next reads the new counts.
        prefs.edit().clear().putInt("Wins", wins).putInt("OpinionCount", opinionCount).commit();
        return prefs;
    }

    static String promo(TitleScreenActivity activity) {
        return ((TextView) activity.findViewById(R.id.promoText)).getText().toString();
    }

    /** Follows the promo's review link and answers the question with the given button. */
    static void answer(TitleScreenActivity activity, int button) {
        TextView promo = (TextView) activity.findViewById(R.id.promoText);
        Spanned text = (Spanned) promo.getText();
        // Calls the first clickable span directly, as tapping the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(promo);
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("What do you think about 5 Free Solitaire games?", shadowOf(question).getTitle().toString());
        click(question, button);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work the button posted, such as the next dialog or a started activity,
        // before the test looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void reviewPromoShowsFromTwoWinsAndEachAnswerHidesItAsStored() {
        prefs(1, 0);
        // With one win the promo stays empty.
        assertEquals("", promo(Robolectric.buildActivity(TitleScreenActivity.class).setup().get()));

        // "I love it", then "Rate on Play store": GoneToReview is stored and the store page opens.
        SharedPreferences prefs = prefs(2, 0);
        TitleScreenActivity activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        assertTrue(promo(activity).contains("Click here to review"));
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        // Answering the first question raises OpinionCount from 0 to 1, and the promo stays until
        // the follow-up is answered.
        assertEquals(1, prefs.getInt("OpinionCount", 0));
        assertTrue(promo(activity).contains("Click here to review"));
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.contains("GoneToReview"));
        assertEquals("", promo(activity));
        // The started activity's data is the store's details address for this app.
        assertEquals("market://details?id=au.com.eldetro.androidClassicSolLite", shadowOf(activity).getNextStartedActivity().getDataString());

        // "Could be better": DoesntLike is stored as the survey question opens.
        prefs = prefs(3, 0);
        activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.contains("DoesntLike"));
        assertEquals("", promo(activity));

        // "I love it", then "No thanks" stores nothing, but a second ask hides the promo.
        prefs = prefs(2, 1);
        // Starting from an OpinionCount of 1, this answer raises it to 2.
        activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.contains("GoneToReview"));
        assertEquals(2, prefs.getInt("OpinionCount", 0));
        assertEquals("", promo(activity));
    }
}
