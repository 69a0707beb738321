/*
 * Dismisses the delete-confirmation dialog when its NO button is pressed; the constructor argument
 * is ignored.
 */
package apps.samikshaa.scanner.adapter;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(OptionsSelectionCallback optionsSelectionCallback) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
