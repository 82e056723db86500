/*
 * Turns the base dialog's positive button into onSettings and its negative button into onExit,
 * with the connection question as message. Subclasses supply both actions.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;

import hu.jalmetra.EContentViewer.R;

/**
 * Asks for a connection: Settings (to pick a Wi-Fi network) or Exit.
 */
public abstract class InternetRequiredDialog extends BaseDialog {

    public InternetRequiredDialog(Context context) {
        super(context, context.getString(R.string.internet_required_title), context.getString(R.string.settings), context.getString(R.string.exit));
        setQuestion(context.getString(R.string.internet_required_msg));
    }

    public abstract void onSettings();

    public abstract void onExit();

    @Override
    public void onSend() {
        onSettings();
    }

    @Override
    public void onNegativeButtonClicked() {
        onExit();
    }
}
