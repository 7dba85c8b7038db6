package com.obvavo.core.dialog;

import android.app.Activity;

/**
 * Shows the app's layout dialogs.
 */
public class DialogTool {

    /**
     * Shows a dialog holding layoutId and returns it.
     */
    public static LyDialog showLyDialog(Activity activity, int layoutId) {
        LyDialog dialog = new LyDialog(activity, layoutId);
        dialog.show();
        return dialog;
    }
}
