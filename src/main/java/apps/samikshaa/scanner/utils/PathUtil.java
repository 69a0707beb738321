package apps.samikshaa.scanner.utils;

import apps.samikshaa.scanner.model.DocumentModel;

import java.util.ArrayList;

public class PathUtil {
    /**
     * The paths of the folder's pages, in the order the document screen lists them.
     */
    public static ArrayList<String> getLstImagePath(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        for (DocumentModel model : new DocumentModel().getLstPathImage(folder)) {
            paths.add(model.getPath());
        }
        return paths;
    }
}
