/*
 * Fetches the content tables from the server off the main thread, stores them, and then notifies a
 * listener on the main thread. doInBackground makes one Conn.getContent call. Only when that whole
 * answer arrived and parsed does it rewrite the twelve tables, in a fixed order, through their
 * DAOs, and then record the time in Prefs. onPostExecute calls the listener if one was set.
 * Subclasses such as ContentUpdateDownload2 set the listener in their constructor.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.BaseDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentMetaDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentOrderingDAO;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.FileDAO;
import hu.jalmetra.EContentViewer.db.DAO.GpsCategoriesDAO;
import hu.jalmetra.EContentViewer.db.DAO.MetadataDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RSSFeedDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;
import hu.jalmetra.EContentViewer.db.DAO.WalkItemDAO;

import java.util.List;

/**
 * Downloads the content, which replaces the content tables, and saves the time of the download.
 * The listener is called when the task is done, whether the download succeeded or not.
 */
public class FirstRunDownload extends AsyncTask<Void, Void, Void> {

    public interface DownloadFinishedListener {
        void onDownloadFinished();
    }

    /**
     * Used only as the Context for the DAOs and Prefs; the task keeps it referenced until it is
     * collected.
     */
    private final Activity activity;
    private DownloadFinishedListener downloadFinishedListener;

    public FirstRunDownload(Activity activity) {
        this.activity = activity;
    }

    public void setDownloadFinishedListener(DownloadFinishedListener downloadFinishedListener) {
        this.downloadFinishedListener = downloadFinishedListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A null answer means the request or the JSON failed; then no table is touched and no time
        // is saved.
        Conn.ContentTables content = Conn.getContent();
        if (content != null) {
            // Each table is emptied and refilled before the next one starts, following the order
            // of the lines below.
            replace(ProjectDAO.getInstance(activity), content.projects);
            replace(ProjectParamDAO.getInstance(activity), content.projectParams);
            replace(ContentDAO.getInstance(activity), content.contents);
            replace(ContentMetaDAO.getInstance(activity), content.contentMetas);
            replace(ContentOrderingDAO.getInstance(activity), content.contentOrderings);
            replace(ContentToContentDAO.getInstance(activity), content.contentToContents);
            replace(FileDAO.getInstance(activity), content.files);
            replace(GpsCategoriesDAO.getInstance(activity), content.gpsCategories);
            replace(MetadataDAO.getInstance(activity), content.metadatas);
            replace(RSSFeedDAO.getInstance(activity), content.rssFeeds);
            replace(RssFeedItemsDAO.getInstance(activity), content.rssFeedItems);
            replace(WalkItemDAO.getInstance(activity), content.walkItems);
            // Saved last, after all tables were rewritten; isFirstRun then turns false, and
            // checkProjectsUpdate sends this time as its since value.
            Prefs.saveLastContentUpdate(activity, System.currentTimeMillis());
        }
        return null;
    }

    /**
     * Clearing before inserting makes the server's list the whole table rather than an addition to
     * old rows.
     */
    private static <T> void replace(BaseDAO<T> dao, List<T> items) {
        dao.clear();
        dao.insertAll(items);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The listener is optional; without one the task just ends.
        if (downloadFinishedListener != null) {
            downloadFinishedListener.onDownloadFinished();
        }
    }
}
