/*
 * Binds OfferCategory beans to the "offer_category" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.OfferCategory;

public class OfferCategoryDAO extends BaseDAO<OfferCategory> {
    private OfferCategoryDAO(Context context) {
        super(context, "offer_category", OfferCategory.class);
    }

    public static OfferCategoryDAO getInstance(Context context) {
        return new OfferCategoryDAO(context);
    }
}
