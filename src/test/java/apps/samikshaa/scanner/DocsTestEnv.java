package apps.samikshaa.scanner;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import apps.samikshaa.scanner.utils.Const;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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
}
