/*
 * Hosts the app: onCreate builds Gps first, which may start a permission request, then installs a
 * title-less MainView. Permission results go to Gps, and teardown stops location updates before
 * calling native onDestroy under the shared lock.
 */
package com.dravidor.finder;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity
{
    private MainView mainView;
    private Gps gps;

    @Override
    public void onCreate (Bundle state) {
        // run activity
        super.onCreate(state);
        gps = new Gps(this);

        // set main view
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mainView = new MainView(this);
        setContentView(mainView);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        gps.disableLocation();
        // Keeps native teardown from overlapping the render thread's native calls in MainView.
        synchronized (MainApplication.lock) {
            Entry.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode == Gps.REQUEST_CODE) {
            gps.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    public Gps getGps ()
    {
        return gps;
    }

    public MainView getView ()
    {
        return mainView;
    }
}
