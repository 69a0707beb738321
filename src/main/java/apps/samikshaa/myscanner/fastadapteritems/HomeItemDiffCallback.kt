/*
 * Tells FastAdapter's diffing that two rows are the same item when their recognized-text ids
 * match. It treats them as unchanged when their text matches, ignoring the image path and the
 * time.
 */
package apps.samikshaa.myscanner.fastadapteritems

import com.mikepenz.fastadapter.diff.DiffCallback

class HomeItemDiffCallback : DiffCallback<HomeItem> {

    override fun areItemsTheSame(oldItem: HomeItem, newItem: HomeItem) =
        oldItem.recognizedText.id == newItem.recognizedText.id

    override fun areContentsTheSame(oldItem: HomeItem, newItem: HomeItem) =
        oldItem.recognizedText.text == newItem.recognizedText.text

    /**
     * Returning null supplies no partial payload, so a row whose text changed is bound again in
     * full.
     */
    override fun getChangePayload(
        oldItem: HomeItem,
        oldItemPosition: Int,
        newItem: HomeItem,
        newItemPosition: Int
    ): Any? = null
}
