/*
 * Declares two Koin modules: repositoryModule provides one shared UserRepository, built from the
 * registered ApiService, plus one ConfigRepository; sharedPrefModule builds one SharedPreference
 * from the Android application.
 */
package co.quarevio.spectartv.di

import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.data.source.local.SharedPreference
import co.quarevio.spectartv.data.source.remote.ApiService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val repositoryModule = module {
    single { UserRepository(get<ApiService>()) }
    single { ConfigRepository() }
}

val sharedPrefModule = module {
    single { SharedPreference(androidApplication()) }
}
