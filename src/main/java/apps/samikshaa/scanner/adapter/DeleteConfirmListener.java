/*
 * Runs the delete once the user confirms. When built from the image action dialog, it removes the
 * image file only if it is the last page, then redraws the adapter and calls onRefresh on the
 * DocumentActivity. When built from an OptionsSelectionCallback, it passes that listener's entry
 * of fileNames to its adapter's deleteFile. Exactly one of actionListener and
 * optionsSelectionCallback is set, and the callback is checked first.
 */
package apps.samikshaa.scanner.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import apps.samikshaa.scanner.activity.DocumentActivity;

import java.io.File;

/**
 * Positive button of the delete confirmation. imageCount is the number of ".jpg" names in the
 * folder.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActionListener actionListener;
    final Integer imageCount;
    final OptionsSelectionCallback optionsSelectionCallback;

    /**
     * Constructor for the image dialog path; the callback stays null, so onClick takes the
     * position check.
     */
    DeleteConfirmListener(ActionListener actionListener, Integer imageCount) {
        this.actionListener = actionListener;
        this.imageCount = imageCount;
        this.optionsSelectionCallback = null;
    }

    /**
     * Constructor for the options path; imageCount stays null and is never read here, since
     * onClick returns before the comparison.
     */
    DeleteConfirmListener(OptionsSelectionCallback optionsSelectionCallback) {
        this.actionListener = null;
        this.imageCount = null;
        this.optionsSelectionCallback = optionsSelectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.optionsSelectionCallback != null) {
            optionsSelectionCallback.itemOptionsClickListener.adapter.deleteFile(optionsSelectionCallback.itemOptionsClickListener.adapter.fileNames
                    .get(optionsSelectionCallback.itemOptionsClickListener.position));
            dialog.dismiss();
            return;
        }
        // only the last image in the folder may be deleted
        if (this.imageCount == 1 + this.actionListener.itemClickListener.position) {
            File file = new File(this.actionListener.itemClickListener.adapter.documents.get(this.actionListener.itemClickListener.position).getPath());
            // A file already missing on disk produces no toast, only the dismiss below.
            if (file.exists()) {
                if (file.delete()) {
                    Toast.makeText(this.actionListener.itemClickListener.adapter.context, "File deleted.", Toast.LENGTH_LONG).show();
                    this.actionListener.itemClickListener.adapter.notifyDataSetChanged();
                    ((DocumentActivity) this.actionListener.itemClickListener.adapter.context).onRefresh();
                } else {
                    Toast.makeText(this.actionListener.itemClickListener.adapter.context, "File can't be deleted.", Toast.LENGTH_LONG).show();
                }
            }
        } else
            Toast.makeText(this.actionListener.itemClickListener.adapter.context, "can't be deleted. Image Need Right Move to Last Possition", Toast.LENGTH_LONG).show();

        dialog.dismiss();
    }
}
