/*
 * Runs the home screen: a navigation drawer, a two-column grid of document folders and a floating
 * button menu. The list, preferences, buttons and ads are set up in onCreate only when
 * write-external-storage permission is already held; otherwise it requests code 212, and
 * onRequestPermissionsResult restarts the screen after a grant. Camera captures go into a hidden
 * temp file whose path survives recreation through the saved state, and onActivityResult hands it
 * to SimpleDocumentScannerActivity. Barcode and QR results come back through the same callback and
 * are written to a cache text file, then turned into a PDF after a file-name prompt and, if that
 * name exists, an overwrite prompt.
 */
package apps.samikshaa.scanner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.samikshaa.myscanner.activity.HomeActivity;
import apps.samikshaa.scanner.R;
import apps.samikshaa.scanner.adapter.DocsAdapter;
import apps.samikshaa.scanner.apiservice.CheckVersion;
import apps.samikshaa.scanner.interfaces.DocsContract;
import apps.samikshaa.scanner.model.DocsPresenter;
import apps.samikshaa.scanner.utils.Const;
import apps.samikshaa.scanner.utils.DialogUtils;
import apps.samikshaa.scanner.utils.FileUtils;
import apps.samikshaa.scanner.utils.PageSizeUtils;
import apps.samikshaa.scanner.utils.PresenterScanner;
import apps.samikshaa.scanner.utils.StringUtils;
import apps.samikshaa.scanner.utils.TextToPDFOptions;
import apps.samikshaa.scanner.utils.TextToPDFUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the folder-grid view callbacks and the drawer item listener; most state is set in
 * onCreate and read later by these callbacks.
 */
public class MainHomeActivity extends AppCompatActivity
    implements DocsContract.IDocsView, NavigationView.OnNavigationItemSelectedListener {
  RecyclerView recyclerView;
  /**
   * The scan and camera buttons are shown and hidden by menuFab; all three are assigned only in
   * the permission-granted branch of onCreate.
   */
  FloatingActionButton scanFab,cameraFab,menuFab;
  /**
   * Created in setupDocsList, so it stays null until storage permission is held.
   */
  private DocsAdapter adapter;
  private DocsContract.IDocsPresenter presenter;
  private SharedPreferences preferences;
  /**
   * Full output path of the last PDF built by createPdf.
   */
  private String pdfPath;
  private FileUtils fileUtils;
  /**
   * Read from preferences in onCreate and passed into each TextToPDFOptions along with fontColor.
   */
  private com.itextpdf.text.Font.FontFamily fontFamily;
  private int fontColor;
  private InterstitialAd interstitialAd;
  /**
   * Time in ms of the last exitApp press; starting at 0 makes the first press always show the
   * toast.
   */
  private long lastExitClickTime = 0L;
  /**
   * Set by the first back press and cleared two seconds later; a second press inside that window
   * closes the drawer or goes back normally.
   */
  boolean exitPending = false;
  /**
   * True while the scan and camera buttons are hidden, so the next menuFab click shows them.
   */
  boolean fabMenuOpen = true;
  public static Bitmap bitmap;
  /**
   * Absolute path of the capture target; null until launchCamera runs or saved state restores it.
   */
  private String tempCameraPath = null;
  /**
   * Shows the interstitial if it has loaded, and its onAdClosed listener then thanks the user and
   * finishes. Without a loaded ad it shows the same thank-you dialog directly and finishes one
   * second later.
   */
  private void showExitAd() {
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      final AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setTitle("Thank you.");
      builder.setMessage("Thank you for choosing us to serve you.");
      builder.setCancelable(true);
      AlertDialog alert = builder.create();
      alert.show();
      // The Timer runs its task on a background thread after 1000 ms; the task cancels the timer
      // so that thread ends, then finishes the activity.
      final Timer timer = new Timer();
      timer.schedule(
          new TimerTask() {
            @Override
            public void run() {
              alert.dismiss();
              timer.cancel();
              finish();
            }
          },
          1000);
    }
  }

  /**
   * Creates an empty hidden file under the app's external Pictures directory, in the folder named
   * by the storage_folder preference. It then asks a camera app to write its photo there, using
   * request code 1. The same file name is reused on every capture.
   */
  @SuppressLint("NewApi")
  private void launchCamera() {
    // Get save folder
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // Defaults to PresenterScanner.FOLDER_NAME when no folder has been saved.
    String folder = pref.getString("storage_folder", PresenterScanner.FOLDER_NAME);
    File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + folder);

    if (!dir.exists()) {
      dir.mkdirs(); // create folders where write files
    }
    // Kept in the field because onActivityResult reads it to find the photo.
    tempCameraPath = dir.getAbsolutePath() + "/.TEMP_CAMERA.xxx";
    File tmpFile = new File(tempCameraPath);
    // A creation failure is only logged, and the intent is still sent.
    try {
      tmpFile.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }

    Uri outputFileUri;
    // From API 24 on, the file has to be shared with the camera app through the FileProvider.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
      outputFileUri = Uri.fromFile(tmpFile);
    } else {
      // The authority must match a FileProvider configured for the app, or getUriForFile throws.
      outputFileUri =
          FileProvider.getUriForFile(
              this, getPackageName() + ".provider", tmpFile);
    }

    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
    // With no app to handle the capture intent, nothing starts and no feedback is shown.
    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
      startActivityForResult(cameraIntent, 1);
    }
  }

  /**
   * Builds the output path from the storage_location preference plus the file name and PDF
   * extension. TextToPDFUtils then converts the text at picUri using the saved font, colour and
   * page size on a white background. Success shows a snackbar whose action opens the new file; a
   * DocumentException or IOException shows its message in a toast instead.
   */
  private void createPdf(String fileName, Uri picUri) {
    pdfPath =
        preferences.getString(
            "storage_location", StringUtils.getInstance().getDefaultStorageLocation());
    // Plain concatenation, so the stored location must end with a separator; for example location
    // /x/ and name scan give /x/scan plus the pdf_ext string.
    pdfPath += fileName + getString(R.string.pdf_ext);

    try {
      TextToPDFUtils textToPDFConverter = new TextToPDFUtils(this);
      // Font size defaults to 11 when no preference is saved.
      int fontSize = preferences.getInt("DefaultFontSize", 11);
      TextToPDFOptions myOptions =
          new TextToPDFOptions(
              fileName,
              PageSizeUtils.mPageSize,
              false,
              "",
              picUri,
              fontSize,
              fontFamily,
              fontColor,
              Color.WHITE);
      // The inputs handed in by onActivityResult are plain text files holding scan contents.
      textToPDFConverter.createPdfFromTextFile(myOptions, ".txt");
      // Copied to a final local for the lambda, so the action opens this file even if pdfPath
      // changes before it is tapped.
      final String _path = pdfPath;
      StringUtils.getInstance()
          .getSnackbarwithAction(this, R.string.snackbar_pdfCreated)
          .setAction(R.string.snackbar_viewAction, v -> openPdfFile(_path, v))
          .show();
    } catch (DocumentException | IOException e) {
      e.printStackTrace();
      Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressWarnings("StatementWithEmptyBody")
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    handleNavigation(item.getItemId());
    return true;
  }

  @SuppressLint("NonConstantResourceId")
  private void handleNavigation(int id) {
    if (id == R.id.imagetopdf) {
      checkPermission(Manifest.permission.CAMERA, 1);
    } else {
      switch (id) {
        case R.id.nav_pdf:
          startActivity(new Intent(this, MyPDFActivity.class));
          break;
        case R.id.nav_camera:
          // With camera access it starts a capture and writes check=done to the privacy
          // preferences. Without it, request code 2 lets onRequestPermissionsResult start the
          // camera after a grant.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
            SharedPreferences perf = getSharedPreferences("privacy", MODE_PRIVATE);
            SharedPreferences.Editor editor = perf.edit();
            editor.putString("check", "done");
            editor.apply();
          } else {
            ActivityCompat.requestPermissions(
                this, new String[] {Manifest.permission.CAMERA}, 2);
          }
          break;
        case R.id.nav_qrcode:
          // QR and one-dimensional barcode scans both return through onActivityResult.
          startBarcodeScan(IntentIntegrator.QR_CODE_TYPES, R.string.scan_qrcode);
          break;
        case R.id.nav_mygallery:
          startActivity(new Intent(this, DocsActivity.class));
          break;
        case R.id.nav_gallery:
          // Passes empty strings, whereas onActivityResult passes the captured file path.
          SimpleDocumentScannerActivity.startScanner(this, "", "");
          break;
        case R.id.nav_barcode:
          startBarcodeScan(IntentIntegrator.ONE_D_CODE_TYPES, R.string.scan_barcode);
          break;
        case R.id.nav_ocr:
          startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          break;
        case R.id.nav_vt:
          startActivity(new Intent(this, VTMainActivity.class));
          break;
        case R.id.nav_vtfiles:
          startActivity(new Intent(this, VTFileListActivity.class));
          break;

        case R.id.nav_shareapp:
          // A failure to start the share intent is caught and only logged.
          try {
            Intent i = new Intent();
            String pack = getPackageName();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(
                Intent.EXTRA_TEXT, "Install Pdf Scanner OCR App from https://play.google.com/store/apps/details?id="+pack);
            i.setType("text/plain");
            startActivity(i);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

      }
    }
    // Runs after every branch, so the drawer closes even when a permission prompt appears instead.
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
  }

  /**
   * Creates the presenter with this activity as its view, then the adapter on top of it in a
   * two-column grid. The adapter needs the presenter, so this order matters. Each call replaces
   * both objects, and the previous adapter is no longer displayed.
   */
  private void setupDocsList() {
    presenter = new DocsPresenter(this, this);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    adapter = new DocsAdapter(this, presenter);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Opens the file through FileUtils, which onCreate creates only when storage permission is held.
   */
  private void openPdfFile(String path, View v) {
    fileUtils.openFile(path);
  }

  // confirm to Replace the Existing file
  private void onOverwriteConfirmed(
      String fileName, Uri photoUri, MaterialDialog dlg, DialogAction which) {
    // Writes over the existing file by building the PDF under the same name.
    createPdf(fileName, photoUri);
  }

  /**
   * Keep the existing file and ask for another file name
   */
  private void onOverwriteCancelled(Uri photoUri, MaterialDialog dlg, DialogAction which) {
    // Reopens the name prompt with the same URI, so the user can keep trying until a free name is
    // chosen.
    showFileNameDialog(photoUri);
  }

  /**
   * Input File Name and save file
   */
  private void onFileNameInput(Uri photoUri, MaterialDialog dlg, CharSequence name) {
    if (StringUtils.getInstance().isEmpty(name)) {
      StringUtils.getInstance().showSnackbar(this, R.string.snackbar_name_not_blank);
    } else {
      String fileName = name.toString();
      if (!fileUtils.isFileExist(fileName + getString(R.string.pdf_ext))) {
        createPdf(fileName, photoUri);
      } else {
        DialogUtils.getInstance()
            .createOverwriteDialog(this)
            .onPositive((d, w) -> onOverwriteConfirmed(fileName, photoUri, d, w))
            .onNegative((d, w) -> onOverwriteCancelled(photoUri, d, w))
            .show();
      }
    }
  }

  /**
   * Loads one interstitial at start-up; showExitAd shows it only once loaded. After the ad closes,
   * its listener shows the same thank-you dialog and does the same one-second delayed finish used
   * when no ad is ready.
   */
  private void initInterstitialAd() {
    interstitialAd = new InterstitialAd(getApplicationContext());
    interstitialAd.setAdUnitId(getResources().getString(R.string.admobinterstitial));
    AdRequest adRequestInters = new AdRequest.Builder().build();
    interstitialAd.loadAd(adRequestInters);
    interstitialAd.setAdListener(
        new AdListener() {
          @Override
          public void onAdClosed() {
            final AlertDialog.Builder builder =
                new AlertDialog.Builder(MainHomeActivity.this);
            builder.setTitle("Thank you.");
            builder.setMessage("Thank you for choosing us to serve you.");
            builder.setCancelable(true);
            final AlertDialog alert = builder.create();
            alert.show();
            final Timer timer = new Timer();
            timer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    alert.dismiss();
                    timer.cancel();
                    finish();
                  }
                },
                1000);
          }
        });
  }

  /**
   * Starts the zxing scanner limited to the given formats, using camera id 0. Results arrive in
   * onActivityResult under IntentIntegrator.REQUEST_CODE.
   */
  private void startBarcodeScan(Collection<String> formats, int promptResId) {
    new IntentIntegrator(this)
        .setDesiredBarcodeFormats(formats)
        .setPrompt(getString(promptResId))
        .setCameraId(0)
        .initiateScan();
  }

  /**
   * Asks for a file name in an input box with no prefill. The callback passes the typed text and
   * the URI to onFileNameInput.
   */
  private void showFileNameDialog(Uri photoUri) {
    new MaterialDialog.Builder(this)
        .title(R.string.creating_pdf)
        .content(R.string.enter_file_name)
        .input(
            getString(R.string.example),
            null,
            (dlg, input) -> onFileNameInput(photoUri, dlg, input))
        .show();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Storage request 212 asks again on a denial while the system still prompts; a grant sets up
    // the list and restarts the screen so onCreate sets up the rest with the permission held.
    if (requestCode == 212) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        setupDocsList();
        finish();
        startActivity(getIntent());
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                212);
      }
    }

    // Camera request 2 launches the camera once granted and asks again on a denial while the
    // system still prompts. Codes other than 212 and 2 are ignored here.
    if (requestCode == 2) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED) {
        launchCamera();
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.CAMERA)) {
        ActivityCompat.requestPermissions(
                this, new String[] {Manifest.permission.CAMERA}, 2);
      }
    }
  }

  /**
   * Requests the permission if it is denied. If it is already held, it opens GeneratePdf,
   * whichever permission was checked. After a grant, GeneratePdf opens only when the user taps
   * again, because the result for the request code is handled only for 212 and 2.
   */
  public void checkPermission(String permission, int requestCode) {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {

      ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
    } else {
      startActivity(new Intent(this, GeneratePdf.class));
    }
  }

  /**
   * Finishes only on a second call within two seconds of the last toast. Presses at 0 s and 1.5 s
   * exit; presses at 0 s and 2.5 s show the toast twice.
   */
  public void exitApp() {
    if (System.currentTimeMillis() - lastExitClickTime > 2000L) {
      Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
      lastExitClickTime = System.currentTimeMillis();
    } else {
      finish();
    }
  }

  /**
   * Offers three buttons: quit goes through showExitAd, while rate and more-apps open store pages
   * and finish the activity.
   */
  public void exitDialog() {
    final AlertDialog dlgAlert = new AlertDialog.Builder(MainHomeActivity.this).create();
    dlgAlert.setTitle(getResources().getString(R.string.dialog_close_title));
    dlgAlert.setMessage(getResources().getString(R.string.dialog_close_msg));

    dlgAlert.setButton(
        AlertDialog.BUTTON_POSITIVE,
        getResources().getString(R.string.dialog_option_quit),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            showExitAd();
          }
        });
    dlgAlert.setButton(
        AlertDialog.BUTTON_NEGATIVE,
        getResources().getString(R.string.dialog_option_rate_us),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Tries the market scheme first and falls back to the store's web page if no app
            // handles that scheme.
            String packName = getPackageName();
            try {
              startActivity(
                  new Intent(
                      Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packName)));
            } catch (android.content.ActivityNotFoundException anfe) {
              startActivity(
                  new Intent(
                      Intent.ACTION_VIEW,
                      Uri.parse("http://play.google.com/store/apps/details?id=" + packName)));
            }
            finish();
          }
        });
        dlgAlert.setButton(
        AlertDialog.BUTTON_NEUTRAL,
        getResources().getString(R.string.dialog_option_more),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            finish();
          }
        });
    dlgAlert.show();

    // getButton returns the buttons only after show(), so the styling must follow it.
    Button q = dlgAlert.getButton(AlertDialog.BUTTON_POSITIVE);
    q.setBackgroundColor(getResources().getColor(android.R.color.white));
    q.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    Button r = dlgAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
    r.setBackgroundColor(getResources().getColor(android.R.color.white));
    r.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
    Button s = dlgAlert.getButton(AlertDialog.BUTTON_NEUTRAL);
    s.setBackgroundColor(getResources().getColor(android.R.color.white));
    s.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request code 1 with RESULT_OK comes from launchCamera. The file is checked because the path
    // only names where the camera app was asked to write.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      // tempCameraPath comes from launchCamera or from the saved state restored in onCreate.
      File tmp = new File(tempCameraPath);
      if (tmp.exists()) {
        SimpleDocumentScannerActivity.startScanner(this, tempCameraPath, "");
      } else {
        Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
      }
    }

    // parseActivityResult returns null unless the result came from an IntentIntegrator scan. A
    // scan with no contents shows the cancelled snackbar.
    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    if (scanResult != null && scanResult.getContents() != null) {
      Toast.makeText(this, " " + scanResult.getContents(), Toast.LENGTH_SHORT).show();
      File cacheDir = this.getCacheDir();
      // The same cache file name is used for every scan; PrintWriter truncates it, so only the
      // latest contents remain.
      File file = new File(cacheDir.getPath() + "/scan_result_temp.txt");
      try {
        PrintWriter out = new PrintWriter(file);
        out.print("");
        out.append(scanResult.getContents());
        out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // A file URI is enough here because TextToPDFUtils inside this app reads it after the name
      // prompt.
      Uri photoUri = Uri.fromFile(file);
      showFileNameDialog(photoUri);
    } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
      StringUtils.getInstance().showSnackbar(this, R.string.scan_cancelled);
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Kept for the capture result, which can arrive in a new instance of this screen.
    outState.putString("tempCameraPath", tempCameraPath);
  }

  @Override
  public void onBackPressed() {
    if (exitPending) {
      DrawerLayout drawer = findViewById(R.id.drawer_layout);
      if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
      } else {
        super.onBackPressed();
      }
    } else {
      exitPending = true;
      exitDialog();
      new Handler().postDelayed(() -> exitPending = false, 2000);
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      tempCameraPath = savedInstanceState.getString("tempCameraPath");
    }
    setContentView(R.layout.main_home_nav_activity);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setItemIconTintList(null);
    navigationView.setNavigationItemSelectedListener(this);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    recyclerView = findViewById(R.id.rcView);
    RelativeLayout relativeLayout = findViewById(R.id.relativeLayoutAdd);
    if (ContextCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      setupDocsList();
      fileUtils = new FileUtils(this);
      // Enum valueOf throws IllegalArgumentException if the stored name matches no FontFamily
      // constant; the default TIMES_ROMAN is one.
      fontFamily =
          com.itextpdf.text.Font.FontFamily.valueOf(
                  preferences.getString("DefaultFontFamily", "TIMES_ROMAN"));
      fontColor = preferences.getInt("DefaultFontColor", Color.BLACK);
      // Stored in a static field that createPdf later passes into TextToPDFOptions.
      PageSizeUtils.mPageSize = preferences.getString("DefaultPageSize", "A4");
      setupDocsList();
      // Fills the grid with the folders the presenter lists under Const.FOLDER_DOC.
      adapter.loadData(presenter.getListDocs(Const.FOLDER_DOC));

      scanFab=(FloatingActionButton) findViewById(R.id.fab2);
      cameraFab=(FloatingActionButton) findViewById(R.id.fab3);
      menuFab=(FloatingActionButton) findViewById(R.id.fab4);

      scanFab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SimpleDocumentScannerActivity.startScanner(MainHomeActivity.this, "", "");
        }
      });

      cameraFab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Same flow as the drawer camera item: request code 2 lets onRequestPermissionsResult
          // start the camera after a grant.
          if (ContextCompat.checkSelfPermission(MainHomeActivity.this, Manifest.permission.CAMERA)
                  == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
          } else {
            ActivityCompat.requestPermissions(
                    MainHomeActivity.this,
                    new String[] {Manifest.permission.CAMERA},
                    2);
          }

        }
      });


      CheckVersion ch = new CheckVersion(this);
      ch.checkAppVersion();
      AdView mAdView = findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);


      menuFab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Stacks the buttons above menuFab: cameraFab moves up by menuFab's custom size, and
          // scanFab by the sum of cameraFab's and menuFab's. For example, if both sizes were 56
          // px, cameraFab would sit 56 px up and scanFab 112 px up.
          if(fabMenuOpen){
            scanFab.show();
            cameraFab.show();
            scanFab.animate().translationY(-(cameraFab.getCustomSize()+menuFab.getCustomSize()));
            cameraFab.animate().translationY(-menuFab.getCustomSize());
            menuFab.setImageResource(R.drawable.ic_menu_close);
            fabMenuOpen = false;
          }else{
            scanFab.hide();
            cameraFab.hide();
            // Resetting translation to 0 moves them back onto menuFab for the next open.
            scanFab.animate().translationY(0);
            cameraFab.animate().translationY(0);
            menuFab.setImageResource(R.drawable.ic_add);
            fabMenuOpen = true;
          }
        }
      });
      initInterstitialAd();
    } else {
      ActivityCompat.requestPermissions(
              this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 212);
    }
  }

  @Override
  public void onItemClick(File folder) {
    Intent intent = new Intent(this, DocumentActivity.class);
    intent.putExtra("folder", folder.getAbsolutePath());
    intent.putExtra("type",0);
    startActivity(intent);
  }

  @Override
  public void onItemLongClick(File file) {

    if (file.exists()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(MainHomeActivity.this);
      final AlertDialog.Builder builder1 = new AlertDialog.Builder(MainHomeActivity.this);
      // Delete sits on the negative button, which is why it gets the error colour below.
      builder.setMessage("Delete this document folder?")
              .setNegativeButton(
                      "Delete",
                      new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                          builder1.setTitle("Please Confirm");
                          builder1.setMessage("Are you sure to delete file ?");
                          builder1.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                              // Children go first because File.delete only removes an empty
                              // directory.
                              File[] children = file.listFiles();
                              for (int i = 0; i < children.length; i++) {
                                children[i].delete();
                              }
                              file.delete();

                              Toast.makeText(
                                      MainHomeActivity.this,
                                      "Deleted",
                                      Toast.LENGTH_LONG)
                                      .show();

                              adapter.notifyDataSetChanged();
                              dialog.dismiss();
                              // finish followed by startActivity(getIntent()) recreates the
                              // screen, and onCreate reloads the folder list.
                              finish();
                              startActivity(getIntent());

                            }});

                          builder1.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                              dialog.dismiss();

                            }});

                          AlertDialog alert11 = builder1.create();

                          alert11.show();

                        }
                      })
              .setNeutralButton(
                      "Rename",
                      new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                          new MaterialDialog.Builder(MainHomeActivity.this)
                                  .title("Rename Current Folder")
                                  .content("Enter New name")
                                  .input(
                                          "Example : abc",
                                          null,
                                          new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dlg, CharSequence input) {
                                              // Only a null input is refused; any other text,
                                              // including an empty one, goes on to the rename.
                                              if (input == null) {
                                                Toast.makeText(
                                                        MainHomeActivity.this,
                                                        "Name cannot be blank",
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                              } else {
                                                String value = input.toString();
                                                File current =
                                                        new File(file.getPath());
                                                // Rebuilds the parent path by joining every segment
                                                // but the last with slashes. For /a/b/doc the split
                                                // gives an empty string, a, b and doc, and the join
                                                // gives //a/b, which File normalizes to /a/b.
                                                String arr[] = file.getPath().split("/");
                                                String path = "";

                                                for(int i=0;i<arr.length-1;i++){
                                                  path = path + "/" + arr[i];
                                                }
                                                File renamed =
                                                        new File(path+"/" + value);
                                                Log.e("Old file name", current + " ");
                                                Log.e("New file name", renamed + " ");
                                                // renameTo reports failure by returning false rather
                                                // than throwing, which leads to the failure toast.
                                                if (current.renameTo(renamed)) {
                                                  Toast.makeText(
                                                          MainHomeActivity.this,
                                                          "File renamed.",
                                                          Toast.LENGTH_LONG)
                                                          .show();

                                                  finish();
                                                  startActivity(getIntent());

                                                } else {
                                                  Toast.makeText(
                                                          MainHomeActivity.this,
                                                          "File can't be renamed.",
                                                          Toast.LENGTH_LONG)
                                                          .show();
                                                }
                                              }
                                            }
                                          })
                                  .show();
                          // The first dialog closes as soon as the rename prompt opens.
                          dialog.dismiss();
                        }
                      })
              .setPositiveButton(
                      "Cancel",
                      new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                          dialog.dismiss();
                        }
                      });
      final AlertDialog dialog= builder.create();
      dialog.show();
      // Cancel sits in the positive slot and is styled black, Delete red and Rename in the accent
      // colour.
      Button q = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      q.setBackgroundColor(getResources().getColor(android.R.color.white));
      q.setTextColor(ContextCompat.getColor(this,R.color.black));
      Button r = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
      r.setBackgroundColor(getResources().getColor(android.R.color.white));
      r.setTextColor(ContextCompat.getColor(this,R.color.design_default_color_error));
      Button s = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
      s.setBackgroundColor(getResources().getColor(android.R.color.white));
      s.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));

    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home/up item finishes this screen; every item also goes on to the default handling.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
