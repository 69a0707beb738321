/*
 * Exposes all stored recognized texts as observable data and deletes a batch of them by id through
 * the repository in the view model's scope.
 */
package apps.samikshaa.myscanner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import apps.samikshaa.myscanner.model.RecognizedText
import apps.samikshaa.myscanner.repository.HomeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(private val repo: HomeRepository) : ViewModel() {

    /**
     * Runs on the IO dispatcher and mirrors the repository's LiveData through emitSource once
     * observed.
     */
    var recognizedTextLiveData: LiveData<List<RecognizedText>> = liveData(Dispatchers.IO) {
        emitSource(repo.getAllRecognizedTextsFromDb())
    }

    fun deleteMultipleRecognizedTexts(idList: List<Long>) {
        viewModelScope.launch {
            repo.deleteMultipleRecognizedTexts(idList)
        }
    }
}
