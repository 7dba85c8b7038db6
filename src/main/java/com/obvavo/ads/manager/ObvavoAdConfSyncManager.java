package com.obvavo.ads.manager;

import android.content.Context;

import com.obvavo.ads.R;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.tool.AndroidTool;
import com.obvavo.core.tool.LogTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's conf from the obvavo conf server named by the string obvavo_server_url:
 * GET {obvavo_server_url}{packageName}/{versionName}.json. Java for a Kotlin companion object.
 */
public class ObvavoAdConfSyncManager {

    public static final Companion Companion = new Companion();

    private static final ObvavoAdConfSyncManager S_INSTANCE = new ObvavoAdConfSyncManager();

    private static final ApiService S_API_SERVICE = new ApiService();

    public static final class Companion {

        public ObvavoAdConfSyncManager getS_INSTANCE() {
            return S_INSTANCE;
        }

        public ApiService getSApiService() {
            return S_API_SERVICE;
        }
    }

    /**
     * The value of key in the app's platformConf, def when absent or the server gives no answer.
     */
    public String readPlatformConfWithKey(String key, String def) {
        Context app = AndroidApplication.getApplication();
        JSONObject conf = fetchConf(app.getPackageName(), AndroidTool.getVersionName(app, ""));
        JSONObject platformConf = conf == null ? null : conf.optJSONObject("platformConf");
        return platformConf == null ? def : platformConf.optString(key, def);
    }

    /**
     * The conf of a package's version, null without a 200 JSON answer.
     */
    static JSONObject fetchConf(String packageName, String versionName) {
        String url = AndroidApplication.getApplication().getString(R.string.obvavo_server_url)
                + packageName + "/" + versionName + ".json";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            LogTool.e(ObvavoAdConfSyncManager.class.getSimpleName(), "no conf from " + url, e);
            return null;
        }
    }

    /**
     * Asks the conf server on a background thread and calls back on it.
     */
    public static class ApiService {

        public interface AntiAddictedSwitchCallback {
            void result(Boolean antiAddictedOn);
        }

        public void obtainAntiAddictedSwitch(String packageName, String versionName,
                                             AntiAddictedSwitchCallback callback) {
            new Thread(() -> {
                JSONObject conf = fetchConf(packageName, versionName);
                Object antiAddictedOn = conf == null ? null : conf.opt("antiAddictedOn");
                callback.result(antiAddictedOn instanceof Boolean ? (Boolean) antiAddictedOn : null);
            }).start();
        }
    }
}
