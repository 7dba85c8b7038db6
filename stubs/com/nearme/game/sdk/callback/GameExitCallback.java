package com.nearme.game.sdk.callback;

/**
 * Stand-in for OPPO's game-center SDK exit callback, which no registry serves.
 */
public interface GameExitCallback {

    void exitGame();
}
