/*
 * Adapts a lambda into a ViewModelProvider factory, casting whatever it returns to the requested
 * type.
 */
package apps.core.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(val creator: () -> T) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = creator() as T

}
