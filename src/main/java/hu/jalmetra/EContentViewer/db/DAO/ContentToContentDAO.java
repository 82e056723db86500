/*
 * Binds ContentToContent beans to the "content_to_content" table through BaseDAO; getInstance
 * always builds a new DAO instance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;

public class ContentToContentDAO extends BaseDAO<ContentToContent> {
    private ContentToContentDAO(Context context) {
        super(context, "content_to_content", ContentToContent.class);
    }

    public static ContentToContentDAO getInstance(Context context) {
        return new ContentToContentDAO(context);
    }
}
