/*
 * Stand-in for StfalconImageViewer (not served): shows the first image full screen in a dialog,
 * drawn by the given loader; a tap closes it.
 */
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import android.widget.ImageView
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(val dialog: Dialog) {

    class Builder<T>(
        private val context: Context,
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) {
        private var hiddenStatusBar = true

        /**
         * Ignored here; the library animates opening from this view.
         */
        fun withTransitionFrom(view: ImageView?): Builder<T> = this

        fun withHiddenStatusBar(hidden: Boolean): Builder<T> {
            hiddenStatusBar = hidden
            return this
        }

        fun show(): StfalconImageViewer<T> {
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val imageView = ImageView(context)
            imageView.setBackgroundColor(Color.BLACK)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setOnClickListener { dialog.dismiss() }
            // Only the first image shows; the library pages through all.
            imageLoader.loadImage(imageView, images.first())
            dialog.setContentView(imageView)
            if (!hiddenStatusBar) {
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            dialog.show()
            return StfalconImageViewer(dialog)
        }
    }
}
