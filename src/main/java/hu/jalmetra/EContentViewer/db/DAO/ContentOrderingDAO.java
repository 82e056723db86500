/*
 * Binds ContentOrdering beans to the "content_ordering" table through BaseDAO; getInstance always
 * returns a new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentOrdering;

public class ContentOrderingDAO extends BaseDAO<ContentOrdering> {
    private ContentOrderingDAO(Context context) {
        super(context, "content_ordering", ContentOrdering.class);
    }

    public static ContentOrderingDAO getInstance(Context context) {
        return new ContentOrderingDAO(context);
    }
}
