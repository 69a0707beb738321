/*
 * Wraps a single file-system path and lists a folder's entries as such wrappers: one method
 * collects subdirectories, the other collects entries whose path ends in ".jpg". The listing
 * methods ignore the instance's own path, so they work on an instance made with the no-arg
 * constructor. Each result holds new instances that carry only an absolute path.
 */
package apps.samikshaa.scanner.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentModel implements Serializable {
    private String path;

   public DocumentModel(){

   }
    public DocumentModel(String path) {
        this.path = path;
    }

    /**
     * Returns only subdirectories, as absolute paths. A folder that does not exist or cannot be
     * listed gives an empty list.
     */
    public List<DocumentModel> getLstDocs(String folderPath) {
        List<DocumentModel> list = new ArrayList<DocumentModel>();
        File f = new File(folderPath);
        // listFiles gives null for a missing folder or a non-directory, and the null check below
        // turns that into an empty list.
        File[] files = f.listFiles();
        if (f.exists() && files != null) {
            for (File file : files) {
                try {
                    if (file.exists() && file.isDirectory()) {
                        list.add(new DocumentModel(file.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public List<DocumentModel> getLstPathImage(String folderPath) {
        List<DocumentModel> list = new ArrayList<DocumentModel>();
        File f = new File(folderPath);
        File[] files = f.listFiles();
        if (f.exists() && files != null) {
            for (File file : files) {
                try {
                    // The test is case-sensitive, so "scan.JPG" is skipped, and any entry with
                    // this suffix is taken, whether it is a file or a directory.
                    if (file.getAbsolutePath().endsWith(".jpg")) {
                        list.add(new DocumentModel(file.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getPath() {
        return path;
    }
}
