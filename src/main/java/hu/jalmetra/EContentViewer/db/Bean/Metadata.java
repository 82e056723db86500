/*
 * A metadata row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class Metadata {
    private int id;
    private String name;
}
