/*
 * Runs the network read on a new background thread and returns to the UI thread only to show the
 * dialog. The first line of the response is compared with the build's version name by isNewer. Any
 * failure in connecting, reading or parsing is caught and printed, so the check ends without a
 * message. The dialog's update button tries the store app's market link and falls back to the web
 * page when no app handles it.
 */
package apps.samikshaa.scanner.apiservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import apps.samikshaa.scanner.BuildConfig;
import apps.samikshaa.scanner.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the latest version name (the first line of the page at R.string.version_check_url) and
 * offers the update when it is newer than the installed one. Unreachable: nothing is shown.
 */
public class CheckVersion {
    private final Activity activity;

    public CheckVersion(Activity activity) {
        this.activity = activity;
    }

    public void checkAppVersion() {
        final String address = activity.getString(R.string.version_check_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // Five-second limits on connecting and on reading, so an unresponsive server can't
                // hold the thread for long.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                String latest;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    // Only the first line is read; an empty response gives null and no dialog.
                    latest = reader.readLine();
                } finally {
                    connection.disconnect();
                }
                if (latest != null && isNewer(latest.trim(), BuildConfig.VERSION_NAME)) {
                    activity.runOnUiThread(() -> showUpdateDialog(latest.trim()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Compares dotted version names part by part as numbers: "10.1" and "11" are newer than "10.0".
     */
    public static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". A part that isn't a number throws
            // NumberFormatException, which in checkAppVersion lands in the catch, so no dialog
            // shows.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            // The first differing part decides: "10.1" against "10.0" is settled at the second
            // part, 1 > 0.
            if (x != y) return x > y;
        }
        // Equal versions are not newer.
        return false;
    }

    private void showUpdateDialog(String latest) {
        // The response may arrive after the user has left the screen; no dialog is built on a
        // finishing activity.
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(activity.getString(R.string.update_message, latest))
                .setPositiveButton(R.string.update_now, (d, w) -> {
                    String pack = activity.getPackageName();
                    try {
                        // market: links need a store app. Without one, ActivityNotFoundException
                        // leads to the web page instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
