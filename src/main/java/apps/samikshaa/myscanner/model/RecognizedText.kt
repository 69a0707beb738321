/*
 * Room row in recognized_texts: the recognized text, its image path and a time value.
 */
package apps.samikshaa.myscanner.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recognized_texts")
data class RecognizedText(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val text: String,
    val imagePath: String,
    val timeInMillis: Long
)
