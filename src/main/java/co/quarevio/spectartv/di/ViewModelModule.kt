/*
 * Tells Koin how to build each screen's ViewModel, with every constructor taking a user repository
 * that get() resolves from the container at creation time. One navigation ViewModel is shared as a
 * singleton, while the others are created per Android owner. The repository binding must come from
 * a module loaded alongside this one, or resolution fails when a ViewModel is first requested.
 */
package co.quarevio.spectartv.di

import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.activities.MainActivityViewModel
import co.quarevio.spectartv.ui.live.LiveTvViewModel
import co.quarevio.spectartv.ui.onboarding.OnBoardingViewModel
import co.quarevio.spectartv.ui.pgp.PGPViewModel
import co.quarevio.spectartv.ui.program_details.ProgramDetailsViewModel
import co.quarevio.spectartv.ui.reminders.RemindersViewModel
import co.quarevio.spectartv.ui.search.SearchViewModel
import co.quarevio.spectartv.ui.settings.SettingsViewModel
import co.quarevio.spectartv.ui.showall.ShowAllViewModel
import co.quarevio.spectartv.ui.splash.SplashViewModel
import co.quarevio.spectartv.ui.subscription.SubscriptionStateViewModel
import co.quarevio.spectartv.ui.vod.VodViewModel
import co.quarevio.spectartv.ui.vod_player.VodPlayerViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 *    Koin module for ViewModels
 */
@Suppress("RemoveExplicitTypeArguments")
val viewModelModule =
    module {

        // Declared with single, so every screen that injects it gets the same instance and can
        // share navigation data; it lives as long as the Koin container, not one screen.
        single<NavSharedDataViewModel> {
            NavSharedDataViewModel(
                userRepository = get()
            )
        }

        // Each viewModel entry is kept in the requesting activity's or fragment's ViewModel store,
        // so it survives configuration changes and is discarded with that owner.
        viewModel<SplashViewModel> { SplashViewModel(userRepository = get()) }

        viewModel<OnBoardingViewModel> {
            OnBoardingViewModel(
                userRepository = get()
            )
        }
        viewModel<MainActivityViewModel> { MainActivityViewModel(userRepository = get()) }
        viewModel<SearchViewModel> { SearchViewModel(userRepository = get()) }
        viewModel<ShowAllViewModel> {
            ShowAllViewModel(
                userRepository = get()
            )
        }
        viewModel<VodViewModel> { VodViewModel(userRepository = get()) }
        viewModel<PGPViewModel> { PGPViewModel(userRepository = get()) }
        viewModel<LiveTvViewModel> { LiveTvViewModel(userRepository = get()) }
        viewModel<VodPlayerViewModel> { VodPlayerViewModel(userRepository = get()) }
        viewModel<RemindersViewModel> { RemindersViewModel(userRepository = get()) }
        viewModel<ProgramDetailsViewModel> {
            ProgramDetailsViewModel(
                userRepository = get()
            )
        }
        viewModel<SettingsViewModel> { SettingsViewModel(userRepository = get()) }
        // Declaration order does not affect resolution; each entry is looked up by its type.
        viewModel<SubscriptionStateViewModel> {
            SubscriptionStateViewModel(
                userRepository = get()
            )
        }
    }
