/*
 * Keeps the document folders and FileProvider in line with the fresh storage each Robolectric test
 * gets, and supplies shared helpers for the document tests. rule() runs reset before every test:
 * it points external storage at the folder two levels above Const.FOLDER_DOC, drops FileProvider's
 * cached roots, then deletes and recreates the document folder so each test starts with it empty.
 * image writes small one-colour JPEG pages, and scan walks the scanner screen through picking an
 * image, choosing a filter and saving.
 */
package apps.samikshaa.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.activity.SimpleDocumentScannerActivity;

import apps.samikshaa.scanner.utils.Const;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Each test gets new storage folders but Const.FOLDER_DOC and the provider's roots stay: realign them. */
public class DocsTestEnv {
    /** Realigns and empties the folders before each test. */
    public static ExternalResource rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                reset();
            }
        };
    }

    static void reset() throws Exception {
        // Const.FOLDER_DOC does not change between tests, so storage is moved to its grandparent,
        // which puts that fixed path inside this test's external storage.
        File docs = new File(Const.FOLDER_DOC);
        ShadowEnvironment.setExternalStorageDirectory(docs.getParentFile().getParentFile().toPath());
        // Has to come before any FileProvider use in the test, so URIs are built against the new
        // roots.
        clearProviderRoots();
        clear(docs);
        docs.mkdirs();
    }

    /** FileProvider keeps the storage roots of the first test that used it; drops them. */
    public static void clearProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Deletes depth first so each folder is already empty when its own delete runs; for a plain
     * file listFiles gives null and the file is deleted directly.
     */
    static void clear(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) clear(c);
        f.delete();
    }

    public static void image(File file, int color) throws IOException {
        // 8x8 at JPEG quality 100; JPEG is lossy, so pixel checks elsewhere either allow a
        // tolerance or compare pages with each other.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    public static SimpleDocumentScannerActivity scan(Intent request, File image, int filter) {
        SimpleDocumentScannerActivity s = Robolectric.buildActivity(SimpleDocumentScannerActivity.class, request).setup().get();
        // The scanner starts a chooser wrapping an ACTION_GET_CONTENT request; the reply carries a
        // file URI to the image.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Runs 100 ms of posted main-looper work so the filter list is bound before the row at
        // position filter is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) s.findViewById(R.id.rcFilters)).findViewHolderForAdapterPosition(filter).itemView.performClick();
        s.findViewById(R.id.btnSave).performClick();
        return s;
    }
}
