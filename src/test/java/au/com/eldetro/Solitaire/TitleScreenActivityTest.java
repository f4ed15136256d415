package au.com.eldetro.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenActivityTest {

    @Test
    public void showsVersionAndTitleAndPlayOpensGame() {
        TitleScreenActivity activity = Robolectric.buildActivity(TitleScreenActivity.class).setup().get();
        assertEquals("Version:1.3", ((TextView) activity.findViewById(R.id.versiontext)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().contains("Solitaire"));

        activity.findViewById(R.id.playbutton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
