package apps.samikshaa.scanner;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import apps.samikshaa.scanner.activity.SimpleDocumentScannerActivity;
import apps.samikshaa.scanner.adapter.DocumentAdapter;
import apps.samikshaa.scanner.apiservice.CheckVersion;
import apps.samikshaa.scanner.model.DocumentModel;
import apps.samikshaa.scanner.model.FilterModel;
import apps.samikshaa.scanner.model.ProcessPresenter;
import apps.samikshaa.scanner.utils.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentRulesTest {
    @After
    public void stopKoin() {
        org.koin.core.context.DefaultContextExtKt.stopKoin();
    }

    @Test
    public void newDocumentsAreNumbered() throws Exception {
        DocsTestEnv.reset();
        ProcessPresenter presenter = new ProcessPresenter(null, null);
        assertEquals(Const.FOLDER_DOC + "New Document", presenter.getFolderPath(""));
        assertEquals(Const.FOLDER_DOC + "New Document(1)", presenter.getFolderPath(null));
        assertTrue(new File(Const.FOLDER_DOC + "New Document(1)").isDirectory());
        assertEquals("/given/folder", presenter.getFolderPath("/given/folder"));
    }

    @Test
    public void pageNumberAndSize() {
        Application app = ApplicationProvider.getApplicationContext();
        DocumentAdapter adapter = new DocumentAdapter(app, null);
        assertEquals("2.00 MB", adapter.size(2048));
        assertEquals("1024.00 KB", adapter.size(1024));
        List<DocumentModel> pages = new ArrayList<>();
        for (int i = 0; i < 10; i++) pages.add(new DocumentModel("/none/" + i + ".jpg"));
        adapter.loadData(pages);
        DocumentAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 8);
        assertEquals("09 (0.00 KB)", ((android.widget.TextView) holder.itemView.findViewById(R.id.tvPage)).getText().toString());
        adapter.onBindViewHolder(holder, 9);
        assertEquals("10 (0.00 KB)", ((android.widget.TextView) holder.itemView.findViewById(R.id.tvPage)).getText().toString());
    }

    @Test
    public void eachFilterChangesAKnownPixel() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(200, 100, 50)); // grey level 124
        source.setPixel(1, 0, Color.rgb(250, 240, 10)); // grey level 216
        Map<String, int[]> expected = new HashMap<>();
        expected.put("Original", new int[]{200, 100, 50});
        expected.put("Grey", new int[]{124, 124, 124});
        expected.put("B&W", new int[]{0, 0, 0});
        expected.put("HD", new int[]{238, 88, 13});
        expected.put("BRIGHT", new int[]{240, 140, 90});
        expected.put("Invert", new int[]{55, 155, 205});
        expected.put("Chrome", new int[]{236, 86, 11});
        expected.put("TechniBlue", new int[]{160, 100, 110});
        List<FilterModel> filters = new FilterModel().getFilterModels();
        assertEquals(expected.size(), filters.size());
        for (FilterModel filter : filters) {
            Bitmap out = SimpleDocumentScannerActivity.applyFilter(source, filter.getMode());
            int p = out.getPixel(0, 0);
            int[] rgb = expected.get(filter.getTitle());
            assertArrayEquals(filter.getTitle(), rgb, new int[]{Color.red(p), Color.green(p), Color.blue(p)});
            if (filter.getTitle().equals("B&W")) assertEquals(Color.WHITE, out.getPixel(1, 0));
            if (filter.getTitle().equals("BRIGHT")) assertEquals(Color.rgb(255, 255, 50), out.getPixel(1, 0));
        }
    }

    @Test
    public void versionComparison() {
        assertTrue(CheckVersion.isNewer("10.1", "10.0"));
        assertTrue(CheckVersion.isNewer("11", "10.0"));
        assertTrue(CheckVersion.isNewer("10.0.1", "10.0"));
        assertTrue(CheckVersion.isNewer("10.10", "10.9"));
        assertFalse(CheckVersion.isNewer("10.0", "10.0"));
        assertFalse(CheckVersion.isNewer("10", "10.0"));
        assertFalse(CheckVersion.isNewer("9.9", "10.0"));
    }
}
