/*
 * Stand-in for the esafirm image picker (not served): start() opens ImagePickerActivity, which
 * hands the choice to the system's image picker and returns the chosen file as an Image.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import com.esafirm.imagepicker.model.Image;

public class ImagePicker {
    public static final int REQUEST_CODE = 553;
    static final String EXTRA_IMAGE = "image";

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * In this stub folderMode, returnMode, the two toolbar titles, theme and single ignore their
     * argument and only return this, unlike the library's builder, which stores them to configure
     * its picker.
     */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    public static Image getFirstImageOrNull(Intent data) {
        return data == null ? null : (Image) data.getSerializableExtra(EXTRA_IMAGE);
    }
}
