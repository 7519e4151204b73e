package com.dravidor.finder;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GLSurface and EGL management are both provided by GLSurfaceView,
 * we just need to implement the GLSurfaceView.Renderer interface,
 * which is required by GLSurfaceView. It provides the callbacks that
 * are called for initialization, resize, and drawing.
 * And we must call setRenderer() with an instance of our
 * GLSurfaceView.Renderer implementation, which registers it
 * with the GLSurfaceView
 */

class MainView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener
{
    MainActivity activity;
    int [] size;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        synchronized (MainApplication.lock) {
            // Passes the raw action value, which may also carry the pointer index bits on
            // multi-touch.
            int action = event.getAction();
            double x = event.getX();
            double y = event.getY();

            // Entry.activity is set only for the length of the native call, so callbacks such as
            // getWindowSize and getGpsCoord can reach this activity. The lock keeps renderer,
            // touch and GPS updates from overlapping.
            Entry.activity = activity;
            Entry.onTouch(action, x, y);
            Entry.activity = null;

            return true;
        }
    }

    public MainView(MainActivity activity)
    {
        super(activity);
        this.activity = activity;
        // Stays {0, 0} until the first onSurfaceChanged.
        size = new int[2];
        // Requests an OpenGL ES 2 context; this has to happen before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setOnTouchListener(this);
    }

	/**
	 * called once to configure the view
     */
	@Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        synchronized (MainApplication.lock) {
            Entry.activity = activity;
            Entry.onSurfaceCreated();
            Entry.activity = null;
        }
    }

	/**
	 * called for each redraw of the view
     */
	@Override
	public void onDrawFrame(GL10 unused)
    {
        synchronized (MainApplication.lock) {
            Entry.activity = activity;
            // Every frame advances state before drawing it.
            Entry.onTick();
            Entry.onDraw();
            Entry.activity = null;
        }
	}

	/**
	 * called if the geometry of the view changes,
	 * for example when the device's screen is rotated
     */
	@Override
    public void onSurfaceChanged(GL10 unused, int width, int height)
	{
        synchronized (MainApplication.lock) {
            // Stored before onResize so getWindowSize called from native code already returns the
            // new size.
            size[0] = width;
            size[1] = height;
            Entry.activity = activity;
            Entry.onResize(width, height);
            Entry.activity = null;
        }
	}

	int [] getSize () {
        return size;
    }
}
