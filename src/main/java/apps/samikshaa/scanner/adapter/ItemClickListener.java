/*
 * Opens the action dialog for a tapped page. It reports the position to the presenter, shows a
 * list dialog whose choice goes to an ActionListener holding this listener, and then redraws the
 * adapter.
 */
package apps.samikshaa.scanner.adapter;

import android.view.View;

import apps.samikshaa.scanner.R;

import com.afollestad.materialdialogs.MaterialDialog;

class ItemClickListener implements View.OnClickListener {
    final DocumentAdapter adapter;
    final int position;

    ItemClickListener(DocumentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.presenter.onItemClick(this.position);
        new MaterialDialog.Builder(this.adapter.context)
                .title("Image Action")
                .items(R.array.Imageitems)
                .itemsIds(R.array.itemIds)
                .itemsCallback(new ActionListener(this))
                .show();
        this.adapter.notifyDataSetChanged();
    }
}
