/*
 * Stand-in for Android-Image-Cropper's screen (not served): picks an image with the system's
 * picker when none is given, has uCrop crop it into the cache and answers with uCrop's result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.yalantis.ucrop.UCrop;
import java.io.File;

public class CropImageActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            if (source == null) {
                // Only the system content picker opens; the library's chooser also offers the
                // camera.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
            } else {
                crop(source);
            }
        }
    }

    private void crop(Uri source) {
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(getIntent().getBooleanExtra(CropImage.EXTRA_GUIDELINES, false));
        File output = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(output)).withOptions(options).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
            return;
        }
        if (requestCode == UCrop.REQUEST_CROP) {
            // uCrop's error code becomes the library's error code, so callers see the codes the
            // library sends.
            setResult(resultCode == UCrop.RESULT_ERROR
                    ? CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE : resultCode, data);
        }
        finish();
    }
}
