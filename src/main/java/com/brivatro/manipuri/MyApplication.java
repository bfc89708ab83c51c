/*
 * Application subclass whose onCreate adds nothing beyond the framework's startup.
 */
package com.brivatro.manipuri;

import android.app.Application;

public class MyApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();


    }
}
