/*
 * Opens an options dialog for one row when its ripple is tapped and hands the chosen entry to
 * OptionsSelectionCallback, which reads the adapter and position from this listener.
 */
package apps.samikshaa.scanner.adapter;

import android.view.View;

import apps.samikshaa.scanner.R;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemOptionsClickListener implements View.OnClickListener {
    final int position;
    final FilesAdapterVT adapter;

    ItemOptionsClickListener(FilesAdapterVT adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        new MaterialDialog.Builder(adapter.activity)
                .title(R.string.title)
                .items(R.array.items)
                .itemsIds(R.array.itemIds)
                .itemsCallback(new OptionsSelectionCallback(this)).show();
        // Runs right after the dialog appears, before any entry is chosen.
        adapter.notifyDataSetChanged();
    }
}
