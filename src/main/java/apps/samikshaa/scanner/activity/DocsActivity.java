/*
 * Builds a two-column grid of document folders in code, with no layout file, and wires a presenter
 * that hands item taps back to this activity. The adapter is refilled from the folder scan in
 * every onResume, so folders changed on another screen show when the user returns. Both kinds of
 * tap end in open, and they differ only in the type extra.
 */
package apps.samikshaa.scanner.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.adapter.DocsAdapter;
import apps.samikshaa.scanner.interfaces.DocsContract;
import apps.samikshaa.scanner.model.DocsPresenter;
import apps.samikshaa.scanner.utils.Const;

import java.io.File;

/**
 * The document folders in a screen of their own. Tap opens a document, long press opens it in
 * naming mode.
 */
public class DocsActivity extends AppCompatActivity implements DocsContract.IDocsView {
    private DocsAdapter adapter;
    private DocsContract.IDocsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The presenter must exist before the adapter, which keeps it for its click listeners.
        presenter = new DocsPresenter(this, this);
        adapter = new DocsAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, since onResume follows onCreate; the grid is empty until
        // then.
        adapter.loadData(presenter.getListDocs(Const.FOLDER_DOC));
    }

    /**
     * DocumentActivity receives the folder as an absolute path string and the mode as the int
     * extra type.
     */
    private void open(File folder, int type) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("folder", folder.getAbsolutePath());
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onItemClick(File folder) {
        open(folder, 0);
    }

    @Override
    public void onItemLongClick(File folder) {
        open(folder, 1);
    }
}
