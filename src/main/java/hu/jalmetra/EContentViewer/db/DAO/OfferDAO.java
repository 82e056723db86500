/*
 * Binds Offer beans to the "offer" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.Bean.Offer;

public class OfferDAO extends BaseDAO<Offer> {
    private OfferDAO(Context context) {
        super(context, "offer", Offer.class);
    }

    public static OfferDAO getInstance(Context context) {
        return new OfferDAO(context);
    }
}
