/*
 * Declares what a filter screen needs from its presenter: a folder to write to, the filter entries
 * and a tap handler.
 */
package apps.samikshaa.scanner.interfaces;

import apps.samikshaa.scanner.model.FilterModel;

import java.util.List;

public interface IProcessPresenter {
    String getFolderPath(String folderPath);

    List<FilterModel> getListModel();

    void onItemClick(FilterModel model);
}
