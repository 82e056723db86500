/*
 * Binds ContentMeta beans to the "content_meta" table through BaseDAO; getInstance always builds a
 * new DAO.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;

public class ContentMetaDAO extends BaseDAO<ContentMeta> {
    private ContentMetaDAO(Context context) {
        super(context, "content_meta", ContentMeta.class);
    }

    public static ContentMetaDAO getInstance(Context context) {
        return new ContentMetaDAO(context);
    }
}
