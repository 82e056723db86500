/*
 * Binds SightCategory beans to the "sight_category" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.SightCategory;

public class SightCategoryDAO extends BaseDAO<SightCategory> {
    private SightCategoryDAO(Context context) {
        super(context, "sight_category", SightCategory.class);
    }

    public static SightCategoryDAO getInstance(Context context) {
        return new SightCategoryDAO(context);
    }
}
