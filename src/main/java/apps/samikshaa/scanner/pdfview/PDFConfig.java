package apps.samikshaa.scanner.pdfview;

import java.io.Serializable;

/**
 * Viewer settings that PDFView sends to PDFViewActivity as the "PDFConfig" extra.
 */
public class PDFConfig implements Serializable {
    private String filepath;
    // 0 swipes horizontally, 1 vertically
    private int swipeorientation;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getSwipeorientation() {
        return swipeorientation;
    }

    public void setSwipeorientation(int swipeorientation) {
        this.swipeorientation = swipeorientation;
    }
}
