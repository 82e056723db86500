/*
 * Binds RssFeed beans to the "rss_feed" table; selectAllRssFeed returns exactly what selectAll
 * returns, in id order.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;

import hu.jalmetra.EContentViewer.db.Bean.RssFeed;

import java.util.ArrayList;

public class RSSFeedDAO extends BaseDAO<RssFeed> {
    private RSSFeedDAO(Context context) {
        super(context, "rss_feed", RssFeed.class);
    }

    public static RSSFeedDAO getInstance(Context context) {
        return new RSSFeedDAO(context);
    }

    public ArrayList<RssFeed> selectAllRssFeed() {
        return selectAll();
    }
}
