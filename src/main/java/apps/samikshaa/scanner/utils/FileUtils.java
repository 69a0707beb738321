package apps.samikshaa.scanner.utils;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.io.File;

import apps.samikshaa.scanner.pdfview.PDFView;

public class FileUtils {
    private final Activity mContext;

    public FileUtils(Activity context) {
        mContext = context;
    }

    /**
     * Opens the PDF in the app's own viewer, swiping horizontally.
     */
    public void openFile(String path) {
        PDFView.with(mContext).fromfilepath(path).swipeHorizontal(true).start();
    }

    /**
     * Whether a file of this name exists in the folder the PDFs are written to.
     */
    public boolean isFileExist(String mFileName) {
        return new File(getStorageLocation(mContext) + mFileName).exists();
    }

    /**
     * The "storage_location" preference, the default folder when unset.
     */
    public static String getStorageLocation(Activity context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "storage_location", StringUtils.getInstance().getDefaultStorageLocation());
    }
}
