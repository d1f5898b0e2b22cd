@file:JvmName("LocalizationResponseKt")

package co.quarevio.spectartv.data.model

/**
 * Searches every file of the localization export for the translation unit
 * whose resName equals [name].
 */
fun LocalizationResponse.findByName(name: String): TransUnit? {
    xliff?.let {
        it.file?.let {
            for (file in it) {
                file.body?.let {
                    it.transUnitList?.let {
                        for (unit in it) {
                            // The first match in file order wins; later units with the same
                            // resName are ignored.
                            if (unit.resName == name) return unit
                        }
                    }
                }
            }
        }
    }

    return null
}

/**
 * Returns the source or target content whose language tag contains [language],
 * with known language codes matched as prefixes.
 */
fun TransUnit.findStringByLanguage(language: String): String? {
    var language = language
    // Appending "-" keeps "sr" from matching a tag containing "sr_lat"; other codes are searched
    // unchanged.
    language =
            when (language) {
                "en" -> "en-"
                "sr_lat" -> "sr_lat-"
                "sr" -> "sr-"
                "hr" -> "hr-"
                "bs" -> "bs-"
                else -> language
            }

    // Source is checked first, so it wins when a target also matches.
    source?.let { source ->
        source.lang?.let {
            if (it.contains(language)) {
                return source.content
            }
        }
    }

    target?.let {
        for (trans in it) {
            trans.lang?.let {
                if (it.contains(language)) {
                    return trans.content
                }
            }
        }
    }

    return null
}
