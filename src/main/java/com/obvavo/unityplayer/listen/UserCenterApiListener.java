package com.obvavo.unityplayer.listen;

/**
 * Hands a user center result to the Unity side.
 */
public interface UserCenterApiListener {
    void result(boolean success, String data);
}
