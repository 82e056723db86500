/*
 * A content row as the content download lists it, in Conn.ContentTables.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class Content {
    private int id;
    private String name;
}
