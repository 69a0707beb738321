/*
 * Robolectric tests for two shared helpers. One draws a list with SimpleDividerItemDecoration to a
 * bitmap and reads pixels to find the dividers. The other checks that BaseViewModelFactory returns
 * exactly what its creator lambda makes.
 */
package apps.core.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes draw produce real pixels for getPixel to read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CoreHelpersTest {

    @Test
    fun dividerIsDrawnUnderEachChildWithinThePaddings() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        list.addItemDecoration(SimpleDividerItemDecoration(context))
        // 720×600 px is 360×300 dp at xhdpi. Each of the three rows is 100 px tall, so the rows
        // end at 100, 200 and 300.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 600)
        val bitmap = Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        list.draw(Canvas(bitmap))

        for (bottom in listOf(100, 200, 300)) {
            assertNotEquals(Color.WHITE, bitmap.getPixel(360, bottom))
            // 5 px above each row bottom is still white, so the divider is a thin line at the
            // bottom edge.
            assertEquals(Color.WHITE, bitmap.getPixel(360, bottom - 5))
            // 16 dp paddings at xhdpi (density 2): 32 px free on each side
            assertEquals(Color.WHITE, bitmap.getPixel(20, bottom))
            assertEquals(Color.WHITE, bitmap.getPixel(700, bottom))
        }
        // Nothing is drawn below the last row.
        assertEquals(Color.WHITE, bitmap.getPixel(360, 400))
    }

    @Test
    fun viewModelFactoryHandsBackWhatItsCreatorMakes() {
        val made = object : ViewModel() {}
        val provider = ViewModelProvider(ViewModelStore(), BaseViewModelFactory { made })
        // assertSame checks identity, so the provider must hand back that very instance, not a
        // wrapper or copy.
        assertSame(made, provider.get(ViewModel::class.java))
    }
}
