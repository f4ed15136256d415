/*
 * ImageView that sizes itself to its drawable's aspect ratio. It keeps the larger offered
 * dimension and derives the other from the image.
 */
package au.com.eldetro.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicImageView extends ImageView{

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the desired width and height based on the aspect ratio of the image, and the longer axis of the view
        Drawable draw = getDrawable();
        // Without a drawable it measures like a plain ImageView.
        if (draw != null)
        {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int width = 0;
            int height = 0;
            // Example: a 600x400 spec with a 200x100 drawable gives width 600 and height
            // ceil(600*100/200) = 300. The spec modes are not consulted, so the derived side can
            // exceed the offered size.
            if (measuredWidth >= measuredHeight)
            {
                width = measuredWidth;
                height = (int) Math.ceil((float) width * (float) draw.getIntrinsicHeight() / (float) draw.getIntrinsicWidth());
            }//if
            else
            {
                height = measuredHeight;
                width = (int) (Math.ceil((float) height * (float) draw.getIntrinsicWidth() / (float) draw.getIntrinsicHeight()));
            }//else
            setMeasuredDimension(width, height);
        }//if
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
