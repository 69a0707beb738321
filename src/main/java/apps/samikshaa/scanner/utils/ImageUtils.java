/*
 * Builds a PDF from image files with iText, on the page size named by PageSizeUtils.mPageSize.
 */
package apps.samikshaa.scanner.utils;

import android.app.Activity;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.util.List;

import apps.samikshaa.scanner.R;

public class ImageUtils {
    /**
     * Writes one page per image, in list order, each image scaled to fit the page and centred.
     * Reports the outcome in a toast.
     */
    public static void convertImageToPdf(List<String> imagePaths, String pdfPath, Activity activity) {
        // The size is read at each call, so a change to mPageSize applies to the next conversion.
        Rectangle pageSize = PageSize.getRectangle(PageSizeUtils.mPageSize);
        // Zero margins let the image reach the page edges.
        Document document = new Document(pageSize, 0, 0, 0, 0);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
            document.open();
            for (String imagePath : imagePaths) {
                Image image = Image.getInstance(imagePath);
                image.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
                // Example: A4 is 595×842 pt, so a 1000×1000 image scales to 595×595 and is placed
                // at (0, 123.5).
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2,
                        (pageSize.getHeight() - image.getScaledHeight()) / 2);
                document.newPage();
                document.add(image);
            }
            document.close();
            Toast.makeText(activity, activity.getString(R.string.pdf_saved, pdfPath), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.pdf_not_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
