/*
 * Lets a filter screen receive the FilterModel that was tapped.
 */
package apps.samikshaa.scanner.interfaces;

import apps.samikshaa.scanner.model.FilterModel;

public interface IProcessView {
    void onItemClick(FilterModel model);
}
