/*
 * A GPS category row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class GpsCategories {
    private int id;
    private String name;
}
