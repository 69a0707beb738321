/*
 * Reads the document list through a new DocumentModel on every call and passes item taps back to
 * the view unchanged, so the view decides what a tap does.
 */
package apps.samikshaa.scanner.model;

import android.content.Context;

import apps.samikshaa.scanner.interfaces.DocsContract;

import java.io.File;
import java.util.List;

public class DocsPresenter implements DocsContract.IDocsPresenter {
    private DocsContract.IDocsView view;

    public DocsPresenter(Context context, DocsContract.IDocsView view) {
        this.view = view;
    }

    @Override
    public List<DocumentModel> getListDocs(String folder) {
        // A fresh DocumentModel for each call; no list is kept between calls.
        return new DocumentModel().getLstDocs(folder);
    }

    @Override
    public void onItemClick(File folder) {
        view.onItemClick(folder);
    }

    @Override
    public void onItemLongClick(File folder) {
        view.onItemLongClick(folder);
    }
}
