package apps.samikshaa.scanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import apps.samikshaa.myscanner.activity.HomeActivity;
import apps.samikshaa.scanner.DocsTestEnv;
import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.pdfview.PDFViewActivity;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.FileUtils;
import apps.samikshaa.scanner.utils.PathUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHomeActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        DocsTestEnv.reset();
    }

    @After
    public void stopKoin() {
        org.koin.core.context.DefaultContextExtKt.stopKoin();
    }

    private MainHomeActivity home() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainHomeActivity.class).setup().get();
    }

    private static void nav(MainHomeActivity home, int id) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeListsTheDocumentFolders() {
        new File(Const.FOLDER_DOC + "A").mkdirs();
        File b = new File(Const.FOLDER_DOC + "B");
        b.mkdirs();
        MainHomeActivity home = home();
        idle();
        RecyclerView rv = home.findViewById(R.id.rcView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) first.findViewById(R.id.tvPage)).getText().toString();
        first.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Const.FOLDER_DOC + name, open.getStringExtra("folder"));
        assertEquals(0, open.getIntExtra("type", -1));

        first.performLongClick(); // rename
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("C");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(new File(Const.FOLDER_DOC + "C").isDirectory());

        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick(); // delete, confirmed twice
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, new File(Const.FOLDER_DOC).list().length);

        FloatingActionButton scan = home.findViewById(R.id.fab2);
        home.findViewById(R.id.fab4).performClick();
        assertTrue(scan.isOrWillBeShown());
        home.findViewById(R.id.fab4).performClick();
        assertTrue(scan.isOrWillBeHidden());
    }

    @Test
    public void withoutStorageTheListWaitsForThePermission() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        assertEquals(212, shadowOf(home).getLastRequestedPermission().requestCode);
        RecyclerView rv = home.findViewById(R.id.rcView);
        assertNull(rv.getAdapter());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(212, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(rv.getAdapter());
    }

    @Test
    public void cameraPhotoGoesThroughTheScanner() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MainHomeActivity home = home();
        nav(home, R.id.nav_camera);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("apps.samikshaa.myscanner.provider", output.getAuthority());
        File photo = new File(app.getExternalFilesDir("Pictures"), "Scanner/.TEMP_CAMERA.xxx");
        assertTrue(output.getPath().endsWith(".TEMP_CAMERA.xxx"));
        DocsTestEnv.image(photo, Color.GREEN);
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(photo.getAbsolutePath(), scan.getStringExtra("imagePath"));
        SimpleDocumentScannerActivity s = Robolectric.buildActivity(SimpleDocumentScannerActivity.class, scan).setup().get();
        s.findViewById(R.id.btnSave).performClick();
        assertEquals(1, PathUtil.getLstImagePath(Const.FOLDER_DOC + "New Document").size());
    }

    private static void answer(MainHomeActivity home, Intent scan, String name) {
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void scannedCodesBecomePdfs() {
        MainHomeActivity home = home();
        nav(home, R.id.nav_barcode);
        assertTrue(shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("SCAN_FORMATS").contains("EAN_13"));
        nav(home, R.id.nav_qrcode);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));

        File pdf = new File(FileUtils.getStorageLocation(home) + "note.pdf");
        answer(home, scan, "note");
        assertTrue(pdf.exists());
        answer(home, scan, "note");
        MaterialDialog overwrite = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.overwrite_message), overwrite.getContentView().getText().toString());
        pdf.delete();
        overwrite.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(pdf.exists());
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(PDFViewActivity.class.getName(), started(home));
        answer(home, scan, " ");
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.snackbar_name_not_blank)));

        shadowOf(home).receiveResult(scan, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.scan_cancelled)));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainHomeActivity home = home();
        int[] ids = {R.id.nav_ocr, R.id.nav_vt, R.id.nav_vtfiles, R.id.nav_pdf, R.id.nav_mygallery, R.id.nav_gallery, R.id.imagetopdf};
        Class<?>[] screens = {HomeActivity.class, VTMainActivity.class, VTFileListActivity.class, MyPDFActivity.class,
                DocsActivity.class, SimpleDocumentScannerActivity.class, GeneratePdf.class};
        for (int i = 0; i < ids.length; i++) {
            nav(home, ids[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        nav(home, R.id.nav_shareapp);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("apps.samikshaa.myscanner"));

        new File(Const.FOLDER_DOC + "Trip").mkdirs();
        DocsActivity gallery = Robolectric.buildActivity(DocsActivity.class).setup().get();
        idle();
        View item = ((RecyclerView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        item.performClick();
        assertEquals(0, shadowOf(gallery).getNextStartedActivity().getIntExtra("type", -1));
        item.performLongClick();
        Intent naming = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, naming.getIntExtra("type", -1));
        assertEquals(Const.FOLDER_DOC + "Trip", naming.getStringExtra("folder"));
    }

    private AlertDialog exitDialog(MainHomeActivity home) {
        home.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.dialog_close_title), shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainHomeActivity home = home();
        exitDialog(home).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // rate us
        idle();
        assertEquals("market://details?id=apps.samikshaa.myscanner", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        home = home();
        exitDialog(home).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // more apps
        idle();
        assertEquals(app.getString(R.string.play_more_apps), shadowOf(home).getNextStartedActivity().getDataString());

        home = home();
        exitDialog(home).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // quit
        idle();
        assertEquals("Thank you.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(home.isFinishing());
        Thread.sleep(1500);
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        URL url = new URL(app.getString(R.string.version_check_url));
        String[] latest = {"10.1"};
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), ex -> {
            byte[] body = (latest[0] + "\n").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            served.incrementAndGet();
        });
        server.start();
        try {
            home();
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.update_title), shadowOf(update).getTitle().toString());
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("market://details?id=apps.samikshaa.myscanner", shadowOf(app).getNextStartedActivity().getDataString());

            latest[0] = "10.0";
            ShadowAlertDialog.reset();
            home();
            for (int i = 0; i < 100 && served.get() < 2; i++) Thread.sleep(50);
            Thread.sleep(300);
            idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop(0);
        }
    }
}
