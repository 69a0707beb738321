/*
 * Saves recognition results: it inserts a new RecognizedText and later rewrites a record's text by
 * id, with both DAO calls moved to the IO dispatcher.
 */
package apps.samikshaa.myscanner.repository

import apps.samikshaa.myscanner.db.RecognizedTextDao
import apps.samikshaa.myscanner.model.RecognizedText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TextRecognizerRepository(private val recognizedTextDao: RecognizedTextDao) {

    /**
     * Returns the Long from the DAO insert unchanged, passed out of the IO block.
     */
    suspend fun saveRecognizedTextToDb(recognizedText: RecognizedText): Long {
        return withContext(Dispatchers.IO) {
            recognizedTextDao.insertRecognizedText(recognizedText)
        }
    }

    suspend fun updateRecognizedTextInDb(recordId: Long, recognizedText: String) {
        withContext(Dispatchers.IO) {
            recognizedTextDao.updateRecognizedText(
                recognizedTextId = recordId,
                updatedText = recognizedText
            )
        }
    }
}
