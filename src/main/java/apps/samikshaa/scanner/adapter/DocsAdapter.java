/*
 * Holds its own copy of the document list, replaced as a whole by loadData, and binds each row
 * from the folder path alone. Binding lists the folder's images to pick a thumbnail, so the file
 * system is read each time a row is shown. Click handlers capture that row's folder and pass it to
 * the presenter.
 */
package apps.samikshaa.scanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.interfaces.DocsContract;
import apps.samikshaa.scanner.model.DocumentModel;
import apps.samikshaa.scanner.utils.PathUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the document folders: the first page as thumbnail and the folder name. Tap and long press
 * go to the presenter with the folder.
 */
public class DocsAdapter extends RecyclerView.Adapter<DocsAdapter.ViewHolder> {
    private final Context context;
    private final DocsContract.IDocsPresenter presenter;
    private final List<DocumentModel> docs = new ArrayList<>();

    public DocsAdapter(Context context, DocsContract.IDocsPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void loadData(List<DocumentModel> data) {
        docs.clear();
        // addAll copies into the adapter's own list, so later changes to the caller's list don't
        // reach the rows until the next loadData.
        docs.addAll(data);
        // Redraws every row, because nothing tracks which folders changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File folder = new File(docs.get(position).getPath());
        holder.tvPage.setText(folder.getName());
        List<String> pages = PathUtil.getLstImagePath(folder.getPath());
        if (pages.isEmpty()) {
            // Clears the image left by a recycled row; without this an empty folder would show
            // another folder's page.
            holder.imgThumb.setImageDrawable(null);
        } else {
            // Memory and disk caches are skipped, so a page rewritten under the same file name
            // shows its new content.
            Glide.with(context).load(new File(pages.get(0))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumb);
        }
        holder.itemView.setOnClickListener(v -> presenter.onItemClick(folder));
        holder.itemView.setOnLongClickListener(v -> {
            presenter.onItemLongClick(folder);
            // Returning true consumes the long press, so a normal click doesn't follow it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView tvPage;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            tvPage = itemView.findViewById(R.id.tvPage);
        }
    }
}
