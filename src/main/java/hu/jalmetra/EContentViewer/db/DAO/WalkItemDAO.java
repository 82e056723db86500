/*
 * Binds WalkItem beans to the "walk_item" table through BaseDAO, with a new DAO per getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.WalkItem;

public class WalkItemDAO extends BaseDAO<WalkItem> {
    private WalkItemDAO(Context context) {
        super(context, "walk_item", WalkItem.class);
    }

    public static WalkItemDAO getInstance(Context context) {
        return new WalkItemDAO(context);
    }
}
