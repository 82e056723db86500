/*
 * One parsed RSS item, linked to its feed by feedId; id stays 0 here.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class RssFeedItems {
    private int id;
    private int feedId;
    private String title;
    private String link;

    public RssFeedItems(int feedId, String title, String link) {
        this.feedId = feedId;
        this.title = title;
        this.link = link;
    }
}
