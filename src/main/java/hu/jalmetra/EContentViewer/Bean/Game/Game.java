/*
 * A game as Conn.getGames reads it. getUpdatedAtDate parses updatedAt with Toolkit.parseDate and
 * gives null when it is missing or not in DATE_FORMAT. hasUpdate can only be set here.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import hu.jalmetra.EContentViewer.Util.Toolkit;

import java.util.Date;

public class Game {
    private int id;
    private String name;
    private String lang;
    private String updatedAt;
    private boolean hasUpdate;

    public int getId() {
        return id;
    }

    public Date getUpdatedAtDate() {
        return Toolkit.parseDate(updatedAt);
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
