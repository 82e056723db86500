/*
 * A named list that Prefs stores as JSON under the "lists" key.
 */
package hu.jalmetra.EContentViewer.Bean;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A list the user collects items into. An item is a (type, id) pair: type 0 is a sight, 1 a tour.
 */
public class ItemList {
    private int id;
    private String name;
    private List<Pair<Integer, Integer>> items = new ArrayList<>();

    /**
     * Removes the first pair equal in both type and id, as Pair compares its two members; false
     * when none matched.
     */
    public boolean removeItem(Pair<Integer, Integer> item) {
        return items.remove(item);
    }
}
