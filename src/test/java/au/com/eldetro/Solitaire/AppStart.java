/*
 * Launches the title screen under Robolectric, presses Play, and starts the game screen from the
 * Intent that click produced. It then waits on the shadow GL surface view until a frame has been
 * drawn and prints the game class, game type, deal number and score.
 */
package au.com.eldetro.Solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import au.com.eldetro.stubs.LogServer;
import au.com.eldetro.stubs.ShadowGLSurfaceView;

/**
 * The app's start on the Robolectric host (not a test): launches the title screen as Android would,
 * prints what it shows, presses Play and prints the game screen once its first frame is drawn.
 * Run it with: mvn -q test -Dtest=AppStart
 * With -Dlogserver it also runs the log-server stand-in, points the app at it and prints what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LogServer logs = System.getProperty("logserver") == null ? null : new LogServer();
        if (logs != null)
            logs.useAsProxy();
        TitleScreenActivity title = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        System.out.println("== Title screen");
        System.out.println(((TextView) title.findViewById(R.id.title)).getText());
        System.out.println(((TextView) title.findViewById(R.id.versiontext)).getText());
        System.out.println("[Play] [Help]");

        title.findViewById(R.id.playbutton).performClick();
        // Takes the Intent that the Play click started, so the game screen starts as it would from
        // the title screen.
        Intent intent = shadowOf(title).getNextStartedActivity();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Stage stage = game.m_stage;
        ShadowGLSurfaceView gl = Shadow.extract(stage);
        long end = System.currentTimeMillis() + 30000;
        // Polls the main looper every 20 ms until the first frame is drawn, giving up after 30
        // seconds.
        while (gl.getFramesDrawn() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The short sleep and one more idle let the UI thread run what the first frames posted,
        // such as the score text.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Game screen (" + gl.getFramesDrawn() + " frames drawn)");
        System.out.println("Game: " + stage.m_game.getClass().getSimpleName() + " (game type " + stage.m_gameType.toInt()
                + "), deal #" + stage.m_game.getDeck().getSeed());
        System.out.println("Score: " + ((TextView) game.findViewById(R.id.scoretext)).getText());
        if (logs != null) {
            // Waits up to 10 seconds for one post and prints what arrived.
            System.out.println("== Log server stand-in received: " + logs.waitForPosts(1, 10000));
            logs.stop();
        }
    }
}
