/*
 * Shows every .txt file found under a chosen folder on external storage, subfolders included, in a
 * list. onCreate builds the folder from the "storage_folder" preference, creates it if missing and
 * attaches an empty adapter. The scan runs only once write-storage permission is held; otherwise
 * the permission is requested with code 212 and the scan runs from the permission callback. Each
 * scan builds a new path list and a new adapter. A banner ad is also loaded.
 */
package apps.samikshaa.scanner.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.adapter.FilesAdapterVT;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VTFileListActivity extends AppCompatActivity {
    ImageView backImage;

    ListView listView;
    ArrayList<String> filePaths;
    FilesAdapterVT adapter;
    public static String FOLDER_NAME = "/myscanner/";
    public static String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME;
    File[] files;
    File folder;

    /**
     * Walks the tree depth-first in listFiles order and appends into the current filePaths field,
     * so callers must replace that list first. The suffix match is case-sensitive: "a.txt" is
     * added, "a.TXT" is skipped.
     */
    private void collectTextFiles(final File directory)
    {
        for (File entry : directory.listFiles()) {
            if (!entry.isDirectory() && entry.getName().endsWith(".txt")) {
                filePaths.add(entry.getPath());
                Log.v("adding", entry.getName());
            } else if (entry.isDirectory()) {
                collectTextFiles(entry);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vtlist);
        backImage = (ImageView) findViewById(R.id.imgBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.listvt);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String storage_folder = sharedPreferences.getString("storage_folder", FOLDER_NAME);
        // With the preference set to "docs", this resolves to the external storage root followed
        // by "/docs/".
        folder = new File(Environment.getExternalStorageDirectory() + "/" + storage_folder + "/");
        if (!folder.exists()) {
            // mkdir creates only the last directory, not missing parents.
            folder.mkdir();
        }
        // The empty list and adapter give the ListView an adapter before the permission outcome is
        // known.
        filePaths = new ArrayList<String>();
        files = folder.listFiles();
        adapter = new FilesAdapterVT(this, filePaths);
        listView.setAdapter(adapter);

        // Code 212 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            populateListView();
        } else {
            //Request storage permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    212);
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant does what onCreate does with the permission; a denial is left as is.
        if (requestCode == 212 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!folder.exists()) {
                folder.mkdir();
            }
            populateListView();
        }
    }

    /**
     * Re-scanning replaces the whole list, so files deleted since the last scan drop out.
     */
    public void onRefresh() {
        Log.v("refresh", "refreshing dta");
        populateListView();
    }

    public void populateListView() {
        // A fresh list means repeated scans do not pile up duplicate paths.
        filePaths = new ArrayList<String>();
        files = folder.listFiles();

        // listFiles returns null when the folder is not a readable directory; an existing empty
        // folder instead yields an empty list and no toast.
        if (files == null) {
            Toast.makeText(this, "No Files Found", Toast.LENGTH_LONG).show();
        }
        else {
            collectTextFiles(folder);
        }

        // A new adapter is needed because the previous one was built on the old list.
        adapter = new FilesAdapterVT(this, filePaths);
        listView.setAdapter(adapter);
    }
}
