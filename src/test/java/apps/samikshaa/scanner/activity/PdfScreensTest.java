/*
 * Drives the PDF screens under Robolectric with native graphics on a 360x640 dp xhdpi screen. The
 * tests write real PDFs with iText, open them in the viewer, list them in the My PDFs screen, and
 * build PDFs from camera and gallery images in GeneratePdf. Every path into the viewer ends in
 * startViewer, which takes the intent the screen under test sent, checks its PDFConfig path and
 * builds PDFViewActivity from that intent. The image tests chain addCameraImage or
 * addGalleryImage, which answer the pick requests, with createPdfNamed, which answers the name
 * dialog and returns where the PDF should be.
 */
package apps.samikshaa.scanner.activity;

import static apps.samikshaa.scanner.utils.PdfConversionTest.imageWidthOnPage;
import static apps.samikshaa.scanner.utils.PdfConversionTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.pdfview.PDFConfig;
import apps.samikshaa.scanner.pdfview.PDFView;
import apps.samikshaa.scanner.pdfview.PDFViewActivity;
import apps.samikshaa.scanner.pdfview.PDFZoomImageView;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.FileUtils;
import apps.samikshaa.scanner.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfScreensTest {
    /**
     * Writes a PDF at path with one "Page n" paragraph per page, creating the parent folders
     * first. The page-count assertions rely on each paragraph landing on its own page, so pages 3
     * gives a three-page file.
     */
    private static File writePdf(String path, int pages) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.newPage();
            document.add(new Paragraph("Page " + i));
        }
        document.close();
        return file;
    }

    /** Starts the viewer from the intent the activity just sent. */
    private static ViewPager startViewer(Activity from, String expectedPath) {
        // getNextStartedActivity consumes the intent, so each call pairs with exactly one start by
        // the screen under test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        PDFConfig config = (PDFConfig) intent.getSerializableExtra("PDFConfig");
        assertEquals(expectedPath, config.getFilepath());
        Activity viewer = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
        // Idling the main looper runs the work the viewer posted during setup, so the pager has
        // its adapter and page views before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager is taken as the first child of the content frame, which expects the viewer's
        // root view to be the ViewPager.
        return (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void viewerShowsEveryPageOfTheFile() throws Exception {
        Activity activity = Robolectric.setupActivity(GeneratePdf.class);
        File pdf = writePdf(activity.getCacheDir() + "/three.pdf", 3);
        new FileUtils(activity).openFile(pdf.getAbsolutePath());

        ViewPager pager = startViewer(activity, pdf.getAbsolutePath());
        assertEquals(3, pager.getAdapter().getCount());
        PDFZoomImageView page = pager.getChildAt(0).findViewById(R.id.image);
        BitmapDrawable drawn = (BitmapDrawable) page.getDrawable();
        // 360 dp at xhdpi's 2x density is 720 px, so the first page is drawn as a bitmap as wide
        // as the screen.
        assertEquals(720, drawn.getBitmap().getWidth());
    }

    /** A vertical drag turns the page only when the viewer was asked to swipe vertically. */
    @Test
    public void verticalSwipeTurnsPageOnlyInVerticalMode() throws Exception {
        Activity activity = Robolectric.setupActivity(GeneratePdf.class);
        String path = writePdf(activity.getCacheDir() + "/two.pdf", 2).getAbsolutePath();

        // Each start sends a new intent, and startViewer consumes it before the next start, so
        // each viewer is checked against its own swipe setting.
        PDFView.with(activity).fromfilepath(path).swipeHorizontal(false).start();
        ViewPager vertical = startViewer(activity, path);
        dragUp(vertical);
        // With vertical swiping the upward drag moves from page 0 to page 1, while in horizontal
        // mode the same drag leaves page 0 in place.
        assertEquals(1, vertical.getCurrentItem());

        PDFView.with(activity).fromfilepath(path).swipeHorizontal(true).start();
        ViewPager horizontal = startViewer(activity, path);
        dragUp(horizontal);
        assertEquals(0, horizontal.getCurrentItem());
    }

    /**
     * Sends a drag that starts at 90% of the pager's height and rises in ten 8% steps, 20 ms
     * apart, ending at 10%. The finger lifts 20 ms after the last move. The drag travels 80% of
     * the height with no sideways movement.
     */
    private static void dragUp(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= pager.getHeight() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the pager finish settling, so getCurrentItem reports the page it landed on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPdfsListsWrittenPdfsAndOpensOne() throws Exception {
        // One PDF goes to the default storage folder and one to a subfolder of the documents
        // folder, next to an image file. The list count of 2 shows that both PDFs are found and
        // the image is not listed.
        String stored = StringUtils.getInstance().getDefaultStorageLocation() + "note.pdf";
        String exported = Const.FOLDER_DOC + "Invoice/Invoice.pdf";
        writePdf(stored, 1);
        writePdf(exported, 2);
        new File(Const.FOLDER_DOC + "Invoice/page.jpg").createNewFile();

        Activity activity = Robolectric.setupActivity(MyPDFActivity.class);
        ListView list = activity.findViewById(R.id.listPdf);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not fixed, so the test looks up the row holding Invoice.pdf instead of
        // assuming its position.
        int invoice = "Invoice.pdf".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("Invoice.pdf", list.getAdapter().getItem(invoice));
        // Tapping that row must open the viewer on the exported file's absolute path, showing both
        // of its pages.
        shadowOf(list).performItemClick(invoice);

        ViewPager pager = startViewer(activity, new File(exported).getAbsolutePath());
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** One camera image and one gallery image become one named PDF, in that order. */
    @Test
    public void generatePdfWritesOnePdfFromCameraAndGalleryImages() throws Exception {
        GeneratePdf activity = Robolectric.setupActivity(GeneratePdf.class);
        addCameraImage(activity, 150);
        addGalleryImage(activity, 70);

        File pdf = createPdfNamed(activity, "two");
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        assertEquals(2, reader.getNumberOfPages());
        // The camera image is 150 wide and the gallery image is 70 wide. The widths found on pages
        // 1 and 2 therefore show both the order of the pages and that each image keeps its pixel
        // width.
        assertEquals(150, imageWidthOnPage(reader, 1));
        assertEquals(70, imageWidthOnPage(reader, 2));
        reader.close();
    }

    /** A taken name asks before overwriting; a blank name writes nothing and says so. */
    @Test
    public void nameRulesOverwriteAskedAndBlankRefused() throws Exception {
        GeneratePdf activity = Robolectric.setupActivity(GeneratePdf.class);
        addGalleryImage(activity, 30);
        addGalleryImage(activity, 40);
        File pdf = createPdfNamed(activity, "same");
        assertEquals(2, new PdfReader(pdf.getAbsolutePath()).getNumberOfPages());

        // The first PDF used both earlier images, but the overwrite below yields one page, so only
        // the image added after that PDF goes into the second one.
        addGalleryImage(activity, 50);
        createPdfNamed(activity, "same");
        MaterialDialog overwrite = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.overwrite_message), overwrite.getContentView().getText().toString());
        // Until the dialog is confirmed, the old two-page file stays as it was.
        assertEquals(2, new PdfReader(pdf.getAbsolutePath()).getNumberOfPages());
        overwrite.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new PdfReader(pdf.getAbsolutePath()).getNumberOfPages());

        addGalleryImage(activity, 60);
        // A name made only of spaces counts as blank: no file is written and a snackbar gives the
        // reason.
        File blank = createPdfNamed(activity, "   ");
        assertFalse(blank.exists());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.snackbar_name_not_blank), snackbar.getText().toString());
    }

    /**
     * Presses the camera button, checks that it asks for an image capture, and then plays the
     * camera app's part.
     */
    private static void addCameraImage(GeneratePdf activity, int width) throws Exception {
        activity.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes the photo to the file behind the provider Uri.
        File image = writeImage(activity, width, 100, Color.GREEN);
        assertTrue(image.renameTo(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment())));
        // The result carries no data intent because the photo reaches the screen through the
        // output file, not through the result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /**
     * Presses the gallery button, checks for a GET_CONTENT request, and answers with a file Uri
     * for a new blue image of the given width.
     */
    private static void addGalleryImage(GeneratePdf activity, int width) throws Exception {
        activity.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri picked = Uri.fromFile(writeImage(activity, width, 100, Color.BLUE));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Opens the name dialog, types the name and confirms, then idles so the write finishes. The
     * returned file is built from the default storage folder and the name, so it may not exist
     * when nothing was written.
     */
    private static File createPdfNamed(GeneratePdf activity, String name) {
        activity.findViewById(R.id.btnCreatePdf).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getInputEditText());
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new File(StringUtils.getInstance().getDefaultStorageLocation() + name + ".pdf");
    }
}
