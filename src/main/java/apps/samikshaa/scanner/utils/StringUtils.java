package apps.samikshaa.scanner.utils;

import android.app.Activity;
import android.os.Environment;

import com.google.android.material.snackbar.Snackbar;

public class StringUtils {
    private static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Folder the PDFs go to when "storage_location" is unset. It ends with a separator because
     * callers append the file name directly.
     */
    public String getDefaultStorageLocation() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDFfiles/";
    }

    public boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public void showSnackbar(Activity context, int resID) {
        getSnackbarwithAction(context, resID).show();
    }

    public Snackbar getSnackbarwithAction(Activity context, int resID) {
        return Snackbar.make(context.findViewById(android.R.id.content), resID, Snackbar.LENGTH_LONG);
    }
}
