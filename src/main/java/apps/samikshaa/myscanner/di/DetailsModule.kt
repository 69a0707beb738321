/*
 * Koin bindings for the details screen: one shared DetailsRepository built from a dependency Koin
 * resolves by type, and a DetailsViewModel created for each ViewModel owner.
 */
package apps.samikshaa.myscanner.di

import apps.samikshaa.myscanner.repository.DetailsRepository
import apps.samikshaa.myscanner.viewmodel.DetailsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val detailsModule = module {

    single {
        DetailsRepository(get())
    }
    viewModel {
        DetailsViewModel(get())
    }
}
