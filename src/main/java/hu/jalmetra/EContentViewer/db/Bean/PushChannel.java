/*
 * A push channel from Conn.getAllPushChannels; Prefs stores a list of them as JSON.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class PushChannel {
    private int id;
    private String name;
    private boolean registered;

    public int getId() {
        return id;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
