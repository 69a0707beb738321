/*
 * Drives the page screen of a document over a folder holding two one-colour pages, red a.jpg and
 * blue b.jpg, made fresh before each test. Type 1 opens the screen in naming mode and type 0 in
 * normal mode. The helpers work through the same views a user taps: menu clicks an overflow popup
 * row by position, action taps a page and picks a row of its dialog, yes confirms the latest
 * alert, and each idles the main looper 100 ms so posted work finishes. Tests then check the files
 * on disk and the intents the screen starts.
 */
package apps.samikshaa.scanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import apps.samikshaa.scanner.*;
import apps.samikshaa.scanner.utils.*;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.pdf.PdfReader;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest {
    @Rule
    public final ExternalResource env = DocsTestEnv.rule();
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The rule has just emptied FOLDER_DOC, so this is the only document folder.
        folder = new File(Const.FOLDER_DOC + "New Document");
        folder.mkdirs();
        DocsTestEnv.image(new File(folder, "a.jpg"), Color.RED);
        DocsTestEnv.image(new File(folder, "b.jpg"), Color.BLUE);
    }

    /**
     * Returns the controller so a test can recreate the activity.
     */
    private ActivityController<DocumentActivity> start(int type) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DocumentActivity.class)
                .putExtra("folder", folder.getAbsolutePath()).putExtra("type", type);
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup();
    }

    private DocumentActivity open(int type) {
        return start(type).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void menu(Activity activity, int item) {
        // Popup rows are clicked by position; the meaning of each position is noted at the call.
        activity.findViewById(R.id.imgMenu).performClick();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
        idle();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int pixel(String path) {
        // The centre of an 8x8 page is enough to tell which colour a file holds.
        return BitmapFactory.decodeFile(path).getPixel(4, 4);
    }

    @Test
    public void namingModeRenamesTheFolder() {
        // Naming mode keeps the bottom bar hidden until Done is pressed.
        DocumentActivity a = open(1);
        assertEquals(View.GONE, a.findViewById(R.id.bottom).getVisibility());
        ((EditText) a.findViewById(R.id.edtName)).setText("Invoice");
        // Done renames the folder on disk, shows the new name, shows the bottom bar and makes
        // getDefaultName return the new path.
        a.findViewById(R.id.imgDone).performClick();
        assertTrue(new File(Const.FOLDER_DOC + "Invoice/a.jpg").exists());
        assertEquals("Invoice", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom).getVisibility());
        assertEquals(Const.FOLDER_DOC + "Invoice", a.getDefaultName());
    }

    @Test
    public void bottomBarAndMenu() throws Exception {
        DocumentActivity a = open(0);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rcView)).getAdapter().getItemCount());
        // Saving as PDF writes New Document.pdf into the folder, one page per image.
        a.findViewById(R.id.saveaspdf).performClick();
        assertEquals(2, new PdfReader(folder + "/New Document.pdf").getNumberOfPages());
        a.findViewById(R.id.sharepdf).performClick();
        // The PDF is shared through a chooser whose inner intent carries the file as EXTRA_STREAM.
        Intent share = inner(next(a));
        assertEquals("application/pdf", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(a, 4); // open with
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Files leave the app through its own FileProvider authority.
        assertEquals("apps.samikshaa.myscanner.provider", view.getData().getAuthority());
        menu(a, 5); // share
        assertEquals(Intent.ACTION_SEND, inner(next(a)).getAction());
        menu(a, 0); // import
        assertEquals(SimpleDocumentScannerActivity.class.getName(), next(a).getComponent().getClassName());

        // The rename moves the folder but keeps the PDF already inside under its old name.
        menu(a, 2); // rename
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.userInputDialog)).setText("Report");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File renamed = new File(Const.FOLDER_DOC + "Report");
        assertTrue(new File(renamed, "New Document.pdf").exists());
        // Sharing again writes a fresh PDF named after the renamed folder.
        a.findViewById(R.id.sharepdf).performClick();
        assertTrue(new File(renamed, "Report.pdf").exists());
        // Takes the share launch off the queue so later checks see only new launches.
        next(a);
        // Confirming delete removes the whole folder.
        menu(a, 3); // delete
        yes();
        assertFalse(renamed.exists());

        menu(a, 1); // home
        assertEquals(MainHomeActivity.class.getName(), next(a).getComponent().getClassName());
        // Back leads to the home screen as well.
        a.onBackPressed();
        assertEquals(MainHomeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void importAddsAPageToTheOpenDocument() {
        DocumentActivity a = open(0);
        // Import starts the scanner for a result with REQUEST_IMPORT.
        a.findViewById(R.id.importfromgallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DocumentActivity.REQUEST_IMPORT, request.requestCode);
        // The request is run through a real scanner on a.jpg with filter 0, which must finish with
        // RESULT_OK.
        SimpleDocumentScannerActivity s = DocsTestEnv.scan(request.intent, new File(folder, "a.jpg"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        // After the result the list shows three pages, and FOLDER_DOC still holds a single folder,
        // so the page went into the open document.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rcView)).getAdapter().getItemCount());
        assertEquals(1, new File(Const.FOLDER_DOC).list().length);
    }

    @Test
    public void cameraShotArrivingAfterRecreationOpensTheScanner() {
        // Camera permission is granted first so the tap goes straight to the camera.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<DocumentActivity> c = start(0);
        c.get().findViewById(R.id.camera).performClick();
        // The result reaches a recreated activity, so what it needs to turn result code 1 into a
        // scanner launch must survive recreation.
        c.recreate();
        shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(SimpleDocumentScannerActivity.class.getName(), shadowOf(c.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static MaterialDialog action(DocumentActivity a, int position, int which) {
        // Idles first so the page list is bound, then taps the page and selects row which by
        // calling onItemSelected directly; returns the dialog so its rows can be counted.
        idle();
        ((RecyclerView) a.findViewById(R.id.rcView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.onItemSelected(d, new View(a), which, null, false);
        idle();
        return d;
    }

    @Test
    public void pageActions() {
        DocumentActivity a = open(0);
        // Paths are read once in list order; moves swap file contents, not paths, so the pixel at
        // each path shows a swap.
        List<String> pages = PathUtil.getLstImagePath(folder.getPath());
        int first = pixel(pages.get(0)), second = pixel(pages.get(1));
        // Seven rows per page; row 4 on the first page is move left, which is refused there.
        assertEquals(7, action(a, 0, 4).getItems().size());
        assertEquals("Can't Move Left side", ShadowToast.getTextOfLatestToast());
        // Row 5 is move right, refused on the last page.
        action(a, 1, 5);
        assertEquals("Can't Move Right side", ShadowToast.getTextOfLatestToast());
        // Moving the first page right swaps the two images.
        action(a, 0, 5);
        assertEquals(second, pixel(pages.get(0)));
        assertEquals(first, pixel(pages.get(1)));
        // Moving the second page left swaps them back.
        action(a, 1, 4);
        assertEquals(first, pixel(pages.get(0)));

        // Edit opens the editor with the page path under IsScreenshot.
        action(a, 1, 1); // edit
        Intent edit = next(a);
        assertEquals(VTMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(pages.get(1), edit.getStringExtra("IsScreenshot"));
        // Row 2 views the page as an image through the app's FileProvider, and row 3 shares it
        // through a chooser.
        action(a, 0, 2);
        Intent view = next(a);
        assertEquals("image/*", view.getType());
        assertEquals("apps.samikshaa.myscanner.provider", view.getData().getAuthority());
        action(a, 0, 3);
        inner(next(a));
        // Compressing rewrites the page file in place, so its size changes.
        long before = new File(pages.get(0)).length();
        action(a, 0, 0); // compress
        assertNotEquals(before, new File(pages.get(0)).length());

        // Deleting the first page is refused with a toast while another page follows it.
        action(a, 0, 6);
        yes();
        assertEquals("can't be deleted. Image Need Right Move to Last Possition", ShadowToast.getTextOfLatestToast());
        // Deleting the last page leaves one image, and the screen then finishes.
        action(a, 1, 6);
        yes();
        assertEquals(1, PathUtil.getLstImagePath(folder.getPath()).size());
        assertTrue(a.isFinishing()); // onRefresh restarts the screen
    }
}
