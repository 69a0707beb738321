package apps.samikshaa.scanner.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Const {
    /**
     * Holds one sub folder per document. Ends with a separator, so names are appended directly.
     */
    public static final String FOLDER_DOC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyScanner/Documents/";

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
