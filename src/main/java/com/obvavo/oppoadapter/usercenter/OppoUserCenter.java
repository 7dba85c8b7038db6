/*
 * Implements the user-center contract on top of the game-center SDK, with a plain app-store
 * fallback for store reviews. Each SDK-backed operation first asks the config service for the
 * anti-addiction switch. The callback stores the switch in oppoRealNameControl, where null counts
 * as on. When the switch is on, the callback initializes the SDK lazily through realInitOppoSdk
 * and then calls it. When the switch is off, each operation has its own fallback: a local success,
 * a default signature, a null result or a local exit dialog. getUserInfo runs through
 * getUserSignature first, so one call queries the switch twice.
 */
package com.obvavo.oppoadapter.usercenter;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.heytap.msp.mobad.api.MobAdManager;
import com.obvavo.ads.R;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.dialog.DialogTool;
import com.obvavo.core.statistics.ReportEventFactory;
import com.obvavo.core.tool.AndroidTool;
import com.obvavo.core.tool.AppTool;
import com.obvavo.core.tool.LogTool;
import com.obvavo.user.UmengAndTrackingEventReport;
import com.obvavo.user.UserCenter;
import com.obvavo.user.UserCenterListener;
import com.obvavo.user.result.Data;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class OppoUserCenter implements UserCenter {

    /**
     * Config key under which the platform config holds the secret passed to GameCenterSDK.init;
     * when the key is absent, the read falls back to an empty string.
     */
    public static final String APP_LOGIN_SECRET_ID_KEY = "oppoLoginSecret";

    /**
     * SDK 是否初始化
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);

    /**
     * 由 antiAddictedOn 开关控制是否拉起 OPPO 登录及相关接口
     */
    private final AtomicBoolean oppoRealNameControl = new AtomicBoolean(true);

    /**
     * Left empty on purpose: SDK setup is deferred to realInitOppoSdk, which each operation runs
     * only after the switch check says the SDK is needed.
     */
    @Override
    public void initUserCenter(Application application) {

    }

    /**
     * Runs GameCenterSDK.init once per instance, and later calls stop at the flag check. The flag
     * is set only after init returns, so if init throws, the next call tries again.
     */
    private void realInitOppoSdk(Context app) {
        if (initFlag.get()) {
            return;
        }
        // The secret comes from the synced platform config, so it must be in place before the
        // first SDK call.
        String secretKey =
                ObvavoAdConfSyncManager.Companion.getS_INSTANCE().readPlatformConfWithKey(APP_LOGIN_SECRET_ID_KEY, "");
        GameCenterSDK.init(secretKey, app);
        initFlag.set(true);
    }

    @Override
    public void login(Activity activity, LoginAdListener listener) {
        // Wraps the caller's listener so the report-event sink switches to
        // UmengAndTrackingEventReport before the result is forwarded. This happens on success, on
        // failure and on the skipped-login path alike.
        LoginAdListener newListener = (success) -> {
            // 切换为友盟及追踪事件上报
            ReportEventFactory.setReportEvent(new UmengAndTrackingEventReport());
            listener.result(success);
        };
        // The switch is fetched on every call rather than cached, and each answer overwrites the
        // shared oppoRealNameControl flag for all the other operations.
        ObvavoAdConfSyncManager.Companion.getSApiService().obtainAntiAddictedSwitch(
                activity.getPackageName(), AndroidTool.getVersionName(activity, ""), (antiAddictedOn) -> {
                    // A null answer counts as on, so an unknown switch still goes through the SDK.
                    // For example, null gives true, true gives true, and only an explicit false
                    // gives false.
                    this.oppoRealNameControl.set(
                            antiAddictedOn == null || antiAddictedOn
                    );
                    // 弹窗登录或跳转登录界面
                    if (oppoRealNameControl.get()) {
                        realInitOppoSdk(activity);
                        // The SDK shows its own login UI against this activity and reports back
                        // through ApiCallback; the response string is ignored and only success or
                        // failure is forwarded.
                        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                newListener.result(true);
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                // Only the SDK's message string is logged here; the error code is
                                // dropped.
                                LogTool.e(OppoUserCenter.class.getSimpleName(), s);
                                newListener.result(false);
                            }
                        });
                    } else {
                        // With the switch off, no SDK login runs and success is reported, so the
                        // game continues without an account.
                        newListener.result(true);
                    }
                }
        );
    }

    @Override
    public void getUserSignature(Context ctx, UserSignatureListener listener) {

        // Uses the same switch rule as login: a null or true answer sends the call to the SDK.
        ObvavoAdConfSyncManager.Companion.getSApiService().obtainAntiAddictedSwitch(
                ctx.getPackageName(), AndroidTool.getVersionName(ctx, ""), (antiAddictedOn) -> {
                    this.oppoRealNameControl.set(
                            antiAddictedOn == null || antiAddictedOn
                    );
                    if (oppoRealNameControl.get()) {
                        realInitOppoSdk(ctx);
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // The SDK's JSON string is decoded into a map, and only a String
                                // value under "ssoid" is used. For example, {"ssoid":"123"} yields
                                // Data("def", "123"). A missing key or a non-string value falls
                                // through to a null result.
                                Map<String, Object> info = AndroidTool.decodeSsoidJsonString(s);
                                if (info.containsKey("ssoid")) {
                                    Object ssoid = info.get("ssoid");
                                    if (ssoid instanceof String ssoidString) {
                                        listener.result(new Data("def", ssoidString));
                                        return;
                                    }
                                }
                                listener.result(null);
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                LogTool.e(
                                        OppoUserCenter.class.getSimpleName(),
                                        "doGetTokenAndSsoid failed, s: " + s + ", i: " + i
                                );
                                // Failure is reported as null, the same way an unusable ssoid is,
                                // so callers cannot tell the two apart.
                                listener.result(null);
                            }
                        });
                    } else {
                        // 使用默认签名
                        listener.result(new Data("def", "def"));
                    }
                }
        );
    }

    @Override
    public void doGetVerifiedInfo(Activity activity, UserCenterListener userCenterListener) {

    }

    @Override
    public void getUserInfo(Context ctx, UserInfoListener listener) {
        // The signature is fetched first. A null result or one that fails checkLegality ends the
        // call with null before the switch is queried again. This means the default Data("def",
        // "def") from the switch-off path must pass checkLegality for the chain to continue.
        getUserSignature(ctx, (signatureData) -> {
            if (signatureData == null || !signatureData.checkLegality()) {
                listener.result(null);
                return;
            }

            ObvavoAdConfSyncManager.Companion.getSApiService().obtainAntiAddictedSwitch(
                    ctx.getPackageName(), AndroidTool.getVersionName(ctx, ""), (antiAddictedOn) -> {
                        this.oppoRealNameControl.set(
                                antiAddictedOn == null || antiAddictedOn
                        );
                        // 未开启登录时不获取用户的详细信息
                        if (oppoRealNameControl.get()) {
                            realInitOppoSdk(ctx);
                            // The request takes the uid and ssoid fields from the signature Data
                            // exactly as getUserSignature filled them.
                            GameCenterSDK.getInstance().doGetUserInfo(
                                    new ReqUserInfoParam(signatureData.uid, signatureData.ssoid),
                                    new ApiCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // On success the SDK's response is only logged, and
                                            // the listener still receives null, so this path
                                            // delivers no user data to callers.
                                            LogTool.i(OppoUserCenter.class.getSimpleName(), s);
                                            listener.result(null);
                                        }

                                        @Override
                                        public void onFailure(String s, int i) {
                                            LogTool.e(
                                                    OppoUserCenter.class.getSimpleName(),
                                                    "doGetUserInfo failed, s: " + s + ", i: " + i
                                            );
                                            listener.result(null);
                                        }
                                    }
                            );
                        } else {
                            // With the switch off, the detailed user-info request is skipped and
                            // null is returned.
                            listener.result(null);
                        }
                    }
            );
        });
    }

    @Override
    public void jumpLeisureSubject() {
        // This method has no context parameter, so the application context supplies the package
        // name, the version and the SDK init context.
        ObvavoAdConfSyncManager.Companion.getSApiService().obtainAntiAddictedSwitch(
                AndroidApplication.getApplication().getPackageName(),
                AndroidTool.getVersionName(AndroidApplication.getApplication(), ""),
                (antiAddictedOn) -> {
                    this.oppoRealNameControl.set(
                            antiAddictedOn == null || antiAddictedOn
                    );
                    // With the switch off, nothing happens and no callback is made.
                    if (oppoRealNameControl.get()) {
                        realInitOppoSdk(AndroidApplication.getApplication());
                        GameCenterSDK.getInstance().jumpLeisureSubject();
                    }
                }
        );
    }

    @Override
    public void exitGame(Activity activity, ExitListener exitListener) {
        ObvavoAdConfSyncManager.Companion.getSApiService().obtainAntiAddictedSwitch(
                activity.getPackageName(), AndroidTool.getVersionName(activity, ""), (antiAddictedOn) -> {
                    this.oppoRealNameControl.set(
                            antiAddictedOn == null || antiAddictedOn
                    );
                    if (oppoRealNameControl.get()) {
                        realInitOppoSdk(activity);
                        // The SDK runs its own exit flow and calls exitGame only when the user
                        // confirms.
                        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                            @Override
                            public void exitGame() {
                                // The listener is notified first, then the ad manager exits, and
                                // the process ends last, so the listener runs while the process is
                                // still alive.
                                if (exitListener != null) {
                                    exitListener.result(true);
                                }
                                MobAdManager.getInstance().exit(activity);
                                AppTool.exitGameProcess(activity);
                            }
                        });
                    } else {
                        // The local exit dialog is built and shown on the UI thread through
                        // runOnUiThread.
                        activity.runOnUiThread(() -> {
                            // The agree button reports false and only dismisses the dialog, so the
                            // game keeps running.
                            DialogTool.showLyDialog(activity, com.obvavo.core.R.layout.obvavo_exit).setClickListen(R.id.agree, (lyDialog, clickId) -> {
                                if (exitListener != null) {
                                    exitListener.result(false);
                                }
                                lyDialog.dismiss();
                            }).setClickListen(R.id.refuse, clickId -> {
                                if (exitListener != null) {
                                    exitListener.result(true);
                                }
                                AppTool.exitGameProcess(AndroidApplication.getApplication());
                            });
                        });
                    }
                }
        );
    }

    @Override
    public boolean openStoreReviewPage(Activity activity) {
        // Tries the game center first and falls back to the app-store package named here. Because
        // jumpToGameCenter returns false, the fallback runs on every call.
        boolean opened = jumpToGameCenter(activity, "");
        if (!opened) {
            opened = jumpToAppStore(activity, "com.oppo.market");
        } else {
            LogTool.e(OppoUserCenter.class.getSimpleName(), "openStoreReviewPage failed");
        }
        return opened;
    }

    /**
     * Checks whether a package is installed by looking it up with getPackageInfo.
     * NameNotFoundException means the package is not installed, and the method returns false after
     * logging.
     */
    public boolean checkAppInstalled(Activity activity, String pkgName) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(pkgName, 0);
            LogTool.d(OppoUserCenter.class.getSimpleName(), "PackageInfo " + pi);
            return true;
        } catch (ActivityNotFoundException | PackageManager.NameNotFoundException e) {
            LogTool.e(OppoUserCenter.class.getSimpleName(),
                    "app is not install, packageName is " + pkgName, e);
            return false;
        }
    }

    /**
     * Ignores both arguments and returns false.
     */
    public boolean jumpToGameCenter(Activity activity, String gameId) {
        return false;
    }

    public boolean jumpToAppStore(Activity activity, String pkgName) {
        // If the store package is missing, the user gets a toast and no intent is sent.
        if (!checkAppInstalled(activity, pkgName)) {
            Toast.makeText(activity, "您未安装应用商店", Toast.LENGTH_LONG).show();
            return false;
        } else {
            try {
                Uri uri = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", activity.getPackageName()).build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(pkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses request code 1 together with FLAG_ACTIVITY_NEW_TASK. If the store has no
                // matching activity, the catch below returns false.
                activity.startActivityForResult(intent, 1);
                return true;
            } catch (ActivityNotFoundException e) {
                LogTool.e(OppoUserCenter.class.getSimpleName(), "jumpToAppStore failed", e);
                return false;
            }
        }
    }
}
