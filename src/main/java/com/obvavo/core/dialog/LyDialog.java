/*
 * A Dialog whose content is a single layout resource. Callers chain setClickListen once per view,
 * and each click reaches the listener together with the id it was registered under, so one
 * listener can tell several views apart.
 */
package com.obvavo.core.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog showing one layout, whose views' clicks are set by id.
 */
public class LyDialog extends Dialog {

    public interface DialogClickListener {
        void onClick(LyDialog lyDialog, int clickId);
    }

    public interface ClickListener {
        void onClick(int clickId);
    }

    public LyDialog(Activity activity, int layoutId) {
        super(activity);
        setContentView(layoutId);
    }

    public LyDialog setClickListen(int viewId, DialogClickListener listener) {
        // viewId must exist in the layout: findViewById gives null otherwise, and this call
        // throws.
        findViewById(viewId).setOnClickListener(v -> listener.onClick(this, viewId));
        return this;
    }

    public LyDialog setClickListen(int viewId, ClickListener listener) {
        return setClickListen(viewId, (lyDialog, clickId) -> listener.onClick(clickId));
    }
}
