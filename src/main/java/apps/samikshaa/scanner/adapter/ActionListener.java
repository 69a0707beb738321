/*
 * Handles a choice from the per-image action dialog. The index of the picked row selects one
 * operation on the image at the tapped position of the adapter's list: compress it in place, open
 * it in VTMainActivity, hand it to a viewer, share it, swap its file name with a neighbour in the
 * folder to reorder pages, or ask to confirm a delete. Every branch reaches the adapter, position
 * and context through the owning ItemClickListener. The reorder branches cast that context to
 * DocumentActivity and call onRefresh on it after renaming.
 */
package apps.samikshaa.scanner.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.samikshaa.scanner.activity.DocumentActivity;
import apps.samikshaa.scanner.activity.VTMainActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

/**
 * One instance is built per dialog and holds the listener of the tapped row, so its adapter and
 * position stay fixed for the dialog's life.
 */
class ActionListener implements MaterialDialog.ListCallback {
    final ItemClickListener itemClickListener;

    ActionListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is the zero-based row index in the dialog list; indexes above 6 fall to default
        // and do nothing.
        switch (which) {
            case 0: {
                File imageFile = new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath());
                String parentPath = imageFile.getParent();
                try {
                    // The library writes a compressed copy, which is then moved into the image's
                    // own folder under the compressed file's name. A failure in either step is
                    // shown as a toast with the exception message.
                    File compressedFile = new Compressor(this.itemClickListener.adapter.context).compressToFile(imageFile);
                    this.itemClickListener.adapter.moveFile(compressedFile, parentPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this.itemClickListener.adapter.context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                File imageFile = new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath());
                Intent editIntent = new Intent(this.itemClickListener.adapter.context, VTMainActivity.class);
                editIntent.putExtra("IsScreenshot", imageFile.toString());
                this.itemClickListener.adapter.context.startActivity(editIntent);
                break;
            }
            case 2: {
                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                // The file is exposed through a FileProvider content URI whose authority is the
                // package name plus ".provider", which must match the provider declared for the
                // app; the next line grants the chosen viewer read access to that URI.
                viewIntent.setDataAndType(FileProvider.getUriForFile(this.itemClickListener.adapter.context, this.itemClickListener.adapter.context.getPackageName() + ".provider", new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath())), "image/*");
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.itemClickListener.adapter.context.startActivity(viewIntent);
                break;
            }
            case 3: {
                this.itemClickListener.adapter.shareFile(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath());
                break;
            }
            case 4: {
                File imageFile = new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath());
                String parentPath = imageFile.getParent();
                // The folder listing is indexed by the adapter position, so the reorder depends on
                // the listing and the adapter list holding the pages in the same order.
                File[] files = new File(imageFile.getParent()).listFiles();
                String currentPath = files[this.itemClickListener.position].getPath();
                String currentName = currentPath.substring(1 + currentPath.lastIndexOf("/"));
                int previousIndex = this.itemClickListener.position - 1;
                // The first page (position 0) has no left neighbour and gets the "Can't Move Left
                // side" toast instead.
                if (previousIndex >= 0) {
                    String previousPath = files[previousIndex].getPath();
                    String previousName = previousPath.substring(1 + previousPath.lastIndexOf("/"));
                    // swap the two file names through a temporary "S"-prefixed name
                    File currentFile = new File(parentPath, currentName);
                    File tempFile = new File(parentPath, "S" + previousName);
                    File previousFile = new File(parentPath, previousName);
                    // Example: with current "b.jpg" and previous "a.jpg", b.jpg becomes Sa.jpg,
                    // a.jpg becomes b.jpg, then Sa.jpg becomes a.jpg. The page contents trade
                    // places while both names stay in use, and the temporary name keeps b's
                    // contents aside while its name is reused.
                    currentFile.renameTo(tempFile);
                    new File(parentPath, previousName).renameTo(new File(parentPath, currentName));
                    tempFile.renameTo(previousFile);
                    ((DocumentActivity) this.itemClickListener.adapter.context).onRefresh();
                    Toast.makeText(this.itemClickListener.adapter.context, "Moved Left Successfully", Toast.LENGTH_LONG).show();
                    break;
                }
                Toast.makeText(this.itemClickListener.adapter.context, "Can't Move Left side", Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                File imageFile = new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath());
                String parentPath = imageFile.getParent();
                File[] files = new File(imageFile.getParent()).listFiles();
                String currentPath = files[this.itemClickListener.position].getPath();
                String currentName = currentPath.substring(1 + currentPath.lastIndexOf("/"));
                int nextIndex = this.itemClickListener.position + 1;
                String[] names = new File(parentPath).list();
                int jpgCount = 0;
                // Counts names containing ".jpg" anywhere, so the upper bound is the number of
                // such names, not of all folder entries.
                for (int k = 0; k < names.length; k++)
                    if (names[k].contains(".jpg"))
                        jpgCount++;
                // Example: with three ".jpg" names, position 1 gives nextIndex 2 ≤ 2 and swaps
                // with the next page, while position 2 gives 3 > 2 and shows "Can't Move Right
                // side".
                if (nextIndex <= jpgCount - 1) {
                    String nextPath = files[nextIndex].getPath();
                    String nextName = nextPath.substring(1 + nextPath.lastIndexOf("/"));
                    // swap the two file names through a temporary "S"-prefixed name
                    File currentFile = new File(parentPath, currentName);
                    File tempFile = new File(parentPath, "S" + nextName);
                    File nextFile = new File(parentPath, nextName);
                    currentFile.renameTo(tempFile);
                    new File(parentPath, nextName).renameTo(new File(parentPath, currentName));
                    tempFile.renameTo(nextFile);
                    ((DocumentActivity) this.itemClickListener.adapter.context).onRefresh();
                    Toast.makeText(this.itemClickListener.adapter.context, "Moved Right Successfully", Toast.LENGTH_LONG).show();
                    break;
                }
                Toast.makeText(this.itemClickListener.adapter.context, "Can't Move Right side", Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                String parentPath = new File(this.itemClickListener.adapter.documents.get(this.itemClickListener.position).getPath()).getParent();
                // The ".jpg" count is handed to the confirm listener, which uses it to allow
                // deleting only the last page.
                String[] names = new File(parentPath).list();
                int jpgCount = 0;
                for (int n = 0; n < names.length; n++) {
                    if (names[n].contains(".jpg"))
                        jpgCount++;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.itemClickListener.adapter.context);
                builder.setTitle("Please Confirm");
                builder.setMessage("Are you sure to delete file ?");
                builder.setPositiveButton("YES", new DeleteConfirmListener(this, jpgCount));
                // The negative button only dismisses; nothing is deleted.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int button) {
                        confirmDialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
            default:
                break;
        }
    }
}
