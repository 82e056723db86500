/*
 * A sight with id and name, as Conn.getAllSights reads it.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Sight {
    private int id;
    private String name;
}
