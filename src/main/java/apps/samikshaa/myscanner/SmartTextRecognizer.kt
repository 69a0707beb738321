/*
 * Application entry point that starts Firebase, preferences, the night-mode choice and Koin
 * dependency injection with four modules before any screen runs. onCreate fixes the order: Kotpref
 * is initialised before applyThemeMode reads AppPref, and the theme is set as the process default
 * so activities created later pick it up.
 */
package apps.samikshaa.myscanner

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import apps.samikshaa.myscanner.di.appModule
import apps.samikshaa.myscanner.di.detailsModule
import apps.samikshaa.myscanner.di.homeModule
import apps.samikshaa.myscanner.di.textRecognizerModule
import apps.samikshaa.myscanner.sharedpref.AppPref
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

open class SmartTextRecognizer : Application() {

    private fun initKoin() {
        startKoin {
            androidLogger()
            androidContext(this@SmartTextRecognizer)
            modules(listOf(appModule, homeModule, textRecognizerModule, detailsModule))
        }
    }

    private fun initKotpref() {
        Kotpref.init(this)
    }

    private fun applyThemeMode() {
        // A false flag forces dark mode, and neither branch follows the system setting.
        if (AppPref.isLightThemeEnabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        initKotpref()
        applyThemeMode()
        initKoin()
    }


}
