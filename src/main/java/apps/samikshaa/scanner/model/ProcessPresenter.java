/*
 * Presenter that resolves the folder that images go into, supplies the filter catalogue from
 * FilterModel and hands filter selections back to the view. With no folder path given, it creates
 * Const.FOLDER_DOC if needed, then a fresh "New Document" subfolder with the first free numeric
 * suffix, and returns that subfolder's absolute path. A non-empty path comes back unchanged.
 */
package apps.samikshaa.scanner.model;

import android.content.Context;
import android.text.TextUtils;

import apps.samikshaa.scanner.interfaces.IProcessPresenter;
import apps.samikshaa.scanner.interfaces.IProcessView;
import apps.samikshaa.scanner.utils.Const;

import java.io.File;
import java.util.List;

public class ProcessPresenter implements IProcessPresenter {
    private IProcessView view;

    public ProcessPresenter(Context context, IProcessView view) {
        this.view = view;
    }

    @Override
    public String getFolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            File file = new File(Const.FOLDER_DOC);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Each listed entry bumps the suffix while the current candidate exists. For example,
            // "New Document" and "New Document(1)" give "New Document(2)" in any listing order.
            int index = 0;
            String unique_name = "New Document";
            try {
                // If listFiles returns null, the catch takes the exception and the base name
                // stays; the loop runs once per entry, so the suffix can rise at most that many
                // times.
                for (File f : file.listFiles()) {
                    if (new File(file, unique_name).exists()) {
                        unique_name = "New Document" + "(" + ++index + ")";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name is appended straight to Const.FOLDER_DOC, so that constant has to end with
            // a path separator.
            file = new File(Const.FOLDER_DOC + unique_name + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            folderPath = file.getAbsolutePath();
        }
        return folderPath;
    }

    @Override
    public List<FilterModel> getListModel() {
        return new FilterModel().getFilterModels();
    }

    @Override
    public void onItemClick(FilterModel model) {
        view.onItemClick(model);
    }
}
