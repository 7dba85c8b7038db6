/*
 * Logs the package being left, then kills the calling process by its own pid through
 * android.os.Process.
 */
package com.obvavo.core.tool;

import android.content.Context;
import android.os.Process;

/**
 * Controls the game's process.
 */
public class AppTool {

    /**
     * Ends this process.
     */
    public static void exitGameProcess(Context context) {
        LogTool.i(AppTool.class.getSimpleName(), "exit " + context.getPackageName());
        Process.killProcess(Process.myPid());
    }
}
