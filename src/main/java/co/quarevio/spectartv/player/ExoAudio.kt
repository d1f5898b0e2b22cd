/*
 * Immutable value describing one audio track: position, language code and language.
 */
package co.quarevio.spectartv.player

data class ExoAudio(val position: Int, val languageCode: String, val language: String)
