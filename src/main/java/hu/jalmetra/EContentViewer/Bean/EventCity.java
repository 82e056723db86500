/*
 * A city with id and name; Conn uses it for both event and sight cities.
 */
package hu.jalmetra.EContentViewer.Bean;

public class EventCity {
    private int id;
    private String name;
}
