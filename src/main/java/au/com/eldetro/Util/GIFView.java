/*
 * Plays an animated GIF through android.graphics.Movie, looping it by elapsed time. The movie
 * comes from the android:src attribute in XML or from setImageResource, and both paths switch the
 * view to a software layer before decoding. onDraw stretches the movie to the view's bounds and
 * picks the frame from uptime since the first draw. It then invalidates, so the view keeps
 * redrawing while a movie is loaded.
 */
package au.com.eldetro.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends View{

	private int gifId;

    public GIFView(Context context) {
        super(context);
        initializeView();
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String namespace = "http://schemas.android.com/apk/res/android";
        // Returns -1 when android:src is absent; initializeView then skips decoding and mMovie
        // stays null.
        gifId = attrs.getAttributeResourceValue(namespace, "src", -1);
        initializeView();
    }

    public GIFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String namespace = "http://schemas.android.com/apk/res/android";
        gifId = attrs.getAttributeResourceValue(namespace, "src", -1);
        initializeView();
    }

    /**
     * Replaces the movie without resetting movieStart or calling invalidate, so the new one
     * continues from the same elapsed offset on the next draw.
     */
    public void setImageResource(int id){
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        InputStream stream = getContext().getResources().openRawResource(id);
        mMovie = Movie.decodeStream(stream);
        try { stream.close(); } catch (IOException e) {}
    }

    private void initializeView() {
    	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if(gifId>=0) {
        	InputStream stream = getContext().getResources().openRawResource(gifId);
        	mMovie = Movie.decodeStream(stream);
        	try { stream.close(); } catch (IOException e) {}
        }
    }

    public Movie mMovie;
    public long movieStart;

    @Override
    protected void onDraw(Canvas canvas) {

    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setFilterBitmap(true);
    	paint.setDither(true);
    	
    	canvas.drawColor(0x0);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) { // first time
                movieStart = now;
        }
        if (mMovie != null) {
                // Scales each axis on its own, so the GIF fills the view and may be distorted.
                // Example: a 300x150 view with a 100x100 GIF gives scale 3 by 1.5.
                float scaleX = (float)getWidth() / (float) mMovie.width();
                float scaleY = (float)getHeight() / (float)  mMovie.height();
                canvas.scale(scaleX,scaleY);
                // a still image reports a duration of 0
                int duration = mMovie.duration();
                // Example: with a 1000 ms duration, 2500 ms after the start shows the frame at 500
                // ms.
                int relTime = duration > 0 ? (int)((now - movieStart) % duration) : 0;
                mMovie.setTime(relTime);
                mMovie.draw(canvas, 0, 0, paint);
                // Invalidating from onDraw schedules the next frame, which keeps the animation
                // running.
                this.invalidate();
        }
    }
}
