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

    /**
     * An empty or null path creates a fresh folder under FOLDER_DOC. Any other value is returned
     * unchanged.
     */
    @Override
    public String getFolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            File file = new File(Const.FOLDER_DOC);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Each listed entry whose name equals the current candidate bumps the suffix. For
            // example, "New Document" then "New Document(1)" gives "New Document(2)". Only entries
            // listed after that candidate are compared against it.
            int index = 0;
            String unique_name = "New Document";
            try {
                for (File f : file.listFiles()) {
                    if (f.getName().equals(unique_name)) {
                        unique_name = "New Document" + "(" + ++index + ")";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Joined by plain concatenation, so FOLDER_DOC must end with a separator for this
            // folder to sit inside it.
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
        FilterModel mFilterModel = new FilterModel();
        List<FilterModel> list = mFilterModel.getFilterModels();
        return list;
    }

    @Override
    public void onItemClick(FilterModel model) {
        view.onItemClick(model);
    }
}
