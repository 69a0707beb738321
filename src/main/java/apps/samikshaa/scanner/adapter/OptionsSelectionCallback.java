/*
 * Carries out the entry picked in a row's options dialog, mapping its index to open, share, rename
 * or a confirmed delete on the adapter held by the stored listener. The file path comes from the
 * adapter's list at the listener's position.
 */
package apps.samikshaa.scanner.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class OptionsSelectionCallback implements MaterialDialog.ListCallback {
    final ItemOptionsClickListener itemOptionsClickListener;

    OptionsSelectionCallback(ItemOptionsClickListener itemOptionsClickListener) {
        this.itemOptionsClickListener = itemOptionsClickListener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the index into R.array.items; an index outside 0 to 3 does nothing.
        switch (which) {
            case 0:
                itemOptionsClickListener.adapter.openFile(itemOptionsClickListener.adapter.fileNames.get(itemOptionsClickListener.position));
                break;
            case 1:
                itemOptionsClickListener.adapter.shareFile(itemOptionsClickListener.adapter.fileNames.get(itemOptionsClickListener.position));
                // The ad loaded in the adapter's constructor is shown right after the share
                // chooser starts.
                itemOptionsClickListener.adapter.interstitialAd.show();
                break;

            case 2:
                itemOptionsClickListener.adapter.renameFile(itemOptionsClickListener.position);
                break;

            case 3:
                // Delete asks first: YES goes to DeleteConfirmListener, which is given this
                // callback, while NO only dismisses the dialog.
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(itemOptionsClickListener.adapter.activity);
                alertDialogBuilder.setTitle("Please Confirm");
                alertDialogBuilder
                        .setMessage("Are you sure to delete file ?")
                        .setPositiveButton("YES", new DeleteConfirmListener(this))
                        .setNegativeButton("NO", new DeleteCancelListener(this));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
    }
}
