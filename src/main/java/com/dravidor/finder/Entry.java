/*
 * Loads the native library "Finder" when the class is first used and declares the static native
 * callbacks for init, destroy, resize, tick, draw, touch and surface creation. Native code calls
 * back into the static helpers, which read state from whichever context is held in the static
 * fields. MainView sets activity just before each native call under MainApplication.lock and
 * clears it afterwards, so getWindowSize and getGpsCoord return null outside those calls.
 */
package com.dravidor.finder;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Entry {
    // member data
    public static MainActivity activity = null;
    public static MainApplication application = null;

    // init shared object
    static {
        System.loadLibrary("Finder");
    }

    // read file buffer from apk
    public static byte [] readFile (String name) {
        try {
            // The activity's AssetManager wins when both fields are set; when neither is set,
            // manager stays null and open throws, which the catch below turns into a null result.
            AssetManager manager = null;
            if (application != null)
                manager = application.getAssets();
            if (activity != null)
                manager = activity.getAssets();
            InputStream s = manager.open(name);
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // at least one byte, so read() can reach end of stream on empty files
            byte[] b = new byte[Math.max(s.available(), 1)];
            int l = -1;
            // Copies chunk by chunk until read returns -1, so files larger than the initial
            // available() estimate are still read completely.
            while ((l = s.read(b)) != -1)
                ostream.write(b, 0, l);
            s.close();
            return ostream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, such as a missing asset or no context, so callers must handle
        // null.
        return null;
    }

    // get size of view
    public static int[] getWindowSize() {
        if (activity == null)
            return null;
        return activity.getView().getSize();
    }

    // get gps coordinate
    public static double[] getGpsCoord() {
        if (activity == null)
            return null;
        // The coordinate array itself is null until Gps gets its first fix.
        return activity.getGps().getCoord();
    }

    // native method
    public static native int onInit();
    public static native int onDestroy();
    public static native int onResize(int width, int height);
    public static native int onTick();
    public static native int onDraw();
    public static native int onTouch(int type, double x, double y);
    public static native int onSurfaceCreated();
}
