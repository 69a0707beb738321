/*
 * Opens a PDF with PdfBox-Android and shows it in a pager whose pages are rendered to screen-width
 * bitmaps. onCreate reads the config extra, loads the document and builds the pager. showPage
 * renders one page from the shared document and renderer, and onDestroy closes the document.
 * VerticalViewPager gives vertical swiping by swapping touch axes and moving its pages.
 */
package apps.samikshaa.scanner.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

import apps.samikshaa.scanner.R;

/**
 * Shows the pages of the PDF named in the "PDFConfig" extra, one per pager page, swiping
 * horizontally (orientation 0) or vertically (orientation 1).
 */
public class PDFViewActivity extends AppCompatActivity implements IShowPage {
    private PDDocument document;
    private PDFRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PDFConfig config = (PDFConfig) getIntent().getSerializableExtra("PDFConfig");
        PDFBoxResourceLoader.init(getApplicationContext());
        // Any orientation other than 1, such as 0, gives the stock horizontal pager.
        ViewPager pager = config.getSwipeorientation() == 1 ? new VerticalViewPager(this) : new ViewPager(this);
        try {
            document = PDDocument.load(new File(config.getFilepath()));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.pdf_not_opened, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here leaves renderer unset and document null, which the null check in
            // onDestroy allows for.
            return;
        }
        renderer = new PDFRenderer(document);
        pager.setAdapter(new PDFAdapter(this, this, document.getNumberOfPages()));
        setContentView(pager);
    }

    @Override
    public Bitmap showPage(int page) {
        try {
            // Drawn as wide as the screen.
            float scale = getResources().getDisplayMetrics().widthPixels
                    / document.getPage(page).getMediaBox().getWidth();
            // The page index is zero-based. Example: a 1080 px wide screen and an A4 page 595 pt
            // wide give a scale of about 1.815, so the bitmap is about 1080 px wide. On a read
            // error null is returned.
            return renderer.renderImage(page, scale);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ViewPager turned on its side: pages are stacked top to bottom and touch coordinates are
     * swapped, so a vertical drag turns the page.
     */
    static class VerticalViewPager extends ViewPager {
        VerticalViewPager(Context context) {
            super(context);
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, (page, position) -> {
                // The pager slides each page sideways by position × width. Translating X by
                // -position × width cancels that, and translating Y by position × height stacks
                // the pages, so the next page (position 1) sits one height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            });
        }

        private MotionEvent swapXY(MotionEvent ev) {
            float width = getWidth();
            float height = getHeight();
            // Maps the point proportionally across the axes and changes the event in place.
            // Example on a 1000×2000 view: (100, 1500) becomes (750, 200), and applying it again
            // gives back (100, 1500).
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // Swaps back so that, if the pager does not intercept, child views get the original
            // coordinates.
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(swapXY(ev));
        }
    }
}
