/*
 * A game type with id and name, as Conn.getGameTypes reads it.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

public class GameType {
    private int id;
    private String name;
}
