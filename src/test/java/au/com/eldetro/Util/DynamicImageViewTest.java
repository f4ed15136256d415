/*
 * Checks DynamicImageView's measuring: the side given EXACTLY is filled, and the other side
 * follows the drawable's 2:1 intrinsic ratio.
 */
package au.com.eldetro.Util;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicImageViewTest {

    @Test
    public void fillsTheLongerSideAndSizesTheOtherFromTheDrawable() {
        DynamicImageView view = new DynamicImageView(RuntimeEnvironment.getApplication(), null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);

        // Width is exactly 400, so height = 400 × 100 / 200 = 200, which fits under the AT_MOST
        // limit of 300.
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());

        // Height is exactly 333, so width = 333 × 200 / 100 = 666. The AT_MOST limit of 301 is not
        // applied to the derived side.
        view.measure(MeasureSpec.makeMeasureSpec(301, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(333, MeasureSpec.EXACTLY));
        assertEquals(666, view.getMeasuredWidth());
        assertEquals(333, view.getMeasuredHeight());
    }
}
