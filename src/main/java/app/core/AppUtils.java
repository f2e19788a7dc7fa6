package app.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.app.player.lts.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppUtils {

    /**
     * The parameter SplashActivity stored under key, decrypted with the app's key; null when it
     * is absent or does not decrypt.
     */
    public static String loadDecryptedPref(String key, Context context) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (stored == null) return null;
        return AesCrypto.decrypt(context.getString(R.string.secretK), stored).getText();
    }

    /**
     * How many items of itemWidthDp fit across the screen, at least one.
     */
    public static int getColumnCount(Context context, int itemWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / itemWidthDp));
    }

    public static int getScore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("score", 0);
    }

    public static Map<String, String> parseJsonMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
