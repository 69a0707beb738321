/*
 * Passes edits of a stored recognized text to the repository, running each update in a coroutine
 * that is cancelled along with this view model.
 */
package apps.samikshaa.myscanner.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apps.samikshaa.myscanner.repository.DetailsRepository
import kotlinx.coroutines.launch

class DetailsViewModel(private val repository: DetailsRepository): ViewModel() {

    fun updateRecognizedTextInDb(id: Long, updatedText: String) {
        viewModelScope.launch {
            repository.updateRecognizedTextInDb(id, updatedText)
        }
    }

}
