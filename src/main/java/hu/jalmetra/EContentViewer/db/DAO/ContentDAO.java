/*
 * Binds Content beans to the "content" table through BaseDAO, with a fresh DAO from each
 * getInstance call.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.Content;

public class ContentDAO extends BaseDAO<Content> {
    private ContentDAO(Context context) {
        super(context, "content", Content.class);
    }

    public static ContentDAO getInstance(Context context) {
        return new ContentDAO(context);
    }
}
