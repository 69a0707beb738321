/*
 * Supplies RecyclerView rows, one per DocumentModel path, each showing a thumbnail and a label
 * made of a zero-padded page number and the file size. A tap on a row goes through
 * ItemClickListener to the action dialog. That dialog's listeners read this adapter's
 * package-private documents, presenter and context fields and call moveFile and shareFile.
 * loadData replaces the list wholesale, and thumbnails bypass Glide's caches.
 */
package apps.samikshaa.scanner.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.interfaces.DocumentContract;
import apps.samikshaa.scanner.model.DocumentModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    List<DocumentModel> documents;
    DocumentContract.IDocumentPresenter presenter;
    Context context;

    public DocumentAdapter(Context context, DocumentContract.IDocumentPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.documents = new ArrayList<>();
    }

    /**
     * Copies inputFile into outputPath under its own name with a channel transfer, deletes the
     * source and asks the list to redraw. An IOException from opening or copying reaches the
     * caller before the source is deleted. The output stream is opened first, so the target file
     * is created or truncated even if the input then fails to open.
     */
    final void moveFile(File inputFile, String outputPath) throws IOException {

        File outputFile = new File(outputPath, inputFile.getName());
        FileChannel outChannel = null;
        FileChannel inChannel = null;
        try {
            outChannel = new FileOutputStream(outputFile).getChannel();
            inChannel = new FileInputStream(inputFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
            inputFile.delete();
            notifyDataSetChanged();
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    final void shareFile(String path) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    file);
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(Intent.createChooser(share, "Share PDF file"));
        } catch (Exception ex) {
            Toast.makeText(context, "Error: Cannot open or share created PDF report.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public void loadData(List<DocumentModel> data) {
        // A null or empty list is ignored, and the previous rows stay shown.
        if (data != null && data.size() > 0) {
            documents.clear();
            documents.addAll(data);
            notifyDataSetChanged();
        }
    }

    // size is given in KB
    public String size(long size) {
        String hrSize;
        double m = size / 1024.0;
        DecimalFormat dec = new DecimalFormat("0.00");
        // Example: 2048 KB gives m = 2.0 and "2.00 MB"; 512 KB gives 0.5 and "512.00 KB"; exactly
        // 1024 KB gives m = 1, which is not above 1, so "1024.00 KB".
        if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else {
            hrSize = dec.format(size).concat(" KB");
        }
        return hrSize;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        DocumentModel document = documents.get(position);
        File file = new File(documents.get(position).getPath());
        // Integer division drops the remainder, so a 1500-byte file counts as 1 KB and anything
        // under 1024 bytes as 0 KB.
        long file_size = file.length() / 1024;
        String sizeFileS = size(file_size);
        int pageNumber = position + 1;
        // Position 0 shows as "01" and position 9 as "10".
        if (pageNumber < 10) {
            holder.tvPage.setText("0" + pageNumber + " (" + sizeFileS + ")");
        } else {
            holder.tvPage.setText(pageNumber + " (" + sizeFileS + ")");
        }
        // Memory and disk caching are off because reordering swaps contents under unchanged paths,
        // and a cached image for the same path could show the old page.
        Glide.with(context).load(new File(document.getPath())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumb);
        // A new listener is created on every bind and captures this position, which the action
        // dialog later uses to index documents.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgThumb)
        ImageView imgThumb;

        @BindView(R.id.tvPage)
        TextView tvPage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
