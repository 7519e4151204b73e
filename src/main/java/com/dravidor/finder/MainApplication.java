package com.dravidor.finder;

import android.app.Application;

public class MainApplication extends Application
{
    // taken by every native call and location update
    public static final Object lock = new Object();

    @Override
    public void onCreate () {
        super.onCreate();
        synchronized (lock) {
            Entry.application = this;
            Entry.onInit();
        }
    }
}
