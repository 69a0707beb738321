/*
 * Robolectric tests that run the app's PDF builders on real files and then open the result with
 * iText's PdfReader to check what was written. The first test turns a cache text file into a PDF
 * through TextToPDFUtils and checks where the PDF lands, its page size, its extracted text and its
 * font. The second converts three generated PNGs through ImageUtils and checks that there is one
 * page per image, in order. Native graphics mode makes Bitmap encoding real, so the PNGs hold
 * actual pixels. writeImage and imageWidthOnPage are shared helpers.
 */
package apps.samikshaa.scanner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import apps.samikshaa.scanner.activity.GeneratePdf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfConversionTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a freshly set-up
     * GeneratePdf activity to use as the Context for cache paths and the utilities.
     */
    private final Activity activity = Robolectric.setupActivity(GeneratePdf.class);

    /** Text file -> PDF at storage location + name + ".pdf", with its text and page size. */
    @Test
    public void textFileBecomesPdfWithTextAndPageSize() throws Exception {
        File txt = new File(activity.getCacheDir(), "note.txt");
        try (FileWriter w = new FileWriter(txt)) {
            w.write("first line of the note\nsecond line");
        }
        FileUtils fileUtils = new FileUtils(activity);
        // Checking for absence before the conversion lets the later assertTrue show that this call
        // created the file.
        assertFalse(fileUtils.isFileExist("note.pdf"));
        // Only the page size "A5", the Courier family and the text are checked against the output
        // below. The size 14 and the colours are passed but not verified.
        TextToPDFOptions options = new TextToPDFOptions("note", "A5", false, "", Uri.fromFile(txt),
                14, Font.FontFamily.COURIER, Color.BLUE, Color.WHITE);
        new TextToPDFUtils(activity).createPdfFromTextFile(options, ".txt");

        // The overwrite prompt rests on isFileExist seeing the file just written.
        assertTrue(fileUtils.isFileExist("note.pdf"));
        // The expected path is the default storage location, then the options' name, then ".pdf".
        // The next assertion requires that path to lie under external storage.
        File pdf = new File(StringUtils.getInstance().getDefaultStorageLocation() + "note.pdf");
        assertTrue(pdf.getAbsolutePath().startsWith(
                Environment.getExternalStorageDirectory().getAbsolutePath()));
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        Rectangle size = reader.getPageSize(1);
        // A tolerance of 0.5 point allows for rounding in the page box stored in the file.
        assertEquals(PageSize.A5.getWidth(), size.getWidth(), 0.5);
        assertEquals(PageSize.A5.getHeight(), size.getHeight(), 0.5);
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains("first line of the note"));
        assertTrue(text, text.contains("second line"));
        // Takes the first font in page 1's resources. With a single family in use, that font is
        // Courier, which the PDF names by its standard base font /Courier.
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        PdfDictionary font = fonts.getAsDict(fonts.getKeys().iterator().next());
        assertEquals("/Courier", font.getAsName(PdfName.BASEFONT).toString());
        reader.close();
    }

    /** Images -> one page per image, in list order. */
    @Test
    public void imagesBecomeOnePageEachInOrder() throws Exception {
        List<String> paths = new ArrayList<>();
        // Distinct widths act as a fingerprint. Page n must hold the image whose width is
        // widths[n-1], so a reordered or dropped image fails the loop below.
        int[] widths = {120, 40, 80};
        for (int w : widths) {
            paths.add(writeImage(activity, w, 60, Color.RED).getAbsolutePath());
        }
        String pdf = new File(activity.getCacheDir(), "doc.pdf").getAbsolutePath();
        ImageUtils.convertImageToPdf(paths, pdf, activity);

        PdfReader reader = new PdfReader(pdf);
        assertEquals(3, reader.getNumberOfPages());
        for (int page = 1; page <= 3; page++) {
            assertEquals(widths[page - 1], imageWidthOnPage(reader, page));
        }
        reader.close();
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache and returns the file. The
     * nanoTime in the name keeps files from the same test apart. PNG is lossless, so the quality
     * of 100 has no effect.
     */
    public static File writeImage(Activity activity, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), "img" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Returns the pixel width stored in the dictionary of the first XObject on the page, not the
     * size at which the image is drawn. This assumes each page carries exactly one image.
     * getPdfObject resolves the indirect reference to the image stream.
     */
    public static int imageWidthOnPage(PdfReader reader, int page) {
        PdfDictionary xObjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        PdfStream image = (PdfStream) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        return image.getAsNumber(PdfName.WIDTH).intValue();
    }
}
