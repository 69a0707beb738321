/*
 * Renders a zero-based page index as a bitmap for display.
 */
package apps.samikshaa.scanner.pdfview;

import android.graphics.Bitmap;

public interface IShowPage {
    public Bitmap showPage(int page);
}
