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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Robolectric gives each test new storage folders, while Const.FOLDER_DOC and the FileProvider's
 * roots are kept from the first test: point external storage back at FOLDER_DOC's root, forget
 * the provider's roots and empty FOLDER_DOC.
 */
public class DocsTestEnv {
    public static void reset() throws Exception {
        File docs = new File(Const.FOLDER_DOC);
        ShadowEnvironment.setExternalStorageDirectory(docs.getParentFile().getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        clear(docs);
        docs.mkdirs();
    }

    static void clear(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) clear(c);
        f.delete();
    }

    public static void image(File file, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Runs the scanner the app started: answers its gallery pick with the image, taps a filter, saves. */
    public static SimpleDocumentScannerActivity scan(Intent request, File image, int filter) {
        SimpleDocumentScannerActivity s = Robolectric.buildActivity(SimpleDocumentScannerActivity.class, request).setup().get();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()))
            throw new AssertionError(pick);
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) s.findViewById(R.id.rcFilters)).findViewHolderForAdapterPosition(filter).itemView.performClick();
        s.findViewById(R.id.btnSave).performClick();
        return s;
    }
}
