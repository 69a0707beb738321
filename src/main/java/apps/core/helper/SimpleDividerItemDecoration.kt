/*
 * Draws a horizontal line drawable under every visible RecyclerView child, inset from both edges
 * by dp paddings that are converted to pixels with the screen density.
 */
package apps.core.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import apps.core.R

class SimpleDividerItemDecoration(
    context: Context, private val paddingLeft: Int = 16,
    private val paddingRight: Int = 16
) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.bg_line_divider)
    private val density = context.resources.displayMetrics.density

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // Paddings are in dp: with the default 16 and density 2.0, left is 32 px and right is the
        // parent width minus 32.
        val left = Math.round(paddingLeft * density)
        val right = parent.width - Math.round(paddingRight * density)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider!!.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }

}
