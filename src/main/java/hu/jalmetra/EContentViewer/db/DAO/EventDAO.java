/*
 * Binds NativeEvent beans to the "event" table, the same table and bean as NativeEventDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NativeEvent;

public class EventDAO extends BaseDAO<NativeEvent> {
    private EventDAO(Context context) {
        super(context, "event", NativeEvent.class);
    }

    public static EventDAO getInstance(Context context) {
        return new EventDAO(context);
    }
}
