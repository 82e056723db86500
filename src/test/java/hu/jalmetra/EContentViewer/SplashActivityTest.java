/*
 * Drives SplashActivity under Robolectric through whole app starts against a StubServer, with a
 * new server for each test. start sets the network type, launches the splash through Start, and
 * answers the dialogs with the given button labels in order. lines collects the dialog and
 * progress texts of that launch. Assertions read the opened intent, those lines and table rows
 * through Start.rows. Tests of a later start first call start("wifi"), so the database and
 * preferences hold a finished first run.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The splash's jobs, started as the launcher starts the app, against the server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Its data tree can be edited between launches to change what the next start downloads.
     */
    private StubServer server;
    /**
     * Cleared at each start, so assertions see only the lines of the latest launch.
     */
    private final List<String> lines = new ArrayList<>();
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        server = Start.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the app on the network, pressing the buttons in turn, and gives the intent it opened.
     */
    private Intent start(String network, String... presses) throws InterruptedException {
        lines.clear();
        Start.setNetwork(network);
        splash = Start.launch(lines);
        return Start.watch(new ArrayDeque<>(Arrays.asList(presses)), lines);
    }

    private static boolean opensContent(Intent intent) {
        // getComponent is reached only for a non-null intent; a null intent, meaning nothing was
        // opened, counts as false.
        return intent != null && ContentViewActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void firstStartOnWifiDownloadsTheContentAndEveryModule() throws Exception {
        // A wifi first start with no presses ends in the content view after filling the core and
        // every module table. The progress reaches its final "14/14", the first-run flag is
        // cleared and the wake lock is released.
        assertTrue(opensContent(start("wifi")));
        assertEquals(2, Start.rows("content").size());
        assertEquals(1, Start.rows("event").size());
        assertEquals(2, Start.rows("sight").size());
        assertEquals(2, Start.rows("tour").size());
        assertEquals(1, Start.rows("national_value").size());
        assertEquals(1, Start.rows("offer").size());
        assertEquals(2, Start.rows("game").size());
        assertTrue(lines.toString(), lines.contains("Progress: Feldolgozás: 14/14"));
        assertFalse(ApplicationContext.isFirstRun());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void firstStartOnMobileDataWarnsWithTheSizeAndShowsTheDownloadPercent() throws Exception {
        // About 1.5 MB of content, so that it is read in many steps.
        server.data.getAsJsonObject("content").getAsJsonArray("contents").get(0).getAsJsonObject()
                .addProperty("name", "x".repeat(1536 * 1024));
        // On mobile data the first dialog is the mobile warning. Pressing "Beállítások" opens the
        // Wi-Fi picker, and the shown size is 1536 KB rounded to one decimal, 1,5 MB.
        Intent settings = start("mobile", "Beállítások");
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", settings.getAction());
        assertTrue(lines.toString(), lines.get(0).startsWith("Dialog: Mobilinternet"));
        assertTrue(lines.toString(), lines.toString().contains("mobilinternetet használ.\nMéret: 1,5 MB"));

        // Pressing "Letöltés" instead downloads the content. Because the content is large, a 50%
        // progress line appears along the way, and the module tables are still filled.
        assertTrue(opensContent(start("mobile", "Letöltés")));
        assertTrue(lines.toString(), lines.contains("Progress: Tartalom letöltése 50%"));
        assertEquals(2, Start.rows("tour").size());
    }

    @Test
    public void firstStartOfflineAsksForAConnection() throws Exception {
        // Offline, the first start shows only the connection dialog. First-run stays set because
        // nothing was stored.
        Intent settings = start("none", "Beállítások");
        assertTrue(lines.toString(), lines.contains("Dialog: Nincs internet | Az első indításhoz internetkapcsolat szükséges. | [Beállítások] [Kilépés]"));
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", settings.getAction());
        assertTrue(ApplicationContext.isFirstRun());
    }

    @Test
    public void laterStartWithoutUpdateRunsTheTouristDownloadAndStoresTheRssItems() throws Exception {
        start("wifi");
        // Saving 0 as the last TA update makes the next launch run that download even on mobile
        // data, with no dialog. The larger saved value afterwards shows that it ran.
        Prefs.saveLastTAUpdate(RuntimeEnvironment.getApplication(), 0);
        assertTrue(opensContent(start("mobile")));
        assertTrue(Prefs.getLastTAUpdate(RuntimeEnvironment.getApplication()) > 0);
        List<String> items = Start.rows("rss_feed_items");
        assertEquals(2, items.size());
        assertTrue(items.get(0), items.get(0).contains("\"title\":\"Megnyílt a szezon\""));

        // With the server stopped and no network, a later start opens the stored content and shows
        // a single line.
        server.stop();
        assertTrue(opensContent(start("none")));
        assertEquals(1, lines.size());
    }

    @Test
    public void laterStartOffersTheContentUpdate() throws Exception {
        start("wifi");
        JsonObject content = server.data.getAsJsonObject("content");
        // A far-future updatedAt on the server's project makes the stored copy older, so the next
        // launch offers the update.
        content.getAsJsonArray("projects").get(0).getAsJsonObject().addProperty("updatedAt", "2999-01-01 00:00:00");
        content.getAsJsonArray("contents").get(0).getAsJsonObject().addProperty("name", "Frissített");

        // Pressing "Később" keeps the stored content unchanged. The dialog line shows the
        // question, size and note joined as ContentUpdateDialog builds them.
        assertTrue(opensContent(start("wifi", "Később")));
        assertEquals("Dialog: Tartalomfrissítés | Új tartalom érhető el. Letölti most?\nMéret: 0,0 MB\n\nÚj túrák és látnivalók. | [Letöltés] [Később]", lines.get(0));
        assertFalse(Start.rows("content").get(0).contains("Frissített"));

        // Two presses on mobile data: "Letöltés" in the update dialog, then "Letöltés" in the
        // mobile warning, which appears as the third line. After that the new content is stored.
        assertTrue(opensContent(start("mobile", "Letöltés", "Letöltés")));
        assertTrue(lines.toString(), lines.get(2).startsWith("Dialog: Mobilinternet"));
        assertTrue(Start.rows("content").get(0).contains("Frissített"));
    }

    @Test
    public void laterStartOffersTheNewerAppOnTheMarket() throws Exception {
        start("wifi");
        // With maxFrameworkOnMarket set to 2, the launch offers the store. "Frissítés" opens the
        // package's market page; "Mégse" goes on to the content.
        server.data.addProperty("maxFrameworkOnMarket", 2);

        Intent market = start("wifi", "Frissítés");
        assertEquals("market://details?id=hu.jalmetra.EContentViewer", market.getDataString());

        assertTrue(opensContent(start("wifi", "Mégse")));
    }

    @Test
    public void backToTheSplashRelaunchesItAndADeniedPermissionClosesIt() throws Exception {
        start("none");
        // refresh starts a new SplashActivity and finishes the current one.
        splash.refresh();
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        start("none");
        // A denied permission with request code 123 finishes the splash without starting any
        // activity.
        splash.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
