/*
 * Base for the app's AlertDialogs. The constructor wires the positive button to onSend and the
 * negative one to onNegativeButtonClicked, and subclasses map these to their own named callbacks.
 * sizeText formats a size through the R.string.size resource.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import hu.jalmetra.EContentViewer.R;

/**
 * A question with a positive and a negative button.
 */
public abstract class BaseDialog extends AlertDialog {

    public BaseDialog(Context context, String title, String positiveBtn, String negativeBtn) {
        super(context);
        setTitle(title);
        // AlertDialog dismisses itself after a button's listener runs, so subclasses only react to
        // the choice.
        setButton(BUTTON_POSITIVE, positiveBtn, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSend();
            }
        });
        setButton(BUTTON_NEGATIVE, negativeBtn, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeButtonClicked();
            }
        });
    }

    public abstract void onSend();

    public abstract void onNegativeButtonClicked();

    public void setQuestion(String question) {
        setMessage(question);
    }

    /**
     * The size line of a download, e.g. "Méret: 10,0 MB".
     */
    String sizeText(float size) {
        return getContext().getString(R.string.size, size);
    }
}
