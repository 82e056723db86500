/*
 * Binds RssFeedItems beans to the "rss_feed_items" table through BaseDAO, with a new DAO per
 * getInstance.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;

public class RssFeedItemsDAO extends BaseDAO<RssFeedItems> {
    private RssFeedItemsDAO(Context context) {
        super(context, "rss_feed_items", RssFeedItems.class);
    }

    public static RssFeedItemsDAO getInstance(Context context) {
        return new RssFeedItemsDAO(context);
    }
}
