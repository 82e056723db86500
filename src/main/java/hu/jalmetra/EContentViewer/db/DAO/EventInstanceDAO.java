/*
 * Stores raw Gson JsonObject trees in the "event_instance" table, with no bean class between JSON
 * and row.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import com.google.gson.JsonObject;

public class EventInstanceDAO extends BaseDAO<JsonObject> {
    private EventInstanceDAO(Context context) {
        super(context, "event_instance", JsonObject.class);
    }

    public static EventInstanceDAO getInstance(Context context) {
        return new EventInstanceDAO(context);
    }
}
