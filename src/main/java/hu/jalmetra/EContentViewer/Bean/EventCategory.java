/*
 * An event category with id and name, filled by Gson in Conn.getEventCategories.
 */
package hu.jalmetra.EContentViewer.Bean;

public class EventCategory {
    private int id;
    private String name;
}
