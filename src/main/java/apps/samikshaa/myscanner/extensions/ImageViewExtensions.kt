package apps.samikshaa.myscanner.extensions

import android.content.Context
import android.widget.ImageView
import com.stfalcon.imageviewer.StfalconImageViewer

fun ImageView.showImageInFullScreen(context: Context, imagePath: String) {
    // Opens a one-image viewer that animates from this view and keeps the status bar visible.
    StfalconImageViewer.Builder(
        context,
        listOf(imagePath),
        PathImageLoader
    )
        .withTransitionFrom(this)
        .withHiddenStatusBar(false)
        .show()
}
