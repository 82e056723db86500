/*
 * Singleton that unpacks a game pack, saved by Conn.downloadGame, through Toolkit.unpack, which
 * also deletes the zip.
 */
package hu.jalmetra.EContentViewer.Util;

import java.io.IOException;

public class GameUtil {
    private static final GameUtil INSTANCE = new GameUtil();

    public static GameUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Unpacks the downloaded pack of the game into &lt;appPath&gt;/games/&lt;id&gt;/.
     */
    public void processGamePack(int id, String lang) throws IOException {
        Toolkit.unpack("games", id);
    }
}
