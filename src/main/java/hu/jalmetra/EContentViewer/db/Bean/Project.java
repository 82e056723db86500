/*
 * A project row from the content download; collectRss is read through isCollectRss.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class Project {
    private int id;
    private String name;
    private boolean collectRss;

    public int getId() {
        return id;
    }

    public boolean isCollectRss() {
        return collectRss;
    }
}
