/*
 * A tour category with id and name, read by Conn.getTourCategories.
 */
package hu.jalmetra.EContentViewer.Bean;

public class TourCategory {
    private int id;
    private String name;
}
