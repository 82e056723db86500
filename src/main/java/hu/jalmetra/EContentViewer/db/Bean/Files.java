/*
 * A file row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class Files {
    private int id;
    private String name;
}
