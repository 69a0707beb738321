/*
 * Checks document rules without driving whole screens: folder naming by ProcessPresenter, page
 * paths from DocumentModel, size and page labels from DocumentAdapter, the pixel each image filter
 * produces, and CheckVersion's version ordering. The DocsTestEnv rule empties the document folder
 * before each test, so the numbering starts from a known state.
 */
package apps.samikshaa.scanner;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.*;
import android.widget.*;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import apps.samikshaa.scanner.activity.SimpleDocumentScannerActivity;
import apps.samikshaa.scanner.adapter.DocumentAdapter;
import apps.samikshaa.scanner.apiservice.CheckVersion;
import apps.samikshaa.scanner.model.*;
import apps.samikshaa.scanner.utils.Const;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.util.*;

@RunWith(AndroidJUnit4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentRulesTest {
    @Rule
    public final ExternalResource env = DocsTestEnv.rule();
    @Test
    public void newDocumentsAreNumbered() throws Exception {
        // Both constructor arguments are null; the test depends on getFolderPath needing neither.
        ProcessPresenter presenter = new ProcessPresenter(null, null);
        // The second call returning New Document(1) shows the first name is already taken after
        // the first call; the numbered folder is created by the call itself.
        assertEquals(Const.FOLDER_DOC + "New Document", presenter.getFolderPath(""));
        assertEquals(Const.FOLDER_DOC + "New Document(1)", presenter.getFolderPath(null));
        assertTrue(new File(Const.FOLDER_DOC + "New Document(1)").isDirectory());
        // A non-empty name comes back unchanged, as given.
        assertEquals("/given/folder", presenter.getFolderPath("/given/folder"));
        Set<String> made = new HashSet<>();
        // Six more calls must each give a name not returned before.
        for (int i = 0; i < 6; i++) assertTrue(made.add(presenter.getFolderPath("")));
        // A plain file passed where a folder is expected gives empty lists rather than an error.
        File plain = new File(Const.FOLDER_DOC, "plain.jpg");
        assertTrue(plain.createNewFile());
        assertTrue(new DocumentModel().getLstDocs(plain.getPath()).isEmpty());
        assertTrue(new DocumentModel().getLstPathImage(plain.getPath()).isEmpty());
    }

    @Test
    public void pageNumberAndSize() {
        Application app = ApplicationProvider.getApplicationContext();
        DocumentAdapter adapter = new DocumentAdapter(app, null);
        // size takes kilobytes: 2048 becomes 2.00 MB, while 1024 stays 1024.00 KB, so the switch
        // to MB comes only above 1024.
        assertEquals("2.00 MB", adapter.size(2048));
        assertEquals("1024.00 KB", adapter.size(1024));
        List<DocumentModel> pages = new ArrayList<>();
        // These paths do not exist, so every page's size shows as 0.00 KB.
        for (int i = 0; i < 10; i++) pages.add(new DocumentModel("/none/" + i + ".jpg"));
        adapter.loadData(pages);
        DocumentAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // The label is position plus one, padded to two digits: position 8 shows 09 and position 9
        // shows 10.
        adapter.onBindViewHolder(holder, 8);
        assertEquals("09 (0.00 KB)", ((TextView) holder.itemView.findViewById(R.id.tvPage)).getText().toString());
        adapter.onBindViewHolder(holder, 9);
        assertEquals("10 (0.00 KB)", ((TextView) holder.itemView.findViewById(R.id.tvPage)).getText().toString());
    }

    /**
     * Only the pixel at (0,0) is compared per filter; the size check fails if a filter is added to
     * or removed from FilterModel's list without updating the table.
     */
    @Test
    public void eachFilterChangesAKnownPixel() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.rgb(200, 100, 50)); // grey level 124
        source.setPixel(1, 0, Color.rgb(250, 240, 10)); // grey level 216
        int[][] expected = {{200, 100, 50}, {124, 124, 124}, {0, 0, 0}, {238, 88, 13}, {240, 140, 90},
                {55, 155, 205}, {236, 86, 11}, {160, 100, 110}}; // in FilterModel's order
        List<FilterModel> filters = new FilterModel().getFilterModels();
        assertEquals(expected.length, filters.size());
        for (int i = 0; i < expected.length; i++) {
            // applyFilter is selected by the filter's mode value, not by its position in the list.
            Bitmap out = SimpleDocumentScannerActivity.applyFilter(source, filters.get(i).getMode());
            int p = out.getPixel(0, 0);
            assertArrayEquals(filters.get(i).getTitle(), expected[i], new int[]{Color.red(p), Color.green(p), Color.blue(p)});
        }
        // The second pixel (250, 240, 10) also gets checked: mode 5 turns it white, and mode 6
        // gives red and green capped at 255 with blue raised to 50.
        assertEquals(Color.WHITE, SimpleDocumentScannerActivity.applyFilter(source, 5).getPixel(1, 0)); // B&W
        assertEquals(Color.rgb(255, 255, 50), SimpleDocumentScannerActivity.applyFilter(source, 6).getPixel(1, 0)); // bright
    }

    @Test
    public void versionComparison() {
        // Parts compare as numbers, so 10.10 is newer than 10.9, and a missing part acts as zero:
        // 10 equals 10.0, while 10.0.1 is newer.
        assertTrue(CheckVersion.isNewer("10.1", "10.0"));
        assertTrue(CheckVersion.isNewer("11", "10.0"));
        assertTrue(CheckVersion.isNewer("10.0.1", "10.0"));
        assertTrue(CheckVersion.isNewer("10.10", "10.9"));
        assertFalse(CheckVersion.isNewer("10.0", "10.0"));
        assertFalse(CheckVersion.isNewer("10", "10.0"));
        assertFalse(CheckVersion.isNewer("9.9", "10.0"));
    }
}
