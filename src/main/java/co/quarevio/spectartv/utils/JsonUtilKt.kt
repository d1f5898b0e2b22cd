/*
 * Parses a JSON string into T with the shared Moshi adapter, turning any exception into null; the
 * second overload also runs a callback on failure.
 */
package co.quarevio.spectartv.utils

inline fun <reified T> String.fromJson(): T? {
    return try {
        // T::class.java drops generic arguments, so List<Foo> gets a raw List adapter.
        JsonUtil.moshi.adapter(T::class.java).fromJson(this)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> String.fromJson(function: () -> Unit): T? {
    return try {
        JsonUtil.moshi.adapter(T::class.java).fromJson(this)
    } catch (e: Exception) {
        function()
        null
    }
}
