package co.quarevio.spectartv.data.source.local

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import org.koin.core.KoinComponent

/**
 * Every preference delegate reads and writes this one private file.
 */
class SharedPreference(private val appContext: Application) : KoinComponent {

    //Get the shared preferences object for the application context
    fun provideSharedPreferences(): SharedPreferences =
        appContext.getSharedPreferences(
            SHARED_PREFERENCE_KEY,
            Context.MODE_PRIVATE
        )

    /**
     * Renaming the file key below loses access to data already stored.
     */
    companion object {
        // Declaring the shared preference key
        private const val SHARED_PREFERENCE_KEY = "rts_local_storage"
    }

}
