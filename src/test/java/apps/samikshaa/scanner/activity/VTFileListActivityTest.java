/*
 * Tests the text file list screen against a real folder tree under external storage. The list
 * shows the .txt files of the folder and its subfolder with their dates, and it fills once storage
 * permission is granted. Each row's dialog opens, shares, renames or deletes a file. The fixture
 * creates the files and grants write permission before each start; option is the shared path into
 * a row's dialog, and rename builds on it.
 */
package apps.samikshaa.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apps.samikshaa.scanner.DocsTestEnv;
import apps.samikshaa.scanner.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VTFileListActivityTest {
    /**
     * This is the folder the screen lists. Setup fills it with a.txt, taken.txt, sub/b.txt and
     * page.pdf; the pdf checks that only .txt files are listed.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "myscanner");
    private VTFileListActivity activity;

    @Before
    public void filesAndScreen() throws Exception {
        new File(folder, "sub").mkdirs();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "taken.txt").createNewFile();
        new File(folder, "sub/b.txt").createNewFile();
        new File(folder, "page.pdf").createNewFile();
        // Permission is granted before the screen starts, since the listing tests expect the files
        // to appear on the first layout.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(VTFileListActivity.class);
    }

    private ListView list() {
        return activity.findViewById(R.id.listvt);
    }

    /**
     * Item values are file paths. Only their names are compared, and as a set, so the order of the
     * list does not matter.
     */
    private Set<String> names() {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(new File((String) list().getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the row of this file and picks an option of the dialog. */
    private void option(String name, int which) {
        // Matching on "/" + name keeps "a.txt" from also matching a file such as "data.txt". which
        // indexes the four options in the order asserted below, from 0 for Open to 3 for Delete.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (((String) list().getAdapter().getItem(i)).endsWith("/" + name)) {
                View row = list().getAdapter().getView(i, null, list());
                // the ripple layout hands its click listener to its child
                row.findViewById(R.id.parent).performClick();
                MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
                assertEquals(Arrays.asList("Open", "Share", "Rename", "Delete"), dialog.getItems());
                // Idling lays out the dialog's recycler view; before that it has no child rows to
                // click.
                shadowOf(Looper.getMainLooper()).idle();
                dialog.getRecyclerView().getChildAt(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing row fails the test instead of silently tapping nothing.
        throw new AssertionError("no row " + name);
    }

    /**
     * Picks Rename, types the new name into the dialog's input and confirms. The screen adds the
     * .txt extension, so the name "taken" collides with taken.txt.
     */
    private void rename(String name, String newName) {
        option(name, 2);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(newName);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTxtFilesOfSubFoldersWithTheirDate() {
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "taken.txt", "b.txt")), names());
        // Only the first row is checked: its name and its last-modified date in US month/day/year
        // format.
        View row = list().getAdapter().getView(0, null, list());
        File file = new File((String) list().getAdapter().getItem(0));
        assertEquals(file.getName(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(file.lastModified())),
                ((TextView) row.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void grantingStorageInTheDialogFillsTheList() {
        // With the permission denied at start, the list is empty. Granting it and delivering a
        // granted result to the activity fills the list without a restart.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.setupActivity(VTFileListActivity.class);
        assertEquals(0, list().getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(212, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "taken.txt", "b.txt")), names());
    }

    @Test
    public void openAndShareOptions() throws Exception {
        String path = new File(folder, "a.txt").getPath();
        option("a.txt", 0);
        // Open starts the editor screen with the file's path in the FileName extra.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VTMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path, open.getStringExtra("FileName"));

        DocsTestEnv.clearProviderRoots();
        option("a.txt", 1);
        // Share goes through a chooser whose wrapped intent is the ACTION_SEND. It carries the
        // file as a content Uri from the app's provider, with a read grant for the receiver.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://apps.samikshaa.myscanner.provider/external/myscanner/a.txt", stream.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameRefusesAnExistingNameElseRenamesAndRefreshes() {
        // The three renames run in order on the same file. A blank name and a taken name each
        // leave a.txt in place with a toast; only the third renames the file and refreshes the
        // list.
        rename("a.txt", "");
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "a.txt").exists());

        rename("a.txt", "taken");
        assertEquals("File Exist ! Choose Diffrent Name ", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "a.txt").exists());

        rename("a.txt", "renamed");
        assertEquals("File renamed.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "a.txt").exists());
        assertEquals(new HashSet<>(Arrays.asList("renamed.txt", "taken.txt", "b.txt")), names());
    }

    @Test
    public void deleteAfterConfirmationAndRefresh() {
        // Delete asks first. Choosing No keeps sub/b.txt; choosing Yes deletes it, and after
        // idling the list no longer shows it.
        option("b.txt", 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(folder, "sub/b.txt").exists());

        option("b.txt", 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "sub/b.txt").exists());
        assertEquals(new HashSet<>(Arrays.asList("a.txt", "taken.txt")), names());
    }
}
