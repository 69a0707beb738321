package apps.samikshaa.myscanner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import apps.core.extensions.copyTextToClipboard
import apps.core.extensions.startShareTextIntent
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.extensions.loadImageFromPath
import apps.samikshaa.myscanner.extensions.setupModes
import apps.samikshaa.myscanner.extensions.showImageInFullScreen
import apps.samikshaa.myscanner.viewmodel.DetailsViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.card.MaterialCardView
import io.github.armcha.autolink.AutoLinkTextView
import java.io.File
import java.io.FileWriter
import java.io.IOException
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailsActivity : AppCompatActivity() {

    private val viewModel: DetailsViewModel by viewModel()
    /**
     * Overwritten in loadIntentExtras, where getLong yields 0 if the key is absent, so it is never
     * null afterwards.
     */
    private var recognizedTextId: Long? = -1
    private lateinit var recognizedText: String
    private lateinit var recognizedTextImagePath: String
    /**
     * Tags the EditResultActivity launch so onActivityResult can recognise its reply.
     */
    private val editRequestCode = 1
    lateinit var mAdView : AdView

    companion object {

        const val RECOGNIZED_TEXT_ID = "recognized_text_id"
        const val RECOGNIZED_TEXT_TEXT = "recognized_text_text"
        const val RECOGNIZED_TEXT_IMAGE_PATH = "recognized_text_image_path"

        /**
         * The extra keys used here must match those read in loadIntentExtras.
         */
        fun startActivity(
            context: Context, id: Long, text: String,
            imagePath: String
        ) {
            val intent = Intent(context, DetailsActivity::class.java)
            intent.putExtra(RECOGNIZED_TEXT_ID, id)
            intent.putExtra(RECOGNIZED_TEXT_TEXT, text)
            intent.putExtra(RECOGNIZED_TEXT_IMAGE_PATH, imagePath)
            context.startActivity(intent)
        }
    }

    private fun loadIntentExtras() {
        // Throws if the activity is started without extras, but the companion startActivity always
        // supplies them.
        val bundle = intent.extras!!
        recognizedTextId = bundle.getLong(RECOGNIZED_TEXT_ID)
        // Missing strings become empty, so displayRecognizedText and the image loader get an empty
        // path rather than null.
        recognizedText = bundle.getString(RECOGNIZED_TEXT_TEXT, "")
        recognizedTextImagePath = bundle.getString(RECOGNIZED_TEXT_IMAGE_PATH, "")
    }

    private fun setupToolbar() {
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbarDetails)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun setupBottomBarMenu() {
        val bottomAppBarDetails = findViewById<BottomAppBar>(R.id.babDetails)
        // Every action reads the text currently shown, so edits applied in onActivityResult are
        // what gets shared, copied and exported.
        bottomAppBarDetails.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.miShare -> {
                    startShareTextIntent(
                        getString(R.string.text_share_result),
                        findViewById<AutoLinkTextView>(R.id.tvResultDetails).text.toString()
                    )
                }
                R.id.miexportword -> {
                    exportToWord(
                        findViewById<AutoLinkTextView>(R.id.tvResultDetails).text.toString()
                    )
                }
                R.id.miCopy -> {
                    copyTextToClipboard(
                        findViewById<AutoLinkTextView>(R.id.tvResultDetails).text.toString(),
                        getString(R.string.text_copied_clipboard)
                    )
                }
                R.id.miEdit -> {
                    val intent = Intent(this, EditResultActivity::class.java)
                    // EditResultActivity gets the text under result_text and is expected to return
                    // it under return_result_text.
                    intent.putExtra(
                        "result_text",
                        findViewById<AutoLinkTextView>(R.id.tvResultDetails).text.toString()
                    )
                    startActivityForResult(intent, editRequestCode)
                }
            }
            // Consumes every click, including items that no branch handles.
            return@setOnMenuItemClickListener true
        }
    }

    private fun shareFile(filePath: String) {
        val fileWithinMyDir = File(filePath)
        val intentShareFile = Intent(Intent.ACTION_SEND)
        // If the file is absent, the method does nothing and shows no message.
        if (File(filePath).exists()) {
            intentShareFile.type = "text/*"
            intentShareFile.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse("file://" + filePath)
            )
            intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "MyApp File Share: " + fileWithinMyDir.name)
            intentShareFile.putExtra(Intent.EXTRA_TEXT, "MyApp File Share: " + fileWithinMyDir.name)
            startActivity(
                Intent.createChooser(
                    intentShareFile,
                    fileWithinMyDir.name
                )
            )
        }
    }

    private fun displayRecognizedText() {
        val tvResultDetails = findViewById<AutoLinkTextView>(R.id.tvResultDetails)
        tvResultDetails.text = recognizedText

        val ivImageDetails = findViewById<AppCompatImageView>(R.id.ivImageDetails)
        ivImageDetails.loadImageFromPath(recognizedTextImagePath)
    }

    private fun exportToWord(text: String) {

        try {
            // Each export reuses this one path, and FileWriter without append mode truncates, so
            // the file holds only the latest text.
            val file =
                File(Environment.getExternalStorageDirectory().toString() + "/myscanner/doc4share.doc")
            file.parentFile?.mkdirs()
            file.createNewFile()

            Toast.makeText(this, "Doc File Created Successfully..", Toast.LENGTH_LONG).show()

            val fwText = FileWriter(file)
            fwText.append(text)

            fwText.flush()
            fwText.close()

            shareFile(Environment.getExternalStorageDirectory().toString() + "/myscanner/doc4share.doc")

        } catch (e: IOException) {
            Toast.makeText(this, e.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        setupToolbar()
        // Link modes are configured before the text is assigned in displayRecognizedText.
        findViewById<AutoLinkTextView>(R.id.tvResultDetails).setupModes(this)
        // Must run before displayRecognizedText and before any click reaches the listener below,
        // since both read the lateinit fields it fills.
        loadIntentExtras()
        displayRecognizedText()
        setupBottomBarMenu()
        findViewById<MaterialCardView>(R.id.cvImageDetails).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.ivImageDetails).showImageInFullScreen(
                this,
                recognizedTextImagePath
            )
        }

        // Default VM policy so the shared file:// URI is not rejected
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        // mAdView is lateinit and is assigned only here.
        mAdView = findViewById(R.id.adViewBanner)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing data intent or extra yields an empty string, which still replaces both the
            // shown text and the stored value.
            val processedText = data?.getStringExtra("return_result_text") ?: ""
            findViewById<AutoLinkTextView>(R.id.tvResultDetails).text = processedText
            // recognizedTextId is non-null after loadIntentExtras, so the database update runs
            // with the id from the launching intent.
            recognizedTextId?.let { viewModel.updateRecognizedTextInDb(it, processedText) }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        // Reports every menu item as handled, not only the home button.
        return true
    }
}
