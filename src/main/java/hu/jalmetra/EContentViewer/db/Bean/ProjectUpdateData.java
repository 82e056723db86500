/*
 * One project's answer to Conn.checkProjectsUpdate: its id, whether it can be updated, the size to
 * show, and a message per language key. maxFrameworkOnMarket is an int, while
 * ApplicationContext.getFWVersion returns text.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import java.util.Map;

public class ProjectUpdateData {
    private int id;
    private boolean updateable;
    private int maxFrameworkOnMarket;
    /** The download size in KB. */
    private int size;
    /** The update message by language. */
    private Map<String, String> updateMessages;

    public int getId() {
        return id;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public int getMaxFrameworkOnMarket() {
        return maxFrameworkOnMarket;
    }

    public int getSize() {
        return size;
    }

    public Map<String, String> getUpdateMessages() {
        return updateMessages;
    }
}
