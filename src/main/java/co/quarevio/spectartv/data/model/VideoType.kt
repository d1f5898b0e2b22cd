package co.quarevio.spectartv.data.model

import java.io.Serializable

/**
 * Kind of content a playable item belongs to.
 */
enum class VideoType : Serializable {
    /**
     * Java serialization stores enum constants by name, so renaming one breaks saved values.
     */
    EPG,
    CHANNEL,
    VOD,
    AOD,
    PPV,
}
