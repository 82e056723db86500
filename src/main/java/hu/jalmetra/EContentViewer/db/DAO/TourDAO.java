/*
 * Binds Tour beans to the "tour" table through BaseDAO; getInstance builds a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Tour;

public class TourDAO extends BaseDAO<Tour> {
    private TourDAO(Context context) {
        super(context, "tour", Tour.class);
    }

    public static TourDAO getInstance(Context context) {
        return new TourDAO(context);
    }
}
