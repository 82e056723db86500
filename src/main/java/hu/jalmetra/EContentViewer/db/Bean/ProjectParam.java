/*
 * A project parameter row from the content download: a key and a value.
 */
package hu.jalmetra.EContentViewer.db.Bean;

public class ProjectParam {
    private int id;
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
