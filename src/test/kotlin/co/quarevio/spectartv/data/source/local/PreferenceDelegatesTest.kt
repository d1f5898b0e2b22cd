/*
 * Checks the property delegates kept in the "rts_local_storage" SharedPreferences file. It covers
 * string delegates stored under their own keys, boolean delegates that start false, and a UUID
 * stored under "first_open". Tests call getValue and setValue directly and pass the same
 * placeholder KProperty to every delegate. Each assertion therefore depends on the delegate's own
 * key, not on a property name. repository() resolves UserRepository through Koin's get.
 */
package co.quarevio.spectartv.data.source.local

import co.quarevio.spectartv.AppTest
import android.content.Context
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.utils.UserUUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.get
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KProperty

class PreferenceDelegatesTest : AppTest() {

    /**
     * Opens the file the delegates should write, so assertions can read stored values directly.
     */
    private val prefs by lazy {
        RuntimeEnvironment.getApplication().getSharedPreferences("rts_local_storage", Context.MODE_PRIVATE)
    }

    private fun repository(): UserRepository = get()


    @Test
    fun userUuidIsGeneratedOnceAndKeptInTheSharedFile() {
        // Two separate UserUUID instances and the repository must all report the same id.
        val first = UserUUID().id()
        assertEquals(first, UserUUID().id())
        assertEquals(first, repository().userUUID)
        // The test only requires the stored text to contain the id, not to equal it.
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
        // Each key must read null before it is written, and after setValue the key must exist in
        // the file.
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
        // Writing null and reading it back through a new instance must give null.
        AccessTokenPreference().setValue(this, PROPERTY, null)
        assertNull(AccessTokenPreference().getValue(this, PROPERTY))
    }

    @Test
    fun booleanDelegatesDefaultToFalseAndKeepTheirValue() {
        val repository = repository()
        // Both are false before anything is written.
        assertFalse(repository.isRememberPassword)
        assertFalse(repository.isAdultParentControlEnabled)

        // One value is written through the store method and the other through the property setter.
        // Both must reach the file under their keys.
        repository.storeRememberPassword(true)
        repository.isAdultParentControlEnabled = true

        assertTrue(prefs.getBoolean("remember_pass", false))
        assertTrue(prefs.getBoolean("adult_parent_control_enabled", false))
        assertTrue(RememberPasswordPreference().getValue(this, PROPERTY))
    }

    companion object {
        private var unused: String? = null
        /**
         * A reference to a private companion var, used only as the KProperty argument.
         */
        private val PROPERTY: KProperty<*> = Companion::unused
    }
}
