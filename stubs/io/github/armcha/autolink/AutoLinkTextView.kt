/*
 * Stand-in for AutoLinkTextView (io.github.armcha.autolink, not served): finds URLs, mail
 * addresses and phone numbers in its text, colours them and reports clicks with mode and text.
 */
package io.github.armcha.autolink

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

/**
 * Only mail, URL and phone modes exist here, unlike the library, which also has hashtag, mention
 * and custom modes.
 */
sealed class Mode(val pattern: Pattern)

object MODE_EMAIL : Mode(Patterns.EMAIL_ADDRESS)
object MODE_URL : Mode(Patterns.WEB_URL)
object MODE_PHONE : Mode(Pattern.compile("\\+?\\d[\\d ()-]{5,}\\d"))

/**
 * Items carry only the mode and the matched text, unlike the library's, which also hold start and
 * end positions and a transformed text.
 */
class AutoLinkItem(val mode: Mode, val originalText: String)

class AutoLinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    // Still null while the super constructor sets the first text
    private var modes: MutableList<Mode>? = null
    private var onClick: ((AutoLinkItem) -> Unit)? = null
    var urlModeColor = 0
    var emailModeColor = 0
    var phoneModeColor = 0

    fun addAutoLinkMode(vararg autoLinkModes: Mode) {
        modes = (modes ?: mutableListOf()).apply { addAll(autoLinkModes) }
        movementMethod = LinkMovementMethod.getInstance()
        text = text.toString()
    }

    fun onAutoLinkClick(body: (AutoLinkItem) -> Unit) {
        onClick = body
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val linkModes = modes
        if (text == null || linkModes.isNullOrEmpty()) {
            super.setText(text, type)
            return
        }
        val spannable = SpannableString(text.toString())
        // Mail addresses first, so that their domains are not taken for URLs
        for (mode in listOf(MODE_EMAIL, MODE_URL, MODE_PHONE).filter { it in linkModes }) {
            val matcher = mode.pattern.matcher(spannable)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                if (spannable.getSpans(start, end, ClickableSpan::class.java).isNotEmpty()) continue
                val item = AutoLinkItem(mode, matcher.group())
                val color = when (mode) {
                    MODE_URL -> urlModeColor
                    MODE_EMAIL -> emailModeColor
                    MODE_PHONE -> phoneModeColor
                }
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick?.invoke(item)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = color
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        super.setText(spannable, BufferType.SPANNABLE)
    }
}
