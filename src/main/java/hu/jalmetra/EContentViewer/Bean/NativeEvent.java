/*
 * An event with id and name, as Conn.getAllEventsReduced reads it.
 */
package hu.jalmetra.EContentViewer.Bean;

public class NativeEvent {
    private int id;
    private String name;
}
