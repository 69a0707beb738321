/*
 * Registers the Koin bindings: one shared TextRecognizerRepository built from an injected
 * dependency, and a view model that is given that repository.
 */
package apps.samikshaa.myscanner.di

import apps.samikshaa.myscanner.repository.TextRecognizerRepository
import apps.samikshaa.myscanner.viewmodel.TextRecognizerViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val textRecognizerModule = module {
    single {
        TextRecognizerRepository(get())
    }
    viewModel {
        TextRecognizerViewModel(repository = get())
    }
}
