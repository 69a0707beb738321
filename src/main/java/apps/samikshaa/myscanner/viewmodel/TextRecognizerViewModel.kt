/*
 * Saves new recognition results and edits existing ones through the repository, each in a view
 * model coroutine. The id returned by a save is published, so observers can target that row later.
 */
package apps.samikshaa.myscanner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apps.samikshaa.myscanner.model.RecognizedText
import apps.samikshaa.myscanner.repository.TextRecognizerRepository
import kotlinx.coroutines.launch

class TextRecognizerViewModel(private val repository: TextRecognizerRepository) : ViewModel() {

    private val _recognizedTextIdLiveData = MutableLiveData<Long>()
    val recognizedTextIdLiveData: LiveData<Long>
        get() = _recognizedTextIdLiveData

    fun saveRecognizedTextToDb(recognizedText: RecognizedText) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so value can be set directly; each save
            // replaces the previous id.
            _recognizedTextIdLiveData.value = repository.saveRecognizedTextToDb(recognizedText)
        }
    }

    fun updateRecognizedTextInDb(id: Long, updatedText: String) {
        viewModelScope.launch {
            repository.updateRecognizedTextInDb(id, updatedText)
        }
    }

}
