/*
 * Binds TourCity beans to the "tour_city" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourCity;

public class TourCityDAO extends BaseDAO<TourCity> {
    private TourCityDAO(Context context) {
        super(context, "tour_city", TourCity.class);
    }

    public static TourCityDAO getInstance(Context context) {
        return new TourCityDAO(context);
    }
}
