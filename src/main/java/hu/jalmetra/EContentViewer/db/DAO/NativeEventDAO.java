/*
 * Binds NativeEvent beans to the "event" table, so it reads and writes the same rows as EventDAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.NativeEvent;

public class NativeEventDAO extends BaseDAO<NativeEvent> {
    private NativeEventDAO(Context context) {
        super(context, "event", NativeEvent.class);
    }

    public static NativeEventDAO getInstance(Context context) {
        return new NativeEventDAO(context);
    }
}
