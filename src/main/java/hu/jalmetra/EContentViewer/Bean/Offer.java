/*
 * An offer with id and name, as Conn.getOffers reads it.
 */
package hu.jalmetra.EContentViewer.Bean;

public class Offer {
    private int id;
    private String name;
}
