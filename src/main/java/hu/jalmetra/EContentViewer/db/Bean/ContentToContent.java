/*
 * A content-to-content row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class ContentToContent {
    private int id;
    private String name;
}
