/*
 * Application subclass that keeps its one instance in a static field, so static helpers can reach
 * a Context from anywhere. Other classes use it to open the database, tell whether content was
 * ever downloaded, read the version code and the mobile data setting, and find the app's private
 * files folder. That folder holds the event image, tour, offer image and game folders.
 * downloadRssFeedItems fetches every stored feed through Conn, parses the items and swaps them
 * into the RSS item table in one step. Every static helper needs onCreate to have run first.
 */
package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.db.Bean.RssFeed;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.RSSFeedDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ApplicationContext extends Application {
    private static final String TAG = "ApplicationContext";
    public static SplashActivity splashActivity;
    /**
     * Set in onCreate, which Android runs before any activity starts; the static methods
     * dereference it and throw NullPointerException if called earlier.
     */
    private static ApplicationContext instance;
    private Activity activeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    /**
     * Opens the database.
     */
    public static void initialize() {
        DatabaseHandler.getInstance(instance).open();
    }

    public void setActiveActivity(Activity activity) {
        activeActivity = activity;
    }

    public static String getAppPath() {
        // The app-private internal files folder; Toolkit.unpack and Conn's downloads build their
        // paths on it, as dir does here.
        return instance.getFilesDir().getAbsolutePath();
    }

    /**
     * True until the content was downloaded once.
     */
    public static boolean isFirstRun() {
        // FirstRunDownload saves this time only after a complete, parsed content download, so a
        // failed first download leaves this true.
        return Prefs.getLastContentUpdate(instance) == 0;
    }

    /**
     * The app's version code.
     */
    public static String getFWVersion() {
        try {
            // versionCode is an int and is returned as its decimal text; "0" is returned only when
            // the package lookup fails.
            return String.valueOf(instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static String getContentLang() {
        return SplashActivity.APPLANG;
    }

    public static boolean isUseMobileData() {
        // Off unless the user switched it on.
        return Prefs.get(instance).getBoolean("use_mobile_data", false);
    }

    public static Class<?> getContentViewActivityClass() {
        return ContentViewActivity.class;
    }

    /**
     * Downloads the items of every stored RSS feed, and they replace the stored items.
     */
    public static void downloadRssFeedItems() {
        // Items from all feeds are collected first, so the stored table is touched only once,
        // after every feed was tried.
        List<RssFeedItems> items = new ArrayList<>();
        for (RssFeed feed : RSSFeedDAO.getInstance(instance).selectAllRssFeed()) {
            String rss = Conn.getRssFeed(feed);
            // A failed request yields null; that feed then adds nothing and the loop moves to the
            // next one.
            if (rss == null) {
                continue;
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(rss));
                // title stays null outside an item, which keeps the channel's own title and link
                // tags from being taken as an item's.
                String title = null;
                String link = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    String name = parser.getName();
                    // Each item start resets both fields, so an item lacking a tag does not
                    // inherit the previous item's value.
                    if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                        title = "";
                        link = "";
                    } else if (event == XmlPullParser.START_TAG && title != null && "title".equals(name)) {
                        title = parser.nextText();
                    } else if (event == XmlPullParser.START_TAG && title != null && "link".equals(name)) {
                        link = parser.nextText();
                    } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                        items.add(new RssFeedItems(feed.getId(), title, link));
                        title = null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "RSS: " + feed.getUrl(), e);
            }
        }
        // This runs even when every feed failed; the table is then emptied and refilled with
        // nothing.
        RssFeedItemsDAO.getInstance(instance).clear();
        RssFeedItemsDAO.getInstance(instance).insertAll(items);
    }

    public static void createEventImagesDir() {
        // mkdirs also creates any missing parent folders and does nothing when the folder already
        // exists.
        dir("event_images").mkdirs();
    }

    public static void emptyEventImagesDir() {
        // listFiles gives null when the folder does not exist, in which case nothing is removed.
        File[] files = dir("event_images").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void createToursDir() {
        dir("tours").mkdirs();
    }

    public static void createOfferImagesDir() {
        dir("offer_images").mkdirs();
    }

    public static void createGamesDir() {
        dir("games").mkdirs();
    }

    /**
     * Every folder here lives directly under getAppPath, for example event_images becomes
     * <appPath>/event_images.
     */
    private static File dir(String name) {
        return new File(getAppPath(), name);
    }
}
