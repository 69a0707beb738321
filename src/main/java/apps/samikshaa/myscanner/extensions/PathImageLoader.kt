/*
 * Lets the full-screen viewer load its pages through loadImageFromPath, using the file path as
 * each page's data.
 */
package apps.samikshaa.myscanner.extensions

import android.widget.ImageView
import com.stfalcon.imageviewer.loader.ImageLoader

internal object PathImageLoader : ImageLoader<String> {
    override fun loadImage(view: ImageView, path: String) {
        view.loadImageFromPath(path)
    }
}
