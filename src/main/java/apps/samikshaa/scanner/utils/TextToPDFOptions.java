/*
 * Immutable settings object: the constructor copies its arguments into final fields and the
 * getters return them. TextToPDFUtils reads them to build the page, the font and the output name.
 */
package apps.samikshaa.scanner.utils;

import android.net.Uri;

import com.itextpdf.text.Font;

/**
 * Settings of one text-to-PDF conversion. The only caller passes no password (false, ""), so
 * those two values are not kept.
 */
public class TextToPDFOptions {
    private final String mOutFileName;
    private final String mPageSize;
    /**
     * Opened through the content resolver, so a content Uri works as well as a file Uri.
     */
    private final Uri mInFileUri;
    private final int mFontSize;
    private final Font.FontFamily mFontFamily;
    /**
     * Packed Android colour ints; TextToPDFUtils reads only their red, green and blue parts.
     */
    private final int mFontColor;
    private final int mPageColor;

    public TextToPDFOptions(String outFileName, String pageSize, boolean passwordProtected,
                            String password, Uri inFileUri, int fontSize,
                            Font.FontFamily fontFamily, int fontColor, int pageColor) {
        mOutFileName = outFileName;
        mPageSize = pageSize;
        mInFileUri = inFileUri;
        mFontSize = fontSize;
        mFontFamily = fontFamily;
        mFontColor = fontColor;
        mPageColor = pageColor;
    }

    public String getOutFileName() {
        return mOutFileName;
    }

    public String getPageSize() {
        return mPageSize;
    }

    public Uri getInFileUri() {
        return mInFileUri;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public Font.FontFamily getFontFamily() {
        return mFontFamily;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getPageColor() {
        return mPageColor;
    }
}
