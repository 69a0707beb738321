/*
 * Loads image files by path into image views through Coil's shared loader, and opens a path in a
 * full-screen viewer whose pages are loaded back through the same path-based loading via
 * PathImageLoader.
 */
package apps.samikshaa.myscanner.extensions

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import coil.Coil
import coil.ImageLoader
import coil.request.LoadRequestBuilder
import com.stfalcon.imageviewer.StfalconImageViewer
import java.io.File

fun ImageView.loadImageFromPath(imagePath: String) {
    // The path is wrapped as a file URI so that Coil reads it from local storage.
    val imageUri: Uri = Uri.fromFile(File(imagePath))
    val loader: ImageLoader = Coil.loader()
    val builder = LoadRequestBuilder(context, loader.defaults).data(imageUri)
    builder.target(this)
    loader.load(builder.build())
}

fun ImageView.showImageInFullScreen(context: Context, imagePath: String) {
    StfalconImageViewer.Builder(
        context,
        listOf(imagePath),
        PathImageLoader
    )
        .withTransitionFrom(this)
        .withHiddenStatusBar(false)
        .show()
}
