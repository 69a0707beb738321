/*
 * Stand-in for Android-Image-Cropper's CropImageView (not served): only its Guidelines setting,
 * which shows uCrop's crop grid.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
