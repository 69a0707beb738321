/*
 * Shows the saved recognized texts in a list where rows can be opened, shared, copied, or
 * long-pressed to pick several for deletion. setupRecyclerView builds the FastAdapter with its
 * selection extension, click listeners, action-mode helper and event hooks, then starts observing
 * the view model. Each LiveData emission is diffed into the adapter and restores any saved
 * selection once. The actionModeActive flag, set and cleared by ActionBarCallBack, decides whether
 * row clicks and the share and copy icons act or are left to selection. The toolbar menu and a
 * floating button lead to sharing and to the recognizer screen.
 */
package apps.samikshaa.myscanner.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apps.core.extensions.copyTextToClipboard
import apps.core.extensions.startShareTextIntent
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.fastadapteritems.HomeItem
import apps.samikshaa.myscanner.fastadapteritems.HomeItemDiffCallback
import apps.samikshaa.myscanner.utils.ExtendedFabOnScrollListener
import apps.samikshaa.myscanner.viewmodel.HomeViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.ISelectionListener
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.mikepenz.fastadapter.helpers.ActionModeHelper
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.select.SelectExtension
import com.mikepenz.fastadapter.select.getSelectExtension
import com.mikepenz.itemanimators.SlideDownAlphaAnimator
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeActivity : AppCompatActivity() {
    /**
     * Assigned first in setupRecyclerView; every listener, hook and the action-mode helper reach
     * the list through this adapter.
     */
    private lateinit var homeAdapter: FastItemAdapter<HomeItem>
    /**
     * True only between onCreateActionMode and onDestroyActionMode. While it is true, row clicks,
     * share and copy do nothing, so taps only change the selection.
     */
    private var actionModeActive = false
    private lateinit var actionModeHelper: ActionModeHelper<HomeItem>
    private lateinit var selectExtension: SelectExtension<HomeItem>
    private var savedSelection: Bundle? = null
    lateinit var mAdView : AdView

    private val viewModel by viewModel<HomeViewModel>()

    /**
     * setupRecyclerView needs the layout from setContentView to find its views, and it also starts
     * the LiveData observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setupToolbar()
        setupRecyclerView(savedInstanceState)
        findViewById<ExtendedFloatingActionButton>(R.id.fabHome).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TextRecognizerActivity.startActivity(this@HomeActivity)
            }
        })
        mAdView = findViewById(R.id.adViewBanner)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the adapter's state, including the current selection, in the bundle. It pairs
        // with withSavedInstanceState in observeRecognizedTexts so selected rows come back after the
        // activity is recreated.
        super.onSaveInstanceState(homeAdapter.saveInstanceState(outState))
    }

    /**
     * Setup RecyclerView and it's adapter
     * Items are checked or unchecked on long click
     *
     * @see com.mikepenz.fastadapter.ISelectionListener
     */
    private fun setupRecyclerView(savedInstanceState: Bundle?) {
        homeAdapter = FastItemAdapter()
        // Stable ids need each HomeItem to report an identifier that stays the same for the same
        // row across updates.
        homeAdapter.setHasStableIds(true)
        // Any selection saved by onSaveInstanceState is restored once the first items are loaded.
        // A null bundle on first launch means nothing is restored.
        savedSelection = savedInstanceState
        //Create the extension
        selectExtension = homeAdapter.getSelectExtension()
        selectExtension.isSelectable = true
        selectExtension.multiSelect = true
        selectExtension.selectOnLongClick = true
        // Redraws only the changed row so its checked look follows the selection state.
        selectExtension.selectionListener = object : ISelectionListener<HomeItem> {
            override fun onSelectionChanged(item: HomeItem, selected: Boolean) {
                homeAdapter.notifyItemChanged(homeAdapter.getPosition(item))
            }
        }
        homeAdapter.onPreClickListener = { v, adapter, item, position ->
            val res = actionModeHelper.onClick(item)
            // return true if we consumed the click. else if false is returned the
            // item will get handled by the library and will
            // be toggled selected / de selected
            res ?: false
        }
        // Returns true when the helper hands back an action mode, which consumes the long click.
        // Otherwise the library handles the long press, and selectOnLongClick can select the row.
        homeAdapter.onPreLongClickListener = { _, _, _, position ->
            val actionMode = actionModeHelper.onLongClick(this@HomeActivity, position)
            if (actionMode != null) {
                // we want color our CAB
                findViewById<View>(R.id.action_mode_bar)
                    ?.setBackgroundColor(ContextCompat.getColor(this@HomeActivity, R.color.defaultBgColor))
            }
            actionMode != null
        }
        // Both click listeners above call actionModeHelper, so it must be assigned before the
        // first click. This works because the listeners run only after setupRecyclerView returns.
        actionModeHelper = ActionModeHelper(homeAdapter, R.menu.menu_cab_home, ActionBarCallBack())

        // Setup RecyclerView and it's Adapters
        val recyclerView = findViewById<RecyclerView>(R.id.rvHome)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = SlideDownAlphaAnimator()
        val fabAddRecognizedText = findViewById<ExtendedFloatingActionButton>(R.id.fabHome)
        recyclerView.addOnScrollListener(ExtendedFabOnScrollListener(fabAddRecognizedText))
        recyclerView.adapter = homeAdapter

        // The observer must be registered after recyclerView.adapter is set, because it diffs
        // straight into homeAdapter.itemAdapter.
        observeRecognizedTexts()
        setupItemClickListener()
        bindShareClickHook()
        bindCopyClickHook()
    }

    private fun observeRecognizedTexts() {
        // Builds one HomeItem per recognized text in source order. An empty list clears the
        // adapter and shows the empty view.
        viewModel.recognizedTextLiveData.observe(this, Observer { recognizedTexts ->
            val items = ArrayList<HomeItem>()
            recognizedTexts.forEach {
                items.add(HomeItem(it))
            }

            val homeItemDiffCallback = HomeItemDiffCallback()
            // Only inserted, removed or changed rows are animated, according to
            // HomeItemDiffCallback, rather than the whole list being rebound.
            val diffResult = FastAdapterDiffUtil.calculateDiff(homeAdapter.itemAdapter, items, homeItemDiffCallback)
            FastAdapterDiffUtil.set(homeAdapter.itemAdapter, diffResult)
            // The selection is restored after the new items are set, so the saved selection can be
            // matched against rows that now exist. Clearing savedSelection stops later emissions
            // from applying it again.
            homeAdapter.withSavedInstanceState(savedSelection)
            savedSelection = null
            updateEmptyView(homeAdapter.itemCount)
        })
    }

    /**
     * Drives the contextual action bar from menu_cab_home and keeps actionModeActive in step with
     * it.
     */
    inner class ActionBarCallBack : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionModeActive = true
            return true
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * Every action item click deletes the whole current selection, whatever item was pressed.
         * finish() then ends the mode, which clears actionModeActive through onDestroyActionMode.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            deleteSelectedItems(selectExtension.selectedItems)
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            actionModeActive = false
        }

        /**
         * Only the ids go to the view model. The rows are not removed here; the list changes only
         * when recognizedTextLiveData emits again. Example: three selected items give an id list
         * of three entries in the set's iteration order.
         */
        private fun deleteSelectedItems(itemList: Set<HomeItem>) {
            val idList = ArrayList<Long>()
            for (item in itemList) {
                idList.add(item.recognizedText.id)
            }
            viewModel.deleteMultipleRecognizedTexts(idList)
        }
    }

    /**
     * Setup Toolbar
     */
    private fun setupToolbar() {
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarHome)
        toolbar.inflateMenu(R.menu.toolbar_menu_home)

        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Only the item with id miThemeHome is handled. It sends a plain-text share
                // containing this app's package name. Any failure to start the intent is caught
                // and printed so the tap does not crash the screen.
                if (item.itemId == R.id.miThemeHome) {
                    try {
                        val appPackageName = packageName
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Install My Scanner App from https://play.google.com/store/apps/details?id=$appPackageName")
                        shareIntent.type = "text/plain"
                        startActivity(shareIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Returns false for every item, including the handled one.
                return false
            }
        })
    }

    /**
     * ClickEventHook attaches a listener only to the share icon inside HomeViewHolder rows. Other
     * view holders return null and get no listener.
     */
    private fun bindShareClickHook() {
        val hook: ClickEventHook<HomeItem > = object : ClickEventHook<HomeItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                //return the views on which you want to bind this event
                return if (viewHolder is HomeItem.HomeViewHolder) {
                    viewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivShareHomeItem)
                } else null
            }

            override fun onClick(
                view: View,
                position: Int,
                fastAdapter: FastAdapter<HomeItem>,
                item: HomeItem
            ) {
                // While action mode is active the share icon does nothing, so a tap during
                // selection cannot start a share.
                if (!actionModeActive) {
                    // Share recognized text
                    val shareIntentTitle = getString(R.string.text_share_text)
                    this@HomeActivity.startShareTextIntent(shareIntentTitle, item.recognizedText.text)
                }
            }
        }
        homeAdapter.addEventHook(hook)
    }

    private fun setupItemClickListener() {
        // Uses the adapter's four-argument click signature: view, adapter, item and position. It
        // returns false so the click is not reported as consumed.
        class DetailsOpenListener: Function4<View?, IAdapter<HomeItem>, HomeItem, Int, Boolean> {
            override fun invoke(
                v: View?,
                adapter: IAdapter<HomeItem>,
                item: HomeItem,
                position: Int
            ): Boolean {
                // Passes id, text and image path so DetailsActivity gets everything it needs from
                // the intent.
                if (!actionModeActive) {
                    // Open details activity on clicking home item
                    DetailsActivity.startActivity(this@HomeActivity, item.recognizedText.id, item.recognizedText.text, item.recognizedText.imagePath)
                }
                return false
            }
        }

        homeAdapter.onClickListener = DetailsOpenListener()
    }

    /**
     * Works the same way as bindShareClickHook, but targets the copy icon inside HomeViewHolder
     * rows.
     */
    private fun bindCopyClickHook() {
        val hook: ClickEventHook<HomeItem > = object : ClickEventHook<HomeItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                //return the views on which you want to bind this event
                return if (viewHolder is HomeItem.HomeViewHolder) {
                    viewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivCopyHomeItem)
                } else null
            }

            override fun onClick(
                view: View,
                position: Int,
                fastAdapter: FastAdapter<HomeItem>,
                item: HomeItem
            ) {
                // Copies the row's full text and passes the copied-to-clipboard string as the
                // confirmation message.
                if (!actionModeActive) {
                    // Copy Text to Clipboard
                    this@HomeActivity.copyTextToClipboard(item.recognizedText.text, getString(R.string.text_copied_clipboard))
                }
            }
        }
        homeAdapter.addEventHook(hook)
    }

    /**
     * Update EmptyView visibility when data set changes.
     * If itemCount is not zero hide empty view otherwise show empty view.
     *
     * @param itemCount Current itemCount (Item currently in Adapter).
     */
    private fun updateEmptyView(itemCount: Int) {
        // Example: an itemCount of 0 makes the empty group VISIBLE, and an itemCount of 3 makes it
        // GONE.
        val visibility = if (itemCount >= 1) View.GONE else View.VISIBLE
        findViewById<Group>(R.id.groupEmptyHome).visibility = visibility
    }
}
