/*
 * A FirstRunDownload whose finish listener runs the given Runnable. It runs on the main thread
 * from onPostExecute, even after a failed download, so onFinished must not be null.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;

/**
 * The content download of an update: when it is done, the given Runnable runs.
 */
public class ContentUpdateDownload2 extends FirstRunDownload {

    public ContentUpdateDownload2(Activity activity, final Runnable onFinished) {
        super(activity);
        setDownloadFinishedListener(new DownloadFinishedListener() {
            @Override
            public void onDownloadFinished() {
                onFinished.run();
            }
        });
    }
}
