package apps.samikshaa.scanner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import apps.samikshaa.scanner.DocsTestEnv;
import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.PathUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(AndroidJUnit4.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest {
    private File folder;

    static int pixel(String path) {
        return BitmapFactory.decodeFile(path).getPixel(4, 4);
    }

    @Before
    public void setUp() throws Exception {
        DocsTestEnv.reset();
        folder = new File(Const.FOLDER_DOC + "New Document");
        folder.mkdirs();
        DocsTestEnv.image(new File(folder, "a.jpg"), Color.RED);
        DocsTestEnv.image(new File(folder, "b.jpg"), Color.BLUE);
    }

    @After
    public void stopKoin() {
        org.koin.core.context.DefaultContextExtKt.stopKoin();
    }

    private DocumentActivity open(int type) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DocumentActivity.class)
                .putExtra("folder", folder.getAbsolutePath()).putExtra("type", type);
        return Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    private static void menu(Activity activity, int item) {
        activity.findViewById(R.id.imgMenu).performClick();
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void namingModeRenamesTheFolder() {
        DocumentActivity a = open(1);
        EditText name = a.findViewById(R.id.edtName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom).getVisibility());
        name.setText("Invoice");
        a.findViewById(R.id.imgDone).performClick();
        assertTrue(new File(Const.FOLDER_DOC + "Invoice/a.jpg").exists());
        assertFalse(folder.exists());
        assertEquals("Invoice", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom).getVisibility());
        assertEquals(Const.FOLDER_DOC + "Invoice", a.getDefaultName());
    }

    @Test
    public void bottomBarAndMenu() throws IOException {
        DocumentActivity a = open(0);
        RecyclerView rv = a.findViewById(R.id.rcView);
        assertEquals(2, rv.getAdapter().getItemCount());
        String pdf = folder + "/New Document.pdf";
        a.findViewById(R.id.saveaspdf).performClick();
        assertEquals(2, new PdfReader(pdf).getNumberOfPages());
        a.findViewById(R.id.sharepdf).performClick();
        Intent share = inner(shadowOf(a).getNextStartedActivity());
        assertEquals("application/pdf", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(a, 4); // open with
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("apps.samikshaa.myscanner.provider", view.getData().getAuthority());
        menu(a, 5); // share
        assertEquals(Intent.ACTION_SEND, inner(shadowOf(a).getNextStartedActivity()).getAction());
        menu(a, 0); // import
        assertEquals(SimpleDocumentScannerActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        menu(a, 2); // rename
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.userInputDialog)).setText("Report");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File renamed = new File(Const.FOLDER_DOC + "Report");
        assertTrue(new File(renamed, "New Document.pdf").exists());

        menu(a, 3); // delete, after confirmation
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(renamed.exists());

        menu(a, 1); // home
        assertEquals(MainHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private MaterialDialog tapPage(DocumentActivity a, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = a.findViewById(R.id.rcView);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void action(DocumentActivity a, int position, int which) {
        MaterialDialog d = tapPage(a, position);
        d.onItemSelected(d, new View(a), which, null, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageActions() {
        DocumentActivity a = open(0);
        RecyclerView rv = a.findViewById(R.id.rcView);
        assertTrue(((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvPage))
                .getText().toString().matches("02 \\(0\\.\\d\\d KB\\)"));
        MaterialDialog d = tapPage(a, 0);
        assertEquals(7, d.getItems().size());
        assertEquals("Move left", d.getItems().get(4).toString());
        d.dismiss();

        List<String> pages = PathUtil.getLstImagePath(folder.getPath());
        int first = pixel(pages.get(0)), second = pixel(pages.get(1));
        action(a, 0, 4);
        assertEquals("Can't Move Left side", ShadowToast.getTextOfLatestToast());
        action(a, 1, 5);
        assertEquals("Can't Move Right side", ShadowToast.getTextOfLatestToast());
        action(a, 0, 5);
        assertEquals("Moved Right Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(second, pixel(pages.get(0)));
        assertEquals(first, pixel(pages.get(1)));
        action(a, 1, 4);
        assertEquals(first, pixel(pages.get(0)));

        action(a, 1, 1);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(VTMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(pages.get(1), edit.getStringExtra("IsScreenshot"));
        action(a, 0, 2);
        assertEquals("image/*", shadowOf(a).getNextStartedActivity().getType());
        action(a, 0, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        long before = new File(pages.get(0)).length();
        action(a, 0, 0); // compress: the compressed copy replaces the page
        assertEquals(2, PathUtil.getLstImagePath(folder.getPath()).size());
        assertNotEquals(before, new File(pages.get(0)).length());
        action(a, 0, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("can't be deleted. Image Need Right Move to Last Possition", ShadowToast.getTextOfLatestToast());
        action(a, 1, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("File deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PathUtil.getLstImagePath(folder.getPath()).size());
        assertTrue(a.isFinishing()); // onRefresh restarts the screen
    }
}
