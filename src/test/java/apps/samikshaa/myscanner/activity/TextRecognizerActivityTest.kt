/*
 * Drives the text-recognition screen under Robolectric with generated page images. Each test
 * starts the activity, answers the image picker and then the uCrop request, waits for recognized
 * text, and checks the result view, the stored rows and the bottom-bar actions. pickAndCrop
 * depends on order: the picker result must arrive first, because only then is the uCrop request
 * started and recorded as the next started-for-result activity. Stored texts are read straight
 * from the recognized_texts table of the database held in Koin's global context, so Koin must
 * already be started when a test reads them.
 */
package apps.samikshaa.myscanner.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.db.SmartTextRecognizerDB
import apps.samikshaa.myscanner.textImage
import apps.samikshaa.myscanner.waitUntil
import com.esafirm.imagepicker.features.ImagePickerActivity
import com.esafirm.imagepicker.model.Image
import com.google.android.material.bottomappbar.BottomAppBar
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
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
class TextRecognizerActivityTest {
    /**
     * Its cache directory holds the page images each test renders.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * By the time setup() returns, the activity has already launched the image picker, which every
     * helper below expects as the first started-for-result activity.
     */
    private fun start() = Robolectric.buildActivity(TextRecognizerActivity::class.java).setup().get()

    /** Answers the picker with the image, then uCrop with its crop (the image itself). */
    private fun pickAndCrop(activity: Activity, image: File) {
        val shadow = shadowOf(activity)
        // Takes the oldest recorded launch; if the screen opened anything before the picker, the
        // class check fails here.
        val picker = shadow.nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, picker.intent.component!!.className)
        // The picker answers with one Image under the "image" extra, built from the file's name
        // and path.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("image", Image(image.name, image.path)))
        val crop = shadow.nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component!!.className)
        // uCrop never runs: the test reads the output URI the activity asked for and writes the
        // crop there itself.
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // copyTo without overwrite throws if the target already exists, so the activity must ask
        // for an output path that does not exist yet.
        image.copyTo(File(output.path!!))
        // Sends back the same URI, as uCrop does on success; after this the test only waits for
        // the text view to fill.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
    }

    /**
     * Blocks until the result view is non-empty, so it only suits images that produce text; the
     * blank-image test calls start and pickAndCrop itself.
     */
    private fun recognize(vararg lines: String): TextRecognizerActivity {
        val activity = start()
        pickAndCrop(activity, textImage(File(app.cacheDir, "page.png"), *lines))
        waitUntil { activity.findViewById<TextView>(R.id.tvResultTextRecognizer).text.isNotEmpty() }
        return activity
    }

    /**
     * List(count) calls the lambda once per row, and the cursor starts before the first row, so
     * element n is row n; an empty table gives an empty list.
     */
    private fun savedTexts(): List<String> {
        val db = GlobalContext.get().get<SmartTextRecognizerDB>()
        db.openHelper.readableDatabase.query("SELECT text FROM recognized_texts").use { cursor ->
            return List(cursor.count) { cursor.moveToNext(); cursor.getString(0) }
        }
    }

    /**
     * performIdentifierAction runs the item's action by id; flag 0 asks for no special handling.
     */
    private fun clickBottomBar(activity: Activity, itemId: Int) {
        activity.findViewById<BottomAppBar>(R.id.babTextRecognizer).menu.performIdentifierAction(itemId, 0)
    }

    @Test
    fun picksCropsRecognizesSavesAndActsOnTheText() {
        val activity = recognize("SCANNER TEST")
        val text = activity.findViewById<TextView>(R.id.tvResultTextRecognizer).text.toString()
        assertEquals("SCANNER TEST", text)
        // Saving completes asynchronously, so the test polls; comparing with a one-element list
        // also catches a second row for the same text.
        waitUntil { savedTexts() == listOf(text) }
        waitUntil { activity.findViewById<AppCompatImageView>(R.id.ivImageTextRecognizer).drawable != null }

        val shadow = shadowOf(activity)
        clickBottomBar(activity, R.id.miShare)
        // Share goes out inside a chooser, and the real send intent is its EXTRA_INTENT.
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(text, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        clickBottomBar(activity, R.id.miCopy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text)

        // Edit hands the text over as result_text and takes the new text back from
        // return_result_text.
        clickBottomBar(activity, R.id.miEdit)
        val edit = shadow.nextStartedActivityForResult
        assertEquals(EditResultActivity::class.java.name, edit.intent.component!!.className)
        assertEquals(text, edit.intent.getStringExtra("result_text"))
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("return_result_text", "EDITED"))
        // The view must change as soon as the result arrives, while the stored row changes later;
        // expecting ["EDITED"] means the row is replaced, not joined by a second one.
        assertEquals("EDITED", activity.findViewById<TextView>(R.id.tvResultTextRecognizer).text.toString())
        waitUntil { savedTexts() == listOf("EDITED") }

        activity.findViewById<View>(R.id.cvImageTextRecognizer).performClick()
        // ShadowDialog only keeps the most recent dialog, so this checks whatever the image tap
        // opened last.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun joinsLinesOfAParagraphAndSeparatesParagraphs() {
        // Lines of one paragraph are joined with a space, and the three blank lines become one
        // blank line between paragraphs: HELLO, WORLD, then GOODBYE gives "HELLO
        // WORLD\n\nGOODBYE".
        val activity = recognize("HELLO", "WORLD", "", "", "", "GOODBYE")
        assertEquals("HELLO WORLD\n\nGOODBYE", activity.findViewById<TextView>(R.id.tvResultTextRecognizer).text.toString())
    }

    @Test
    fun imageWithoutTextShowsTheSnackbarAndSavesNothing() {
        val activity = start()
        pickAndCrop(activity, textImage(File(app.cacheDir, "blank.png")))
        val message = app.getString(R.string.text_no_text_recognized)
        // The message is looked for in the whole decor view by its text, not by a view id.
        waitUntil { findText(activity.window.decorView, message) }
        // Checked only once the message shows, so any save for the blank page would already have
        // run.
        assertTrue(savedTexts().isEmpty())
    }

    @Test
    fun cancelledFirstPickShowsTheEmptyStateAndTheToolbarPicksAgain() {
        val activity = start()
        val shadow = shadowOf(activity)
        // A cancelled first pick carries no data: the empty state must show and the bottom bar
        // stay hidden.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.groupEmptyTextRecognizer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.babTextRecognizer).visibility)

        // The toolbar's add item must start the picker again.
        shadow.clickMenuItem(R.id.miAddToolbarTextRecognizer)
        assertEquals(ImagePickerActivity::class.java.name, shadow.nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun cancelledEditKeepsTheRecognizedText() {
        val activity = recognize("KEEP THIS")
        // Waits for the first save so the final row check is not racing it; a cancelled edit must
        // change neither the view nor the stored row.
        waitUntil { savedTexts().isNotEmpty() }
        clickBottomBar(activity, R.id.miEdit)
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("KEEP THIS", activity.findViewById<TextView>(R.id.tvResultTextRecognizer).text.toString())
        assertEquals(listOf("KEEP THIS"), savedTexts())
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; any other kind of view
     * counts as no match.
     */
    private fun findText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is android.view.ViewGroup -> (0 until view.childCount).any { findText(view.getChildAt(it), text) }
        else -> false
    }
}
