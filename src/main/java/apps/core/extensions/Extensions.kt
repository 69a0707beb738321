package apps.core.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Puts the text on the clipboard and tells the user with the given message.
 */
fun Context.copyTextToClipboard(text: String, message: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(message, text))
    toast(message)
}

/**
 * Offers the text to every app that takes plain text, under a chooser with the given title.
 */
fun Context.startShareTextIntent(title: String, text: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, title))
}

/**
 * A url without a scheme, as a text holds it ("www.example.com"), is opened as http.
 */
fun Context.openUrl(url: String) {
    val address = if (url.contains("://")) url else "http://$url"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
}

fun Context.startEmailIntent(address: String) {
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
}

fun Context.startCallIntent(number: String) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
}
