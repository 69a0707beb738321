/* Stand-in for StfalconImageViewer's image loader (not served): puts an image into a view. */
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

interface ImageLoader<T> {
    fun loadImage(view: ImageView, image: T)
}
