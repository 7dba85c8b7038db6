/*
 * Prints results and asserts nothing. It builds one Activity, wraps a real OppoUserCenter in
 * UnityUserCenterBridge and calls each entry in turn. Listener-based entries go through call,
 * which blocks up to ten seconds for a result. Leisure has no listener, so it gets a one-second
 * sleep before the started Intent is read, and the store result prints directly. doExit runs last,
 * since the tests expect an exit with the switch on to kill the process.
 */
package com.obvavo.unityplayer.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvavo.core.AndroidApplication;
import com.obvavo.oppoadapter.usercenter.OppoUserCenter;
import com.obvavo.unityplayer.listen.UserCenterApiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Plays the Unity game, Robolectric its host: calls every bridge entry point over OppoUserCenter
 * and prints each result. Needs the conf server serving stubs/conf (README).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void callEveryEntryPoint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterBridge bridge = new UnityUserCenterBridge(activity, new OppoUserCenter());
        call("doLogin", bridge::doLogin);
        call("doGetTokenAndSsoid", bridge::doGetTokenAndSsoid);
        call("doGetUserInfo", bridge::doGetUserInfo);
        bridge.jumpLeisureSubject();
        Thread.sleep(1000);
        // Prints null when no activity was started within the sleep.
        System.out.println("jumpLeisureSubject: " + shadowOf(AndroidApplication.getApplication()).getNextStartedActivity());
        System.out.println("openStoreReviewPage: " + bridge.openStoreReviewPage());
        call("doExit", bridge::doExit);
    }

    private static void call(String entry, Consumer<UserCenterApiListener> bridgeCall) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Only the first callback completes done; any later one still prints.
        bridgeCall.accept((success, data) -> {
            System.out.println(entry + ": success=" + success + ", data=" + data);
            done.complete(null);
        });
        // A listener that is never called makes get throw TimeoutException, ending the run.
        done.get(10, TimeUnit.SECONDS);
    }
}
