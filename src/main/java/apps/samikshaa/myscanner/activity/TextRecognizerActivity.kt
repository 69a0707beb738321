/*
 * Lets the user pick one image, crop it, compress it and send it to Firebase ML Kit's cloud
 * document text recognizer, then shows, saves, shares, copies or edits the recognized text.
 * Control moves through onActivityResult. The picker result starts UCrop. The crop result shows a
 * blocking loader, compresses the crop into filesDir and starts recognition. The recognizer's
 * success listener renders the text and saves it through the view model. The view model's
 * recognizedTextIdLiveData feeds an id back, and a later edit result uses that id to update the
 * stored row. Two interstitial ads are loaded up front, reloaded whenever one closes, and shown
 * only if already loaded.
 */
package apps.samikshaa.myscanner.activity

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import apps.core.extensions.makeGone
import apps.core.extensions.makeVisible
import apps.core.extensions.startShareTextIntent
import apps.core.extensions.toast
import apps.samikshaa.myscanner.R
import apps.samikshaa.myscanner.extensions.loadImageFromPath
import apps.samikshaa.myscanner.extensions.setupModes
import apps.samikshaa.myscanner.extensions.showImageInFullScreen
import apps.samikshaa.myscanner.model.RecognizedText
import apps.samikshaa.myscanner.viewmodel.TextRecognizerViewModel

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText
import com.yalantis.ucrop.UCrop

import id.zelory.compressor.Compressor

import kotlinx.android.synthetic.main.activity_text_recognizer.*

import java.io.File
import java.io.IOException
import java.util.UUID

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Layout views such as tvResultTextRecognizer and babTextRecognizer are reached through Kotlin
 * synthetic properties of activity_text_recognizer.
 */
class TextRecognizerActivity : AppCompatActivity() {

    companion object {
        /**
         * No extras are passed, because onCreate opens the image picker right away.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, TextRecognizerActivity::class.java))
        }
    }

    /**
     * Lazy, so Koin resolves the view model on first use, after the activity exists.
     */
    private val viewModel by lazy {
        getViewModel<TextRecognizerViewModel>()
    }

    /**
     * Set only by the observer of recognizedTextIdLiveData. While it is null, an edit result
     * changes the text view but not the database.
     */
    private var recognizedTextId: Long? = null
    private var selectedImage: Image? = null
    /**
     * Assigned in showLoadingDialog. recognizeTextFromFile dismisses it in each of its branches,
     * so the loader must be shown before recognition starts or the lateinit access throws.
     */
    lateinit var dialog: Dialog
    /**
     * Compared in a separate check after the picker and UCrop branches in onActivityResult.
     */
    private val editRequestCode = 1
    /**
     * Assigned in the crop branch before recognition. showRecognizedText and the full-screen click
     * handler read its path later.
     */
    private lateinit var compressedImage: File
    private lateinit var copyInterstitialAd: InterstitialAd
    private lateinit var resultInterstitialAd: InterstitialAd
    /**
     * Writes the compressed copy into the app's private files directory under a random UUID
     * prefix. For example, "scan.png" becomes "<uuid>_scan.png", so repeated scans of the same
     * file get distinct names. Size and quality are left to Compressor's defaults.
     */
    private fun compressImageFile(fileToCompress: File): File {
        return Compressor(this)
            .setDestinationDirectoryPath(filesDir.absolutePath)
            .compressToFile(fileToCompress, "${UUID.randomUUID()}_${fileToCompress.name}")
    }

    /**
     * The toast is shown before the clip is set. "Copied Result" is only the clip's label; the
     * text argument is the content.
     */
    private fun copyToClipboard(text: String) {
        toast(getString(R.string.text_copied_clipboard))
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Result", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Each ad is requested once here, and its listener requests a new one after the ad closes, so
     * the next show can use a fresh ad.
     */
    private fun setupAds() {
        copyInterstitialAd = InterstitialAd(this)
        copyInterstitialAd.adUnitId = getString(R.string.interstitial_text_copy_ad_id)
        loadCopyAd()
        copyInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                loadCopyAd()
            }
        }

        resultInterstitialAd = InterstitialAd(this)
        resultInterstitialAd.adUnitId = getString(R.string.interstitial_text_recognized_ad_id)
        loadResultAd()
        resultInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                loadResultAd()
            }
        }
    }

    private fun loadCopyAd() {
        copyInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun loadResultAd() {
        resultInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * fromFilePath can throw IOException when the file cannot be read; that path only logs and
     * dismisses the loader, with no message. processImage is asynchronous, so the listeners run
     * later on completion. A null result shows a snackbar. A failure shows the exception's
     * localized message, or its toString if that is null.
     */
    private fun recognizeTextFromFile(filePath: String) {
        try {
            val image = FirebaseVisionImage.fromFilePath(this, Uri.fromFile(File(filePath)))
            val textRecognizer = FirebaseVision.getInstance()
                .cloudDocumentTextRecognizer
            textRecognizer.processImage(image)
                .addOnSuccessListener {
                    dialog.dismiss()
                    if (it != null)
                        showRecognizedText(it)
                    else {
                        val clTextRecognizer =
                            findViewById<ConstraintLayout>(R.id.clTextRecognizer)
                        val snackBar = Snackbar.make(
                            clTextRecognizer,
                            clTextRecognizer.resources.getString(R.string.text_no_text_recognized),
                            Snackbar.LENGTH_LONG
                        )
                        snackBar.show()
                    }
                }
                .addOnFailureListener {
                    dialog.dismiss()
                    val clTextRecognizer = findViewById<ConstraintLayout>(R.id.clTextRecognizer)
                    Snackbar.make(clTextRecognizer, it.localizedMessage ?: it.toString(), Snackbar.LENGTH_LONG).show()
                }
        } catch (e: IOException) {
            e.printStackTrace()
            dialog.dismiss()
        }
    }

    /**
     * Observed with this activity's lifecycle. Each emission overwrites the id, so after several
     * scans it holds the latest value.
     */
    private fun observeRecognizedTextId() {
        viewModel.recognizedTextIdLiveData.observe(this, Observer {
            recognizedTextId = it
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbarTextRecognizer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * The dialog is not cancelable, so it stays until recognition dismisses it. The transparent
     * window background leaves only the loader layout visible. Each call creates a new Dialog and
     * replaces the previous reference.
     */
    private fun showLoadingDialog() {
        dialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.dialog_loader)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            show()
        }
    }

    /**
     * Shows the result ad first if one is loaded. Line breaks inside each paragraph become spaces,
     * and paragraphs are joined by a blank line; trim drops the final "\n\n". For example,
     * paragraphs "Hello\nworld" and "Bye" give "Hello world\n\nBye".
     */
    private fun showRecognizedText(result: FirebaseVisionDocumentText) {
        if (resultInterstitialAd.isLoaded) {
            resultInterstitialAd.show()
        }
        groupResultTextRecognizer.makeVisible()
        val stringBuilder = StringBuilder()
        for (block in result.blocks) {
            for (paragraph in block.paragraphs) {
                stringBuilder.append(paragraph.text.replace("\n", " "))
                stringBuilder.append("\n\n")
            }
        }
        val recognizedText: String = stringBuilder.toString().trim()
        tvResultTextRecognizer.text = recognizedText
        ivImageTextRecognizer.loadImageFromPath(compressedImage.path)
        // The row is built with id 0. recognizedTextId changes only through the view model's
        // LiveData, not from this call's arguments.
        viewModel.saveRecognizedTextToDb(
            RecognizedText(
                id = 0,
                text = recognizedText,
                imagePath = compressedImage.path,
                timeInMillis = System.currentTimeMillis()
            )
        )
        // These listeners are reassigned on every result. They read compressedImage and the text
        // view at click time, so they act on the latest scan and on any edited text.
        cvImageTextRecognizer.setOnClickListener {
            ivImageTextRecognizer.showImageInFullScreen(this, compressedImage.path)
        }
        // Returning true marks every bottom-bar click as handled, including ids not matched below.
        babTextRecognizer.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.miShare -> {
                    startShareTextIntent(
                        getString(R.string.text_share_result),
                        tvResultTextRecognizer.text.toString()
                    )
                }
                R.id.miCopy -> {
                    copyToClipboard(tvResultTextRecognizer.text.toString())
                    if (copyInterstitialAd.isLoaded) {
                        copyInterstitialAd.show()
                    }
                }
                // Sends the currently shown text under "result_text". The edited text comes back
                // in onActivityResult under "return_result_text".
                R.id.miEdit -> {
                    val intent = Intent(this, EditResultActivity::class.java)
                    intent.putExtra("result_text", tvResultTextRecognizer.text.toString())
                    startActivityForResult(intent, editRequestCode)
                }
            }
            true
        }
    }

    /**
     * Saves the crop into filesDir under a random UUID prefix plus the picked image's name. Output
     * is PNG, and free-style cropping lets the user change the crop's aspect ratio. UCrop reports
     * back through onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun startCropping(sourceUri: Uri) {
        val destinationUri =
            Uri.fromFile(File(filesDir, "${UUID.randomUUID()}_${selectedImage?.name}"))
        val options = UCrop.Options()
        options.setToolbarTitle(getString(R.string.text_crop_photo))
        options.setToolbarColor(
            ContextCompat.getColor(
                this,
                R.color.defaultDarkBgColor
            )
        )
        options.setStatusBarColor(
            ContextCompat.getColor(
                this,
                R.color.defaultDarkBgColor
            )
        )
        options.setToolbarWidgetColor(
            ContextCompat.getColor(
                this,
                R.color.whiteColor
            )
        )
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setFreeStyleCropEnabled(true)
        UCrop.of(sourceUri, destinationUri)
            .withOptions(options)
            .start(this)
    }

    /**
     * Limited to a single image. The chosen image is delivered to onActivityResult.
     */
    private fun openImagePicker() {
        ImagePicker.create(this)
            .folderMode(false)
            .returnMode(ReturnMode.ALL)
            .toolbarFolderTitle(getString(R.string.text_select_image))
            .toolbarImageTitle(getString(R.string.text_tap_to_select))
            .theme(R.style.ImagePickerToolbarTheme)
            .single()
            .start()
    }

    /**
     * The first chain has three branches: picker result, successful crop, or anything else. The
     * else branch also runs for a cancelled crop and for the edit result, and it restores the
     * empty state only when no image has ever been picked. The edit check is a separate if, so it
     * still runs after that else branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            groupEmptyTextRecognizer.makeGone()
            babTextRecognizer.makeVisible()
            // If the picker returns no image, no crop starts and the empty group stays hidden.
            selectedImage = ImagePicker.getFirstImageOrNull(data)
            selectedImage?.let {
                startCropping(Uri.fromFile(File(it.path)))
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            showLoadingDialog()
            val resultUri = UCrop.getOutput(data!!)
            // Recognition and the stored imagePath both use the compressed copy, not the cropped
            // file.
            compressedImage = compressImageFile(File(resultUri!!.path!!))
            recognizeTextFromFile(compressedImage.path)
        } else {
            if (selectedImage == null) {
                groupEmptyTextRecognizer.makeVisible()
                babTextRecognizer.makeGone()
            }
        }

        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, which then replaces both the shown text and
            // the stored text.
            val resultText = data?.getStringExtra("return_result_text") ?: ""
            tvResultTextRecognizer.text = resultText
            recognizedTextId?.let {
                viewModel.updateRecognizedTextInDb(it, resultText)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The picker opens as soon as the screen is created. Ads are initialized only after the picker
     * is launched and the observer is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_recognizer)
        setupToolbar()
        tvResultTextRecognizer.setupModes(context = this)
        openImagePicker()
        observeRecognizedTextId()
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        setupAds()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_toolbar_text_recognizer, menu)
        return true
    }

    /**
     * The toolbar add item reopens the picker. A new image goes through the same crop and
     * recognition flow and replaces the shown result. Every item returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.miAddToolbarTextRecognizer -> {
                openImagePicker()
            }
        }
        return true
    }
}
