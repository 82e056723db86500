/*
 * Checks how the splash's download treats changes on the server by starting the app twice against
 * StubServer. In each test, a first start stores the served data. The test then edits server.data
 * in place (removing, renaming or adding items, or adding deletion records) and starts again.
 * Assertions read the stored JSON rows through Start.rows, the unpacked files under the app path,
 * and the user's lists in Prefs. setUp gives each test a new server with a fresh copy of data.json
 * and both Conn download flags set to true.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.db.Conn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The rules of the tourist database download, as the splash runs it on a first and a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class TurisztikaiAdatbazisDownloadTest {
    /**
     * The stub compares times as "yyyy-MM-dd HH:mm:ss" strings, so this value sorts after any time
     * the app sends as since; items or deletions stamped with it always count as changed.
     */
    private static final String LATER = "2999-01-01 00:00:00";
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test reloads data.json, so one test's edits of server.data never
        // reach another.
        server = Start.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Progress lines, dialogs and the opened screen are thrown away. With no presses queued, a
     * dialog that waits for a button ends the start after about a second.
     */
    private void start() throws InterruptedException {
        Start.setNetwork("wifi");
        Start.launch(new ArrayList<>());
        Start.watch(new ArrayDeque<>(), new ArrayList<>());
    }

    private JsonArray items(String collection) {
        // Returns the live array inside server.data, so edits made through it show in every later
        // answer of the server.
        return server.data.getAsJsonArray(collection);
    }

    private JsonObject item(String collection, int index) {
        // Indexes the current array, so indexes shift after a removal: after remove(1) and adding
        // item 3, index 1 is item 3.
        return items(collection).get(index).getAsJsonObject();
    }

    /**
     * Saves one list of the user's: sights 1 and 2, tours 1 and 2.
     */
    private void saveLists() {
        List<ItemList> lists = new Gson().fromJson("[{\"id\":1,\"items\":[{\"first\":0,\"second\":1},{\"first\":0,\"second\":2},"
                + "{\"first\":1,\"second\":1},{\"first\":1,\"second\":2}]}]", new TypeToken<List<ItemList>>() {
        }.getType());
        // Saved between the two starts so that the second start's removals and deletions have list
        // entries to prune.
        Prefs.saveLists(context, lists);
    }

    private static JsonObject newItem(int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("lang", "hu");
        // Stamped LATER so the item counts as updated after any since and is fetched by the second
        // start.
        item.addProperty("updatedAt", LATER);
        return item;
    }

    @Test
    public void deletedSightsLeaveTheTableAndTheListsAndCategoriesGetTheirFilePairs() throws Exception {
        start();
        List<String> categories = Start.rows("sight_category");
        // The row text is the assertion message, so a failure prints the stored JSON.
        assertTrue(categories.get(0), categories.get(0).contains("\"fileId\":\"f1\",\"gpsId\":\"g1\""));
        assertFalse(categories.get(1), categories.get(1).contains("fileId"));

        saveLists();
        JsonObject deleted = new JsonObject();
        deleted.addProperty("id", 2);
        deleted.addProperty("at", LATER);
        // A deletion record dated LATER is listed by the deleted endpoint and makes check report a
        // change.
        server.data.getAsJsonObject("deleted").getAsJsonArray("sights").add(deleted);
        // Sight 2 also leaves the served list, as a deleted item would.
        items("sights").remove(1);
        item("sights", 0).addProperty("name", "Bencés apátság");
        item("sights", 0).addProperty("updatedAt", LATER);
        start();

        List<String> sights = Start.rows("sight");
        assertEquals(1, sights.size());
        assertTrue(sights.get(0), sights.get(0).contains("Bencés apátság"));
        // Only the pair {0,2} is gone, so the deleted sight is pruned from the lists while the
        // tour pairs remain.
        assertEquals("[{\"id\":1,\"items\":[{\"first\":0,\"second\":1},{\"first\":1,\"second\":1},{\"first\":1,\"second\":2}]}]",
                new Gson().toJson(Prefs.getLists(context)));
    }

    @Test
    public void toursAndGamesFollowTheUpdateInfoAndTheirPacksAreUnpacked() throws Exception {
        start();
        File tours = new File(ApplicationContext.getAppPath(), "tours");
        assertTrue(new File(tours, "2/item.json").exists());
        // The downloaded pack is removed once it has been unpacked.
        assertFalse(new File(tours, "2.zip").exists());
        assertTrue(new File(ApplicationContext.getAppPath(), "games/2/item.json").exists());

        saveLists();
        for (String collection : new String[]{"tours", "games"}) {
            // Tour 2 and game 2 disappear from the served list with no deletion record; the
            // expected lists below still lose the pair {1,2}.
            items(collection).remove(1);
            item(collection, 0).addProperty("name", "Frissített");
            item(collection, 0).addProperty("updatedAt", LATER);
            items(collection).add(newItem(3, "Új"));
        }
        // After remove(1) and the add above, index 1 is the new item 3, so its pack path is
        // tours/3.zip.
        item("tours", 1).addProperty("zipFile", "tours/3.zip");
        start();

        for (String table : new String[]{"tour", "game"}) {
            List<String> rows = Start.rows(table);
            // Rows come back ordered by id: item 1 with the new name, then item 3, with item 2
            // gone.
            assertEquals(2, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains("\"id\":1,\"name\":\"Frissített\""));
            assertTrue(rows.get(1), rows.get(1).contains("\"id\":3"));
        }
        assertTrue(new File(tours, "3/item.json").exists());
        assertTrue(new File(ApplicationContext.getAppPath(), "games/3/item.json").exists());
        assertEquals("[{\"id\":1,\"items\":[{\"first\":0,\"second\":1},{\"first\":0,\"second\":2},{\"first\":1,\"second\":1}]}]",
                new Gson().toJson(Prefs.getLists(context)));
    }

    @Test
    public void withoutDownloadAtStartOnlyStoredItemsAreFlaggedForUpdate() throws Exception {
        // Set after setUp's startServer, which set both flags to true, so the change lasts only
        // for this test.
        Conn.TOURS_DOWNLOAD_AT_START = false;
        Conn.GAMES_DOWNLOAD_AT_START = false;
        start();
        // With the flag off, the first start unpacks no tour pack.
        assertFalse(new File(ApplicationContext.getAppPath(), "tours/1").exists());

        for (String collection : new String[]{"tours", "games"}) {
            item(collection, 0).addProperty("updatedAt", LATER);
            items(collection).add(newItem(3, "Új"));
        }
        start();

        for (String table : new String[]{"tour", "game"}) {
            List<String> rows = Start.rows(table);
            // Stored item 1 was updated on the server and is only flagged; item 2 is unchanged,
            // and new item 3 is stored unflagged without its pack being downloaded.
            assertTrue(rows.get(0), rows.get(0).contains("\"hasUpdate\":true"));
            assertTrue(rows.get(1), rows.get(1).contains("\"hasUpdate\":false"));
            assertTrue(rows.get(2), rows.get(2).contains("\"id\":3") && rows.get(2).contains("\"hasUpdate\":false"));
        }
        assertFalse(new File(ApplicationContext.getAppPath(), "games/3").exists());
    }

    @Test
    public void eventsOffersAndNationalValuesAreReplacedWhole() throws Exception {
        start();
        for (String collection : new String[]{"events", "offers", "national_values"}) {
            items(collection).remove(0);
            items(collection).add(newItem(5, "Új"));
        }
        start();

        for (String table : new String[]{"event", "offer", "national_value"}) {
            List<String> rows = Start.rows(table);
            // The table ends holding exactly the served list: the removed item goes even without a
            // deletion record, and item 5 is the only row.
            assertEquals(1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains("\"id\":5"));
        }
    }
}
