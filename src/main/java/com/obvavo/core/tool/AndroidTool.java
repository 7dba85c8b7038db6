package com.obvavo.core.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads facts of the app and decodes SDK answers.
 */
public class AndroidTool {

    /**
     * The app's own versionName, def when it has none.
     */
    public static String getVersionName(Context context, String def) {
        try {
            String versionName =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? def : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    /**
     * The entries of a JSON object, empty when the text is not one.
     */
    public static Map<String, Object> decodeSsoidJsonString(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            object.keys().forEachRemaining(key -> map.put(key, object.opt(key)));
        } catch (JSONException e) {
            LogTool.e(AndroidTool.class.getSimpleName(), "not a JSON object: " + json);
        }
        return map;
    }
}
