package apps.samikshaa.scanner.utils;

public class PresenterScanner {
    /**
     * Default "storage_folder": the folder under the app's pictures folder that holds the camera's
     * temporary file.
     */
    public static final String FOLDER_NAME = "Scanner";
}
