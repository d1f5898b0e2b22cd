package co.quarevio.spectartv.data.source.local

import android.content.Context
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.di.apiModule
import co.quarevio.spectartv.di.repositoryModule
import co.quarevio.spectartv.di.retrofitModule
import co.quarevio.spectartv.di.sharedPrefModule
import co.quarevio.spectartv.utils.UserUUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KProperty

@RunWith(RobolectricTestRunner::class)
class PreferenceDelegatesTest : KoinComponent {

    private val prefs by lazy {
        RuntimeEnvironment.getApplication().getSharedPreferences("rts_local_storage", Context.MODE_PRIVATE)
    }

    @Before
    fun setUp() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(sharedPrefModule, repositoryModule, retrofitModule, apiModule))
        }
    }

    private fun repository(): UserRepository = get()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun userUuidIsGeneratedOnceAndKeptInTheSharedFile() {
        val first = UserUUID().id()
        assertEquals(first, UserUUID().id())
        assertEquals(first, repository().userUUID)
        assertTrue(prefs.getString("first_open", null)!!.contains(first!!))
    }

    @Test
    fun eachStringDelegateRoundTripsUnderItsOwnKey() {
        val delegates = mapOf(
            "first_open" to UserUUIDPreference(),
            "access_token" to AccessTokenPreference(),
            "user_data_on_board" to UserDataOnBoardingPreference(),
            "subscription_user_data" to SubscriptionUserDataPreference(),
            "app_language" to AppLanguagePreference(),
            "app_caption" to AppCaptionPreference(),
            "app_audio" to AppAudioPreference(),
            "user_config_json" to UserConfigJsonPreference(),
            "channel_intent" to ChannelIntentDataPreference(),
            "temp_parent_lock_enabled_from_date" to TempParentLockEnabledPreference(),
            "temp_parent_lock_rating" to TempParentLockRatingPreference(),
            "user_push_notification_token" to UserPushNotificationTokenPreference()
        )
        delegates.forEach { (key, delegate) ->
            assertNull(key, delegate.getValue(this, PROPERTY))
            delegate.setValue(this, PROPERTY, "value of $key")
            assertTrue(key, prefs.contains(key))
        }
        // Read back through new instances: every value comes from the file, under its own key.
        delegates.keys.forEach { key ->
            val fresh = delegates.getValue(key)::class.java.getDeclaredConstructor().newInstance()
            assertEquals("value of $key", fresh.getValue(this, PROPERTY))
        }
        AccessTokenPreference().setValue(this, PROPERTY, null)
        assertNull(AccessTokenPreference().getValue(this, PROPERTY))
    }

    @Test
    fun booleanDelegatesDefaultToFalseAndKeepTheirValue() {
        val repository = repository()
        assertFalse(repository.isRememberPassword)
        assertFalse(repository.isAdultParentControlEnabled)

        repository.storeRememberPassword(true)
        repository.isAdultParentControlEnabled = true

        assertTrue(prefs.getBoolean("remember_pass", false))
        assertTrue(prefs.getBoolean("adult_parent_control_enabled", false))
        assertTrue(RememberPasswordPreference().getValue(this, PROPERTY))
    }

    companion object {
        private var unused: String? = null
        private val PROPERTY: KProperty<*> = Companion::unused
    }
}
