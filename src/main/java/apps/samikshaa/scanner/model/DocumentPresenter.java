/*
 * Presenter for the document screen: it lists the folder's pages through DocumentModel, renames
 * the document folder and pushes the new path and name to the view, and hands a PDF to other apps
 * to share or view. The Context is used for toasts and for starting activities. The view supplies
 * the current folder path and receives the updates and item clicks.
 */
package apps.samikshaa.scanner.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.samikshaa.scanner.interfaces.DocumentContract;

import java.io.File;
import java.util.List;

public class DocumentPresenter implements DocumentContract.IDocumentPresenter {
    private Context context;
    private DocumentContract.DocumentView view;

    public DocumentPresenter(Context context, DocumentContract.DocumentView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<DocumentModel> getListDocument(String folder) {
        // A fresh DocumentModel is made on each call; the presenter keeps no list of its own.
        return new DocumentModel().getLstPathImage(folder);
    }

    /**
     * Renames the document folder; the screen then works on the new path and shows the new name.
     */
    @Override
    public void reName(String name) {
        File folder = new File(view.getDefaultName());
        // The new folder sits beside the old one and only the last path segment changes: /a/Doc1
        // renamed to "Receipts" becomes /a/Receipts.
        File renamed = new File(folder.getParent(), name);
        if (!folder.renameTo(renamed)) {
            Toast.makeText(context, "Folder can't be renamed.", Toast.LENGTH_SHORT).show();
            // On failure the view keeps its old path and name.
            return;
        }
        view.setFolderName(renamed.getAbsolutePath());
        view.setNameFile(name);
    }

    private Uri uriOf(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // From API 24 a content Uri from the app's FileProvider is used, with authority package
        // name plus ".provider". The read-grant flag that callers add lets the receiving app open
        // it.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    @Override
    public void shareFile(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uriOf(path));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share PDF file"));
    }

    @Override
    public void openWith(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(path), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open PDF files.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        view.onItemClick(position);
    }
}
