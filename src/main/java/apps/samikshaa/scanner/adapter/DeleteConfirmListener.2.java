package apps.samikshaa.scanner.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final OptionsSelectionCallback optionsSelectionCallback;

    DeleteConfirmListener(OptionsSelectionCallback optionsSelectionCallback) {
        this.optionsSelectionCallback = optionsSelectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The path is read by the captured position at click time, so the list must not have been
        // reordered since the options dialog opened.
        optionsSelectionCallback.itemOptionsClickListener.adapter.deleteFile(optionsSelectionCallback.itemOptionsClickListener.adapter.fileNames
                .get(optionsSelectionCallback.itemOptionsClickListener.position));
        dialogInterface.dismiss();
    }
}
