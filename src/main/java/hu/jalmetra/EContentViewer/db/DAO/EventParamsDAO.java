/*
 * Stores raw Gson JsonObject trees in the "event_params" table, with no bean class between JSON
 * and row.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import com.google.gson.JsonObject;

public class EventParamsDAO extends BaseDAO<JsonObject> {
    private EventParamsDAO(Context context) {
        super(context, "event_params", JsonObject.class);
    }

    public static EventParamsDAO getInstance(Context context) {
        return new EventParamsDAO(context);
    }
}
