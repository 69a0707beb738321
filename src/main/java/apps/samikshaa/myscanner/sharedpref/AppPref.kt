/*
 * Keeps one persisted light-theme flag through Kotpref, defaulting to true.
 */
package apps.samikshaa.myscanner.sharedpref

import com.chibatching.kotpref.KotprefModel

object AppPref : KotprefModel() {
    var isLightThemeEnabled: Boolean by booleanPref(default = true)
}
