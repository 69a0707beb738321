/*
 * Shows one saved recognized text as a FastAdapter list row. The item wraps the model, and its
 * view holder fills a card with the image, the text flattened to one line, a relative time and the
 * selection state. The row's identity comes from the model's id, which FastAdapter uses to tell
 * rows apart.
 */
package apps.samikshaa.myscanner.fastadapteritems

import android.view.View
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.extensions.loadImageFromPath
import apps.samikshaa.myscanner.model.RecognizedText
import com.github.marlonlom.utilities.timeago.TimeAgo
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import de.hdodenhof.circleimageview.CircleImageView

class HomeItem(val recognizedText: RecognizedText) : AbstractItem<HomeItem.HomeViewHolder>() {

    // The identifier always comes from the recognized text; assignments are ignored.
    override var identifier: Long
        get() = recognizedText.id
        set(value) {}
    /**
     * This type id separates this kind of item from any other kind in the same adapter.
     */
    override val type: Int get() = R.id.fastadapter_home_item_id
    override val layoutRes: Int get() = R.layout.item_home
    override fun getViewHolder(v: View) = HomeViewHolder(v)

    class HomeViewHolder(view: View) : FastAdapter.ViewHolder<HomeItem>(view) {
        val cardView: MaterialCardView = view.findViewById(R.id.cvHomeItem)
        var image: CircleImageView = view.findViewById(R.id.ivHomeItem)
        val savedText: MaterialTextView = view.findViewById(R.id.tvHomeItem)
        val date: MaterialTextView = view.findViewById(R.id.tvDateHomeItem)

        override fun bindView(item: HomeItem, payloads: List<Any>) {
            val model = item.recognizedText
            image.loadImageFromPath(model.imagePath)
            // Newlines are removed rather than replaced with spaces, so words on neighboring lines
            // join: "ab\ncd" shows as "abcd".
            savedText.text = model.text.replace("\n", "")
            date.text = TimeAgo.using(model.timeInMillis)
            // Holders are reused, so the checked state must be set on every bind to mirror the
            // adapter's current selection.
            cardView.isChecked = item.isSelected
        }

        // Clears the reused views so that a holder recycled for another row does not show this
        // row's image or text.
        override fun unbindView(item: HomeItem) {
            image.setImageDrawable(null)
            savedText.text = null
            date.text = null
        }
    }
}
