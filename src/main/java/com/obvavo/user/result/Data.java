package com.obvavo.user.result;

import android.text.TextUtils;

/**
 * A signed-in user: uid and ssoid.
 */
public class Data {

    public final String uid;

    public final String ssoid;

    public Data(String uid, String ssoid) {
        this.uid = uid;
        this.ssoid = ssoid;
    }

    /**
     * Both uid and ssoid are non-empty.
     */
    public boolean checkLegality() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ssoid);
    }
}
