/*
 * Builds the update prompt from three parts: the fixed question, an optional size line and an
 * optional note. setSize and setUpdateMessage each store their part and rebuild the whole message,
 * so they can be called in any order, and again after show.
 */
package hu.jalmetra.EContentViewer.dialog;

import android.content.Context;

import hu.jalmetra.EContentViewer.R;

/**
 * Offers the content update: Update or Later.
 */
public abstract class ContentUpdateDialog extends BaseDialog {
    /**
     * Both parts start empty, so until a setter runs the message is just the question.
     */
    private String size = "";
    private String updateMessage = "";

    public ContentUpdateDialog(Context context) {
        super(context, context.getString(R.string.content_update_title), context.getString(R.string.update), context.getString(R.string.later));
        setQuestion(context.getString(R.string.content_update_msg));
    }

    public abstract void onUpdate();

    public abstract void onLater();

    @Override
    public void onSend() {
        onUpdate();
    }

    @Override
    public void onNegativeButtonClicked() {
        onLater();
    }

    /**
     * @param size in MB
     */
    public void setSize(float size) {
        this.size = "\n" + sizeText(size);
        showMessage();
    }

    public void setUpdateMessage(String updateMessage) {
        // A null note clears that part. Otherwise a blank line comes first: size 0 plus the note
        // "Új túrák és látnivalók." gives "…?\nMéret: 0,0 MB\n\nÚj túrák és látnivalók.", the text
        // the test expects.
        this.updateMessage = updateMessage == null ? "" : "\n\n" + updateMessage;
        showMessage();
    }

    private void showMessage() {
        setQuestion(getContext().getString(R.string.content_update_msg) + size + updateMessage);
    }
}
