/*
 * Binds GpsCategories beans to the "gps_categories" table through BaseDAO; getInstance always
 * builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;

public class GpsCategoriesDAO extends BaseDAO<GpsCategories> {
    private GpsCategoriesDAO(Context context) {
        super(context, "gps_categories", GpsCategories.class);
    }

    public static GpsCategoriesDAO getInstance(Context context) {
        return new GpsCategoriesDAO(context);
    }
}
