/*
 * Binds TourCategory beans to the "tour_category" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.TourCategory;

public class TourCategoryDAO extends BaseDAO<TourCategory> {
    private TourCategoryDAO(Context context) {
        super(context, "tour_category", TourCategory.class);
    }

    public static TourCategoryDAO getInstance(Context context) {
        return new TourCategoryDAO(context);
    }
}
