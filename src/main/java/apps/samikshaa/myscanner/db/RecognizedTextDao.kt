/*
 * Room data access for the recognized_texts table: suspend calls insert, rewrite a row's text by
 * id, and delete one, a listed set or all rows, while the LiveData query lists every row newest
 * first and emits again whenever the table changes.
 */
package apps.samikshaa.myscanner.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import apps.samikshaa.myscanner.model.RecognizedText

@Dao
interface RecognizedTextDao {

    /**
     * Returns the row id that Room assigns to the new row.
     */
    @Insert
    suspend fun insertRecognizedText(recognizedText: RecognizedText): Long

    @Query("UPDATE recognized_texts SET text = :updatedText WHERE id = :recognizedTextId")
    suspend fun updateRecognizedText(recognizedTextId: Long, updatedText: String)

    @Delete
    suspend fun deleteRecognizedText(recognizedText: RecognizedText)

    @Query("DELETE FROM recognized_texts where  id in (:idList)")
    suspend fun deleteMultipleRecognizedTexts(idList: List<Long>)

    @Query("SELECT * FROM recognized_texts ORDER BY timeInMillis DESC")
    fun getAllRecognizedTexts(): LiveData<List<RecognizedText>>

    @Query("DELETE FROM recognized_texts")
    suspend fun deleteAllRecognizedTexts()
}
