package com.obvavo.unityplayer.bridge;

import com.obvavo.unityplayer.listen.UserCenterApiListener;

/**
 * Entry points exposed to the Unity side. Each result is delivered through a UserCenterApiListener
 * rather than a return value.
 */
public interface UserCenterBridge {

    /**
     * 登陆
     * @param userCenterApiListener {@link UserCenterApiListener}
     */
    void doLogin(UserCenterApiListener userCenterApiListener);

    /**
     * 退出
     * @param userCenterApiListener {@link UserCenterApiListener}
     */
    void doExit(UserCenterApiListener userCenterApiListener);

    /**
     * 获取用户信息
     * @param userCenterApiListener {@link UserCenterApiListener}
     */
    void doGetUserInfo(UserCenterApiListener userCenterApiListener);


    /**
     * 获取TOKEN 和 SSOID
     *
     * @param userCenterApiListener {@link UserCenterApiListener}
     */
    void doGetTokenAndSsoid(UserCenterApiListener userCenterApiListener);


    /**
     * 跳转休闲专区
     */
    void jumpLeisureSubject();


    /// 以下接口涉及到商店评分

    /**
     * 打开商店,商店评分
     */
    boolean openStoreReviewPage();
}
