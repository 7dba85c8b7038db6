/*
 * Robolectric tests that drive OppoUserCenter end to end. Tests needing the conf start a local
 * HTTP server that serves the ON or OFF JSON at the app's package/version path, so fetchConf's
 * answer sets the antiAddictedOn switch and the login secret. Results come back through listeners,
 * so each call completes a CompletableFuture that the test awaits for up to five seconds. UI
 * effects posted to the main looper are found by poll, which idles the looper between checks.
 * tearDown stops the server so the next test can bind the same port again.
 */
package com.obvavo.oppoadapter.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.obvavo.ads.R;
import com.obvavo.core.AndroidApplication;
import com.obvavo.unityplayer.bridge.UnityUserCenterBridge;
import com.obvavo.user.result.Data;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class OppoUserCenterTest {

    /**
     * Switch on, with a non-empty oppoLoginSecret under platformConf; the stub SDK's doLogin fails
     * when its secret is empty, so the sign-in tests need it.
     */
    private static final String ON =
            "{\"antiAddictedOn\": true, \"platformConf\": {\"oppoLoginSecret\": \"test-secret\"}}";

    /**
     * Switch off and no platformConf; the tests expect the user center to answer login and
     * signature itself, with "def" as the ssoid.
     */
    private static final String OFF = "{\"antiAddictedOn\": false}";

    private final OppoUserCenter userCenter = new OppoUserCenter();

    private Activity activity;

    private HttpServer server;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so dialogs and started
        // intents have a live host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // server is null in tests that never call serveConf; a stop delay of 0 frees port 8642 at
        // once.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loginWithSwitchOnSignsInAndTheSignatureCarriesTheSdkSsoid() throws Exception {
        serveConf(ON);
        assertTrue(login());
        // With the switch on, the ssoid is expected to come from the stub SDK, a random UUID,
        // while uid stays at the "def" fallback.
        Data data = signature();
        assertEquals("def", data.uid);
        assertNotEquals("def", data.ssoid);
    }

    @Test
    public void userInfoAsksTheSdkAndOnlyLogsItsAnswer() throws Exception {
        serveConf(ON);
        login();
        // The ssoid the stub issued at login; getUserInfo is expected to deliver null and only log
        // the SDK's JSON answer, so the log is searched for this value.
        String ssoid = signature().ssoid;
        CompletableFuture<Data> info = new CompletableFuture<>();
        userCenter.getUserInfo(activity, info::complete);
        assertNull(await(info));
        assertTrue(ShadowLog.getLogsForTag("OppoUserCenter").stream()
                .anyMatch(log -> log.msg.contains(ssoid)));
    }

    @Test
    public void leisureWithSwitchOnOpensTheSdkPage() throws Exception {
        serveConf(ON);
        userCenter.jumpLeisureSubject();
        // poll idles the main looper every 10 ms, for up to about five seconds, until the
        // application has recorded a started Intent.
        Intent page = poll(() -> shadowOf(AndroidApplication.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
    }

    @Test
    public void switchOffShortCutsLoginSignatureAndLeisure() throws Exception {
        serveConf(OFF);
        userCenter.jumpLeisureSubject();
        // With the switch off, login is expected to succeed and the signature to carry "def"
        // without any SDK call.
        assertTrue(login());
        assertEquals("def", signature().ssoid);
        // Leisure was requested first and is checked last: the sleep gives any background work
        // time to start a page, and none should appear.
        Thread.sleep(300);
        assertNull(shadowOf(AndroidApplication.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noSwitchCountsAsOnAndSdkFailuresReportFalseOrNull() throws Exception {
        // No serveConf here, so fetchConf gets no 200 answer and the switch is null. The test
        // expects that to count as on, so the SDK runs and, with no secret, login gives false and
        // signature gives null.
        assertFalse(login());
        assertNull(signature());
    }

    @Test
    public void exitWithSwitchOnEndsTheProcess() throws Exception {
        serveConf(ON);
        CompletableFuture<Boolean> exit = new CompletableFuture<>();
        userCenter.exitGame(activity, exit::complete);
        assertTrue(await(exit));
        // ShadowProcess records the kill instead of ending the JVM; poll turns wasKilled into a
        // non-null true to stop waiting.
        poll(() -> ShadowProcess.wasKilled(Process.myPid()) ? true : null);
    }

    @Test
    public void exitWithSwitchOffAsksTheDialog() throws Exception {
        serveConf(OFF);
        CompletableFuture<Boolean> stay = new CompletableFuture<>();
        userCenter.exitGame(activity, stay::complete);
        // First exit with the switch off shows a dialog. Clicking agree is expected to deliver
        // false, dismiss the dialog and kill nothing.
        Dialog first = poll(ShadowDialog::getLatestDialog);
        first.findViewById(R.id.agree).performClick();
        assertFalse(await(stay));
        assertFalse(first.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        CompletableFuture<Boolean> leave = new CompletableFuture<>();
        userCenter.exitGame(activity, leave::complete);
        // The second exit must show a new dialog, so poll waits for one other than first. Clicking
        // refuse is expected to deliver true and kill the process.
        poll(() -> ShadowDialog.getLatestDialog() != first ? ShadowDialog.getLatestDialog() : null)
                .findViewById(R.id.refuse).performClick();
        assertTrue(await(leave));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storeReviewOpensTheInstalledStoreOnly() {
        // With no store installed the call returns false and shows a toast; the exact toast text
        // is asserted.
        assertFalse(userCenter.openStoreReviewPage(activity));
        assertEquals("您未安装应用商店", ShadowToast.getTextOfLatestToast());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.oppo.market";
        shadowOf(activity.getPackageManager()).installPackage(market);
        assertTrue(userCenter.openStoreReviewPage(activity));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.obvavo.oppoadapter", review.getDataString());
        assertEquals("com.oppo.market", review.getPackage());
    }

    @Test
    public void unityBridgeHandsOnLoginAndSsoid() throws Exception {
        serveConf(ON);
        UnityUserCenterBridge bridge = new UnityUserCenterBridge(activity, userCenter);
        CompletableFuture<String> login = new CompletableFuture<>();
        bridge.doLogin((success, data) -> login.complete(success + " " + data));
        // Login hands on its boolean with null data, so the listener sees "true null".
        assertEquals("true null", await(login));
        CompletableFuture<String> ssoid = new CompletableFuture<>();
        bridge.doGetTokenAndSsoid((success, data) -> ssoid.complete(success + " " + data));
        // signature() runs after the bridge call. The stub sets ssoid only at login, so both calls
        // see the same value.
        assertEquals("true " + signature().ssoid, await(ssoid));
    }

    /** Serves reply as the app's conf at obvavo_server_url; other paths get 404. */
    private void serveConf(String reply) throws Exception {
        // Loopback port 8642 is where the test build's obvavo_server_url is expected to point; the
        // path is package com.obvavo.oppoadapter, version 1.0.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
        server.createContext("/com.obvavo.oppoadapter/1.0.json", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, and close ends the exchange so the
            // client's read completes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private boolean login() throws Exception {
        CompletableFuture<Boolean> login = new CompletableFuture<>();
        userCenter.login(activity, login::complete);
        // If no callback arrives, await throws TimeoutException after five seconds and the test
        // fails.
        return await(login);
    }

    private Data signature() throws Exception {
        CompletableFuture<Data> signature = new CompletableFuture<>();
        userCenter.getUserSignature(activity, signature::complete);
        return await(signature);
    }

    private static <T> T await(CompletableFuture<T> result) throws Exception {
        return result.get(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper until value gives non-null. */
    private static <T> T poll(Supplier<T> value) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep cap the wait at roughly five seconds, giving
        // background threads time to post to the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing arrived");
    }
}
