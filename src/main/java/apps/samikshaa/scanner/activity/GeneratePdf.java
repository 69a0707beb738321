/*
 * Builds a list of image file paths from two sources and turns it into a PDF on request. The
 * camera app writes each shot straight to a file under the app's pictures folder, reached through
 * a FileProvider URI. Gallery picks are copied into the cache, so every entry is a plain file
 * path. onActivityResult adds paths and refreshes the count label. The create button asks for a
 * name and checks for an existing file, and createPdf then writes the PDF, empties the list and
 * offers to open the result.
 */
package apps.samikshaa.scanner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.utils.DialogUtils;
import apps.samikshaa.scanner.utils.FileUtils;
import apps.samikshaa.scanner.utils.ImageUtils;
import apps.samikshaa.scanner.utils.StringUtils;

/**
 * Collects images taken with the camera or chosen from the gallery and writes them, in that
 * order, as one PDF named by the user in the storage location.
 */
public class GeneratePdf extends AppCompatActivity {
    /**
     * The request codes tell the two kinds of result apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Paths in the order they were added. The list is cleared only after a PDF is written.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * The file of the latest camera launch. Each launch overwrites it, so only the most recent
     * shot can be added.
     */
    private String cameraPath;
    private TextView countText;
    private FileUtils fileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pdf);
        fileUtils = new FileUtils(this);
        countText = findViewById(R.id.imageCount);
        showCount();
        findViewById(R.id.btnCamera).setOnClickListener(v -> takePhoto());
        findViewById(R.id.btnGallery).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // Lets the picker return several images, which then arrive as ClipData rather than as
            // a single data URI.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
        });
        findViewById(R.id.btnCreatePdf).setOnClickListener(v -> {
            // An empty list shows a message instead of the name dialog, so createPdf is never
            // reached with no images.
            if (imagePaths.isEmpty()) {
                StringUtils.getInstance().showSnackbar(this, R.string.no_images);
            } else {
                new MaterialDialog.Builder(this)
                        .title(R.string.creating_pdf)
                        .content(R.string.enter_file_name)
                        .input(getString(R.string.example), null, (dlg, input) -> onFileNameInput(input))
                        .show();
            }
        });
    }

    private void takePhoto() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "pdf_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        // The camera app gets a content URI with write permission instead of a raw path. The
        // authority is the package name plus ".provider", and FileProvider throws if no provider
        // with that authority is declared.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without a camera app the launch throws ActivityNotFoundException; the toast is shown and
        // cameraPath is left pointing at a file that was never written.
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void onFileNameInput(CharSequence name) {
        // A blank name is refused with a message, and nothing is written.
        if (StringUtils.getInstance().isEmpty(name)) {
            StringUtils.getInstance().showSnackbar(this, R.string.snackbar_name_not_blank);
            return;
        }
        String fileName = name.toString() + getString(R.string.pdf_ext);
        // An existing file is replaced only after the user confirms. If they decline, the old file
        // and the image list stay as they were.
        if (fileUtils.isFileExist(fileName)) {
            DialogUtils.getInstance().createOverwriteDialog(this)
                    .onPositive((d, w) -> createPdf(fileName))
                    .show();
        } else {
            createPdf(fileName);
        }
    }

    private void createPdf(String fileName) {
        // Plain concatenation: the storage location string must end with a separator for the file
        // to land inside it.
        String path = FileUtils.getStorageLocation(this) + fileName;
        // Creates the folder on first use; mkdirs does nothing when it already exists.
        new File(path).getParentFile().mkdirs();
        ImageUtils.convertImageToPdf(imagePaths, path, this);
        // The list is emptied right after conversion, so the next PDF starts from no images.
        imagePaths.clear();
        showCount();
        StringUtils.getInstance()
                .getSnackbarwithAction(this, R.string.snackbar_pdfCreated)
                .setAction(R.string.snackbar_viewAction, v -> fileUtils.openFile(path))
                .show();
    }

    private void showCount() {
        countText.setText(getString(R.string.images_chosen, imagePaths.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick adds nothing and leaves the count as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // File.length is 0 for a missing or empty file, so a shot the camera app never wrote is
        // not added.
        if (requestCode == REQUEST_CAMERA && new File(cameraPath).length() > 0) {
            imagePaths.add(cameraPath);
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            // Several picked images come as ClipData, and a single one may come only as getData,
            // so both are checked in that order.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    copyToCache(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                copyToCache(data.getData());
            }
        }
        showCount();
    }

    /**
     * iText reads images from files, so each chosen image is copied into the cache first.
     */
    private void copyToCache(Uri uri) {
        // nanoTime keeps the names apart when several images are copied in one loop.
        File file = new File(getCacheDir(), "pdf_" + System.nanoTime() + ".img");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The path is added only after a full copy. On an IOException the image is skipped,
            // and the partly written file stays in the cache.
            imagePaths.add(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
