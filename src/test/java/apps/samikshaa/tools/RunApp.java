/*
 * Runs the app's launch path once under Robolectric by driving JUnitCore from main, so the
 * Robolectric runner supplies the Android environment without a test suite. main runs the nested
 * Launch test, prints each failure's trace to standard error and sets the exit code from the
 * result. Launch grants permissions, resolves and starts the launcher activity and lets queued
 * main-thread work run. It then prints the view tree and draws the decor view into a PNG.
 */
package apps.samikshaa.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric outside the test suite (`mvn -Prun-app`): the manifest's
 * Application runs, the MAIN/LAUNCHER activity opens with the manifest's permissions granted,
 * its title and views are printed and its screen is saved as target/screenshots/launch.png.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the launch test passed, so a calling script can detect a
        // failed start.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // Sends android.util.Log output to standard output, so the app's log lines appear
            // among the printed lines.
            ShadowLog.stream = System.out;
            Application app = RuntimeEnvironment.getApplication();
            // GET_PERMISSIONS fills requestedPermissions from the manifest. Granting all of them
            // lets the activity pass its runtime permission checks.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
            // The launch intent names the MAIN/LAUNCHER activity, and its class is loaded by name,
            // so no activity class is written into this code.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() moves the activity through create, start, post-create, resume and visible,
            // so it is attached and laid out. Idling the main looper afterwards runs work that was
            // posted during those steps.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Started:     " + activity.getClass().getName() + " title=" + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            dump(root, "  ");
            // createBitmap throws on a zero width or height, so this step relies on the layout
            // produced by setup and the qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/launch.png");
            // The path is relative to the working directory. mkdirs creates any missing folders
            // and does nothing when they already exist.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot:  " + out.getAbsolutePath());
        }

        private static void dump(View view, String indent) {
            // A view without an id prints no id part. Otherwise its resource entry name is shown
            // after "#".
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + " [" + view.getWidth() + "x" + view.getHeight() + "]");
            // Recurses depth-first, adding two spaces of indent for each level, so a direct child
            // of the decor view prints at four spaces.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    dump(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
