package com.obvavo.core;

import android.app.Application;

/**
 * The app's Application: keeps itself so code without a Context can reach it.
 */
public class AndroidApplication extends Application {

    private static AndroidApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static AndroidApplication getApplication() {
        return application;
    }
}
