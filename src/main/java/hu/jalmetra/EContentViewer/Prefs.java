/*
 * Keeps the app's settings and saved state as typed getters and savers over one key each. Lists of
 * objects are stored as JSON text through a shared Gson. Every saver uses apply, so a saved value
 * is visible to the next read at once while the disk write happens in the background.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;

import java.util.List;

/**
 * The app's preferences, all in the default shared preferences.
 */
public class Prefs {
    private static final Gson GSON = new Gson();

    /**
     * Package-private so ApplicationContext can read the use_mobile_data key directly.
     */
    static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Removing every key also drops last_content_update, so isFirstRun is true again afterwards.
     */
    public static void clear(Context context) {
        get(context).edit().clear().apply();
    }

    public static boolean isAutoUpdate(Context context) {
        // Automatic updates are on unless the user turned them off.
        return get(context).getBoolean("auto_update", true);
    }

    public static String getGCMToken(Context context) {
        return get(context).getString("gcm_token", "");
    }

    public static void saveGCMToken(Context context, String token) {
        get(context).edit().putString("gcm_token", token).apply();
    }

    public static boolean isPushSubscribed(Context context) {
        // Off until subscribed.
        return get(context).getBoolean("push_subscribed", false);
    }

    /**
     * Stored as one JSON array string.
     */
    public static void savePushChannels(Context context, List<PushChannel> channels) {
        get(context).edit().putString("push_channels", GSON.toJson(channels)).apply();
    }

    /**
     * When the tourist database was last downloaded, in milliseconds; 0 before the first time.
     */
    public static long getLastTAUpdate(Context context) {
        // Kept apart from last_content_update, so the tourist database and the content are tracked
        // separately.
        return get(context).getLong("last_ta_update", 0);
    }

    public static void saveLastTAUpdate(Context context, long time) {
        get(context).edit().putLong("last_ta_update", time).apply();
    }

    /**
     * When the content was last downloaded, in milliseconds; 0 before the first time.
     */
    public static long getLastContentUpdate(Context context) {
        return get(context).getLong("last_content_update", 0);
    }

    public static void saveLastContentUpdate(Context context, long time) {
        get(context).edit().putLong("last_content_update", time).apply();
    }

    /**
     * The user's lists, or null when none were saved.
     */
    public static List<ItemList> getLists(Context context) {
        // The anonymous TypeToken keeps the element type, so Gson builds ItemList objects instead
        // of generic maps.
        return GSON.fromJson(get(context).getString("lists", null), new TypeToken<List<ItemList>>() {
        }.getType());
    }

    public static void saveLists(Context context, List<ItemList> lists) {
        get(context).edit().putString("lists", GSON.toJson(lists)).apply();
    }
}
