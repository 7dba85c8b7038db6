package com.nearme.game.sdk.callback;

/**
 * Stand-in for OPPO's game-center SDK callback, which no registry serves.
 */
public interface ApiCallback {

    void onSuccess(String result);

    void onFailure(String message, int code);
}
