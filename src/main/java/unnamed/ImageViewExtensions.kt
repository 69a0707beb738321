package unnamed

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import coil.Coil
import coil.ImageLoader
import coil.request.LoadRequestBuilder
import java.io.File

fun ImageView.loadImageFromPath(imagePath: String) {
    val imageUri: Uri = Uri.fromFile(File(imagePath))
    val loader: ImageLoader = Coil.loader()
    val context: Context = this.context
    val builder = LoadRequestBuilder(context, loader.defaults).data(imageUri)
    // The decoded image is set on this view.
    builder.target(this)
    loader.load(builder.build())
}
