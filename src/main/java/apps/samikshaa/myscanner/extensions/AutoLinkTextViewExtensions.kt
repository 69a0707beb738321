/*
 * Sets up an AutoLinkTextView to detect URLs, phone numbers and email addresses, colors all three
 * with the primary color, and sends each tapped link to the matching helper on the given context.
 */
package apps.samikshaa.myscanner.extensions

import android.content.Context
import androidx.core.content.ContextCompat
import apps.core.extensions.openUrl
import apps.core.extensions.startCallIntent
import apps.core.extensions.startEmailIntent
import apps.samikshaa.myscanner.R
import io.github.armcha.autolink.AutoLinkTextView
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL

fun AutoLinkTextView.setupModes(context: Context) {
    // Only the modes added here are matched, and the click handler below branches on exactly these
    // three.
    addAutoLinkMode(MODE_URL, MODE_PHONE, MODE_EMAIL)

    val colorPrimary = R.color.colorPrimary
    urlModeColor = ContextCompat.getColor(context, colorPrimary)
    emailModeColor = ContextCompat.getColor(context, colorPrimary)
    phoneModeColor = ContextCompat.getColor(context, colorPrimary)
    setHighlightColor(ContextCompat.getColor(context, R.color.textHighlightColor))

    // The handler passes the link's originalText, so a tapped number or address reaches the intent
    // exactly as it appears in the text.
    onAutoLinkClick { autoLinkItem ->
        when (autoLinkItem.mode) {
            is MODE_URL -> {
                context.openUrl(autoLinkItem.originalText)
            }
            is MODE_EMAIL -> {
                context.startEmailIntent(autoLinkItem.originalText)
            }
            is MODE_PHONE -> {
                context.startCallIntent(autoLinkItem.originalText)
            }
        }
    }
}
