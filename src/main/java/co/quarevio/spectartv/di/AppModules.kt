/*
 * Collects all seven Koin modules into one list for loading together.
 */
package co.quarevio.spectartv.di

val appModules = listOf(
    viewModelModule,
    repositoryModule,
    sharedPrefModule,
    apiModule,
    xmlModule,
    retrofitModule,
    playerModule
)
