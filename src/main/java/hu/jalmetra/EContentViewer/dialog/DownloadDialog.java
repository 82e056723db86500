/*
 * Adds nothing to ProgressDialog beyond a constructor that takes a Context.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
    }
}
