/*
 * Stores EventCity beans, the same bean class as EventCityDAO, in its own "sight_city" table.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.EventCity;

public class SightCityDAO extends BaseDAO<EventCity> {
    private SightCityDAO(Context context) {
        super(context, "sight_city", EventCity.class);
    }

    public static SightCityDAO getInstance(Context context) {
        return new SightCityDAO(context);
    }
}
