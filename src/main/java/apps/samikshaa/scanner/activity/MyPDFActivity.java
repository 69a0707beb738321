/*
 * Walks two folder trees once in onCreate, collecting matching files into pdfFiles, and shows
 * their names in a plain list. The name list is built from pdfFiles in the same order, so a list
 * position indexes straight into pdfFiles to find the file to open. The empty-state view shows
 * only when neither tree held a match.
 */
package apps.samikshaa.scanner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.FileUtils;

/**
 * Lists the PDFs the app wrote: those in the storage location and those exported inside the
 * document folders. Tapping one opens it in the app's viewer.
 */
public class MyPDFActivity extends AppCompatActivity {
    /**
     * Filled only in onCreate, so files written later show up only after the screen is created
     * again.
     */
    private final ArrayList<File> pdfFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pdf);
        collectPdfFiles(new File(FileUtils.getStorageLocation(this)));
        collectPdfFiles(new File(Const.FOLDER_DOC));
        ArrayList<String> names = new ArrayList<>();
        for (File file : pdfFiles) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.listPdf);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) ->
                new FileUtils(this).openFile(pdfFiles.get(position).getAbsolutePath()));
        findViewById(R.id.emptyPdf).setVisibility(pdfFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds every ".pdf" file under the folder, depth-first.
     */
    private void collectPdfFiles(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and that folder is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectPdfFiles(file);
            } else if (file.getName().toLowerCase().endsWith(getString(R.string.pdf_ext))) {
                pdfFiles.add(file);
            }
        }
    }
}
