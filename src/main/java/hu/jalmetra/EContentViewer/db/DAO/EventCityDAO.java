/*
 * Binds EventCity beans to the "event_city" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCity;

public class EventCityDAO extends BaseDAO<EventCity> {
    private EventCityDAO(Context context) {
        super(context, "event_city", EventCity.class);
    }

    public static EventCityDAO getInstance(Context context) {
        return new EventCityDAO(context);
    }
}
