/*
 * An RSS feed row from the content download; Conn.getRssFeed fetches its url.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class RssFeed {
    private int id;
    private String name;
    /** The feed's address, relative to the server's. */
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
