/*
 * Backs an AdapterView with file paths, showing each file's name and last-modified date, and gives
 * each row a listener that leads to the open, share, rename and delete actions written here. The
 * path list is held by reference, so row positions index straight into the caller's list. Rename
 * and delete report through toasts and then call the activity's onRefresh so it can reload; open
 * and share start other activities. An interstitial ad is requested at construction for use after
 * a share.
 */
package apps.samikshaa.scanner.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.activity.VTFileListActivity;
import apps.samikshaa.scanner.activity.VTMainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Adapter for files Created

@TargetApi(Build.VERSION_CODES.KITKAT)
public class FilesAdapterVT extends BaseAdapter {

    /**
     * Neither field is final; FOLDER_PATH is computed once when the class loads, so changing
     * FOLDER_NAME later leaves it unchanged.
     */
    public static String FOLDER_NAME = "/myscanner/";
    public static String FOLDER_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME;

    /**
     * Shared by all instances; each constructor replaces it with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    VTFileListActivity activity;
    ArrayList<String> fileNames;
    InterstitialAd interstitialAd;

    public FilesAdapterVT(VTFileListActivity mainActivity, ArrayList<String> files) {
        this.activity = mainActivity;
        this.fileNames = files;
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ad is requested once here and shown by OptionsSelectionCallback after a share.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admobinterstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int i) {
        return fileNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;
        // A recycled row already carries its holder in the tag; only a new row is inflated and
        // bound.
        if (view != null) {
            holder = (viewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.file_list_item_vt, viewGroup, false);
            holder = new viewHolder(view);
            view.setTag(holder);
        }
        // Keeps the last path segment, e.g. "/sdcard/myscanner/notes.txt" splits into "",
        // "sdcard", "myscanner", "notes.txt" and shows "notes.txt".
        String[] separated = fileNames.get(position).split("/");
        String fileName = separated[separated.length - 1];
        holder.textView.setText(fileName);

        String date_string = getFormattedDate(position);
        holder.tvDate.setText(date_string);

        // A fresh listener on each bind captures the current position, so a recycled row acts on
        // the file it now shows.
        holder.mRipple.setOnClickListener(new ItemOptionsClickListener(this, position));
        return view;
    }

    private String getFormattedDate(int position) {
        File myfile = new File(fileNames.get(position));
        // lastModified gives 0 for a missing file, which formats as the epoch date in the device
        // time zone.
        long dateLong = myfile.lastModified();
        // Month/day/four-digit year with US locale digits; a new formatter is built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String date_modify = sdf.format(new Date(dateLong));
        return date_modify;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to BaseAdapter; ItemOptionsClickListener calls it after opening its
        // dialog.
        super.notifyDataSetChanged();
    }

    final void deleteFile(String filePath) {
        File myFile = new File(filePath);
        // A missing file is skipped without a toast or a refresh.
        if (myFile.exists()) {
            if (myFile.delete()) {
                Toast.makeText(activity, "File deleted.", Toast.LENGTH_LONG).show();
                activity.onRefresh();
            } else {
                Toast.makeText(activity, "File can't be deleted.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * ".txt" is always appended to the new name.
     */
    final void renameFile(final int position) {
        new MaterialDialog.Builder(activity)
                .title("Rename Current File")
                .content("Enter file name")
                .input("Example : abc", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Whitespace-only input is rejected, but the untrimmed text becomes the
                        // new name.
                        if (input == null || input.toString().trim().length() == 0) {
                            Toast.makeText(activity, "Name cannot be blank", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // The clash check looks for the new name in the app folder under
                            // external storage, while the target built below uses the current
                            // file's own directory.
                            File existing = new File(Environment.getExternalStorageDirectory()
                                    + "/" + FilesAdapterVT.FOLDER_NAME + "/", input.toString() + ".txt");
                            if (existing.exists()) {
                                Toast.makeText(activity, "File Exist ! Choose Diffrent Name ",
                                        Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            String userName = input.toString();
                            File from = new File(fileNames.get(position));
                            // E.g. "/sdcard/myscanner/a.txt" gives rootPath "//sdcard/myscanner",
                            // since the leading empty segment adds its own slash, and input "b"
                            // makes the target "//sdcard/myscanner/b.txt".
                            String[] path = fileNames.get(position).split("/");
                            String rootPath = "";

                            // Rebuild the parent directory of the current file
                            for (int i = 0; i < path.length - 1; i++) {
                                rootPath = rootPath + "/" + path[i];
                            }

                            File to = new File(rootPath + "/" + userName
                                    + ".txt");

                            Log.e("Old file name", from + " ");
                            Log.e("New file name", to + " ");
                            // renameTo reports failure by returning false rather than throwing;
                            // only success refreshes the list.
                            if (from.renameTo(to)) {
                                Toast.makeText(activity, "File renamed.", Toast.LENGTH_LONG)
                                        .show();
                                activity.onRefresh();
                            } else {
                                Toast.makeText(activity, "File can't be renamed.", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                }).show();
    }

    final void openFile(String filePath) {
        Intent intent = new Intent(activity, VTMainActivity.class);
        // VTMainActivity receives the path under the "FileName" extra.
        intent.putExtra("FileName", filePath);
        activity.startActivity(intent);
    }

    final void shareFile(String filePath) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        // The stream extra is a content Uri from the app's FileProvider, readable by the receiver.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(filePath)));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser makes the user pick a receiving app on each share.
        activity.startActivity(Intent.createChooser(shareIntent, "share file with"));
    }

    /**
     * Cached in each row's tag; ButterKnife fills these package-private fields through
     * FilesAdapterVT$viewHolder_ViewBinding, which throws if a view id is missing.
     */
    static class viewHolder {
        @BindView(R.id.name)
        TextView textView;
        @BindView(R.id.date)
        TextView tvDate;
        @BindView(R.id.parent)
        LinearLayout linearLayout;
        @BindView(R.id.ripple)
        MaterialRippleLayout mRipple;

        public viewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
