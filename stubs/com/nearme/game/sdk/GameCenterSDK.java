/*
 * Each doLogin sets a new random ssoid, so the same user gets a different ssoid on every sign-in,
 * unlike the real SDK, whose ssoid is fixed to the OPPO account.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for OPPO's game-center SDK, which no registry serves: a plain local sign-in with no
 * OPPO account, server or UI, so that the adapter's calls run.
 */
public class GameCenterSDK {

    private static GameCenterSDK instance;

    private final String secret;

    private final Context context;

    private String token;

    private String ssoid;

    private GameCenterSDK(String secret, Context context) {
        this.secret = secret;
        this.context = context;
    }

    public static void init(String secret, Context context) {
        instance = new GameCenterSDK(secret, context);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /**
     * Fails without an app secret, else signs in a fresh account.
     */
    public void doLogin(Activity activity, ApiCallback callback) {
        if (TextUtils.isEmpty(secret)) {
            callback.onFailure("no app secret", -1);
            return;
        }
        token = UUID.randomUUID().toString();
        ssoid = UUID.randomUUID().toString();
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not signed in", -1);
            return;
        }
        callback.onSuccess(new JSONObject(Map.of("token", token, "ssoid", ssoid)).toString());
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (ssoid == null || !ssoid.equals(param.ssoid)) {
            callback.onFailure("unknown ssoid " + param.ssoid, -1);
            return;
        }
        callback.onSuccess(new JSONObject(Map.of("ssoid", ssoid)).toString());
    }

    public void jumpLeisureSubject() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("gamecenter://leisure"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }
}
