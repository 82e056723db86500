/*
 * A national value; its nested Category and ValueStore are read by Conn separately.
 */
package hu.jalmetra.EContentViewer.Bean;

public class NationalValue {
    private int id;
    private String name;

    public static class Category {
        private int id;
        private String name;
    }

    public static class ValueStore {
        private int id;
        private String name;
    }
}
