/*
 * Adds a neutral button to the two base buttons: positive calls onDownload, negative calls onExit
 * and neutral calls onSettings. The constructor sets the fixed warning; setSize replaces it with
 * the warning plus one size line.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;
import android.content.DialogInterface;

import hu.jalmetra.EContentViewer.R;

/**
 * Warns that the download would use mobile data: Download, Settings (to pick a Wi-Fi network) or
 * Exit.
 */
public abstract class MobileDataWarningDialog extends BaseDialog {

    public MobileDataWarningDialog(Context context) {
        super(context, context.getString(R.string.mobile_data_title), context.getString(R.string.download), context.getString(R.string.exit));
        setQuestion(context.getString(R.string.mobile_data_msg));
        // The neutral button bypasses onSend and onNegativeButtonClicked and calls onSettings
        // directly.
        setButton(BUTTON_NEUTRAL, context.getString(R.string.settings), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSettings();
            }
        });
    }

    public abstract void onDownload();

    public abstract void onSettings();

    public abstract void onExit();

    @Override
    public void onSend() {
        onDownload();
    }

    @Override
    public void onNegativeButtonClicked() {
        onExit();
    }

    /**
     * @param size in MB; may come after show()
     */
    public void setSize(float size) {
        // Rebuilds from the fixed warning on each call, so a second call replaces the size line
        // instead of adding another. For example, 1.5f gives "…\nMéret: 1,5 MB".
        setQuestion(getContext().getString(R.string.mobile_data_msg) + "\n" + sizeText(size));
    }
}
