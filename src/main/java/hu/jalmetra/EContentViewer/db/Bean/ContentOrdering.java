/*
 * A content ordering row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class ContentOrdering {
    private int id;
    private String name;
}
