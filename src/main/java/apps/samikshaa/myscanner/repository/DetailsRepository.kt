/*
 * Updates the stored text of one saved record by id, moving the DAO call onto the IO dispatcher so
 * callers can suspend from the main thread.
 */
package apps.samikshaa.myscanner.repository

import apps.samikshaa.myscanner.db.RecognizedTextDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DetailsRepository(private val recognizedTextDao: RecognizedTextDao) {

    suspend fun updateRecognizedTextInDb(recordId: Long, recognizedText: String) {
        withContext(Dispatchers.IO) {
            recognizedTextDao.updateRecognizedText(
                recognizedTextId = recordId,
                updatedText = recognizedText
            )
        }
    }
}
