/*
 * Loads one image as a downsampled bitmap, lets the user try colour filters on it and writes the
 * result as a JPEG page. The image comes from the imagePath extra or, when that is empty, from a
 * gallery pick; cancelling the pick closes the screen. original keeps the decoded image and
 * filtered holds what the preview shows, so each filter starts from the original rather than
 * stacking on the last one. Filter taps go to the presenter, and onItemClick here is the
 * IProcessView method that applies a filter. Saving then either returns RESULT_OK to the caller or
 * opens a new document.
 */
package apps.samikshaa.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.interfaces.IProcessPresenter;
import apps.samikshaa.scanner.interfaces.IProcessView;
import apps.samikshaa.scanner.model.FilterModel;
import apps.samikshaa.scanner.model.ProcessPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Takes one page (the given image, or one picked from the gallery when the path is ""), applies
 * the chosen filter and saves it as a .jpg in the document folder ("" folder: a new one).
 */
public class SimpleDocumentScannerActivity extends AppCompatActivity implements IProcessView {
    private static final int REQUEST_GALLERY = 7;
    private IProcessPresenter presenter;
    private String folderPath;
    /**
     * original is never modified after decoding; filtered is what the preview shows and what
     * savePage writes.
     */
    private Bitmap original, filtered;
    private ImageView preview;

    public static void startScanner(Activity activity, String imagePath, String folderPath) {
        Intent intent = new Intent(activity, SimpleDocumentScannerActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("folderPath", folderPath);
        // The result arrives under DocumentActivity's import request code, so that caller can tell
        // it apart from its other results.
        activity.startActivityForResult(intent, DocumentActivity.REQUEST_IMPORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_document_scanner);
        presenter = new ProcessPresenter(this, this);
        folderPath = getIntent().getStringExtra("folderPath");
        preview = findViewById(R.id.imgPreview);
        RecyclerView filters = findViewById(R.id.rcFilters);
        filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filters.setAdapter(new FilterAdapter(presenter.getListModel()));
        findViewById(R.id.btnSave).setOnClickListener(v -> savePage());

        String imagePath = getIntent().getStringExtra("imagePath");
        // Null and empty both mean the page is picked from the gallery.
        if (TextUtils.isEmpty(imagePath)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.doc_select_page)), REQUEST_GALLERY);
        } else {
            showImage(Uri.fromFile(new File(imagePath)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY) {
            // A cancelled or empty pick finishes the screen, since there is no page to work on.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                showImage(data.getData());
            } else {
                finish();
            }
        }
    }

    private void showImage(Uri uri) {
        try {
            // Large photos are read at a fraction of their size, at most 2048 pixels a side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is then reopened because that
            // decode has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles until the longer side fits: for 5000 x 3000 it goes 1, 2, 4, since 5000/2 =
            // 2500 is still over 2048 and 5000/4 = 1250 is not. An unreadable image leaves the
            // bounds at -1, so the loop ends at once and the second decode gives null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                original = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            original = null;
        }
        if (original == null) {
            Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Until a filter is picked, the unfiltered image is what gets saved.
        filtered = original;
        preview.setImageBitmap(filtered);
    }

    @Override
    public void onItemClick(FilterModel model) {
        // Ignores taps that come before an image has loaded.
        if (original == null) return;
        filtered = applyFilter(original, model.getMode());
        preview.setImageBitmap(filtered);
    }

    /**
     * Mode codes of FilterModel: -1 original, 1 grey, 5 black and white, 0 HD (stronger colours),
     * 6 bright, 2 invert, 8 chrome (stronger contrast), 9 techni blue (bluer, less red).
     */
    public static Bitmap applyFilter(Bitmap source, int mode) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            // Weighted grey in integer arithmetic: white (255,255,255) gives 255, and pure red
            // gives 299*255/1000 = 76.
            int grey = (299 * r + 587 * g + 114 * b) / 1000;
            switch (mode) {
                case 1:
                    r = g = b = grey;
                    break;
                case 5:
                    // Threshold at mid grey: 127 becomes black and 128 becomes white.
                    r = g = b = grey >= 128 ? 255 : 0;
                    break;
                case 0:
                    // Pushes each channel 1.5 times further from its grey value. (200,100,100) has
                    // grey 129 and becomes (235,86,86), because Java division rounds -87/2 toward
                    // zero, to -43.
                    r = grey + (r - grey) * 3 / 2;
                    g = grey + (g - grey) * 3 / 2;
                    b = grey + (b - grey) * 3 / 2;
                    break;
                case 6:
                    r += 40;
                    g += 40;
                    b += 40;
                    break;
                case 2:
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                    break;
                case 8:
                    // Stretches each channel around 128: 200 becomes 236 and 50 becomes 11.
                    r = (r - 128) * 3 / 2 + 128;
                    g = (g - 128) * 3 / 2 + 128;
                    b = (b - 128) * 3 / 2 + 128;
                    break;
                case 9:
                    // Red keeps four fifths and blue gains 60, so (100,100,100) becomes
                    // (80,100,160).
                    r = r * 4 / 5;
                    b += 60;
                    break;
                // Other modes, -1 among them, keep the colours but still pass through the copy, so
                // a new bitmap is returned.
                default:
                    break;
            }
            // Alpha is kept. clamp brings overflowing channels back into 0..255; in bright mode
            // 240 + 40 ends at 255.
            pixels[i] = Color.argb(Color.alpha(p), clamp(r), clamp(g), clamp(b));
        }
        // The result is always a new ARGB_8888 bitmap, and the source is left unchanged.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }

    private void savePage() {
        if (filtered == null) return;
        // The page goes to whatever folder the presenter returns for folderPath, and that same
        // path is what a new document is opened with.
        String folder = presenter.getFolderPath(folderPath);
        File page = new File(folder, "Page_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            // JPEG at quality 90. JPEG has no alpha channel, so transparency is lost.
            filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On failure nothing is returned to the caller and the screen stays open.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The choice follows the extra rather than the folder returned: an empty extra means there
        // is no calling document to refresh.
        if (TextUtils.isEmpty(folderPath)) {
            // A new document opens in naming mode.
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.putExtra("folder", folder);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            // Tells the caller a page was added. Every earlier exit leaves the default
            // RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * A non-static inner class, so it can reach the activity's presenter.
     */
    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FilterModel> models;

        FilterAdapter(List<FilterModel> models) {
            this.models = models;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract. The views are
            // looked up at bind time instead.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterModel model = models.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.imgFilter)).setImageResource(model.getImages());
            ((TextView) holder.itemView.findViewById(R.id.tvFilter)).setText(model.getTitle());
            holder.itemView.setOnClickListener(v -> presenter.onItemClick(model));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }
}
