/*
 * Synchronises the local database with the server through Conn for up to six content kinds. It
 * runs on an AsyncTask worker thread and then calls onFinish on the UI thread. Callers turn kinds
 * on with the chained setters before execute, and doInBackground runs the enabled handlers in a
 * fixed order. Each handler creates its tables, decides whether the server has anything new since
 * the last stored sync time, fetches lists and writes them through DAOs. The handlers share the
 * currentStep/maxSteps progress counters and the saved ItemList collections, from which deleted
 * sights and tours are pruned; afterwards the sync time and any changed lists are saved.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.OfferCategory;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.Bean.TourCity;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.EventCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventImageDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameTypeDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueStoreDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Subclasses must implement onFinish; every handle method is protected, so a subclass can also
 * override how a single content kind is processed.
 */
public abstract class TurisztikaiAdatbazisDownload extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "TurisztikaiADownl";

    /**
     * Used throughout the background run for string resources, Prefs, DatabaseHandler and every
     * DAO lookup.
     */
    private Context context;
    /**
     * Last sync time at minute precision in the default time zone, so seconds are dropped; it is
     * passed to the Conn update checks and to the incremental sight and national value fetches.
     */
    private String since;
    /**
     * Content language for every server request and local update-info query; the constructor
     * always sets it to "hu".
     */
    private String lang;
    /**
     * Denominator of the "current/max" progress text; it starts at 2 or 0 and grows by two with
     * every setter call.
     */
    private int maxSteps;
    /**
     * Advanced by one on entering each handler and by one more either in its store method or in
     * its no-update branch.
     */
    private int currentStep;
    /**
     * All six flags default to false, so a kind runs only if its setter is called with true before
     * execute.
     */
    private boolean eventsEnabled = false;
    private boolean sightsEnabled = false;
    private boolean toursEnabled = false;
    private boolean nationalValuesEnabled = false;
    private boolean offersEnabled = false;
    private boolean gamesEnabled = false;

    /**
     * withProgress reserves two leading steps by starting both counters at 2, so the first handler
     * announces step 3. Example with setAllStatusByConfig: maxSteps = 2 + 6 × 2 = 14 and the
     * messages run from 3/14 up to 14/14; without progress they run from 1/12 to 12/12.
     */
    public TurisztikaiAdatbazisDownload(Context context, boolean withProgress) {
        this.context = context;
        lang = "hu";
        since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Prefs.getLastTAUpdate(context)));
        maxSteps = withProgress ? 2 : 0;
        currentStep = withProgress ? 2 : 0;
    }

    public abstract void onFinish();

    /**
     * Adds two to maxSteps on every call whatever the argument, so calling a setter twice counts
     * two extra steps.
     */
    public TurisztikaiAdatbazisDownload setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
        maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setSightsEnabled(boolean sightsEnabled) {
        this.sightsEnabled = sightsEnabled;
        maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setToursEnabled(boolean toursEnabled) {
        this.toursEnabled = toursEnabled;
        maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setNationalValuesEnabled(boolean nationalValuesEnabled) {
        this.nationalValuesEnabled = nationalValuesEnabled;
        maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setOffersEnabled(boolean offersEnabled) {
        this.offersEnabled = offersEnabled;
        maxSteps += 2;
        return this;
    }

    public TurisztikaiAdatbazisDownload setGamesEnabled(boolean gamesEnabled) {
        this.gamesEnabled = gamesEnabled;
        maxSteps += 2;
        return this;
    }

    /**
     * Takes each flag from the Conn switches; afterwards maxSteps has grown by 12 (six setters,
     * two steps each), even for kinds that are switched off.
     */
    public TurisztikaiAdatbazisDownload setAllStatusByConfig() {
        setEventsEnabled(Conn.EVENTS_ENABLED);
        setSightsEnabled(Conn.SIGHTS_ENABLED);
        setToursEnabled(Conn.TOURS_ENABLED);
        setNationalValuesEnabled(Conn.NATIONAL_VALUES_ENABLED);
        setOffersEnabled(Conn.OFFERS_ENABLED);
        setGamesEnabled(Conn.GAMES_ENABLED);
        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Loaded before any handler runs because handleSights and handleTours remove deleted items
        // from these lists.
        lists = Prefs.getLists(context);

        // The order of these checks is the order in which the progress titles appear; the handlers
        // depend on one another only through the shared counters and lists.
        if (eventsEnabled) {
            handleEvents();
        }

        if (sightsEnabled) {
            handleSights();
        }

        if (toursEnabled) {
            handleTours();
        }

        if (nationalValuesEnabled) {
            handleNationalValues();
        }

        if (offersEnabled) {
            handleOffers();
        }

        if (gamesEnabled) {
            handleGames();
        }

        // Mentés
        Prefs.saveLastTAUpdate(context, System.currentTimeMillis());
        // The sync time above is stored whatever the handlers achieved; the lists are written back
        // only if some removeItem call reported a removal.
        if (listsChanged) {
            Prefs.saveLists(context, lists);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // AsyncTask calls onPostExecute on the UI thread, so onFinish runs there; it is not called
        // if the task was cancelled.
        onFinish();
    }

    /**
     * Events are always replaced in full: when the server reports changes since the last sync, the
     * image folder is emptied and every event, category and city is downloaded again.
     */
    protected void handleEvents() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.events));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        ApplicationContext.createEventImagesDir(); // esetleg kiszervezni

        try {
            // A failure to create tables is only logged, and the handler goes on to the update
            // check.
            DatabaseHandler.getInstance(context).open().createEventsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba az események tábláinak létrehozásakor", e);
        }

        if (Conn.checkEventsUpdate(since)) {
            // The progress display is shown only when there is something to download; the else
            // branch merely advances the counter.
            Conn.sendShow();

            // Töröljük az eseményképeket a filerendszerben
            ApplicationContext.emptyEventImagesDir();

            List<NativeEvent> allNativeEvents = Conn.getAllEventsReduced(lang);
            List<EventCategory> eventCategories = Conn.getEventCategories(lang);
            List<EventCity> eventCities = Conn.getCities();

            // Nothing is written unless all three downloads returned non-null; an empty list still
            // passes and leaves the matching table empty.
            if (allNativeEvents != null && eventCategories != null && eventCities != null) {
                insertEventsIntoDb(allNativeEvents, eventCategories, eventCities);
            }
        } else {
            // Takes the second step that insertEventsIntoDb would otherwise take, keeping the
            // count in line with maxSteps.
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Sights sync incrementally: only sights changed since the last sync are fetched and upserted,
     * and IDs deleted since then are removed, while categories and cities are fetched in full and
     * replaced.
     */
    protected void handleSights() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.sights));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        try {
            DatabaseHandler.getInstance(context).open().createSightsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a látnivalók tábláinak létrehozásakor", e);
        }


        if (Conn.checkSightsUpdate(since)) {
            List<Sight> sights = Conn.getAllSights(lang, since, true);
            List<Integer> deletedSights = Conn.getDeletedSights(since);
            List<SightCategory> sightCategories = Conn.getSightCategories(lang);
            List<EventCity> sightCities = Conn.getSightCities(lang);

            // The database is touched only when all four downloads are non-null; deletions run
            // before the upsert, so an ID present in both lists ends up stored.
            if (sights != null && deletedSights != null && sightCategories != null && sightCities != null) {
                removeDeletedSights(deletedSights);
                insertOrUpdateSights(sights, sightCategories, sightCities);
            }

            // Pruning needs only the deleted IDs, so it runs even when another download failed and
            // the database was left as it was.
            if (deletedSights != null && !deletedSights.isEmpty() && lists != null && !lists.isEmpty()) {
                // Gyűjtőkből ki kell szedni a törölt látnivalókat.
                for (ItemList itemList : lists) {
                    for (Integer deletedSight : deletedSights) {
                        // Items are keyed as (type, id) pairs, with type 0 for sights here and 1
                        // for tours in handleTours. removeItem sits before the || so it runs for
                        // every pair; with the operands swapped, short-circuiting would skip every
                        // removal after the first success.
                        listsChanged = itemList.removeItem(new Pair<>(0, deletedSight)) || listsChanged;
                    }
                }
            }
        } else {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Tours are compared one by one on update dates instead of a since check: the local and remote
     * maps of tour ID to last update decide which tours were deleted and whether anything is new
     * or newer.
     */
    protected void handleTours() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.tours));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        ApplicationContext.createToursDir();

        try {
            DatabaseHandler.getInstance(context).open().createTourTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a túrák tábláinak létrehozásakor", e);
        }

        boolean hasUpdate = false;
        // Matched IDs are removed from this map during the loop, so it has to be modifiable.
        Map<Integer, Date> remoteUpdateInfo = Conn.tourUpdateInfo(lang);
        Map<Integer, Date> localUpdateInfo = TourDAO.getInstance(context).selectUpdateInfo(lang);
        List<Integer> deletedTours = new ArrayList<>();

        // A helyi és a szerver oldali frissítési információk összevetése:
        // - ami mindkettőben szerepel, azt kivesszük a távoli listából (frissebb távoli dátum esetén frissíteni kell)
        // - ami csak helyben szerepel, az törlődött a szerverről
        // - ami a végén a távoli listában marad, az új
        for (Map.Entry<Integer, Date> localInfoEntry : localUpdateInfo.entrySet()) {
            // Example: local {1: a, 2: b}, remote {1: c, 3: d}. ID 1 is in both, sets hasUpdate if
            // c is after a, and is removed from remote; ID 2 is only local and goes to
            // deletedTours; remote ends as {3}, a new tour.
            if (remoteUpdateInfo.containsKey(localInfoEntry.getKey())) {
                // A null remote date counts as not newer.
                if (remoteUpdateInfo.get(localInfoEntry.getKey()) != null
                        && remoteUpdateInfo.get(localInfoEntry.getKey()).after(localInfoEntry.getValue())) {
                    // Van az adott túrából frissebb szerver oldalon
                    hasUpdate = true;
                }
                remoteUpdateInfo.remove(localInfoEntry.getKey());
            } else {
                deletedTours.add(localInfoEntry.getKey());
            }
        }

        // Any ID left in the remote map is a tour not yet stored locally, which also needs a
        // download.
        hasUpdate = hasUpdate || !remoteUpdateInfo.isEmpty();

        // Deletions are applied even when nothing is new or newer.
        if (!deletedTours.isEmpty()) {
            removeDeletedTours(deletedTours);
            // Gyűjtőkből ki kell szedni a törölt túrákat
            if (lists != null && !lists.isEmpty()) {
                for (ItemList itemList : lists) {
                    for (Integer deletedTour : deletedTours) {
                        // Type 1 marks a tour entry; removeItem is evaluated first for the same
                        // reason as in handleSights.
                        listsChanged = itemList.removeItem(new Pair<>(1, deletedTour)) || listsChanged;
                    }
                }
            }

        }

        if (hasUpdate) {
            // The whole tour list is fetched as soon as any single tour is new or changed.
            List<Tour> tours = Conn.getTours(lang);

            if (tours != null) {
                for (Tour tour : tours) {
                    try {
                        // With download at start on, every tour's pack is downloaded and
                        // processed, not only changed ones. Otherwise only tours already stored
                        // with an older date get the update flag, and new tours stay unflagged.
                        if (Conn.TOURS_DOWNLOAD_AT_START) {
                            Conn.downloadTour(tour.getZipFile(), tour.getId());
                            TourUtil.getInstance().processTourPack(tour.getId(), lang);
                        } else if (localUpdateInfo.containsKey(tour.getId()) && tour.getUpdatedAtDate().after(localUpdateInfo.get(tour.getId()))) {
                            // Csak azt jelöljük meg, hogy lesz frissítés
                            tour.setHasUpdate(true);
                        }
                    } catch (Exception e) {
                        // Caught per tour, so one failing download or pack still lets the
                        // remaining tours and the database write go ahead.
                        Log.e(TAG, "Túrák feldolgozása", e);
                    }
                }
            }

            List<TourCity> tourCities = Conn.getTourCities(lang);
            List<TourCategory> tourCategories = Conn.getTourCategories(lang);

            // The update flags set above travel on these Tour objects into insertOrUpdateTours.
            if (tours != null && tourCategories != null && tourCities != null) {
                insertOrUpdateTours(tours, tourCategories, tourCities);
            }
        } else {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }


    /**
     * Uses the since check: values changed since the last sync are fetched, while categories and
     * value stores are fetched in full.
     */
    protected void handleNationalValues() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.national_values));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        try {
            DatabaseHandler.getInstance(context).open().createNationalValueTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba a helyi érték táblák létrehozása során", e);
        }

        if (Conn.checkNationalValuesUpdate(since)) {
            List<NationalValue> nationalValues = Conn.getNationalValues(lang, since);
            List<NationalValue.Category> categories = Conn.getNationalValueCategories(lang);
            List<NationalValue.ValueStore> valueStores = Conn.getNationalValueStores(lang);

            // insertOrUpdateNationalValues clears all three tables first, so afterwards they hold
            // exactly these downloaded lists.
            if (nationalValues != null && categories != null && valueStores != null) {
                insertOrUpdateNationalValues(nationalValues, categories, valueStores);
            }
        } else {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * When the server reports a change since the last sync, offers and their categories are
     * downloaded in full and replace the stored ones.
     */
    protected void handleOffers() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.offers));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        try {
            DatabaseHandler.getInstance(context).open().createOfferTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Hiba az ajánlatok tábláinak létrehozása során", e);
        }

        // The offer image folder is created on every run, whether or not there is an update.
        ApplicationContext.createOfferImagesDir();

        if (Conn.checkOffersUpdate(since)) {
            List<Offer> offers = Conn.getOffers(lang);
            List<OfferCategory> categories = Conn.getOfferCategories(lang);

            if (offers != null && categories != null) {
                insertOrUpdateOffers(offers, categories);
            }
        } else {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }

    /**
     * Follows the same ID-to-date comparison as handleTours; deleted games are removed from the
     * database but, unlike tours, not from the saved lists.
     */
    protected void handleGames() {
        currentStep++;
        Conn.sendTitle(context.getString(R.string.games));
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        ApplicationContext.createGamesDir();

        try {
            DatabaseHandler.getInstance(context).open().createGameTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "Játékok tábláinak létrehozása", e);
        }

        boolean hasUpdate = false;

        Map<Integer, Date> remoteUpdateInfo = Conn.gameUpdateInfo(lang);
        Map<Integer, Date> localUpdateInfo = GameDAO.getInstance(context).selectUpdateInfo(lang);
        List<Integer> deletedGames = new ArrayList<>();

        // A helyi és a szerver oldali frissítési információk összevetése:
        // - ami mindkettőben szerepel, azt kivesszük a távoli listából (frissebb távoli dátum esetén frissíteni kell)
        // - ami csak helyben szerepel, az törlődött a szerverről
        // - ami a végén a távoli listában marad, az új
        for (Map.Entry<Integer, Date> localInfoEntry : localUpdateInfo.entrySet()) {
            if (remoteUpdateInfo.containsKey(localInfoEntry.getKey())) {
                if (remoteUpdateInfo.get(localInfoEntry.getKey()) != null
                        && remoteUpdateInfo.get(localInfoEntry.getKey()).after(localInfoEntry.getValue())) {
                    // Van az adott játékból frissebb szerver oldalon
                    hasUpdate = true;
                }
                remoteUpdateInfo.remove(localInfoEntry.getKey());
            } else {
                deletedGames.add(localInfoEntry.getKey());
            }
        }

        // Leftover remote IDs are games not yet stored locally.
        hasUpdate = hasUpdate || !remoteUpdateInfo.isEmpty();

        if (!deletedGames.isEmpty()) {
            removeDeletedGames(deletedGames);
        }


        if (hasUpdate) {
            List<Game> games = Conn.getGames(lang);

            if (games != null) {
                for (Game game : games) {
                    try {
                        // With download at start on, every game pack is fetched and processed;
                        // otherwise only stored games with a newer server date get the update
                        // flag.
                        if (Conn.GAMES_DOWNLOAD_AT_START) {
                            Conn.downloadGame(game.getId());
                            GameUtil.getInstance().processGamePack(game.getId(), lang);
                        } else if (localUpdateInfo.containsKey(game.getId()) && game.getUpdatedAtDate().after(localUpdateInfo.get(game.getId()))) {
                            // Csak azt jelöljük meg, hogy lesz frissítés
                            game.setHasUpdate(true);
                        }
                    } catch (Exception e) {
                        // Caught per game, so one failure does not stop the rest or the database
                        // write.
                        Log.e(TAG, "Játékok feldolgozása", e);
                    }
                }
            }

            List<GameType> gameTypes = Conn.getGameTypes(lang);

            // Games and game types are written only when both lists arrived.
            if (games != null && gameTypes != null) {
                insertOrUpdateGames(games, gameTypes);
            }
        } else {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
        }
    }


    /**
     * Replaces all event data: six tables are cleared, then categories, cities and events are
     * inserted. Unlike the other store methods it catches nothing, so a DAO exception ends
     * doInBackground and skips the remaining kinds and the final saves.
     */
    private void insertEventsIntoDb(List<NativeEvent> events, List<EventCategory> categories, List<EventCity> cities) {
        currentStep++;
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        EventDAO.getInstance(context).clear();
        EventInstanceDAO.getInstance(context).clear();
        EventCategoryDAO.getInstance(context).clear();
        EventCityDAO.getInstance(context).clear();
        EventParamsDAO.getInstance(context).clear();
        EventImageDAO.getInstance(context).clear();

        EventCategoryDAO.getInstance(context).insertAll(categories);
        EventCityDAO.getInstance(context).insertAll(cities);

        NativeEventDAO.getInstance(context).insertAll(events);
    }


    /**
     * Merges file and GPS IDs from a stored project parameter into the downloaded categories, then
     * replaces categories and cities but upserts sights, so stored sights missing from this batch
     * stay.
     */
    private void insertOrUpdateSights(List<Sight> sights, List<SightCategory> categories, List<EventCity> sightCities) {
        currentStep++;
        Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

        // Get category file pairs
        ProjectParam categoryFilePairParam = ProjectParamDAO.getInstance(context).selectByKey("category_file_pairs");

        // The value is a '#'-joined list of "categoryId:fileId,gpsId" entries; for example
        // "3:a,b#5:c,d" gives category 3 fileId "a" and gpsId "b", and category 5 "c" and "d".
        // Without the parameter the categories are stored as downloaded.
        if (categoryFilePairParam != null) {
            String categoryFilePairString = categoryFilePairParam.getValue();
            StringTokenizer categoryFilePairTokenizer = new StringTokenizer(categoryFilePairString, "#");

            // StringTokenizer skips empty tokens, so doubled or trailing '#' does no harm; a token
            // lacking ':' or ',' makes substring throw, and parseInt throws on a non-numeric ID,
            // neither of which is caught here.
            while (categoryFilePairTokenizer.hasMoreTokens()) {
                String categoryFilePairToken = categoryFilePairTokenizer.nextToken();
                String categoryIdString = categoryFilePairToken.substring(0, categoryFilePairToken.indexOf(":"));

                String filePairString = categoryFilePairToken.substring(categoryFilePairToken.indexOf(":") + 1);
                String fileIdString = filePairString.substring(0, filePairString.indexOf(","));
                // Everything after the first comma becomes the GPS ID, so the GPS ID may itself
                // contain commas.
                String gpsIdString = filePairString.substring(filePairString.indexOf(",") + 1);

                SightCategory category = new SightCategory();
                category.setId(Integer.parseInt(categoryIdString));
                // The probe carries only the ID, so the lookup depends on SightCategory.equals
                // matching on it; IDs in the parameter that were not downloaded are ignored.
                int idx = categories.indexOf(category);
                if (idx > -1) {
                    category = categories.get(idx);
                    category.setFileId(fileIdString);
                    category.setGpsId(gpsIdString);
                    categories.set(idx, category);
                }
            }
        }

        SightCategoryDAO.getInstance(context).clear();
        SightCategoryDAO.getInstance(context).insertAll(categories);

        SightDAO.getInstance(context).insertOrUpdateAll(sights);

        SightCityDAO.getInstance(context).clear();
        SightCityDAO.getInstance(context).insertAll(sightCities);
    }

    /**
     * Replaces categories and offers completely; any exception is logged and swallowed, so the
     * later kinds still run.
     */
    private void insertOrUpdateOffers(List<Offer> offers, List<OfferCategory> categories) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

            OfferCategoryDAO.getInstance(context).clear();
            OfferCategoryDAO.getInstance(context).insertAll(categories);
            OfferDAO.getInstance(context).clear();
            OfferDAO.getInstance(context).insertAll(offers);
        } catch (Exception e) {
            Log.e(TAG, "Ajánlatok adatbázis műveletek", e);
        }
    }

    /**
     * Categories and cities are cleared and replaced while tours are upserted; failures are logged
     * and the sync continues.
     */
    private void insertOrUpdateTours(List<Tour> tours, List<TourCategory> categories, List<TourCity> cities) {
        try {

            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

            TourCategoryDAO.getInstance(context).clear();
            TourCategoryDAO.getInstance(context).insertAll(categories);

            TourDAO.getInstance(context).insertOrUpdateAll(tours);

            TourCityDAO.getInstance(context).clear();
            TourCityDAO.getInstance(context).insertAll(cities);
        } catch (Exception e) {
            Log.e(TAG, "Túrák adatábzis műveletek", e);
        }
    }

    /**
     * The progress step is taken inside the try, so it counts even if a DAO call fails later.
     */
    private void insertOrUpdateNationalValues(List<NationalValue> nationalValues, List<NationalValue.Category> categories, List<NationalValue.ValueStore> valueStores) {
        try {
            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

            NationalValueDAO.getInstance(context).clear();
            NationalValueCategoryDAO.getInstance(context).clear();
            NationalValueStoreDAO.getInstance(context).clear();

            NationalValueDAO.getInstance(context).insertAll(nationalValues);
            NationalValueCategoryDAO.getInstance(context).insertAll(categories);
            NationalValueStoreDAO.getInstance(context).insertAll(valueStores);

        } catch (Exception e) {
            Log.e(TAG, "Nemzeti értékek adatbázis műveletek", e);
        }
    }

    /**
     * Games are upserted while game types are cleared and replaced; failures are only logged.
     */
    private void insertOrUpdateGames(List<Game> games, List<GameType> gameTypes) {
        try {

            currentStep++;
            Conn.sendMessage(context.getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);

            GameDAO.getInstance(context).insertOrUpdateAll(games);

            GameTypeDAO.getInstance(context).clear();
            GameTypeDAO.getInstance(context).insertAll(gameTypes);
        } catch (Exception e) {
            Log.e(TAG, "Játékok adatbázis műveletek", e);
        }
    }

    private void removeDeletedSights(List<Integer> deletedSigths) {
        // Removes the sights with these server IDs; handleSights calls it just before the upsert.
        SightDAO.getInstance(context).deleteAll(deletedSigths);
    }

    private void removeDeletedTours(List<Integer> deletedTours) {
        // Removes tours found locally but missing from the server's update info.
        TourDAO.getInstance(context).deleteAll(deletedTours);
    }

    private void removeDeletedGames(List<Integer> deletedGames) {
        // Removes games found locally but missing from the server's update info.
        GameDAO.getInstance(context).deleteAll(deletedGames);
    }

    private void removeDeletedOffers(List<Integer> deletedOffers) {
        OfferDAO.getInstance(context).deleteAll(deletedOffers);
    }

    /**
     * Saved item collections loaded at the start of doInBackground; they may be null or empty,
     * which the pruning code checks before looping.
     */
    private List<ItemList> lists;
    /**
     * Set once any removeItem reports a removal, and decides whether the lists are saved back.
     */
    private boolean listsChanged = false;
}
