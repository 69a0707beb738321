package apps.samikshaa.myscanner

import android.content.ContentProvider
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Robolectric creates this in place of the app's Application for every test and for the start
 * (it looks for "Test" + the manifest's class name). Koin is global to the JVM, so the previous
 * test's Koin is stopped before the app starts its own again. Robolectric creates no content
 * providers from the manifest: Coil's, which hands Coil its context, is set up here.
 */
class TestSmartTextRecognizer : SmartTextRecognizer() {
    override fun onCreate() {
        stopKoin()
        Robolectric.setupContentProvider(Class.forName("coil.util.CoilContentProvider").asSubclass(ContentProvider::class.java))
        super.onCreate()
    }
}
