/*
 * Robolectric tests for HomeActivity. Rows are inserted through the Koin-provided DAO with chosen
 * times, the activity is launched, and the test waits until the list has loaded and laid out the
 * expected rows. The tests then check ordering, row buttons, navigation, the toolbar share,
 * multi-select deletion and the empty view, reading started activities from Robolectric's shadow.
 */
package apps.samikshaa.myscanner.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.db.RecognizedTextDao
import apps.samikshaa.myscanner.model.RecognizedText
import apps.samikshaa.myscanner.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun save(text: String, time: Long) = runBlocking {
        // The image path points at no file; only the text and the time matter here.
        GlobalContext.get().get<RecognizedTextDao>().insertRecognizedText(RecognizedText(0, text, "/none.png", time))
    }

    private fun startWithRows(count: Int): Pair<HomeActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvHome)
        // Both counts are awaited. The adapter count shows the query result arrived, and the child
        // count shows the rows were laid out for getChildAt.
        waitUntil { list.adapter!!.itemCount == count && list.childCount == count }
        return activity to list
    }

    private fun rowText(list: RecyclerView, position: Int) =
        list.getChildAt(position).findViewById<TextView>(R.id.tvHomeItem).text.toString()

    @Test
    fun listsSavedTextsNewestFirstWithRowActions() {
        save("older text", 1_000)
        val newerId = save("newer\ntext", 2_000)
        val (activity, list) = startWithRows(2)
        // Time 2000 sorts before 1000. The row shows the text with its newline removed, while
        // share and details below keep the original text.
        assertEquals(listOf("newertext", "older text"), listOf(rowText(list, 0), rowText(list, 1)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.groupEmptyHome).visibility)
        val shadow = shadowOf(activity)

        list.getChildAt(0).findViewById<View>(R.id.ivShareHomeItem).performClick()
        val chooser = shadow.nextStartedActivity
        // The share button opens a chooser that holds the send intent.
        assertEquals("newer\ntext", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        list.getChildAt(1).findViewById<View>(R.id.ivCopyHomeItem).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("older text", clipboard.primaryClip!!.getItemAt(0).text)

        list.getChildAt(0).performClick()
        val details = shadow.nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        // The row click passes the row's id and full text to DetailsActivity.
        assertEquals(newerId, details.getLongExtra(DetailsActivity.RECOGNIZED_TEXT_ID, -1))
        assertEquals("newer\ntext", details.getStringExtra(DetailsActivity.RECOGNIZED_TEXT_TEXT))

        activity.findViewById<View>(R.id.fabHome).performClick()
        assertEquals(TextRecognizerActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        activity.findViewById<Toolbar>(R.id.toolbarHome).menu.performIdentifierAction(R.id.miThemeHome, 0)
        val share = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The miThemeHome item sends a plain share whose text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=apps.samikshaa.myscanner"))
    }

    @Test
    fun longPressSelectsAndTheActionBarDeletesOnlyTheSelection() {
        save("keep me", 1_000)
        save("delete me", 2_000)
        val (activity, list) = startWithRows(2)
        // Row 0 is "delete me", the newer row.
        list.getChildAt(0).performLongClick()
        // Idling lets the action mode's menu be laid out before its item is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        actionItem(activity.window.decorView, R.id.miDeleteHome)!!.performClick()
        // Deletion is asynchronous, so the test waits for a single row.
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("keep me", rowText(list, 0))
    }

    @Test
    fun emptyListShowsTheEmptyView() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the empty view shows once the (empty) query result arrives
        waitUntil(5) { activity.findViewById<View>(R.id.groupEmptyHome).visibility == View.VISIBLE }
    }

    /**
     * Depth-first search of the view tree for the action bar item with this id; it returns the
     * first match, or null if there is none.
     */
    private fun actionItem(view: View, id: Int): View? = when {
        view is ActionMenuItemView && view.itemData.itemId == id -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { actionItem(view.getChildAt(it), id) }.firstOrNull()
        else -> null
    }
}
