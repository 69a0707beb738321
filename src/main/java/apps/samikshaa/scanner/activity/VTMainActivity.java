/*
 * Runs a text screen whose one text box is filled from speech dictation, from cloud OCR of a
 * cropped image, or from a saved text file named in the launching intent, and which can save,
 * export, copy or share that text. onCreate resolves the locale from the stored preference, fixes
 * the default and English locale codes, binds the views and then starts a TTS data check; only
 * when that check passes is the TextToSpeech engine created, and onInit later applies the current
 * locale to it. Dictation, the TTS check and the crop screen all report back through
 * onActivityResult, told apart by request code. currentLocaleCode is shared by the speech
 * recognizer, the TTS engine and the language switch. Saving either overwrites the file the screen
 * was opened with or writes a new .txt file under external storage through the static FileWriter
 * helpers at the end.
 */
package apps.samikshaa.scanner.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.config.AppPreference;
import apps.samikshaa.scanner.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own TextToSpeech.OnInitListener, so the engine created in onActivityResult calls
 * back into onInit on this activity.
 */
public class VTMainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener{

    /**
     * Filled by setLocaleFromPreference and copied by onCreate into defaultLocaleTitle and
     * defaultLocaleCode; localeTitle is also the first label shown in initViews.
     */
    String localeTitle;
    String localeCode;
    private EditText textInput;
    /**
     * Created in onCreate from the "storage_folder" preference, but the save and export helpers
     * build their own paths from FOLDER_NAME instead of reading this field.
     */
    File storageFolder;
    /**
     * Stays null until the TTS data check passes in onActivityResult, so each method that can run
     * earlier checks it before use.
     */
    private TextToSpeech tts = null;
    /**
     * Bound in initViews, where the names follow the handlers rather than the ids: saveButton is
     * R.id.play, ocrButton is R.id.copy and dictateButton is R.id.delete.
     */
    private ImageView saveButton, ocrButton, shareButton, wordButton,dictateButton;
    private SwitchCompat languageSwitch;
    private TextView languageLabel;
    private LinearLayout switchHolder;
    /**
     * Always holds either defaultLocaleCode or englishLocaleCode; the speech recognizer, onInit
     * and setTtsLanguage all read it, so the switch choice affects both dictation and TTS.
     */
    private String currentLocaleCode;
    private String defaultLocaleCode;
    private String defaultLocaleTitle;
    private String englishLocaleCode;
    /**
     * Set only when the save dialog's OK button is pressed; the .txt extension is appended when
     * the file is built.
     */
    String typedFileName;
    /**
     * A non-empty openedFilePath makes the save button overwrite that file instead of asking for a
     * name; screenshotPath, when present, is sent straight to the crop screen from onCreate.
     */
    String openedFilePath,screenshotPath;
    /**
     * Starts and ends with "/", so paths that join it with extra "/" contain repeated separators,
     * which java.io.File collapses when it normalizes the path.
     */
    public static String FOLDER_NAME = "/myscanner/";
    /**
     * Evaluated once when the class loads, using whatever external storage directory exists at
     * that moment.
     */
    public  static String FOLDER_PATH= Environment.getExternalStorageDirectory().getAbsolutePath() +FOLDER_NAME;
    /**
     * Bound only when the intent carries a file path, so it stays null for screens opened without
     * a file.
     */
    EditText fileNameInput;
    /**
     * Rebuilt from scratch by each loadAvailableLanguages call, keyed by display language name.
     */
    private HashMap<String, String> localeMap;
    ImageView backButton,pictureView;
    /**
     * Loaded once in onCreate and shown after a successful OCR and after each Word export.
     */
    private InterstitialAd interstitialAd;
    /**
     * Written by the crop branch of onActivityResult and read by recognizeTextFromImage, so the
     * crop result must be stored before OCR starts.
     */
    FirebaseVisionImage visionImage;
    /**
     * Decoded from the cropped file only to preview it; OCR reads visionImage, not this bitmap.
     */
    Bitmap pictureBitmap;

    /**
     * Maps the stored preference string to a display title and a locale code from string resources
     * by checking each known title in turn with exact, case-sensitive equals. The value "Index-1"
     * gives the same result as "Hindi (India)". A value that matches no branch keeps the
     * tts_default_locale_title and tts_default_locale_code resources set at the start, and
     * onCreate falls back to those same resources again if the chosen code is blank. Each branch
     * fetches the preference afresh from AppPreference.getInstance, so the value is read once per
     * comparison until one matches.
     */
    private void setLocaleFromPreference(){
        // Defaults set first so that an unknown or empty preference still leaves both fields
        // non-null for onCreate, which calls trim on localeCode.
        localeTitle=getString(R.string.tts_default_locale_title);
        localeCode=getString(R.string.tts_default_locale_code);

        // getIndexPage must return a non-null string here, since equals is called on its result
        // before any branch can run.
        if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Index-1")) {
            localeTitle = "Hindi (India)";
            localeCode = getString(R.string.site_base_lang_Hindi_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Hindi (India)")) {
            localeTitle = "Hindi (India)";
            localeCode = getString(R.string.site_base_lang_Hindi_India);
        }

        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (US)")) {
            localeTitle = "English (US)";
            localeCode = getString(R.string.site_base_lang_English);
        }

        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Afrikaans (South Africa)")) {
            localeTitle = "Afrikaans (South Africa)";
            localeCode = getString(R.string.site_base_lang_Afrikaans_South_Africa);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Albanian (Albania)")) {
            localeTitle = "Albanian (Albania)";
            localeCode = getString(R.string.site_base_lang_Albanian_Albania);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Amharic (Ethiopia)")) {
            localeTitle = "Amharic (Ethiopia)";
            localeCode = getString(R.string.site_base_lang_Amharic_Ethiopia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Algeria)")) {
            localeTitle = "Arabic (Algeria)";
            localeCode = getString(R.string.site_base_lang_Arabic_Algeria);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Bahrain)")) {
            localeTitle = "Arabic (Bahrain)";
            localeCode = getString(R.string.site_base_lang_Arabic_Bahrain);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Egypt)")) {
            localeTitle = "Arabic (Egypt)";
            localeCode = getString(R.string.site_base_lang_Arabic_Egypt);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Iraq)")) {
            localeTitle = "Arabic (Iraq)";
            localeCode = getString(R.string.site_base_lang_Arabic_Iraq);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Israel)")) {
            localeTitle = "Arabic (Israel)";
            localeCode = getString(R.string.site_base_lang_Arabic_Israel);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Jordan)")) {
            localeTitle = "Arabic (Jordan)";
            localeCode = getString(R.string.site_base_lang_Arabic_Jordan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Kuwait)")) {
            localeTitle = "Arabic (Kuwait)";
            localeCode = getString(R.string.site_base_lang_Arabic_Kuwait);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Lebanon)")) {
            localeTitle = "Arabic (Lebanon)";
            localeCode = getString(R.string.site_base_lang_Arabic_Lebanon);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Morocco)")) {
            localeTitle = "Arabic (Morocco)";
            localeCode = getString(R.string.site_base_lang_Arabic_Morocco);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Oman)")) {
            localeTitle = "Arabic (Oman)";
            localeCode = getString(R.string.site_base_lang_Arabic_Oman);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Qatar)")) {
            localeTitle = "Arabic (Qatar)";
            localeCode = getString(R.string.site_base_lang_Arabic_Qatar);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Saudi Arabia)")) {
            localeTitle = "Arabic (Saudi Arabia)";
            localeCode = getString(R.string.site_base_lang_Arabic_Saudi_Arabia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (State of Palestine)")) {
            localeTitle = "Arabic (State of Palestine)";
            localeCode = getString(R.string.site_base_lang_Arabic_State_of_Palestine);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Tunisia)")) {
            localeTitle = "Arabic (Tunisia)";
            localeCode = getString(R.string.site_base_lang_Arabic_Tunisia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (United Arab Emirates)")) {
            localeTitle = "Arabic (United Arab Emirates)";
            localeCode = getString(R.string.site_base_lang_Arabic_United_Arab_Emirates);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Arabic (Yemen)")) {
            localeTitle = "Arabic (Yemen)";
            localeCode = getString(R.string.site_base_lang_Arabic_Yemen);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Armenian (Armenia)")) {
            localeTitle = "Armenian (Armenia)";
            localeCode = getString(R.string.site_base_lang_Armenian_Armenia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Azerbaijani (Azerbaijan)")) {
            localeTitle = "Azerbaijani (Azerbaijan)";
            localeCode = getString(R.string.site_base_lang_Azerbaijani_Azerbaijan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Basque (Spain)")) {
            localeTitle = "Basque (Spain)";
            localeCode = getString(R.string.site_base_lang_Basque_Spain);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Bengali (Bangladesh)")) {
            localeTitle = "Bengali (Bangladesh)";
            localeCode = getString(R.string.site_base_lang_Bengali_Bangladesh);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Bengali (India)")) {
            localeTitle = "Bengali (India)";
            localeCode = getString(R.string.site_base_lang_Bengali_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Bosnian (Bosnia and Herzegovina)")) {
            localeTitle = "Bosnian (Bosnia and Herzegovina)";
            localeCode = getString(R.string.site_base_lang_Bosnian_Bosnia_and_Herzegovina);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Bulgarian (Bulgaria)")) {
            localeTitle = "Bulgarian (Bulgaria)";
            localeCode = getString(R.string.site_base_lang_Bulgarian_Bulgaria);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Burmese (Myanmar)")) {
            localeTitle = "Burmese (Myanmar)";
            localeCode = getString(R.string.site_base_lang_Burmese_Myanmar);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Catalan (Spain)")) {
            localeTitle = "Catalan (Spain)";
            localeCode = getString(R.string.site_base_lang_Catalan_Spain);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Chinese (Traditional Hong Kong)")) {
            localeTitle = "Chinese (Traditional Hong Kong)";
            localeCode = getString(R.string.site_base_lang_Chinese_Hong_Kong);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Chinese (Simplified, China)")) {
            // Example: a preference of "Chinese (Simplified, China)" sets the title to that text
            // and the code from site_base_lang_Chinese_Mandarin, so the resource name and the
            // title need not match word for word.
            localeTitle = "Chinese (Simplified, China)";
            localeCode = getString(R.string.site_base_lang_Chinese_Mandarin);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Chinese (Traditional, Taiwan)")) {
            localeTitle = "Chinese (Traditional, Taiwan)";
            localeCode = getString(R.string.site_base_lang_Chinese_Taiwan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Croatian (Croatia)")) {
            localeTitle = "Croatian (Croatia)";
            localeCode = getString(R.string.site_base_lang_Croatian_Croatia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Czech (Czech Republic)")) {
            localeTitle = "Czech (Czech Republic)";
            localeCode = getString(R.string.site_base_lang_Czech_Czech_Republic);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Danish (Denmark)")) {
            localeTitle = "Danish (Denmark)";
            localeCode = getString(R.string.site_base_lang_Danish_Denmark);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Dutch (Belgium)")) {
            localeTitle = "Dutch (Belgium)";
            localeCode = getString(R.string.site_base_lang_Dutch_Belgium);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Dutch (Netherlands)")) {
            localeTitle = "Dutch (Netherlands)";
            localeCode = getString(R.string.site_base_lang_Dutch_Netherlands);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Australia)")) {
            localeTitle = "English (Australia)";
            localeCode = getString(R.string.site_base_lang_English_Australia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Canada)")) {
            localeTitle = "English (Canada)";
            localeCode = getString(R.string.site_base_lang_English_Canada);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Ghana)")) {
            localeTitle = "English (Ghana)";
            localeCode = getString(R.string.site_base_lang_English_Ghana);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Hong Kong)")) {
            localeTitle = "English (Hong Kong)";
            localeCode = getString(R.string.site_base_lang_English_Hong_Kong);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (India)")) {
            localeTitle = "English (India)";
            localeCode = getString(R.string.site_base_lang_English_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Ireland)")) {
            localeTitle = "English (Ireland)";
            localeCode = getString(R.string.site_base_lang_English_Ireland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Kenya)")) {
            localeTitle = "English (Kenya)";
            localeCode = getString(R.string.site_base_lang_English_Kenya);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (New Zealand)")) {
            localeTitle = "English (New Zealand)";
            localeCode = getString(R.string.site_base_lang_English_New_Zealand);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Nigeria)")) {
            localeTitle = "English (Nigeria)";
            localeCode = getString(R.string.site_base_lang_English_Nigeria);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Pakistan)")) {
            localeTitle = "English (Pakistan)";
            localeCode = getString(R.string.site_base_lang_English_Pakistan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Philippines)")) {
            localeTitle = "English (Philippines)";
            localeCode = getString(R.string.site_base_lang_English_Philippines);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Singapore)")) {
            localeTitle = "English (Singapore)";
            localeCode = getString(R.string.site_base_lang_English_Singapore);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (South Africa)")) {
            localeTitle = "English (South Africa)";
            localeCode = getString(R.string.site_base_lang_English_South_Africa);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (Tanzania)")) {
            localeTitle = "English (Tanzania)";
            localeCode = getString(R.string.site_base_lang_English_Tanzania);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("English (United Kingdom)")) {
            localeTitle = "English (United Kingdom)";
            localeCode = getString(R.string.site_base_lang_English_United_Kingdom);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Estonian (Estonia)")) {
            localeTitle = "Estonian (Estonia)";
            localeCode = getString(R.string.site_base_lang_Estonian_Estonia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Filipino (Philippines)")) {
            localeTitle = "Filipino (Philippines)";
            localeCode = getString(R.string.site_base_lang_Filipino_Philippines);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Finnish (Finland)")) {
            localeTitle = "Finnish (Finland)";
            localeCode = getString(R.string.site_base_lang_Finnish_Finland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("French (Belgium)")) {
            localeTitle = "French (Belgium)";
            localeCode = getString(R.string.site_base_lang_French_Belgium);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("French (Canada)")) {
            localeTitle = "French (Canada)";
            localeCode = getString(R.string.site_base_lang_French_Canada);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("French (France)")) {
            localeTitle = "French (France)";
            localeCode = getString(R.string.site_base_lang_French_France);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("French (Switzerland)")) {
            localeTitle = "French (Switzerland)";
            localeCode = getString(R.string.site_base_lang_French_Switzerland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Galician (Spain)")) {
            localeTitle = "Galician (Spain)";
            localeCode = getString(R.string.site_base_lang_Galician_Spain);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Georgian (Georgia)")) {
            localeTitle = "Georgian (Georgia)";
            localeCode = getString(R.string.site_base_lang_Georgian_Georgia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("German (Austria)")) {
            localeTitle = "German (Austria)";
            localeCode = getString(R.string.site_base_lang_German_Austria);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("German (Germany)")) {
            localeTitle = "German (Germany)";
            localeCode = getString(R.string.site_base_lang_German_Germany);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("German (Switzerland)")) {
            localeTitle = "German (Switzerland)";
            localeCode = getString(R.string.site_base_lang_German_Switzerland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Greek (Greece)")) {
            localeTitle = "Greek (Greece)";
            localeCode = getString(R.string.site_base_lang_Greek_Greece);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Gujarati (India)")) {
            localeTitle = "Gujarati (India)";
            localeCode = getString(R.string.site_base_lang_Gujarati_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Hebrew (Israel)")) {
            localeTitle = "Hebrew (Israel)";
            localeCode = getString(R.string.site_base_lang_Hebrew_Israel);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Hindi (India)")) {
            localeTitle = "Hindi (India)";
            localeCode = getString(R.string.site_base_lang_Hindi_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Hungarian (Hungary)")) {
            localeTitle = "Hungarian (Hungary)";
            localeCode = getString(R.string.site_base_lang_Hungarian_Hungary);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Icelandic (Iceland)")) {
            localeTitle = "Icelandic (Iceland)";
            localeCode = getString(R.string.site_base_lang_Icelandic_Iceland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Indonesian (Indonesia)")) {
            localeTitle = "Indonesian (Indonesia)";
            localeCode = getString(R.string.site_base_lang_Indonesian_Indonesia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Italian (Italy)")) {
            localeTitle = "Italian (Italy)";
            localeCode = getString(R.string.site_base_lang_Italian_Italy);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Italian (Switzerland)")) {
            localeTitle = "Italian (Switzerland)";
            localeCode = getString(R.string.site_base_lang_Italian_Switzerland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Japanese (Japan)")) {
            localeTitle = "Japanese (Japan)";
            localeCode = getString(R.string.site_base_lang_Japanese_Japan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Javanese (Indonesia)")) {
            localeTitle = "Javanese (Indonesia)";
            localeCode = getString(R.string.site_base_lang_Javanese_Indonesia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Kannada (India)")) {
            localeTitle = "Kannada (India)";
            localeCode = getString(R.string.site_base_lang_Kannada_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Khmer (Cambodia)")) {
            localeTitle = "Khmer (Cambodia)";
            localeCode = getString(R.string.site_base_lang_Khmer_Cambodia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Korean (South Korea)")) {
            localeTitle = "Korean (South Korea)";
            localeCode = getString(R.string.site_base_lang_Korean_South_Korea);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Lao (Laos)")) {
            localeTitle = "Lao (Laos)";
            localeCode = getString(R.string.site_base_lang_Lao_Laos);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Latvian (Latvia)")) {
            localeTitle = "Latvian (Latvia)";
            localeCode = getString(R.string.site_base_lang_Latvian_Latvia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Lithuanian (Lithuania)")) {
            localeTitle = "Lithuanian (Lithuania)";
            localeCode = getString(R.string.site_base_lang_Lithuanian_Lithuania);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Macedonian (North Macedonia)")) {
            localeTitle = "Macedonian (North Macedonia)";
            localeCode = getString(R.string.site_base_lang_Macedonian_North_Macedonia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Malay (Malaysia)")) {
            localeTitle = "Malay (Malaysia)";
            localeCode = getString(R.string.site_base_lang_Malay_Malaysia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Malayalam (India)")) {
            localeTitle = "Malayalam (India)";
            localeCode = getString(R.string.site_base_lang_Malayalam_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Marathi (India)")) {
            localeTitle = "Marathi (India)";
            localeCode = getString(R.string.site_base_lang_Marathi_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Mongolian (Mongolia)")) {
            localeTitle = "Mongolian (Mongolia)";
            localeCode = getString(R.string.site_base_lang_Mongolian_Mongolia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Nepali (Nepal)")) {
            localeTitle = "Nepali (Nepal)";
            localeCode = getString(R.string.site_base_lang_Nepali_Nepal);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Norwegian Bokmål (Norway)")) {
            // The title contains a non-ASCII letter, so the stored preference must hold that same
            // character for this branch to match.
            localeTitle = "Norwegian Bokmål (Norway)";
            localeCode = getString(R.string.site_base_lang_Norwegian_Bokmål_Norway);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Persian (Iran)")) {
            localeTitle = "Persian (Iran)";
            localeCode = getString(R.string.site_base_lang_Persian_Iran);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Polish (Poland)")) {
            localeTitle = "Polish (Poland)";
            localeCode = getString(R.string.site_base_lang_Polish_Poland);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Portuguese (Brazil)")) {
            localeTitle = "Portuguese (Brazil)";
            localeCode = getString(R.string.site_base_lang_Portuguese_Brazil);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Portuguese (Portugal)")) {
            localeTitle = "Portuguese (Portugal)";
            localeCode = getString(R.string.site_base_lang_Portuguese_Portugal);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Punjabi (Gurmukhi India)")) {
            localeTitle = "Punjabi (Gurmukhi India)";
            localeCode = getString(R.string.site_base_lang_Punjabi_Gurmukhi_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Romanian (Romania)")) {
            localeTitle = "Romanian (Romania)";
            localeCode = getString(R.string.site_base_lang_Romanian_Romania);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Russian (Russia)")) {
            localeTitle = "Russian (Russia)";
            localeCode = getString(R.string.site_base_lang_Russian_Russia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Serbian (Serbia)")) {
            localeTitle = "Serbian (Serbia)";
            localeCode = getString(R.string.site_base_lang_Serbian_Serbia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Sinhala (Sri Lanka)")) {
            localeTitle = "Sinhala (Sri Lanka)";
            localeCode = getString(R.string.site_base_lang_Sinhala_Sri_Lanka);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Slovak (Slovakia)")) {
            localeTitle = "Slovak (Slovakia)";
            localeCode = getString(R.string.site_base_lang_Slovak_Slovakia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Slovenian (Slovenia)")) {
            localeTitle = "Slovenian (Slovenia)";
            localeCode = getString(R.string.site_base_lang_Slovenian_Slovenia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Argentina)")) {
            localeTitle = "Spanish (Argentina)";
            localeCode = getString(R.string.site_base_lang_Spanish_Argentina);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Bolivia)")) {
            localeTitle = "Spanish (Bolivia)";
            localeCode = getString(R.string.site_base_lang_Spanish_Bolivia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Chile)")) {
            localeTitle = "Spanish (Chile)";
            localeCode = getString(R.string.site_base_lang_Spanish_Chile);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Colombia)")) {
            localeTitle = "Spanish (Colombia)";
            localeCode = getString(R.string.site_base_lang_Spanish_Colombia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Costa Rica)")) {
            localeTitle = "Spanish (Costa Rica)";
            localeCode = getString(R.string.site_base_lang_Spanish_Costa_Rica);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Dominican Republic)")) {
            localeTitle = "Spanish (Dominican Republic)";
            localeCode = getString(R.string.site_base_lang_Spanish_Dominican_Republic);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Ecuador)")) {
            localeTitle = "Spanish (Ecuador)";
            localeCode = getString(R.string.site_base_lang_Spanish_Ecuador);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (El Salvador)")) {
            localeTitle = "Spanish (El Salvador)";
            localeCode = getString(R.string.site_base_lang_Spanish_El_Salvador);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Guatemala)")) {
            localeTitle = "Spanish (Guatemala)";
            localeCode = getString(R.string.site_base_lang_Spanish_Guatemala);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Honduras)")) {
            localeTitle = "Spanish (Honduras)";
            localeCode = getString(R.string.site_base_lang_Spanish_Honduras);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Mexico)")) {
            localeTitle = "Spanish (Mexico)";
            localeCode = getString(R.string.site_base_lang_Spanish_Mexico);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Nicaragua)")) {
            localeTitle = "Spanish (Nicaragua)";
            localeCode = getString(R.string.site_base_lang_Spanish_Nicaragua);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Panama)")) {
            localeTitle = "Spanish (Panama)";
            localeCode = getString(R.string.site_base_lang_Spanish_Panama);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Paraguay)")) {
            localeTitle = "Spanish (Paraguay)";
            localeCode = getString(R.string.site_base_lang_Spanish_Paraguay);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Peru)")) {
            localeTitle = "Spanish (Peru)";
            localeCode = getString(R.string.site_base_lang_Spanish_Peru);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Puerto Rico)")) {
            localeTitle = "Spanish (Puerto Rico)";
            localeCode = getString(R.string.site_base_lang_Spanish_Puerto_Rico);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Spain)")) {
            localeTitle = "Spanish (Spain)";
            localeCode = getString(R.string.site_base_lang_Spanish_Spain);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (United States)")) {
            localeTitle = "Spanish (United States)";
            localeCode = getString(R.string.site_base_lang_Spanish_United_States);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Uruguay)")) {
            localeTitle = "Spanish (Uruguay)";
            localeCode = getString(R.string.site_base_lang_Spanish_Uruguay);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Spanish (Venezuela)")) {
            localeTitle = "Spanish (Venezuela)";
            localeCode = getString(R.string.site_base_lang_Spanish_Venezuela);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Sundanese (Indonesia)")) {
            localeTitle = "Sundanese (Indonesia)";
            localeCode = getString(R.string.site_base_lang_Sundanese_Indonesia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Swahili (Kenya)")) {
            localeTitle = "Swahili (Kenya)";
            localeCode = getString(R.string.site_base_lang_Swahili_Kenya);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Swahili (Tanzania)")) {
            localeTitle = "Swahili (Tanzania)";
            localeCode = getString(R.string.site_base_lang_Swahili_Tanzania);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Swedish (Sweden)")) {
            localeTitle = "Swedish (Sweden)";
            localeCode = getString(R.string.site_base_lang_Swedish_Sweden);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Tamil (India)")) {
            localeTitle = "Tamil (India)";
            localeCode = getString(R.string.site_base_lang_Tamil_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Tamil (Malaysia)")) {
            localeTitle = "Tamil (Malaysia)";
            localeCode = getString(R.string.site_base_lang_Tamil_Malaysia);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Tamil (Singapore)")) {
            localeTitle = "Tamil (Singapore)";
            localeCode = getString(R.string.site_base_lang_Tamil_Singapore);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Tamil (Sri Lanka)")) {
            localeTitle = "Tamil (Sri Lanka)";
            localeCode = getString(R.string.site_base_lang_Tamil_Sri_Lanka);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Telugu (India)")) {
            localeTitle = "Telugu (India)";
            localeCode = getString(R.string.site_base_lang_Telugu_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Thai (Thailand)")) {
            localeTitle = "Thai (Thailand)";
            localeCode = getString(R.string.site_base_lang_Thai_Thailand);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Turkish (Turkey)")) {
            localeTitle = "Turkish (Turkey)";
            localeCode = getString(R.string.site_base_lang_Turkish_Turkey);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Ukrainian (Ukraine)")) {
            localeTitle = "Ukrainian (Ukraine)";
            localeCode = getString(R.string.site_base_lang_Ukrainian_Ukraine);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Urdu (India)")) {
            localeTitle = "Urdu (India)";
            localeCode = getString(R.string.site_base_lang_Urdu_India);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Urdu (Pakistan)")) {
            localeTitle = "Urdu (Pakistan)";
            localeCode = getString(R.string.site_base_lang_Urdu_Pakistan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Uzbek (Uzbekistan)")) {
            localeTitle = "Uzbek (Uzbekistan)";
            localeCode = getString(R.string.site_base_lang_Uzbek_Uzbekistan);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Vietnamese (Vietnam)")) {
            localeTitle = "Vietnamese (Vietnam)";
            localeCode = getString(R.string.site_base_lang_Vietnamese_Vietnam);
        }
        else if (AppPreference.getInstance(getApplicationContext()).getIndexPage().equals("Zulu (South Africa)")) {
            localeTitle = "Zulu (South Africa)";
            localeCode = getString(R.string.site_base_lang_Zulu_South_Africa);
        }
    }

    /**
     * Runs once the engine created in onActivityResult finishes binding. On success it sets the
     * language from currentLocaleCode again, now that the engine is ready, and only builds the
     * language map if that language is neither missing data nor unsupported.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if(tts != null){
                // The whole locale code is passed as the language argument of the single-argument
                // Locale constructor, and the returned status decides whether the map is built.
                int result=tts.setLanguage(new Locale(currentLocaleCode));
                // Any other status, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as
                // usable and leads to the scan of available locales.
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    loadAvailableLanguages();
                }else{
                    Toast.makeText(this, "TTS language is not supported", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Reached for any status other than SUCCESS, such as TextToSpeech.ERROR; tts stays
            // non-null, so later setTtsLanguage calls still reach the engine.
            Toast.makeText(this, "TTS initialization failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the engine about every locale the JVM knows and keeps only those with an exact
     * language-plus-country voice. Keys are display language names, so two locales sharing a name,
     * such as several English countries, overwrite each other in array order and the last one with
     * country support wins. A locale with language "de" and country "DE" is stored under its
     * display name with the value "de_DE".
     */
    private void loadAvailableLanguages(){
        localeMap=new HashMap<>();
        Locale[] locales= Locale.getAvailableLocales();
        for (Locale locale : locales) {
            // Exceptions from isLanguageAvailable for a single locale are swallowed so that one
            // bad locale does not stop the scan of the rest.
            try{
                int res=tts.isLanguageAvailable(locale);
                // LANG_AVAILABLE alone, where only the language matches, is not enough to be
                // stored; the country must match as well.
                if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    localeMap.put(locale.getDisplayLanguage(),locale.getLanguage() + "_" + locale.getCountry());
                }
            }catch(Exception e){

            }
        }
    }

    //speak voice
    private void startVoiceRecognition() {
        // Checks network access first and returns with a toast when offline, so no recognizer is
        // launched in that case.
        if (!Utils.isNetworkAvailable(this))
        {
            Toast.makeText(getApplicationContext(), getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // Free-form model with the current locale code as the language extra, so dictation follows
        // the language switch.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLocaleCode);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speech_prompt));
        // Devices without any speech recognition activity throw ActivityNotFoundException here,
        // which is turned into a toast instead of a crash.
        try {
            // 100: speech recognition request
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only forwards to the superclass and adds no behavior.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    //on Actvity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks follow, not an else-if chain, so each result is tested against
        // every request code in turn.
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: TTS data check request
        if (requestCode == 1000) {
            // A passing check creates the engine with this activity as the init listener, which
            // leads to onInit; any other result opens the system installer for TTS voice data and
            // leaves tts null.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
                // Called before onInit has reported, so onInit sets the same language again once
                // the engine is ready.
                tts.setLanguage(new Locale(currentLocaleCode));
            } else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
        // Only a successful dictation with a data intent is handled; a cancelled recognizer
        // returns RESULT_CANCELED and leaves the text unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognizer candidate is appended with a separating space when the box
            // already has text, otherwise it replaces the empty box. Example: "hello" plus the
            // result "world" becomes "hello world".
            if(!textInput.getText().toString().isEmpty()){
                textInput.append(" "+result.get(0));
            }else{
                textInput.setText(result.get(0));
            }
            // Moves the cursor to the end so further typing continues after the dictated words.
            textInput.setSelection(textInput.getText().length());
        }

        // Reached both from the OCR button and from a screenshot passed in the intent, since both
        // start the crop screen with this activity as the target.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                // The crop library returns a file URI, which is used twice: once to build the ML
                // Kit image and once as a plain file path for the preview bitmap.
                Uri resultUri = result.getUri();
                try {
                    visionImage = FirebaseVisionImage.fromFilePath(VTMainActivity.this, resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File pathToBitmap=new File(result.getUri().getPath());
                // OCR only starts after the cropped file exists and decodes to a bitmap, so a file
                // that cannot be decoded gets a toast and no OCR call.
                if (pathToBitmap.exists())
                {
                    pictureBitmap = BitmapFactory.decodeFile(pathToBitmap.getAbsolutePath());
                    if (pictureBitmap != null)
                    {
                        pictureView.setImageBitmap(pictureBitmap);
                        recognizeTextFromImage();
                    }
                    else
                    {
                        Toast.makeText(this, "Picture not taken!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop library reports its own failures through this separate result code,
                // carrying the exception in the result.
                Exception error = result.getError();
                Toast.makeText(this, "Crop failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The suppression covers MenuBuilder and MenuPopupHelper, which are restricted appcompat
     * classes used below to force icons in the popup menu.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before any findViewById below; the views bound here and in
        // initViews all come from it.
        setContentView(R.layout.activity_v_t_main);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back icon behaves like the system back button.
                onBackPressed();
            }
        });

        // These local views are looked up, but only backButton and the menu icon get listeners in
        // this method.
        ImageView imgMenu = (ImageView) findViewById(R.id.imgMenu);
        EditText edtName = (EditText) findViewById(R.id.edtName);
        ImageView imgDone = (ImageView) findViewById(R.id.imgDone);
        TextView tvName = (TextView) findViewById(R.id.tvName);

        ImageView galleryImageView = (ImageView) findViewById(R.id.gallery);
        ImageView cameraImageView = (ImageView) findViewById(R.id.camera);
        ImageView btnCamera = (ImageView) findViewById(R.id.btnClick);
        pictureView = (ImageView) findViewById(R.id.picture);

        ImageView imgeMenu1 = (ImageView)findViewById(R.id.imgeMenu1);
        // Builds the popup menu on each tap, so a fresh menu and listener are created every time
        // it is opened.
        imgeMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(VTMainActivity.this, imgeMenu1);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_vt, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Menu ids not listed fall through silently, and the listener returns true
                        // for every item, marking each click as handled.
                        switch (menuItem.getItemId()){

                            case R.id.SetLanguage:
                                Intent intent = new Intent(getApplicationContext(), VTSettingActivity.class);
                                startActivity(intent);
                                break;

                            case R.id.OpenVTfiles:
                                Intent intent1 = new Intent(getApplicationContext(), VTFileListActivity.class);
                                startActivity(intent1);
                                break;

                            // The toast is shown before the copy call, so it appears whatever the
                            // clipboard helper does with the text.
                            case R.id.MenuBtnCopy:
                                Toast.makeText(getApplicationContext(), "Copied To Clipboard", Toast.LENGTH_SHORT).show();
                                Utils.CopyToClipBoard(VTMainActivity.this,textInput.getText().toString());
                                break;
                        }
                        return true;
                    }
                });
                // Wrapping the popup's menu in MenuPopupHelper is what allows setForceShowIcon,
                // which the plain PopupMenu does not offer here.
                MenuPopupHelper menuHelper = new MenuPopupHelper(VTMainActivity.this, (MenuBuilder) popup.getMenu(), imgeMenu1);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });

        //for configuring language of tts
        //and default values
        setLocaleFromPreference();

        // The folder name comes from the default shared preferences and falls back to FOLDER_NAME
        // when "storage_folder" was never set.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String mypath = sharedPreferences.getString("storage_folder", FOLDER_NAME);

        // Example: with the default value the path is the external storage root, then "/",
        // "/myscanner/" and "/", which File reduces to the root plus /myscanner.
        storageFolder = new File(Environment.getExternalStorageDirectory() + "/" + mypath + "/");
        if (!storageFolder.exists())
        {
            // mkdir creates only the last directory and returns false without throwing if it
            // cannot, for example when a parent is missing.
            storageFolder.mkdir();
        }

        // Guards against a locale code resource that is blank or only spaces by falling back to
        // the default pair.
        if(localeCode.trim().length()==0){
            localeCode=getString(R.string.tts_default_locale_code);
            localeTitle=getString(R.string.tts_default_locale_title);
        }

        // Fixes the default pair before initViews, whose switch listener restores these values
        // when the switch is turned off.
        defaultLocaleCode=localeCode;
        defaultLocaleTitle=localeTitle;
        // englishLocaleCode must be set before initViews, which compares it with defaultLocaleCode
        // to decide whether to show the switch.
        englishLocaleCode=getString(R.string.tts_english_locale_code);
        getString(R.string.tts_english_locale_title);
        getString(R.string.tts_default_is_ready_text);

        // The screen always starts in the default language; the switch is not read here, so its
        // saved state does not change the starting locale.
        currentLocaleCode=defaultLocaleCode;
        // initViews binds textInput, so it must run before any result reaches onActivityResult and
        // before the file text is loaded below.
        initViews();
        // Request code 1000 must match the check at the top of onActivityResult; the TextToSpeech
        // engine is created only from that result.
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkTTSIntent, 1000);

        //opening file passed in the intent
        Intent in = getIntent();
        // "FileName" holds a full file path despite its name; a null or empty value skips the
        // whole file-loading block.
        openedFilePath=in.getStringExtra("FileName");

        if (openedFilePath != null && !openedFilePath.isEmpty())
        {
            // The title and the name field show only the last path segment, extension included,
            // for example "notes.txt".
            String fileName = new File(openedFilePath).getName();
            setTitle(fileName);
            fileNameInput = (EditText)findViewById(R.id.edtNamevt);
            fileNameInput.setText(fileName);
            StringBuilder text = new StringBuilder();

            //Reading File Content
            try {
                // Each line is added back with a '\n', so the loaded text always ends with a
                // newline even when the file did not. An IOException is swallowed, leaving
                // whatever lines were read before the failure.
                BufferedReader br = new BufferedReader(new FileReader(openedFilePath));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            }
            catch (IOException e)
            {

            }

            // This is the same view that initViews bound to textInput, so the loaded text is what
            // save, share and the Word export later read.
            EditText fileData = (EditText) findViewById(R.id.txtSpeechInput);
            fileData.setText(text.toString());
        }

        //opening a screenshot passed in the intent for cropping
        screenshotPath=in.getStringExtra("IsScreenshot");

        // "IsScreenshot" carries a file path; when present, the crop screen opens at once and its
        // result goes through the crop branch of onActivityResult and on to OCR.
        if(screenshotPath != null && !screenshotPath.isEmpty())
        {
            Uri screenUri=Uri.fromFile(new File(screenshotPath));
            CropImage.activity(screenUri).start(this);
        }

       //Ading admob banner ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner requests an ad once, when the screen is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Loading interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // The interstitial ad unit comes from a string resource; the ad is loaded here once and
        // shown later without being reloaded.
        interstitialAd.setAdUnitId(getString(R.string.admobinterstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    //initializing all component of entire activity
    private void initViews() {
        textInput = (EditText) findViewById(R.id.txtSpeechInput);
        saveButton = (ImageView) findViewById(R.id.play);
        wordButton = (ImageView) findViewById(R.id.word);
        ocrButton = (ImageView) findViewById(R.id.copy);
        shareButton = (ImageView) findViewById(R.id.share);
        dictateButton=(ImageView) findViewById(R.id.delete);
        languageSwitch = (SwitchCompat) findViewById(R.id.languageSwitch);
        languageLabel = (TextView) findViewById(R.id.selectedLanguage);
        switchHolder = (LinearLayout) findViewById(R.id.switchHolder);

        // When the default locale already equals the English code, ignoring case, the switch would
        // offer no second language, so its container is hidden.
        if(englishLocaleCode.equalsIgnoreCase(defaultLocaleCode)){
            switchHolder.setVisibility(View.INVISIBLE);
        }

        languageLabel.setText(localeTitle);
        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Switch changes are ignored while the container is not visible, so a hidden
                // switch can never move the locale away from the default.
                if(switchHolder.getVisibility()==View.VISIBLE){
                    // Checked selects English, unchecked restores the default title and code;
                    // either way the TTS engine is told the new code, and the next dictation uses
                    // it too.
                    if(b){
                        languageLabel.setText(getString(R.string.tts_english_locale_title));
                        currentLocaleCode=englishLocaleCode;
                    }else{
                        languageLabel.setText(defaultLocaleTitle);
                        currentLocaleCode=defaultLocaleCode;
                    }
                    setTtsLanguage(currentLocaleCode);
                }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An opened file is overwritten in place without a dialog; otherwise the user is
                // asked for a new file name.
                if (openedFilePath != null && !openedFilePath.isEmpty())
                {
                    updateExistingFile();
                }
                else
                {
                    showSaveFileDialog();
                }
            }
        });

        wordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The export always goes to the single file DocFile.doc, so each export replaces
                // the previous one; the text is written as plain characters, not in a Word format.
                writeDocFile(((EditText) findViewById(R.id.txtSpeechInput)).getText().toString());
                // Must build the same path writeDocFile writes to, or the share would point at a
                // different file.
                String docPath = Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/DocFile" + ".doc";
                shareFile(docPath);
                // The ad is shown right after the share chooser is started.
                interstitialAd.show();
            }
        });

        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the crop screen for a new picture with guidelines on; the result arrives
                // in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(VTMainActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the current text as plain text, unlike the Word button, which shares a
                // file.
                Utils.shareToAnyThing(textInput.getText().toString(),"Share Text With",VTMainActivity.this);
            }
        });

        dictateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceRecognition();
            }
        });
    }

    /**
     * Shares a file through a content URI instead of a file URI. The authority is the package name
     * plus ".provider", so it must match the FileProvider declared for the app, and the file must
     * lie under one of that provider's configured paths or getUriForFile throws.
     */
    private void shareFile(String path)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
        // Grants the receiving app temporary read access to the content URI; without it the target
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "share file with"));
    }

    private void recognizeTextFromImage(){
        // Uses the cloud text recognizer, so recognition needs network access and runs
        // asynchronously; the listeners below run when the task completes.
        FirebaseVisionTextRecognizer detectorText = FirebaseVision.getInstance().getCloudTextRecognizer();

        detectorText.processImage(visionImage).addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
            @Override
            public void onSuccess(FirebaseVisionText firebaseVisionText) {
                Toast.makeText(VTMainActivity.this, "OCR Successfull!", Toast.LENGTH_SHORT).show();
                // The recognized text replaces the whole box instead of being appended, unlike
                // dictation results.
                textInput.setText(firebaseVisionText.getText());
                interstitialAd.show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(VTMainActivity.this, "OCR Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Save file request
    //Show File Save Dialog
    private void showSaveFileDialog()
    {
        // The dialog's text field takes the bare file name; ".txt" is added when the file is
        // built.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Title");
        final EditText input = new EditText(getApplicationContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                typedFileName = input.getText().toString();
                EditText myTextBox = (EditText) findViewById(R.id.txtSpeechInput);
                String text = myTextBox.getText().toString();
                // Checks run in order, and each failure only shows a toast: blank name, then blank
                // text, then an existing file of the same name. The dialog still closes after any
                // of them, so the user must tap save again.
                if (typedFileName.trim().length() == 0)
                {
                    Toast.makeText(getApplicationContext(), "File Name is Empty ! Choose Diffrent Name ", Toast.LENGTH_LONG).show();
                }
                else if (text.trim().length() == 0)
                {
                    Toast.makeText(getApplicationContext(), "File Text is Empty ! Enter Some Data ", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The name is used untrimmed, so " notes " becomes the file " notes .txt" in
                    // the folder built from FOLDER_NAME.
                    File myFile = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/", typedFileName + ".txt");
                    // Refuses to overwrite, so saving the same name twice never replaces the first
                    // file.
                    if (myFile.exists())
                    {
                        Toast.makeText(getApplicationContext(), "File Exist ! Choose Diffrent Name ", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Writes under the same folder path that was checked above, so the
                        // existence check and the write refer to the same file.
                        if (!writeStringAsFile(text, typedFileName + ".txt"))
                        {
                            Toast.makeText(getApplicationContext(), "File can't be saved.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "File Successfully Created ..", Toast.LENGTH_LONG).show();

                        // After a successful save the file list screen opens on top of this one.
                        Intent intent = new Intent(getApplicationContext(), VTFileListActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel only closes the dialog; nothing is written.
                dialog.cancel();
            }
        });

        builder.show();
    }

    //Update existing file data
    private void updateExistingFile()
    {
        // Has no blank-text check, unlike the save dialog, so an empty box overwrites the opened
        // file with empty contents.
        EditText myTextBox = (EditText) findViewById(R.id.txtSpeechInput);
        String text = myTextBox.getText().toString();
        if (!writeUpdateStringAsFile(text, openedFilePath))
        {
            Toast.makeText(getApplicationContext(), "File can't be saved.", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "File Update Successfully..", Toast.LENGTH_LONG).show();
    }

    /**
     * This and the helpers below create or truncate their target with FileWriter, which encodes
     * with the platform default charset. This one ignores IOException; the two below return false
     * on it.
     */
    public static void writeDocFile(String body)
    {
        try
        {
            // The folder must already exist, since FileWriter does not create parent directories;
            // if it is missing the IOException is swallowed and no file is written.
            FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/", "DocFile" + ".doc"));
            out.write(body);
            out.close();
        } catch (IOException e) { }
    }

    public static boolean writeStringAsFile(final String text, final String fileName)
    {
        try
        {
            // The file name is joined to the folder as given, so it may contain path separators
            // that lead into subfolders of the storage folder.
            FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME + "/", fileName));
            out.write(text);
            out.close();
        } catch (IOException e) { return false; }
        return true;
    }

    public static boolean writeUpdateStringAsFile(final String text, String filePath)
    {
        try
        {
            // Takes a full path, unlike writeStringAsFile, so it writes wherever openedFilePath
            // points, outside the app folder included.
            FileWriter out = new FileWriter(new File(filePath));
            out.write(text);
            out.close();
        } catch (IOException e) { return false; }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the TTS engine before the activity is torn down; tts is null when the voice
        // data check never passed.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Does nothing until the TTS engine exists, so switch changes made before the data check
     * passes only update currentLocaleCode, which onInit applies later.
     */
    private void setTtsLanguage(String language){
            if(tts!=null){
                tts.setLanguage(new Locale(language));
            }
    }
}
