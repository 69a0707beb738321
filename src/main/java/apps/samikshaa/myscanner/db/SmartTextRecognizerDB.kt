/*
 * Room database holding only the RecognizedText entity at schema version 1; Room generates the
 * code behind recognizedTextDao.
 */
package apps.samikshaa.myscanner.db

import androidx.room.Database
import androidx.room.RoomDatabase
import apps.samikshaa.myscanner.model.RecognizedText

@Database(
    entities = [RecognizedText::class],
    version = 1
)
abstract class SmartTextRecognizerDB : RoomDatabase() {
    abstract fun recognizedTextDao(): RecognizedTextDao
}
