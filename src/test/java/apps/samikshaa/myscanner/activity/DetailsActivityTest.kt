/*
 * Robolectric tests for DetailsActivity. Each test stores a row through the Koin-provided DAO,
 * opens the screen the way the home list does, and drives its bottom bar, image card, edit result
 * and text links. Actions that leave the app are checked through the intents Robolectric records
 * instead of starting them. Background work is awaited with waitUntil.
 */
package apps.samikshaa.myscanner.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.db.RecognizedTextDao
import apps.samikshaa.myscanner.db.SmartTextRecognizerDB
import apps.samikshaa.myscanner.model.RecognizedText
import apps.samikshaa.myscanner.textImage
import apps.samikshaa.myscanner.waitUntil
import com.google.android.material.bottomappbar.BottomAppBar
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A real PNG, so the screen has an image to load into its image view.
     */
    private val image = textImage(File(app.cacheDir, "saved.png"), "SAVED")

    /** Saves a row as the recognizer does and opens it as the home list does. */
    private fun open(text: String): DetailsActivity {
        // runBlocking waits for the insert, so the id is known before the screen opens.
        val id = runBlocking {
            GlobalContext.get().get<RecognizedTextDao>().insertRecognizedText(RecognizedText(0, text, image.path, 1))
        }
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        DetailsActivity.startActivity(home, id, text, image.path)
        // Robolectric only records started activities, so the intent is taken from the shadow and
        // used to build DetailsActivity.
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
    }

    private fun storedText(): String {
        val db = GlobalContext.get().get<SmartTextRecognizerDB>()
        // Reads the stored text straight from the database, not through the DAO.
        db.openHelper.readableDatabase.query("SELECT text FROM recognized_texts").use {
            it.moveToFirst()
            return it.getString(0)
        }
    }

    private fun clickBottomBar(activity: Activity, itemId: Int) {
        // Triggers the menu item as a tap would.
        activity.findViewById<BottomAppBar>(R.id.babDetails).menu.performIdentifierAction(itemId, 0)
    }

    @Test
    fun showsTheRowAndSharesCopiesExportsAndZooms() {
        val activity = open("Saved words")
        assertEquals("Saved words", activity.findViewById<TextView>(R.id.tvResultDetails).text.toString())
        // The image loads in the background, so the test waits for a drawable before going on.
        waitUntil { activity.findViewById<AppCompatImageView>(R.id.ivImageDetails).drawable != null }
        val shadow = shadowOf(activity)

        clickBottomBar(activity, R.id.miShare)
        // Sharing goes through a chooser; the actual send intent is inside its EXTRA_INTENT.
        assertEquals("Saved words", shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        clickBottomBar(activity, R.id.miCopy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Saved words", clipboard.primaryClip!!.getItemAt(0).text)

        clickBottomBar(activity, R.id.miexportword)
        val doc = File(Environment.getExternalStorageDirectory(), "myscanner/doc4share.doc")
        // Export writes the text to a fixed file on external storage and offers it as a file Uri.
        assertEquals("Saved words", doc.readText())
        val offered = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("file://" + doc.path, offered.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())

        activity.findViewById<View>(R.id.cvImageDetails).performClick()
        // Tapping the image card shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun editedTextIsShownAndStoredAndACancelledEditChangesNothing() {
        val activity = open("Before")
        val shadow = shadowOf(activity)
        clickBottomBar(activity, R.id.miEdit)
        val edit = shadow.nextStartedActivityForResult
        assertEquals("Before", edit.intent.getStringExtra("result_text"))
        // A cancelled edit must leave the shown text unchanged.
        shadow.receiveResult(edit.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Before", activity.findViewById<TextView>(R.id.tvResultDetails).text.toString())

        clickBottomBar(activity, R.id.miEdit)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("return_result_text", "After"))
        assertEquals("After", activity.findViewById<TextView>(R.id.tvResultDetails).text.toString())
        // The database update is asynchronous, so it is polled rather than read once.
        waitUntil { storedText() == "After" }
    }

    @Test
    fun linksOpenTheBrowserTheMailAppAndTheDialer() {
        val activity = open("See www.example.com, write to info@example.com or call +1 555 123 4567.")
        val view = activity.findViewById<TextView>(R.id.tvResultDetails)
        // Sorted by start, so the spans follow their order in the text.
        val spans = (view.text as Spanned).let { text -> text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) } }
        assertEquals(3, spans.size)
        val shadow = shadowOf(activity)
        val opened = spans.map { it.onClick(view); shadow.nextStartedActivity }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_DIAL), opened.map { it.action })
        assertEquals(listOf("http://www.example.com", "mailto:info@example.com", "tel:+1 555 123 4567"), opened.map { it.data.toString() })
    }
}
