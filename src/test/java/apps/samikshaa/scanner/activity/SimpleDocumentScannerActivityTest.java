package apps.samikshaa.scanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import apps.samikshaa.scanner.DocsTestEnv;
import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleDocumentScannerActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private File picked;

    @Before
    public void setUp() throws Exception {
        DocsTestEnv.reset();
        picked = new File(app.getCacheDir(), "picked.jpg");
        DocsTestEnv.image(picked, Color.rgb(200, 100, 50));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopKoin() {
        org.koin.core.context.DefaultContextExtKt.stopKoin();
    }

    /** Starts the scanner as the caller asked, answers its gallery pick, taps a filter and saves. */
    private SimpleDocumentScannerActivity scan(ShadowActivity.IntentForResult request, int filter) {
        SimpleDocumentScannerActivity s = Robolectric.buildActivity(SimpleDocumentScannerActivity.class, request.intent).setup().get();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView filters = s.findViewById(R.id.rcFilters);
        filters.findViewHolderForAdapterPosition(filter).itemView.performClick();
        s.findViewById(R.id.btnSave).performClick();
        return s;
    }

    @Test
    public void galleryPageWithFilterMakesANewDocument() {
        new File(Const.FOLDER_DOC + "New Document").mkdirs();
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        home.findViewById(R.id.fab4).performClick();
        home.findViewById(R.id.fab2).performClick();
        SimpleDocumentScannerActivity s = scan(shadowOf(home).getNextStartedActivityForResult(), 1); // Grey

        File doc = new File(Const.FOLDER_DOC + "New Document(1)");
        List<String> pages = PathUtil.getLstImagePath(doc.getPath());
        assertEquals(1, pages.size());
        int p = BitmapFactory.decodeFile(pages.get(0)).getPixel(4, 4);
        assertEquals(124, Color.red(p), 3);
        assertEquals(Color.red(p), Color.blue(p), 3);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(doc.getAbsolutePath(), next.getStringExtra("folder"));
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(s.isFinishing());
    }

    @Test
    public void importAddsThePageToTheOpenDocument() throws Exception {
        File folder = new File(Const.FOLDER_DOC + "Letters");
        folder.mkdirs();
        DocsTestEnv.image(new File(folder, "a.jpg"), Color.WHITE);
        Intent open = new Intent(app, DocumentActivity.class).putExtra("folder", folder.getPath()).putExtra("type", 0);
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, open).setup().get();
        doc.findViewById(R.id.importfromgallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(doc).getNextStartedActivityForResult();
        assertEquals(DocumentActivity.REQUEST_IMPORT, request.requestCode);

        SimpleDocumentScannerActivity s = scan(request, 0); // Original
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        shadowOf(doc).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) doc.findViewById(R.id.rcView)).getAdapter().getItemCount());
        assertEquals(1, new File(Const.FOLDER_DOC).list().length);
    }
}
