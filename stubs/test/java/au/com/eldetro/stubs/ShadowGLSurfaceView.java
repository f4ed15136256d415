package au.com.eldetro.stubs;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the host's GL surface, registered in robolectric.properties: Robolectric has no GL
 * driver, so a GLSurfaceView never gets a surface there. This shadow keeps the renderer, plays the
 * GL thread with one worker thread, brings the surface up once the view has a size
 * (onSurfaceCreated, then onSurfaceChanged with the view's size) and draws a frame on each
 * requestRender, and ends its GL thread (waiting for it) when the view is detached from its
 * window. The GL10 it hands over does nothing: glGetString gives "" and every other call 0, false
 * or null.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    @RealObject
    GLSurfaceView m_view;

    GLSurfaceView.Renderer m_renderer;
    boolean m_surfaceUp;
    volatile int m_framesDrawn;

    final ExecutorService m_glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread (stand-in)");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Every call returns an empty string, false, 0, 0f or null and draws nothing, where a real
     * GL10 passes calls to the GL driver.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class<?> type = method.getReturnType();
                    if (type == String.class) return "";
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                }
            });

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        m_renderer = renderer;
    }

    /**
     * The sizes are ignored here; in Android this picks an EGL config with at least these channel,
     * depth and stencil sizes.
     */
    @Implementation
    protected void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    /**
     * The mode is ignored, so frames come only from requestRender; Android's default continuous
     * mode redraws without being asked.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    /**
     * Does nothing here; Android's onPause pauses the rendering thread.
     */
    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
        run(new Runnable() {
            public void run() {
                bringUpSurface();
            }
        });
    }

    @Implementation
    protected void onDetachedFromWindow() throws InterruptedException {
        m_glThread.shutdown();
        m_glThread.awaitTermination(20, TimeUnit.SECONDS);
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        run(r);
    }

    @Implementation
    protected void requestRender() {
        run(new Runnable() {
            public void run() {
                if (bringUpSurface()) {
                    m_renderer.onDrawFrame(GL);
                    m_framesDrawn++;
                }
            }
        });
    }

    /** How many frames the renderer has drawn. */
    public int getFramesDrawn() {
        return m_framesDrawn;
    }

    /** Whether the GL thread still takes work. */
    public boolean isGlThreadRunning() {
        return !m_glThread.isShutdown();
    }

    /** Waits until the GL thread has run everything queued so far. */
    public void waitForGlThread() throws Exception {
        m_glThread.submit(new Runnable() {
            public void run() {
            }
        }).get(20, TimeUnit.SECONDS);
    }

    /**
     * onSurfaceCreated gets a null EGLConfig here, where Android passes the config it chose.
     */
    boolean bringUpSurface() {
        if (!m_surfaceUp && m_renderer != null && m_view.getWidth() > 0 && m_view.getHeight() > 0) {
            m_surfaceUp = true;
            m_renderer.onSurfaceCreated(GL, null);
            m_renderer.onSurfaceChanged(GL, m_view.getWidth(), m_view.getHeight());
        }
        return m_surfaceUp;
    }

    void run(final Runnable r) {
        // After a detach the work is dropped, as the host's ended GL thread drops it.
        if (m_glThread.isShutdown())
            return;
        m_glThread.execute(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
