package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for OPPO's ad SDK, which no registry serves: it shows no ads, so exit only logs.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void exit(Context context) {
        Log.i(MobAdManager.class.getSimpleName(), "ads shut for " + context.getPackageName());
    }
}
