package co.quarevio.spectartv.utils

/**
 * Fallback for localization strings that are not found in the loaded
 * localization data.
 **/
object LocalizationBackupString {

    /*
    * Currently every name falls back to an empty string
    * */
    fun getByName(name: String): String {
        // The name argument does not affect the result.
        return when(name) {
            else -> ""
        }
    }

}
