/*
 * Tells which build flavor is running by substring tests on BuildConfig.FLAVOR, so several checks
 * can be true at once: a flavor named like STG_FLAVOR satisfies both isRTSSVOD and isStgFlavor.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.BuildConfig

object Config {
    const val DEFAULT_CATEGORY_ID = "782"
    const val SIDE_MENU_PARENT_ID = "56"
    const val STG_FLAVOR = "rts_svod_stg"

    fun isMoviemix() : Boolean = BuildConfig.FLAVOR.contains("moviemix")

    fun isRTS() : Boolean = BuildConfig.FLAVOR.contains("rts_planeta")

    fun isRTSSVOD() : Boolean = BuildConfig.FLAVOR.contains("rts_svod")

    fun isMKSVOD() : Boolean = BuildConfig.FLAVOR.contains("mk_svod")

    fun isCgt() : Boolean = BuildConfig.FLAVOR.contains("cgt")

    fun isNeon() : Boolean = BuildConfig.FLAVOR.contains("neon")

    fun isStgFlavor() : Boolean = BuildConfig.FLAVOR.contains("_stg")

    // Property forms of the checks above, which most callers read without parentheses.
    val isMoviemix: Boolean @JvmName("moviemixFlag") get() = isMoviemix()
    /**
     * Each JvmName here avoids a JVM signature clash, since the getter of a property named isX
     * would compile to isX(), the same signature as the function above.
     */
    val isRTS: Boolean @JvmName("rtsFlag") get() = isRTS()
    val isRTSSVOD: Boolean @JvmName("rtsSvodFlag") get() = isRTSSVOD()
    val isMKSVOD: Boolean @JvmName("mkSvodFlag") get() = isMKSVOD()
    val isCgt: Boolean @JvmName("cgtFlag") get() = isCgt()
    val isNeon: Boolean @JvmName("neonFlag") get() = isNeon()
    val isStgFlavor: Boolean @JvmName("stgFlavorFlag") get() = isStgFlavor()
}
