/*
 * Turns UserCenter's typed callbacks into the single (success, data) listener the Unity side
 * reads. Login and exit pass their boolean on with null data. User info and signature go through
 * handOn, which hands on only the ssoid and drops uid. Leisure is forwarded with no result. Store
 * review returns its boolean directly instead of through a listener.
 */
package com.obvavo.unityplayer.bridge;

import android.app.Activity;

import com.obvavo.unityplayer.listen.UserCenterApiListener;
import com.obvavo.user.UserCenter;
import com.obvavo.user.result.Data;

/**
 * The UserCenterBridge of the Unity game: each entry calls the user center on the game's Activity.
 */
public class UnityUserCenterBridge implements UserCenterBridge {

    private final Activity activity;

    private final UserCenter userCenter;

    public UnityUserCenterBridge(Activity activity, UserCenter userCenter) {
        this.activity = activity;
        this.userCenter = userCenter;
    }

    @Override
    public void doLogin(UserCenterApiListener userCenterApiListener) {
        userCenter.login(activity, success -> userCenterApiListener.result(success, null));
    }

    @Override
    public void doExit(UserCenterApiListener userCenterApiListener) {
        userCenter.exitGame(activity, exit -> userCenterApiListener.result(exit, null));
    }

    @Override
    public void doGetUserInfo(UserCenterApiListener userCenterApiListener) {
        userCenter.getUserInfo(activity, data -> handOn(data, userCenterApiListener));
    }

    @Override
    public void doGetTokenAndSsoid(UserCenterApiListener userCenterApiListener) {
        userCenter.getUserSignature(activity, data -> handOn(data, userCenterApiListener));
    }

    @Override
    public void jumpLeisureSubject() {
        userCenter.jumpLeisureSubject();
    }

    @Override
    public boolean openStoreReviewPage() {
        return userCenter.openStoreReviewPage(activity);
    }

    private static void handOn(Data data, UserCenterApiListener userCenterApiListener) {
        // Success means only that data is non-null; checkLegality is not consulted, so a Data with
        // an empty ssoid still reports true with that empty string.
        userCenterApiListener.result(data != null, data == null ? null : data.ssoid);
    }
}
