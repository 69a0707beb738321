/*
 * Koin module that builds a single Room database file named str-db from the application context
 * and hands out its DAO as a singleton, so every component asking for RecognizedTextDao shares one
 * database instance.
 */
package apps.samikshaa.myscanner.di

import android.app.Application
import androidx.room.Room
import apps.samikshaa.myscanner.db.RecognizedTextDao
import apps.samikshaa.myscanner.db.SmartTextRecognizerDB
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val appModule = module {
    single<SmartTextRecognizerDB> {
        provideSmartTextRecognizerDb(androidApplication())
    }
    // The DAO depends on the database single above and is resolved from it the first time the DAO
    // is requested.
    single<RecognizedTextDao> {
        provideRecognizedTextDao(get<SmartTextRecognizerDB>())
    }
}

private fun provideSmartTextRecognizerDb(androidApplication: Application): SmartTextRecognizerDB {
    return Room.databaseBuilder(
        androidApplication,
        SmartTextRecognizerDB::class.java,
        "str-db"
    ).build()
}

private fun provideRecognizedTextDao(smartTextRecognizerDB: SmartTextRecognizerDB): RecognizedTextDao {
    return smartTextRecognizerDB.recognizedTextDao()
}
