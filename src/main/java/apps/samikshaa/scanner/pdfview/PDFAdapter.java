/*
 * Pager adapter that shows a fixed number of pages, inflating the each_page layout for each
 * position and filling its zoomable image with the bitmap from the IShowPage renderer. The page
 * view itself is the key object handed to the pager, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package apps.samikshaa.scanner.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import apps.samikshaa.scanner.R;

public class PDFAdapter extends PagerAdapter {
    private Context context;
    private IShowPage pageRenderer;
    private int count;
    /**
     *
     * @param context Context
     * @param pageRenderer IShowPage
     * @param count Int
     */
    public PDFAdapter(Context context, IShowPage pageRenderer, int count) {
        this.context = context;
        this.pageRenderer = pageRenderer;
        this.count = count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of each_page to be a LinearLayout.
        LinearLayout layout = (LinearLayout) object;
        container.removeView(layout);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = inflater.inflate(R.layout.each_page, container, false);
        PDFZoomImageView img = view.findViewById(R.id.image);
        // The page is rendered on the calling thread whenever it is instantiated; nothing is
        // cached, so returning to a destroyed page renders it again.
        Bitmap bitmap = pageRenderer.showPage(position);
        img.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }
}
