/*
 * Robolectric tests that build MainActivity, let its GL surface draw, and check the first game and
 * what survives teardown. waitForFrame, which PlayTest also uses, pumps the main looper until the
 * surface shadow counts a frame. cardCount sums the cards across every store of the running game.
 * Both tests tear the activity down with pause, stop and destroy, which must write the save file
 * and end the GL thread.
 */
package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import au.com.eldetro.CardEngine.GAME_TYPE;
import au.com.eldetro.stubs.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Adds each store's card count from 0 to getNumStores() - 1, so a complete deal totals 52
     * however the layout spreads the cards.
     */
    static int cardCount(Stage stage) {
        int n = 0;
        for (int i = 0; i < stage.m_game.getNumStores(); i++)
            n += stage.m_game.getStore(i).getNumCards();
        return n;
    }

    static void waitForFrame(Stage stage) throws Exception {
        ShadowGLSurfaceView gl = Shadow.extract(stage);
        // Idles every 20 ms for up to 20 seconds; running out of time does not fail inside the
        // loop, the assertion after it does.
        long end = System.currentTimeMillis() + 20000;
        while (gl.getFramesDrawn() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Waiting for the GL thread and idling once more lets work posted around that frame finish
        // before the test reads game state.
        gl.waitForGlThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a frame is drawn", gl.getFramesDrawn() > 0);
    }

    @Test
    public void dealsKlondikeDrawsAndRestoresTheDealAfterPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Stage stage = controller.get().m_stage;
        waitForFrame(stage);
        assertEquals(GAME_TYPE.KLONDIKE.toInt(), stage.m_gameType.toInt());
        assertEquals(52, cardCount(stage));
        int deal = stage.m_game.getDeck().getSeed();

        controller.pause().stop().destroy();
        assertTrue(new File(controller.get().getFilesDir(), "save_0.sav").exists());

        // A new activity reads that save, so only a restored deal gives the same seed.
        Stage again = Robolectric.buildActivity(MainActivity.class).setup().get().m_stage;
        assertEquals(deal, again.m_game.getDeck().getSeed());
    }

    @Test
    public void destroyingTheGameScreenEndsItsGlThread() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Stage stage = controller.get().m_stage;
        waitForFrame(stage);
        ShadowGLSurfaceView gl = Shadow.extract(stage);
        assertTrue(gl.isGlThreadRunning());
        controller.pause().stop().destroy();
        assertFalse(gl.isGlThreadRunning());
    }
}
