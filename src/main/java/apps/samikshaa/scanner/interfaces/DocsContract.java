package apps.samikshaa.scanner.interfaces;

import apps.samikshaa.scanner.model.DocumentModel;

import java.io.File;
import java.util.List;

/**
 * The home list of document folders: the screen and its presenter.
 */
public interface DocsContract {
    interface IDocsView {
        void onItemClick(File folder);

        void onItemLongClick(File folder);
    }

    interface IDocsPresenter {
        List<DocumentModel> getListDocs(String folder);

        void onItemClick(File folder);

        void onItemLongClick(File folder);
    }
}
