/*
 * Static client of the app's server, run on the calling thread, which must not be the main thread
 * on Android. Each public method builds a path relative to SERVER_URL and hands it to get or
 * download. Both go through read, which loads the whole answer into memory. Text answers are
 * either compared with "true" or turned into objects by Gson through list and parse, whose generic
 * types are built at runtime. Progress and status reach the screens as broadcasts with the
 * "receiver" action. It depends on ApplicationContext for a Context and the files folder, and on
 * Prefs for the last content update time.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.OfferCategory;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.Bean.TourCity;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.Bean.ContentMeta;
import hu.jalmetra.EContentViewer.db.Bean.ContentOrdering;
import hu.jalmetra.EContentViewer.db.Bean.ContentToContent;
import hu.jalmetra.EContentViewer.db.Bean.Files;
import hu.jalmetra.EContentViewer.db.Bean.GpsCategories;
import hu.jalmetra.EContentViewer.db.Bean.Metadata;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Bean.RssFeed;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.Bean.WalkItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of the app's server. Every path is relative to SERVER_URL. A failed request gives
 * null, or false for a check.
 */
public class Conn {
    private static final String TAG = "Conn";
    private static final Gson GSON = new Gson();

    /**
     * Each request URL is this text plus a path, and no path starts with a slash, so this must end
     * with one.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";

    public static boolean EVENTS_ENABLED = true;
    public static boolean SIGHTS_ENABLED = true;
    public static boolean TOURS_ENABLED = true;
    public static boolean NATIONAL_VALUES_ENABLED = true;
    public static boolean OFFERS_ENABLED = true;
    public static boolean GAMES_ENABLED = true;
    /** Whether the packs of tours and games are downloaded with the tourist database. */
    public static boolean TOURS_DOWNLOAD_AT_START = true;
    public static boolean GAMES_DOWNLOAD_AT_START = true;

    /**
     * The content tables as the server sends them.
     */
    public static class ContentTables {
        /**
         * Gson fills these by field name, so each name must match a key of the server's JSON; a
         * missing key leaves its list null.
         */
        public List<Project> projects;
        public List<ProjectParam> projectParams;
        public List<Content> contents;
        public List<ContentMeta> contentMetas;
        public List<ContentOrdering> contentOrderings;
        public List<ContentToContent> contentToContents;
        public List<Files> files;
        public List<GpsCategories> gpsCategories;
        public List<Metadata> metadatas;
        public List<RssFeed> rssFeeds;
        public List<RssFeedItems> rssFeedItems;
        public List<WalkItem> walkItems;
    }

    /**
     * 1 on Wi-Fi, 2 on another network, such as mobile data, 0 offline.
     */
    public static int isOnline() {
        // Needs ApplicationContext.onCreate to have run, as it asks that instance for the system
        // service.
        ConnectivityManager manager = (ConnectivityManager) ApplicationContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any non-Wi-Fi type, such as mobile data or Ethernet, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void sendTitle(String title) {
        // Every message here goes out as a broadcast with the "receiver" action, and the extra's
        // name tells the receiver what changed.
        send(new Intent("receiver").putExtra("title", title));
    }

    public static void sendMessage(String message) {
        send(new Intent("receiver").putExtra("message", message));
    }

    public static void sendShow() {
        send(new Intent("receiver").putExtra("show", true));
    }

    private static void send(Intent intent) {
        ApplicationContext.getInstance().sendBroadcast(intent);
    }

    /**
     * Downloads the content tables, reporting the progress as it reads.
     */
    public static ContentTables getContent() {
        try {
            // The resource text goes into every progress broadcast that read sends for this
            // download.
            String message = ApplicationContext.getInstance().getString(R.string.msg_download_content);
            return GSON.fromJson(new String(read("content", message), StandardCharsets.UTF_8), ContentTables.class);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "content", e);
            return null;
        }
    }

    /**
     * The size of the content download in bytes.
     */
    public static long getApplicationSize() {
        String size = get("size");
        // A failed request gives null and so 0; trim drops whitespace such as a trailing newline
        // around the number.
        return size == null ? 0 : Long.parseLong(size.trim());
    }

    /**
     * The update data of the given projects: a project is updateable when it changed after the
     * last content download.
     */
    public static ArrayList<ProjectUpdateData> checkProjectsUpdate(List<Integer> projectIds) throws Exceptions.ApplicationException {
        StringBuilder ids = new StringBuilder();
        for (Integer id : projectIds) {
            // Joins the ids with commas, for example [3, 8, 12] becomes "3,8,12".
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        // Formats the saved millisecond time with DATE_FORMAT in local time; before any download
        // it is 0, so since is the epoch's start.
        String since = new SimpleDateFormat(Toolkit.DATE_FORMAT).format(new Date(Prefs.getLastContentUpdate(ApplicationContext.getInstance())));
        // since holds a space and colons, so it is URL-encoded: a space becomes "+" and ":"
        // becomes "%3A".
        ArrayList<ProjectUpdateData> projects = list("projects/update?ids=" + ids + "&since=" + encode(since), ProjectUpdateData.class);
        // Unlike the other methods, this one turns a failed request or bad JSON into a checked
        // exception the caller must handle.
        if (projects == null) {
            throw new Exceptions.ApplicationException("The project update check failed");
        }
        return projects;
    }

    public static List<PushChannel> getAllPushChannels() {
        return list("push_channels", PushChannel.class);
    }

    public static boolean registerToChannel(PushChannel channel, String lang) {
        // Only an answer of exactly "true" counts as registered; a failed request gives null and
        // so false.
        return "true".equals(get("push_channels/register?id=" + channel.getId() + "&lang=" + lang));
    }

    /**
     * The feed's RSS document.
     */
    public static String getRssFeed(RssFeed feed) {
        // The feed's url is relative, so the request goes to SERVER_URL plus it; null on failure.
        return get(feed.getUrl());
    }

    public static boolean checkEventsUpdate(String since) {
        return check("events", since);
    }

    public static List<NativeEvent> getAllEventsReduced(String lang) {
        return list("events?lang=" + lang, NativeEvent.class);
    }

    public static List<EventCategory> getEventCategories(String lang) {
        return list("event_categories?lang=" + lang, EventCategory.class);
    }

    public static List<EventCity> getCities() {
        return list("cities", EventCity.class);
    }

    public static boolean checkSightsUpdate(String since) {
        return check("sights", since);
    }

    /**
     * The sights in the language; with changedOnly, only those changed after since.
     */
    public static List<Sight> getAllSights(String lang, String since, boolean changedOnly) {
        // since is encoded and sent only with changedOnly, so it may be null otherwise; with
        // changedOnly it must not be, as URLEncoder rejects null.
        return list("sights?lang=" + lang + (changedOnly ? "&since=" + encode(since) : ""), Sight.class);
    }

    public static List<Integer> getDeletedSights(String since) {
        // The server answers with a JSON array of ids.
        return list("sights/deleted?since=" + encode(since), Integer.class);
    }

    public static List<SightCategory> getSightCategories(String lang) {
        return list("sight_categories?lang=" + lang, SightCategory.class);
    }

    public static List<EventCity> getSightCities(String lang) {
        // Sight cities share EventCity's shape.
        return list("sight_cities?lang=" + lang, EventCity.class);
    }

    public static Map<Integer, Date> tourUpdateInfo(String lang) {
        // Maps each tour id to its last update time, as updateInfo builds it.
        return updateInfo("tours", lang);
    }

    public static List<Tour> getTours(String lang) {
        return list("tours?lang=" + lang, Tour.class);
    }

    /**
     * Downloads the tour's pack to &lt;appPath&gt;/tours/&lt;id&gt;.zip.
     */
    public static void downloadTour(String zipFile, int id) throws IOException {
        // zipFile is the pack's server path; the local name depends only on id, and the tours
        // folder must already exist, as createToursDir ensures, or opening the file fails.
        download(zipFile, "tours/" + id + ".zip");
    }

    public static List<TourCity> getTourCities(String lang) {
        return list("tour_cities?lang=" + lang, TourCity.class);
    }

    public static List<TourCategory> getTourCategories(String lang) {
        return list("tour_categories?lang=" + lang, TourCategory.class);
    }

    public static boolean checkNationalValuesUpdate(String since) {
        return check("national_values", since);
    }

    /**
     * All national values in the language, as the caller replaces the stored ones with them.
     */
    public static List<NationalValue> getNationalValues(String lang, String since) {
        return list("national_values?lang=" + lang, NationalValue.class);
    }

    public static List<NationalValue.Category> getNationalValueCategories(String lang) {
        return list("national_value_categories?lang=" + lang, NationalValue.Category.class);
    }

    public static List<NationalValue.ValueStore> getNationalValueStores(String lang) {
        return list("national_value_stores?lang=" + lang, NationalValue.ValueStore.class);
    }

    public static boolean checkOffersUpdate(String since) {
        return check("offers", since);
    }

    public static List<Offer> getOffers(String lang) {
        return list("offers?lang=" + lang, Offer.class);
    }

    public static List<OfferCategory> getOfferCategories(String lang) {
        return list("offer_categories?lang=" + lang, OfferCategory.class);
    }

    public static Map<Integer, Date> gameUpdateInfo(String lang) {
        return updateInfo("games", lang);
    }

    public static List<Game> getGames(String lang) {
        return list("games?lang=" + lang, Game.class);
    }

    /**
     * Downloads the game's pack to &lt;appPath&gt;/games/&lt;id&gt;.zip.
     */
    public static void downloadGame(int id) throws IOException {
        // The server path and the local path are the same; the games folder must exist first, as
        // createGamesDir ensures.
        download("games/" + id + ".zip", "games/" + id + ".zip");
    }

    public static List<GameType> getGameTypes(String lang) {
        return list("game_types?lang=" + lang, GameType.class);
    }

    /**
     * True when an item of the collection was changed or deleted after since.
     */
    private static boolean check(String name, String since) {
        // For example "events/check?since=..."; any answer but exactly "true", including a failed
        // request, means no change.
        return "true".equals(get(name + "/check?since=" + encode(since)));
    }

    private static Map<Integer, Date> updateInfo(String name, String lang) {
        // JSON object keys are text; the Map<Integer, String> type makes Gson turn each key into
        // an Integer.
        Map<Integer, String> info = parse(get(name + "/update_info?lang=" + lang), TypeToken.getParameterized(Map.class, Integer.class, String.class));
        if (info == null) {
            return null;
        }
        Map<Integer, Date> dates = new HashMap<>();
        for (Map.Entry<Integer, String> entry : info.entrySet()) {
            // A value that parseDate cannot read stays in the map as a null Date instead of being
            // dropped.
            dates.put(entry.getKey(), Toolkit.parseDate(entry.getValue()));
        }
        return dates;
    }

    private static <T> ArrayList<T> list(String path, Class<T> type) {
        // Class<T> alone loses the element type, so the ArrayList<T> type is built at runtime;
        // otherwise Gson would return generic maps.
        return parse(get(path), TypeToken.getParameterized(ArrayList.class, type));
    }

    private static <T> T parse(String json, TypeToken<?> type) {
        try {
            // A null body means the request already failed and was logged by get, so null passes
            // through without another log.
            return json == null ? null : GSON.<T>fromJson(json, type.getType());
        } catch (JsonParseException e) {
            // The whole body is the log message, so the text that failed to parse can be
            // inspected.
            Log.e(TAG, json, e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            // UnsupportedEncodingException is an IOException; UTF-8 is always supported, so this
            // branch is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String path) {
        try {
            // The answer is decoded as UTF-8 and returned whole; any network or HTTP error is
            // logged and gives null.
            return new String(read(path, null), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, path, e);
            return null;
        }
    }

    private static void download(String path, String file) throws IOException {
        // The file is opened, and so created or emptied, before the request; an IOException from
        // read reaches the caller.
        try (OutputStream out = new FileOutputStream(new File(ApplicationContext.getAppPath(), file))) {
            // The whole pack is held in memory before it is written.
            out.write(read(path, null));
        }
    }

    /**
     * Reads the answer to a request. With a progress message, a "receiver" broadcast tells as it
     * reads how much of the answer was read ("progress") of how much ("max").
     */
    private static byte[] read(String path, String progressMessage) throws IOException {
        // openConnection does not connect; getInputStream does, and it throws an IOException for
        // an HTTP error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // This is -1 when the server does not send a length, so no progress is broadcast in
            // that case.
            int max = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                // One broadcast per chunk; with max 20000 and full 8192-byte reads, progress goes
                // 8192, 16384, then 20000.
                if (progressMessage != null && max > 0) {
                    send(new Intent("receiver").putExtra("message", progressMessage).putExtra("progress", out.size()).putExtra("max", max));
                }
            }
            return out.toByteArray();
        } finally {
            // Runs after the try-with-resources has closed the stream, on success and on failure
            // alike.
            connection.disconnect();
        }
    }
}
