/*
 * Koin bindings for the home screen: a single HomeRepository built from an injected dependency,
 * and a HomeViewModel created for each ViewModel owner.
 */
package apps.samikshaa.myscanner.di

import apps.samikshaa.myscanner.repository.HomeRepository
import apps.samikshaa.myscanner.viewmodel.HomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeModule = module{
    single {
        HomeRepository(get())
    }

    viewModel {
        HomeViewModel(get())
    }
}
