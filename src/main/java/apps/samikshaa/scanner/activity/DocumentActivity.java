/*
 * Shows the pages stored in one document folder and lets the user add pages, rename the document,
 * export or share it as a PDF, open it or delete it. The folder path arrives as the "folder"
 * intent extra and is held in folderName, which every load, export, share and delete reads, so the
 * presenter's setFolderName changes what all later actions use. A floating toggle opens or closes
 * the camera and gallery buttons. Camera captures go into a fixed temporary file whose path
 * survives recreation and is handed to the scanner screen when the capture result arrives. The
 * page list is reloaded on every resume and after a successful import result.
 */
package apps.samikshaa.scanner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.adapter.DocumentAdapter;
import apps.samikshaa.scanner.interfaces.DocumentContract;
import apps.samikshaa.scanner.model.DocumentPresenter;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.ImageUtils;
import apps.samikshaa.scanner.utils.PathUtil;
import apps.samikshaa.scanner.utils.PresenterScanner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the view for DocumentPresenter, which it creates in onCreate with itself as both context
 * and view, and which calls back through getDefaultName, setFolderName and setNameFile.
 */
public class DocumentActivity extends AppCompatActivity implements DocumentContract.DocumentView {

    /**
     * Request code for imports; a RESULT_OK for it reloads the page list.
     */
    public static final int REQUEST_IMPORT = 100;
    
    LinearLayout saveAsPdfButton;
    LinearLayout sharePdfButton;
    LinearLayout importFromGalleryButton;
    RecyclerView recyclerView;
    private DocumentAdapter adapter;
    private DocumentContract.IDocumentPresenter presenter;
    EditText nameEdit;
    ImageView doneButton;
    LinearLayout bottomBar;
    ImageView menuButton;
    TextView nameText;
    /**
     * Loaded once in onCreate and shown before an export or share only if isLoaded() is already
     * true.
     */
    InterstitialAd interstitialAd;
    ImageView cameraButton, toggleButton, galleryButton;
    /**
     * Assigned near the end of onCreate, after the click listeners that use them are set; they are
     * in place before any click can run.
     */
    Animation fabOpenAnimation, fabCloseAnimation, rotateForwardAnimation, rotateBackAnimation;
    /**
     * True while the camera and gallery buttons are shown; each of the three floating buttons
     * flips it along with the matching animations.
     */
    boolean expanded = false;
    private String folderName;
    /**
     * 1 puts the screen in naming mode, with an editable title and a done button. Any other value
     * shows the plain title, menu and bottom bar.
     */
    private int documentType = 0;
    /**
     * Set by startCamera, kept across recreation, and read when the capture result arrives.
     */
    private String tempCameraPath = null;

    private void startCamera() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The subfolder name comes from the "storage_folder" preference, with
        // PresenterScanner.FOLDER_NAME when it is unset.
        String storageFolder = preferences.getString("storage_folder", PresenterScanner.FOLDER_NAME);

        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + storageFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The name is fixed, so each capture reuses and overwrites the same file rather than
        // creating a new one.
        tempCameraPath = folder.getAbsolutePath() + "/" + ".TEMP_CAMERA.xxx";
        File file = new File(tempCameraPath);
        try {
            // A failure here is only printed. The intent is still sent, and the result check later
            // looks at whether the file exists.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri;
        // Below API 24 a plain file URI is passed. From API 24 on, the URI comes from a
        // FileProvider whose authority is the package name plus ".provider", which must match the
        // provider the app declares.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // When no app can handle the capture intent, nothing starts and the user gets no message.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    private void showRenameDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.dialog_rename, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final EditText input = promptView.findViewById(R.id.userInputDialog);
        // Prefilled with the title currently shown, not with the folder path.
        input.setText(nameText.getText().toString());

        // Not cancelable, so the dialog closes only through OK or Cancel. OK hands the raw text to
        // the presenter without checking it.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                presenter.reName(input.getText().toString());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    /**
     * The presenter reads the document folder path here. The open and share paths below also use
     * it as their directory.
     */
    @Override
    public String getDefaultName() {
        return folderName;
    }

    @Override
    public void onItemClick(int position) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Import results only reload the list. Camera results, with request code 1, go on to the
        // scanner instead.
        if (requestCode == REQUEST_IMPORT && resultCode == RESULT_OK) {
            adapter.loadData(presenter.getListDocument(folderName));
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The temp file is created before the camera starts, so this check only fails if that
            // creation failed or the file was removed since.
            if (new File(tempCameraPath).exists()) {
                SimpleDocumentScannerActivity.startScanner(this, tempCameraPath, folderName);
            } else {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity clears this task, so the home screen starts fresh instead of returning to
        // an older home instance. super.onBackPressed is not called.
        finishAffinity();
        startActivity(new Intent(this, MainHomeActivity.class));

        // Records "done" under "check" in the "privacy" preferences each time the user leaves this
        // way.
        SharedPreferences sharedPreferences = getSharedPreferences("privacy", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("check", "done");
        editor.apply();

    }

    /**
     * Needed for the cast of the popup menu to MenuBuilder and for MenuPopupHelper, which are
     * restricted AppCompat APIs used for the popup menu below.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the temp capture path first, so a camera result delivered to a recreated screen
        // can still find the file.
        if (savedInstanceState != null) {
            tempCameraPath = savedInstanceState.getString("tempCameraPath");
        }
        setContentView(R.layout.main_document);
        // Assumes the theme supplies an action bar. Without one, getSupportActionBar() returns
        // null and this line throws.
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.rcView);
        ImageView imgBack = findViewById(R.id.imgBack);
        bottomBar = findViewById(R.id.bottom);
        saveAsPdfButton = findViewById(R.id.saveaspdf);
        sharePdfButton = findViewById(R.id.sharepdf);
        importFromGalleryButton = findViewById(R.id.importfromgallery);
        menuButton = findViewById(R.id.imgMenu);
        nameEdit = findViewById(R.id.edtName);
        doneButton = findViewById(R.id.imgDone);
        nameText = findViewById(R.id.tvName);

        // Gallery button and camera button for animation transition
        galleryButton = findViewById(R.id.gallery);
        cameraButton = findViewById(R.id.camera);
        toggleButton = findViewById(R.id.btnClick);

        // Setting ADS
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Interstial Ads
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.admobinterstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Toggle the camera and gallery buttons
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing plays the forward rotation and the close animation on both child buttons
                // and makes them unclickable. Opening does the reverse.
                if (expanded) {
                    toggleButton.startAnimation(rotateForwardAnimation);
                    cameraButton.startAnimation(fabCloseAnimation);
                    galleryButton.startAnimation(fabCloseAnimation);
                    cameraButton.setClickable(false);
                    galleryButton.setClickable(false);
                    expanded = false;
                } else {
                    toggleButton.startAnimation(rotateBackAnimation);
                    cameraButton.startAnimation(fabOpenAnimation);
                    galleryButton.startAnimation(fabOpenAnimation);
                    cameraButton.setClickable(true);
                    galleryButton.setClickable(true);
                    expanded = true;
                }
            }

        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera tap also flips the menu state the same way as the toggle, so tapping
                // it while the menu is open also closes the menu.
                if (expanded) {
                    toggleButton.startAnimation(rotateForwardAnimation);
                    cameraButton.startAnimation(fabCloseAnimation);
                    galleryButton.startAnimation(fabCloseAnimation);
                    cameraButton.setClickable(false);
                    galleryButton.setClickable(false);
                    expanded = false;
                } else {
                    toggleButton.startAnimation(rotateBackAnimation);
                    cameraButton.startAnimation(fabOpenAnimation);
                    galleryButton.startAnimation(fabOpenAnimation);
                    cameraButton.setClickable(true);
                    galleryButton.setClickable(true);
                    expanded = true;
                }

                // Without the CAMERA permission this tap only requests it, with request code 2,
                // and the camera does not start on this tap.
                if(ContextCompat.checkSelfPermission(DocumentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) {
                    toggleButton.startAnimation(rotateForwardAnimation);
                    cameraButton.startAnimation(fabCloseAnimation);
                    galleryButton.startAnimation(fabCloseAnimation);
                    cameraButton.setClickable(false);
                    galleryButton.setClickable(false);
                    expanded = false;
                } else {
                    toggleButton.startAnimation(rotateBackAnimation);
                    cameraButton.startAnimation(fabOpenAnimation);
                    galleryButton.startAnimation(fabOpenAnimation);
                    cameraButton.setClickable(true);
                    galleryButton.setClickable(true);
                    expanded = true;
                }

                // Gallery import
                SimpleDocumentScannerActivity.startScanner(DocumentActivity.this, "", folderName);
            }
        });

        // Presenter
        presenter = new DocumentPresenter(this, this);

        // Set recyclerview adapter and layoutmanager
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets the presenter so that item actions can reach it. Its rows come only
        // from loadData calls.
        adapter = new DocumentAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        // Animations for the floating buttons
        fabOpenAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fabCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        rotateForwardAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
        rotateBackAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_backforward);

        // Document List shows here
        folderName = getIntent().getStringExtra("folder");
        // folderName is treated as a full path from here on. Only its last segment is shown as the
        // title, and the PDF is written inside it.
        Log.d("FOLDERNAME", folderName);

        // A missing "type" extra gives null, and unboxing null throws. The catch then picks naming
        // mode, as does any extra that is not an Integer.
        try {
            documentType = (Integer) getIntent().getSerializableExtra("type");
        } catch (Exception e) {
            documentType = 1;
        }

        // Loads the list before the mode is chosen. onResume loads it again right after onCreate.
        adapter.loadData(presenter.getListDocument(folderName));
        File folder = new File(folderName);

        if (documentType == 1) {
            nameEdit.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);

            nameEdit.setText(folder.getName());
            // Sets the shown title as well as the edit box, because the open and share paths read
            // the shown title.
            setNameFile(folder.getName());
            // Puts the cursor after the last character so the user can keep typing the name.
            nameEdit.setSelection(nameEdit.getText().toString().length());

        } else {
            doneButton.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);

            nameText.setText(folder.getName());
        }


        // Back Button
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Export PDF
        saveAsPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                // Example: a folder ".../Docs/Invoice" gives "Invoice.pdf", written inside that
                // same folder, under its current name after a rename. The interstitial above is
                // only shown when already loaded and never delays the export.
                String filename = new File(folderName).getName() + ".pdf";
                // The page images come from PathUtil.getLstImagePath for the same folder that
                // receives the PDF.
                ImageUtils.convertImageToPdf(PathUtil.getLstImagePath(folderName), folderName + "/" + filename, DocumentActivity.this);
            }
        });

        // Export and share PDF
        sharePdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                String filename = new File(folderName).getName() + ".pdf";
                // The PDF is regenerated before each share, so it includes pages added since the
                // last export.
                ImageUtils.convertImageToPdf(PathUtil.getLstImagePath(folderName), folderName + "/" + filename, DocumentActivity.this);
                // The shared path is built from the shown name, which a rename sets together with
                // the folder name used just above, so it points at the file just written.
                presenter.shareFile(getDefaultName() + "/" + nameText.getText().toString() + ".pdf");
            }
        });

        // Import from gallery linear button
        importFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDocumentScannerActivity.startScanner(DocumentActivity.this, "", folderName);
            }
        });


        // This is the same view as menuButton. The done handler later shows it through this
        // reference.
        final ImageView menuimg = findViewById(R.id.imgMenu);
        menuimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(DocumentActivity.this, menuimg);
                popup.getMenuInflater().inflate(R.menu.menu_doc, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Built from the folder path at the time of the click, so it follows any
                        // rename the presenter reported through setFolderName.
                        final File file = new File(folderName);

                        switch (menuItem.getItemId()) {
                            case R.id.menuImport:

                                SimpleDocumentScannerActivity.startScanner(DocumentActivity.this, "", folderName);

                                break;
                            case R.id.menuHome:
                                 // Same return to home as onBackPressed, but without writing the
                                 // privacy preference.
                                 finishAffinity();
                                Intent intent = new Intent(DocumentActivity.this, MainHomeActivity.class);
                                startActivity(intent);
                                break;

                            case R.id.menuRename:
                                showRenameDialog();
                                break;

                            case R.id.menuDelete:

                                // When the folder no longer exists, the item does nothing.
                                if (file.exists()) {
                                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(DocumentActivity.this);

                                    alertDialog.setMessage("Delete this document folder?")
                                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, final int which) {

                                            // Only the folder's direct children are deleted before
                                            // the folder itself. After deletion the list adapter
                                            // is told to redraw, but no new data is loaded into
                                            // it.
                                            for (File child : file.listFiles()) {
                                                child.delete();
                                            }
                                            file.delete();
                                            Toast.makeText(DocumentActivity.this, "Deleted", Toast.LENGTH_LONG).show();
                                            adapter.notifyDataSetChanged();

                                        }
                                    }) .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });
                                    android.app.AlertDialog alertDialog1 = alertDialog.create();
                                    alertDialog1.show();
                                }

                                break;
                            case R.id.menuOpen:
                                // Opens whatever PDF already exists at the folder and title path.
                                // Unlike share, it does not regenerate the file first.
                                presenter.openWith(getDefaultName() + "/" + nameText.getText().toString() + ".pdf");
                                break;
                            case R.id.menuShare:

                                // Does the same steps as the share button: show the ad if it is
                                // ready, rebuild the PDF, then share it.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }
                                String filename = file.getName() + ".pdf";
                                ImageUtils.convertImageToPdf(PathUtil.getLstImagePath(folderName),
                                        folderName + "/" + filename, DocumentActivity.this);

                                presenter.shareFile(getDefaultName() + "/" + nameText.getText().toString() + ".pdf");

                                break;
                        }
                        return true;
                    }
                });

                // MenuPopupHelper is used instead of popup.show() so that setForceShowIcon can
                // show the item icons.
                MenuPopupHelper menuHelper = new MenuPopupHelper(DocumentActivity.this, (MenuBuilder) popup.getMenu(), menuimg);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });

        final ImageView done = findViewById(R.id.imgDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit box text goes to the presenter unchecked. Afterwards the screen
                // switches to the same layout as a non-naming document: plain title, menu and
                // bottom bar.
                String newname = nameEdit.getText().toString();
                        presenter.reName(newname);
                        Const.hideKeyboardFrom(DocumentActivity.this, nameEdit);
                        done.setVisibility(View.GONE);
                        nameEdit.setVisibility(View.GONE);
                        nameText.setVisibility(View.VISIBLE);
                        menuimg.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);
            }
        }
        );

    }
    /**
     * Restarts this screen with its original intent. A new instance reads the "folder" and "type"
     * extras again from that intent.
     */
    public void onRefresh() {
        finish();
        startActivity(getIntent());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the capture result, which can arrive in a new instance of this screen.
        outState.putString("tempCameraPath", tempCameraPath);
    }

    @Override
    protected void onResume() {
        // Reloads on every return to this screen, so pages added in the scanner appear without a
        // separate result. This runs before super.onResume.
        adapter.loadData(presenter.getListDocument(folderName));
        super.onResume();
    }

    @Override
    public void setFolderName(String folderName) {
        // Every later export, share, delete and reload reads this value, so the new path takes
        // effect at once.
        this.folderName = folderName;
    }

    @Override
    public void setNameFile(String nameText) {
        // Updates only the shown title. The open and share paths are built from this text plus
        // ".pdf".
        this.nameText.setText(nameText);
    }
}
