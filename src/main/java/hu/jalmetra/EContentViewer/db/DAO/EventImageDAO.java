/*
 * Stores raw Gson JsonObject trees in the "event_image" table, so rows round-trip without a bean
 * class.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import com.google.gson.JsonObject;

public class EventImageDAO extends BaseDAO<JsonObject> {
    private EventImageDAO(Context context) {
        super(context, "event_image", JsonObject.class);
    }

    public static EventImageDAO getInstance(Context context) {
        return new EventImageDAO(context);
    }
}
