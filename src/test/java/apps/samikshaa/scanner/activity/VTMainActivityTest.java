/*
 * Tests the text editor screen: saving typed text as .txt, reopening and overwriting a file, the
 * word-file, copy and share actions, reading text from a cropped image, dictation, and the
 * language used for text to speech and dictation. Every start goes through start, which builds the
 * screen and stores the TTS data check it sends first in ttsCheck. Any later request for result is
 * therefore one that a test triggered. The helpers save, menu and dictate drive the save dialog,
 * the popup menu and the speech recognizer. The language tests rely on AppPreference keeping its
 * value between starts within a test.
 */
package apps.samikshaa.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.samikshaa.scanner.DocsTestEnv;
import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.config.AppPreference;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VTMainActivityTest {
    /**
     * Holds the TTS data check request of the latest start; each start replaces it. The language
     * test answers it to let the engine be created or to refuse it.
     */
    private IntentForResult ttsCheck;

    private static File folder() {
        // This is the folder the screen saves into; tests create, fill and delete it directly.
        return new File(Environment.getExternalStorageDirectory(), "myscanner");
    }

    /** Starts the screen as the app does and takes the TTS data check it asks for first. */
    private VTMainActivity start(Intent intent) {
        VTMainActivity activity = Robolectric.buildActivity(VTMainActivity.class, intent).setup().get();
        // Taking this request here leaves the queue of requests for result holding only what the
        // test itself causes, such as crop or dictation requests.
        ttsCheck = shadowOf(activity).getNextStartedActivityForResult();
        return activity;
    }

    private VTMainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), VTMainActivity.class));
    }

    private static EditText text(Activity activity) {
        return activity.findViewById(R.id.txtSpeechInput);
    }

    private static String read(File file) throws Exception {
        // Files are compared as UTF-8 text exactly as written, so a newline is neither added nor
        // trimmed.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save button's dialog, answered with a name and OK. */
    private static void save(VTMainActivity activity, String name) {
        // The play button saves. With no file open, it asks for a name in a dialog whose view is
        // the EditText.
        activity.findViewById(R.id.play).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the save posts, so the toast and any started activity are in place when
        // the test checks them.
        idle();
    }

    /** Opens the screen's popup menu and taps the item with this title. */
    @SuppressWarnings("unchecked")
    private static void menu(VTMainActivity activity, String title) throws Exception {
        activity.findViewById(R.id.imgeMenu1).performClick();
        idle();
        // The popup is a window of its own, so its list is found by reflection through
        // WindowManagerGlobal's mViews, the root views of all windows. The last root is the window
        // added most recently, which is the popup just opened.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        ListView list = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // contentEquals compares against the item's title as a CharSequence, which need not be
            // a String.
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                // No row view is passed; the position and the id are both the index.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Searches depth-first for the first ListView under view, counting view itself, and returns
     * null when there is none. A view that is not a ViewGroup ends the loop at once.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Dictation: the recognizer's request and its answer; returns the language asked for. */
    private static String dictate(VTMainActivity activity, String... results) {
        // The delete button starts dictation. The answer lists the results in order, and the
        // screen uses only the first one.
        activity.findViewById(R.id.delete).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
        // The language is read from the request, so tests can check which locale dictation asked
        // for.
        return request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    @Test
    public void typedTextIsSavedAsTxtAndTheListOpens() throws Exception {
        VTMainActivity activity = start();
        text(activity).setText("hello notes");
        // Saving writes the field's text to notes.txt in the folder, reports success and opens the
        // file list.
        save(activity, "notes");
        assertEquals("hello notes", read(new File(folder(), "notes.txt")));
        assertEquals("File Successfully Created ..", ShadowToast.getTextOfLatestToast());
        assertEquals(VTFileListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveChecksBlankNameThenBlankTextThenExistingFile() throws Exception {
        // The checks run in this order: a whitespace-only name, then empty text, which writes no
        // file, then an existing name, which leaves taken.txt with its old content. From here on
        // the field holds "new".
        VTMainActivity activity = start();
        save(activity, "  ");
        assertEquals("File Name is Empty ! Choose Diffrent Name ", ShadowToast.getTextOfLatestToast());
        save(activity, "empty");
        assertEquals("File Text is Empty ! Enter Some Data ", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder(), "empty.txt").exists());
        Files.write(new File(folder(), "taken.txt").toPath(), "old".getBytes());
        text(activity).setText("new");
        save(activity, "taken");
        assertEquals("File Exist ! Choose Diffrent Name ", ShadowToast.getTextOfLatestToast());
        assertEquals("old", read(new File(folder(), "taken.txt")));
        // a missing folder fails the write, which is reported
        assertTrue(new File(folder(), "taken.txt").delete() && folder().delete());
        save(activity, "other");
        assertEquals("File can't be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedTxtIsShownAndSavedOver() throws Exception {
        File file = new File(folder(), "memo.txt");
        folder().mkdirs();
        // The file uses CRLF line breaks, and the field shows each line followed by "\n", so
        // "line1\r\nline2" reads back as "line1\nline2\n".
        Files.write(file.toPath(), "line1\r\nline2".getBytes());
        VTMainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), VTMainActivity.class)
                .putExtra("FileName", file.getPath()));
        assertEquals("memo.txt", activity.getTitle().toString());
        assertEquals("memo.txt", ((EditText) activity.findViewById(R.id.edtNamevt)).getText().toString());
        assertEquals("line1\nline2\n", text(activity).getText().toString());
        text(activity).setText("changed");
        // With a file open, save writes over it at once with no name dialog, and the old content
        // is replaced rather than appended to.
        activity.findViewById(R.id.play).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("changed", read(file));
        assertEquals("File Update Successfully..", ShadowToast.getTextOfLatestToast());
        assertTrue(file.delete() && folder().delete());
        // Once the file and its folder are gone, saving over the open file is reported as a
        // failure.
        activity.findViewById(R.id.play).performClick();
        assertEquals("File can't be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wordFileMenuCopyShareAndTextFilesMenu() throws Exception {
        VTMainActivity activity = start();
        text(activity).setText("word text");
        DocsTestEnv.clearProviderRoots();
        // The word button writes the field's text to DocFile.doc in the folder. It then shares the
        // file through a chooser as a provider content Uri with a read grant.
        activity.findViewById(R.id.word).performClick();
        assertEquals("word text", read(new File(folder(), "DocFile.doc")));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://apps.samikshaa.myscanner.provider/external/myscanner/DocFile.doc",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Copy puts the field's text on the clipboard as the first item of the primary clip.
        menu(activity, "Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("word text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The share button shares the text itself as EXTRA_TEXT, not as a file.
        activity.findViewById(R.id.share).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("word text", send.getStringExtra(Intent.EXTRA_TEXT));

        menu(activity, "Text files");
        assertEquals(VTFileListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyButtonPicksCropsAndReadsTheImageIntoTheField() throws Exception {
        VTMainActivity activity = start();
        text(activity).setText("old text");
        // The copy button starts the cropper for a result; the request code tells the screen which
        // result this is.
        activity.findViewById(R.id.copy).performClick();
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        // the cropper as started: no image given, so the system picker first, then uCrop
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 900x240 white image with black "HELLO WORLD" at text size 96, on a baseline at y 150,
        // holds the text the screen is expected to read back.
        Bitmap bitmap = Bitmap.createBitmap(900, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(96);
        canvas.drawText("HELLO WORLD", 40, 150, paint);
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult ucrop = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), ucrop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = ucrop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Copying the picked file to uCrop's output path makes the crop result the whole image.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath());
        shadowOf(cropper).receiveResult(ucrop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Once uCrop's result arrives the cropper finishes. Its result code and intent are then
        // handed to the screen as the crop result.
        assertTrue(cropper.isFinishing());

        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
        assertNotNull(((ImageView) activity.findViewById(R.id.picture)).getDrawable());
        // The text is read from the image off the main thread. The loop therefore sleeps 100 ms
        // and idles up to 600 times, about 60 s, until the field no longer holds "old text".
        for (int i = 0; i < 600 && text(activity).getText().toString().equals("old text"); i++) {
            Thread.sleep(100);
            idle();
        }
        // The read text replaces the field's old text; trim ignores any surrounding whitespace.
        assertEquals("HELLO WORLD", text(activity).getText().toString().trim());
    }

    @Test
    public void screenshotExtraIsCroppedFromThatImageAndACancelChangesNothing() throws Exception {
        // The file is created empty; the test only checks that its Uri reaches uCrop as the input.
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        page.createNewFile();
        // The IsScreenshot extra makes the screen start the cropper on that file right away.
        VTMainActivity activity = Robolectric.buildActivity(VTMainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VTMainActivity.class).putExtra("IsScreenshot", page.getPath()))
                .setup().get();
        // the latest request, after the TTS data check
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Given an image, the cropper skips the picker and starts uCrop with the file as its
        // input.
        IntentForResult ucrop = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, ucrop.requestCode);
        assertEquals(Uri.fromFile(page), ucrop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        text(activity).setText("kept");
        // A cancelled crop leaves the field as it was.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals("kept", text(activity).getText().toString());
    }

    @Test
    public void dictationRefusedOfflineElseFirstResultFillsThenIsAppended() {
        VTMainActivity activity = start();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, dictation shows a toast and starts no recognizer.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.delete).performClick();
        assertEquals(activity.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The saved network is restored so the connectivity check passes and dictation can start.
        shadowOf(manager).setActiveNetworkInfo(network);
        // With no language chosen, the recognizer is asked for hi_IN. Of the two results, only the
        // first fills the field.
        assertEquals("hi_IN", dictate(activity, "first words", "other words"));
        assertEquals("first words", text(activity).getText().toString());
        // A later result is appended after a space, and the cursor moves to the end of the text.
        dictate(activity, "more");
        assertEquals("first words more", text(activity).getText().toString());
        assertEquals(text(activity).length(), text(activity).getSelectionStart());
    }

    @Test
    public void languageChosenInSettingsDrivesTtsAndTheSwitch() throws Exception {
        VTMainActivity first = start();
        // Set language opens the settings screen, whose list is the content frame's first child.
        // Picking French (France) stores the choice and finishes that screen.
        menu(first, "Set language");
        Intent settings = shadowOf(first).getNextStartedActivity();
        VTSettingActivity setting = Robolectric.buildActivity(VTSettingActivity.class, settings).setup().get();
        ListView list = (ListView) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("French (France)".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(setting.isFinishing());

        // A new start reads the stored language: its title shows in the label and the switch is
        // visible.
        VTMainActivity activity = start();
        TextView label = activity.findViewById(R.id.selectedLanguage);
        assertEquals("French (France)", label.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switchHolder).getVisibility());
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, ttsCheck.intent.getAction());
        // No engine exists until the data check passes; passing it creates one set to fr_FR.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadowOf(activity).receiveResult(ttsCheck.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(new Locale("fr_FR"), shadowOf(tts).getCurrentLanguage());

        // Each press of the switch toggles between the chosen language and English (US), changing
        // the label, the engine's language and the dictation language together.
        activity.findViewById(R.id.languageSwitch).performClick();
        assertEquals("English (US)", label.getText().toString());
        assertEquals(new Locale("en_US"), shadowOf(tts).getCurrentLanguage());
        assertEquals("en_US", dictate(activity, "hi"));
        activity.findViewById(R.id.languageSwitch).performClick();
        assertEquals("French (France)", label.getText().toString());
        assertEquals("fr_FR", dictate(activity, "salut"));

        // a failed data check asks for the engine's data instead of creating it
        VTMainActivity failed = start();
        shadowOf(failed).receiveResult(ttsCheck.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, new Intent());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(failed).getNextStartedActivity().getAction());
        assertEquals(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void localeFromPreferenceWithDefaultForUnknownTitle() {
        // Each case holds a stored value, the expected label and the expected dictation language.
        // Values that are not a known title, such as "Index-1" and "Klingon", fall back to Hindi
        // (India) and hi_IN.
        String[][] cases = {
                {"Index-1", "Hindi (India)", "hi_IN"},
                {"German (Germany)", "German (Germany)", "de_DE"},
                {"Klingon", "Hindi (India)", "hi_IN"},
                {"English (US)", "English (US)", "en_US"},
        };
        VTMainActivity activity = null;
        for (String[] c : cases) {
            AppPreference.getInstance(RuntimeEnvironment.getApplication()).setIndexPage(c[0]);
            activity = start();
            // The stored value serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ((TextView) activity.findViewById(R.id.selectedLanguage)).getText().toString());
            assertEquals(c[0], c[2], dictate(activity, "x"));
        }
        // English as the chosen language leaves nothing to switch
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.switchHolder).getVisibility());
    }
}
