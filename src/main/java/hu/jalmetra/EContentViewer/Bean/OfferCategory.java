/*
 * An offer category with id and name, read by Conn.getOfferCategories.
 */
package hu.jalmetra.EContentViewer.Bean;

public class OfferCategory {
    private int id;
    private String name;
}
