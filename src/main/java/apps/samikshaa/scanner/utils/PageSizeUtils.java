package apps.samikshaa.scanner.utils;

public class PageSizeUtils {
    /**
     * Page size name as iText's PageSize knows it ("A4", "LETTER", ...). MainHomeActivity sets it
     * from the "DefaultPageSize" preference.
     */
    public static String mPageSize = "A4";
}
