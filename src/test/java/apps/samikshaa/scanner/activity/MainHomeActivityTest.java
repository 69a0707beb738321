/*
 * Tests the home screen: listing, opening, renaming and deleting document folders, the storage and
 * camera permission flows, the camera and gallery routes into the scanner, barcode and QR results
 * saved as PDFs, drawer targets, the exit dialog and the update check. Most tests enter through
 * home(), which grants storage permission before building the activity; the permission tests build
 * it without that grant. Dialogs are driven by press for alert buttons and type for text input,
 * and both idle the main looper 100 ms so posted work runs before the asserts. The update test
 * serves a version from a local HttpServer on the port of the configured check URL.
 */
package apps.samikshaa.scanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;
import apps.samikshaa.myscanner.activity.HomeActivity;
import apps.samikshaa.scanner.*;
import apps.samikshaa.scanner.pdfview.PDFViewActivity;
import apps.samikshaa.scanner.utils.*;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.io.File;
import java.net.*;
import java.time.Duration;

@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHomeActivityTest {
    @Rule
    public final ExternalResource env = DocsTestEnv.rule();
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Permission has to be granted before setup; without it the list is left without an adapter
     * and a permission request is made instead.
     */
    private MainHomeActivity home() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    private static void nav(MainHomeActivity home, int id) {
        // Calls the drawer listener directly with the menu item, without opening the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void type(String text) {
        // Fills the latest MaterialDialog's input and confirms it.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; used for snackbar messages,
     * which are found by text here.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeListsTheDocumentFolders() {
        new File(Const.FOLDER_DOC + "A").mkdirs();
        new File(Const.FOLDER_DOC + "B").mkdirs();
        // Idling lets the folder list bind before rows are looked up by position.
        MainHomeActivity home = home();
        idle();
        RecyclerView rv = home.findViewById(R.id.rcView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        // The name is read from the row, so the test does not depend on list order.
        String name = ((TextView) first.findViewById(R.id.tvPage)).getText().toString();
        // Tapping a row opens the folder by its full path with type 0.
        first.performClick();
        Intent open = next(home);
        assertEquals(Const.FOLDER_DOC + name, open.getStringExtra("folder"));
        assertEquals(0, open.getIntExtra("type", -1));

        // Long press opens an alert; neutral leads to a rename dialog, so the first folder becomes
        // C.
        first.performLongClick();
        press(AlertDialog.BUTTON_NEUTRAL); // rename
        type("C");
        assertTrue(new File(Const.FOLDER_DOC + "C").isDirectory());
        // Negative on the second row asks for confirmation, and after yes one folder remains.
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        press(AlertDialog.BUTTON_NEGATIVE); // delete
        press(AlertDialog.BUTTON_POSITIVE); // yes
        assertEquals(1, new File(Const.FOLDER_DOC).list().length);

        // fab4 toggles fab2: the first click shows it and the second hides it; the isOrWill checks
        // also accept an animation still running.
        FloatingActionButton scan = home.findViewById(R.id.fab2);
        home.findViewById(R.id.fab4).performClick();
        assertTrue(scan.isOrWillBeShown());
        home.findViewById(R.id.fab4).performClick();
        assertTrue(scan.isOrWillBeHidden());
    }

    @Test
    public void withoutStorageTheListWaitsForThePermission() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Without storage permission the screen asks with request code 212 and leaves the list
        // without an adapter.
        assertEquals(212, shadowOf(home).getLastRequestedPermission().requestCode);
        RecyclerView rv = home.findViewById(R.id.rcView);
        assertNull(rv.getAdapter());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Both calls pass empty arrays yet lead to different outcomes, so the result is decided by
        // the current grant, not by the arrays; while still denied, no new request is made.
        home.onRequestPermissionsResult(212, new String[0], new int[0]); // the system no longer prompts
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        // Once granted, the result fills the list and the screen finishes and starts itself again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(212, new String[0], new int[0]);
        assertNotNull(rv.getAdapter());
        assertTrue(home.isFinishing()); // restarts to set up the rest
        assertEquals(MainHomeActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void cameraPhotoGoesThroughTheScanner() throws Exception {
        // A fake camera app is registered so the capture intent resolves.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        nav(home, R.id.nav_camera);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Camera use asks with request code 2, and as above the outcome follows the current grant.
        assertEquals(2, asked.requestCode);
        home.onRequestPermissionsResult(2, new String[0], new int[0]); // the system no longer prompts
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(2, new String[0], new int[0]);

        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        // The capture output URI goes through the app's FileProvider.
        assertEquals("apps.samikshaa.myscanner.provider", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The test writes the photo itself at the path under external Pictures where the scanner
        // is expected to look.
        File photo = new File(app.getExternalFilesDir("Pictures"), "Scanner/.TEMP_CAMERA.xxx");
        DocsTestEnv.image(photo, Color.GREEN);
        c.recreate(); // the result can reach a new instance of the screen
        home = c.get();
        // Result code 1 is the capture; data is null, so the recreated screen has to know the
        // photo path on its own.
        shadowOf(home).callOnActivityResult(1, Activity.RESULT_OK, null);

        // The scanner gets that path as imagePath, and saving with no filter chosen writes one
        // page into New Document.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(photo.getAbsolutePath(), scan.getStringExtra("imagePath"));
        Robolectric.buildActivity(SimpleDocumentScannerActivity.class, scan).setup().get().findViewById(R.id.btnSave).performClick();
        assertEquals(1, PathUtil.getLstImagePath(Const.FOLDER_DOC + "New Document").size());
    }

    @Test
    public void galleryPageWithAFilterMakesANewDocument() throws Exception {
        // New Document already exists, so the scanned page must go to New Document(1).
        new File(Const.FOLDER_DOC + "New Document").mkdirs();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        DocsTestEnv.image(picked, Color.rgb(200, 100, 50));
        MainHomeActivity home = home();
        // fab4 shows the extra buttons first; fab2 then starts the gallery scan.
        home.findViewById(R.id.fab4).performClick();
        home.findViewById(R.id.fab2).performClick();
        SimpleDocumentScannerActivity s = DocsTestEnv.scan(next(home), picked, 1); // Grey

        File doc = new File(Const.FOLDER_DOC + "New Document(1)");
        int p = BitmapFactory.decodeFile(PathUtil.getLstImagePath(doc.getPath()).get(0)).getPixel(4, 4);
        // Filter 1 is grey: red and blue both come out near 124, allowing 3 for JPEG loss.
        assertEquals(124, Color.red(p), 3);
        assertEquals(124, Color.blue(p), 3);
        Intent open = next(s);
        assertEquals(DocumentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(doc.getAbsolutePath(), open.getStringExtra("folder"));
        // After saving, the scanner opens the new document in naming mode, type 1.
        assertEquals(1, open.getIntExtra("type", 0));
    }

    @Test
    public void scannedCodesBecomePdfs() {
        MainHomeActivity home = home();
        // Barcode scanning asks for EAN_13 among its formats, QR scanning for QR_CODE only, both
        // with the same scan action.
        nav(home, R.id.nav_barcode);
        assertTrue(shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("SCAN_FORMATS").contains("EAN_13"));
        nav(home, R.id.nav_qrcode);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        Intent result = new Intent().putExtra("SCAN_RESULT", "hello");

        // A scan result is saved as a PDF named from the name dialog, in the storage location.
        File pdf = new File(FileUtils.getStorageLocation(home) + "note.pdf");
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, result);
        type("note");
        assertTrue(pdf.exists());
        // The same name again brings the overwrite prompt; the file is deleted first so its return
        // proves it was written again.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, result);
        type("note");
        MaterialDialog overwrite = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.overwrite_message), overwrite.getContentView().getText().toString());
        pdf.delete();
        overwrite.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(pdf.exists());
        // The snackbar's action opens the PDF viewer.
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(PDFViewActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, result);
        // A name of only a space is refused with the not-blank snackbar.
        type(" ");
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.snackbar_name_not_blank)));

        // A cancelled scan shows the scan_cancelled message.
        shadowOf(home).receiveResult(scan, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.scan_cancelled)));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainHomeActivity home = home();
        // Each drawer id must start the screen at the same index in screens; nav_gallery leads to
        // the scanner.
        int[] ids = {R.id.nav_ocr, R.id.nav_vt, R.id.nav_vtfiles, R.id.nav_pdf, R.id.nav_mygallery, R.id.nav_gallery, R.id.imagetopdf};
        Class<?>[] screens = {HomeActivity.class, VTMainActivity.class, VTFileListActivity.class, MyPDFActivity.class,
                DocsActivity.class, SimpleDocumentScannerActivity.class, GeneratePdf.class};
        for (int i = 0; i < ids.length; i++) {
            nav(home, ids[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // Share app sends text ending with the app's package id.
        nav(home, R.id.nav_shareapp);
        assertTrue(next(home).getStringExtra(Intent.EXTRA_TEXT).endsWith("apps.samikshaa.myscanner"));

        new File(Const.FOLDER_DOC + "Trip").mkdirs();
        DocsActivity gallery = Robolectric.buildActivity(DocsActivity.class).setup().get();
        idle();
        // The folder list is the first child of the content view.
        View item = ((RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        // Tap opens the folder with type 0; long press opens it in naming mode, type 1, with the
        // same path.
        item.performClick();
        assertEquals(0, next(gallery).getIntExtra("type", -1));
        item.performLongClick();
        Intent naming = next(gallery);
        assertEquals(1, naming.getIntExtra("type", -1));
        assertEquals(Const.FOLDER_DOC + "Trip", naming.getStringExtra("folder"));
    }

    private MainHomeActivity back(int button) {
        // Each call builds a fresh home screen, and back must show the close dialog before a
        // button is pressed.
        MainHomeActivity home = home();
        home.onBackPressed();
        assertEquals(app.getString(R.string.dialog_close_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(button);
        return home;
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // Rate us opens the store page and finishes; more apps opens the configured link.
        MainHomeActivity home = back(AlertDialog.BUTTON_NEGATIVE); // rate us
        assertEquals("market://details?id=apps.samikshaa.myscanner", next(home).getDataString());
        assertTrue(home.isFinishing());
        home = back(AlertDialog.BUTTON_NEUTRAL); // more apps
        assertEquals(app.getString(R.string.play_more_apps), next(home).getDataString());
        // Quit shows a thank-you dialog and does not finish at once; the test waits 1.5 s and
        // idles before expecting the finish.
        home = back(AlertDialog.BUTTON_POSITIVE); // quit
        assertEquals("Thank you.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(home.isFinishing());
        Thread.sleep(1500);
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        URL url = new URL(app.getString(R.string.version_check_url));
        // Binds loopback on the port and path of the configured check URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), ex -> {
            // Sends five bytes, 10.1 and a newline, as the length header says.
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("10.1\n".getBytes());
            ex.close();
        });
        server.start();
        try {
            home();
            // The check completes asynchronously, so the test polls up to 100 times, 50 ms apart,
            // idling the looper, until a dialog appears.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(app.getString(R.string.update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // Accepting the update opens the store page.
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals("market://details?id=apps.samikshaa.myscanner", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
