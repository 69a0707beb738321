/*
 * Serves the home list: it passes through the DAO's LiveData of all records and deletes the
 * selected records by id on the IO dispatcher.
 */
package apps.samikshaa.myscanner.repository

import androidx.lifecycle.LiveData
import apps.samikshaa.myscanner.db.RecognizedTextDao
import apps.samikshaa.myscanner.model.RecognizedText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRepository(private val recognizedTextDao: RecognizedTextDao) {

    /**
     * There is no dispatcher switch here; the data reaches callers through LiveData observers.
     */
    fun getAllRecognizedTextsFromDb() : LiveData<List<RecognizedText>> {
        return recognizedTextDao.getAllRecognizedTexts()
    }

    suspend fun deleteMultipleRecognizedTexts(ids: List<Long>) {
        withContext(Dispatchers.IO) {
            recognizedTextDao.deleteMultipleRecognizedTexts(ids)
        }
    }
}
