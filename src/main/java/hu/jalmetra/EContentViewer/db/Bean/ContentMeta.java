/*
 * A content meta row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class ContentMeta {
    private int id;
    private String name;
}
