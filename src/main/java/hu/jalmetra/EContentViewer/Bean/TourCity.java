/*
 * A tour city with id and name, as Conn.getTourCities reads it.
 */
package hu.jalmetra.EContentViewer.Bean;

public class TourCity {
    private int id;
    private String name;
}
