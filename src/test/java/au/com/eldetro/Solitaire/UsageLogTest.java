/*
 * Robolectric tests of the game's usage log as seen from outside: a LogServer, reached through the
 * JVM proxy settings, catches the app's POSTs, and the app's files directory shows what it saved.
 * Events from a session are written to the "events" file when the activity stops and sent as one
 * POST when it comes back, and failures are checked through messages under the "Logger" log tag.
 * Each test gets a new logger singleton and a new server, and tearDown undoes the proxy so no
 * later test reaches a stopped server.
 */
package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import au.com.eldetro.CardEngine.SolitaireLogger;
import au.com.eldetro.Util.PersistentRand;
import au.com.eldetro.stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {

    LogServer m_server;

    @Before
    public void setUp() throws Exception {
        // The logger is a singleton that keeps the first context it got; this test's app needs a new one.
        Field instance = SolitaireLogger.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        m_server = new LogServer();
        // Must come before the activity is built so that the app's first HTTP request already goes
        // through the proxy to this server.
        m_server.useAsProxy();
    }

    @After
    public void tearDown() {
        m_server.stop();
        // Without clearing these, a later test in the same JVM would send its traffic to a port
        // that no longer listens.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls for up to 10 s. Each round runs what is queued on the main looper, so callbacks posted
     * there can log, then scans the "Logger" tag for a message containing text. Returns true at
     * the first match and false only at the timeout; sleeping 20 ms between rounds gives other
     * threads time to deliver.
     */
    static boolean waitForLog(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger"))
                if (item.msg.contains(text))
                    return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void sendsTheSessionsEventsWhenTheGameComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Stage.PREFS_NAME, 0).edit().putInt("game", 0).commit();
        context.getSharedPreferences("DM_Prefs", 0).edit().putInt("DEAL_TEST", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.waitForFrame(controller.get().m_stage);
        File events = new File(context.getFilesDir(), "events");
        // Waits only 500 ms, since a post here would be wrong: with no events file at launch, the
        // app must send nothing.
        assertTrue("no events file, nothing sent", m_server.waitForPosts(1, 500).isEmpty());

        // Stopping is what makes the app write the session's events to the file, so the file is
        // read only after this.
        controller.pause().stop();
        String saved = new String(Files.readAllBytes(events.toPath()));
        JSONArray savedEvents = new JSONArray(saved);
        String types = "";
        // Builds "ET:VAL " for each event; an event without VAL gives an empty value through
        // optString, so an "AL" event alone gives "AL: ".
        for (int i = 0; i < savedEvents.length(); i++)
            types += savedEvents.getJSONObject(i).getString("ET") + ":" + savedEvents.getJSONObject(i).optString("VAL") + " ";
        // DEAL_TEST 1 is the animated bucket.
        assertTrue(types, types.startsWith("AL: AF: FLAG:BACK") && types.contains(" FLAG:ANIMATED_DEALS FLAG:")
                && types.endsWith("_DEALS CFG: TZ: AB: "));

        // Coming back sends the saved events; the first wait allows up to 10 s for that POST.
        controller.restart().resume();
        m_server.waitForPosts(1, 10000);
        // A further 500 ms catches any second POST, which the next check rejects.
        List<JSONObject> posts = m_server.waitForPosts(2, 500);
        assertEquals("one POST", 1, posts.size());
        JSONObject post = posts.get(0);
        assertEquals("1.1", post.getString("VER"));
        assertEquals("Android", post.getString("PLAT"));
        assertEquals(PersistentRand.getInt(context, "IDENTIFIER", 2000000000), post.getInt("ID"));
        // The EV array must match the saved file text exactly, so the events go out unchanged and
        // in the same order.
        assertEquals(saved, post.getJSONArray("EV").toString());
        assertEquals("au.com.eldetro.androidClassicSolLite", post.getJSONArray("EV").getJSONObject(0).getString("ID"));
        // After a successful send the events file is deleted, so a later return cannot send the
        // same events twice.
        assertFalse(events.exists());
    }

    @Test
    public void aReplyThatIsNotJsonOrNoServerIsLoggedAndTheGameGoesOn() throws Exception {
        // A '%' in the reply once reached String.format in the error log and crashed the app.
        m_server.m_reply = "<p>100% down</p>";
        // A first run saves its launch events at once, and the resume sends them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first run posts at once. The server answers with HTML instead of JSON, so the app
        // must log a ParseError and not crash.
        assertEquals(1, m_server.waitForPosts(1, 10000).size());
        assertTrue(waitForLog("ParseError"));

        // With the server stopped, the next send after a restart finds nothing at the proxy port,
        // which should log a NoConnectionError.
        m_server.stop();
        controller.pause().stop().restart().resume();
        assertTrue(waitForLog("NoConnectionError"));
        // Even after the failed send, no events file is left behind.
        assertFalse(new File(controller.get().getFilesDir(), "events").exists());
        // A frame drawn after both failures shows that the game still runs.
        MainActivityTest.waitForFrame(controller.get().m_stage);
    }
}
