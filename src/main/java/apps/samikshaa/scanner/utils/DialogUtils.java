/*
 * A single shared instance, reached through getInstance, builds dialog builders that callers
 * finish and show. The private constructor means no other instance is made.
 */
package apps.samikshaa.scanner.utils;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import apps.samikshaa.scanner.R;

public class DialogUtils {
    /**
     * Created eagerly when the class loads.
     */
    private static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Asks whether to replace an existing file; the caller adds onPositive/onNegative.
     */
    public MaterialDialog.Builder createOverwriteDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.warning)
                .content(R.string.overwrite_message)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel);
    }
}
