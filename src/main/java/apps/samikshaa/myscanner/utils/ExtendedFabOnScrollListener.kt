/*
 * Shrinks an extended floating action button while a RecyclerView scrolls, and extends it again
 * only after scrolling stops at the very top of the list.
 */
package apps.samikshaa.myscanner.utils

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class ExtendedFabOnScrollListener(
    private val floatingActionButton: ExtendedFloatingActionButton
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // All three checks must hold, so stopping mid-list leaves the button shrunk.
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
            !floatingActionButton.isExtended &&
            recyclerView.computeVerticalScrollOffset() == 0
        ) {
            floatingActionButton.extend()
        }
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Any vertical movement, up or down, counts; a horizontal-only scroll has dy 0 and leaves
        // the button alone.
        val isScrolling = dy != 0
        if (isScrolling && floatingActionButton.isExtended) {
            floatingActionButton.shrink()
        }
        super.onScrolled(recyclerView, dx, dy)
    }
}
