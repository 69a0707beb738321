/*
 * Turns a text file into a PDF with iText. It builds the output path from the storage preference
 * and opens a Document on a page whose background is the chosen colour. It then adds one paragraph
 * per input line in the chosen font and closes everything. Errors from iText and I/O go to the
 * caller.
 */
package apps.samikshaa.scanner.utils;

import android.app.Activity;
import android.graphics.Color;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import apps.samikshaa.scanner.R;

public class TextToPDFUtils {
    private final Activity mContext;

    public TextToPDFUtils(Activity context) {
        mContext = context;
    }

    /**
     * Writes the text file behind the options' Uri as "storage_location" + name + pdf_ext, one
     * paragraph per line, with the options' page size, font and colours.
     *
     * @param fileExtension the input's extension; the input is always read as plain text
     */
    public void createPdfFromTextFile(TextToPDFOptions options, String fileExtension)
            throws DocumentException, IOException {
        String path = FileUtils.getStorageLocation(mContext)
                + options.getOutFileName() + mContext.getString(R.string.pdf_ext);
        // Creates the storage folder and any parents if it is missing; an existing folder is left
        // as is.
        new File(path).getParentFile().mkdirs();

        // A copy, so setting the background leaves the rectangle from the lookup untouched.
        Rectangle pageSize = new Rectangle(PageSize.getRectangle(options.getPageSize()));
        pageSize.setBackgroundColor(toBaseColor(options.getPageColor()));
        // No margins are given, so iText's default margins apply, unlike the zero margins in
        // ImageUtils.
        Document document = new Document(pageSize);
        PdfWriter.getInstance(document, new FileOutputStream(path));
        document.open();
        Font font = new Font(options.getFontFamily(), options.getFontSize(), Font.NORMAL,
                toBaseColor(options.getFontColor()));
        InputStream in = mContext.getContentResolver().openInputStream(options.getInFileUri());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        // readLine drops the line ending, so "\n" is added back; an empty line still makes a
        // paragraph.
        while ((line = reader.readLine()) != null) {
            document.add(new Paragraph(line + "\n", font));
        }
        reader.close();
        document.close();
    }

    /**
     * Alpha is dropped: 0x80FF0000 becomes BaseColor(255, 0, 0), fully opaque.
     */
    private static BaseColor toBaseColor(int color) {
        return new BaseColor(Color.red(color), Color.green(color), Color.blue(color));
    }
}
