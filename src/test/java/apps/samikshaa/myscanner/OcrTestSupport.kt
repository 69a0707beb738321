package apps.samikshaa.myscanner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Idles the main looper until the condition holds (background work posts back to it). */
fun waitUntil(seconds: Int = 30, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A white PNG with each line of text drawn large in black; a blank line leaves a wide gap. */
fun textImage(file: File, vararg lines: String): File {
    val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.BLACK
    paint.textSize = 56f
    paint.typeface = Typeface.DEFAULT_BOLD
    lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 120f + i * 80f, paint) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
