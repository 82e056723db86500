/*
 * A tour as Conn.getTours reads it. zipFile is the server path that Conn.downloadTour fetches the
 * pack from. getUpdatedAtDate gives null when updatedAt is missing or malformed.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.Util.Toolkit;

import java.util.Date;

public class Tour {
    private int id;
    private String name;
    private String lang;
    private String updatedAt;
    private String zipFile;
    private boolean hasUpdate;

    public int getId() {
        return id;
    }

    public String getZipFile() {
        return zipFile;
    }

    public Date getUpdatedAtDate() {
        return Toolkit.parseDate(updatedAt);
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
