/*
 * Declares the two sides of a page screen for one folder as separate interfaces: a presenter works
 * only through DocumentView, and the view only through IDocumentPresenter. Both sides declare
 * onItemClick with a page position.
 */
package apps.samikshaa.scanner.interfaces;

import apps.samikshaa.scanner.model.DocumentModel;

import java.util.List;

/**
 * One document folder: the screen showing its pages and its presenter.
 */
public interface DocumentContract {
    interface DocumentView {
        String getDefaultName();

        void onItemClick(int position);

        void setFolderName(String folderName);

        void setNameFile(String nameText);
    }

    interface IDocumentPresenter {
        List<DocumentModel> getListDocument(String folder);

        void reName(String name);

        void shareFile(String path);

        void openWith(String path);

        void onItemClick(int position);
    }
}
