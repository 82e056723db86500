/*
 * A walk item row as the content download lists it.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class WalkItem {
    private int id;
    private String name;
}
