package com.nearme.game.sdk.common.model.biz;

/**
 * Stand-in for OPPO's game-center SDK user-info request, which no registry serves.
 */
public class ReqUserInfoParam {

    public final String token;

    public final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
