package co.quarevio.spectartv.data.repository

import android.util.Log
import co.quarevio.spectartv.data.model.Caption
import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.Genre
import co.quarevio.spectartv.data.model.GenreEntity
import co.quarevio.spectartv.data.model.Imdb
import co.quarevio.spectartv.data.model.MovieData
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodListingData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.VodVideo
import co.quarevio.spectartv.data.model.getLanguageList
import co.quarevio.spectartv.data.model.isAdult
import co.quarevio.spectartv.data.model.isAdultContent
import co.quarevio.spectartv.extensions.setUrlPath
import co.quarevio.spectartv.extensions.setVscUrl
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.VodUtil

class UserRepository : BaseRepository() {
    /**
     * The code must appear in the configured language list, otherwise the result is null even if a
     * localized label exists. A localized label is preferred over the list's own name.
     */
    fun mapAudioCodeToName(code: String?): String?
    {
        return getLanguageList(userConfigData)?.firstOrNull { it.code == code }
            ?.run {
                val languageName = Localization.getByResNameNullable("lbl_language_name_${code}")
                languageName?:name
            }
    }
    
    /**
     * Unlike mapAudioCodeToName, this skips the language-list check and falls back to the given
     * name when no localized label exists.
     */
    fun mapLanguageCodeToName(code: String?, name: String?): String? =
        Localization.getByResNameNullable("lbl_language_name_${code}")?: name

    fun storeRememberPassword(value: Boolean) {
        rememberPassword = value
    }

    private fun getVideoType(vodVideo: VodVideo): VideoType {
        Log.d("SpeedTest","prepareVideoListData - forEach - getVideoType")
        // The first matching flag decides, so the order sets precedence: a video flagged both as
        // linear channel and PPV is CHANNEL. With no flag set it falls back to VOD.
        return when (true) {
            vodVideo.linearChannel == true -> VideoType.CHANNEL
            vodVideo.epgProgram == true -> VideoType.EPG
            vodVideo.audioOnly == true -> VideoType.AOD
            vodVideo.ppv == true -> VideoType.PPV
            else -> VideoType.VOD
        }
    }

    private fun createVodRowDataList(
        data: VodCatalogData,
        watchedVideoList: List<UserContent>? = null
    ): VodListingData {
        val videoListings = data.videoListings
        val vurlTemplate = userConfigData.variables?.vsc?.uri

        // Only the first alternative's id list of each listing fills the row, and listing order is
        // kept.
        return VodListingData(
            videoListings.map { listing ->
                VodRowData(
                    title = listing.name,
                    description = listing.description,
                    rowItems = mapVideoListing(
                        listing.alternatives?.get(0)?.list,
                        watchedVideoList,
                        data.videos,
                        listing.id,
                        listing.displayTemplate,
                        listing.isAdult,
                        listing.listingType,
                        vurlTemplate
                    ),
                    displayTemplate = listing.displayTemplate,
                    thumbnailImageUrl = listing.thumbnailUrl,
                    listingId = listing.id
                )
            }
        )
    }

    private fun mapVideoListing(
        list: List<String>?,
        watchedVideoList: List<UserContent>?,
        videos: List<VodVideo>,
        listingId: String,
        listingDisplayTemplateId: String?,
        listingIsAdult: Boolean?,
        listingType: String?,
        vcsUrlTemplate: String?
    ): List<VodRowItem>? =
        list?.filter { id -> videos.any { it.id == id } }
            ?.map { id ->
                mapVodRowItem(
                    id,
                    watchedVideoList,
                    videos.filter { it.id == id }[0],
                    listingId,
                    listingDisplayTemplateId,
                    listingIsAdult,
                    listingType,
                    vcsUrlTemplate
                )
            }

    private fun mapVodRowItem(
        id: String,
        watchedVideoList: List<UserContent>?,
        vodVideo: VodVideo,
        listingId: String,
        listingDisplayTemplateId: String?,
        listingIsAdult: Boolean?,
        listingType: String?,
        vcsUrlTemplate: String?,
    ): VodRowItem {
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem")

        // Offset and maxOffset come from the same record, so progress is computed from a
        // consistent pair.
        val userOffset = getUserContentFromId(watchedVideoList, id)?.offset
        val videoPropertyDuration = getUserContentFromId(watchedVideoList, id)?.maxOffset
        val progress = VodUtil.getProgressFromOffset(userOffset, videoPropertyDuration)
        // reset the offset when more than 95% was watched
        val offset = if (progress > 95) {
            "00:00:00"
        } else {
            userOffset
        }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem")
        val url = vodVideo.url?.let { setVscUrl(it, vcsUrlTemplate) }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after url")
        val videoType = getVideoType(vodVideo)
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after videotype")
        // A rating that does not parse as a number becomes null, while the URL is still kept.
        val imdb = Imdb(url = vodVideo.imdbData?.url, rating = vodVideo.imdbData?.rating?.toFloatOrNull())
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after imdb")
        val genreList = vodVideo.properties?.genres?.let { mapVideoGenreList(it) }
        Log.d("SpeedTest", "createVodRowDataList - mapVodRowItem - before map VodRowItem - after genrelist")
        return VodRowItem(
            id = id,
            titleLongName = vodVideo.title?.titleLong,
            originalTitleName = vodVideo.title?.originalTitle,
            urlIsAdult = url,
            videoType = videoType,
            rating = vodVideo.parentalControl?.rating,
            isAdult = vodVideo.isAdult,
            displayRunTime = vodVideo.properties?.displayRunTime,
            listingType = listingType,
            userOffset = offset,
            linearChannelId = vodVideo.linearChannelId,
            startTime = vodVideo.startTime,
            stopTime = vodVideo.stopTime,
            videoPropertyDuration = videoPropertyDuration,
            isAdultListing = listingIsAdult ?: false,
            listingDisplayTemplate = listingDisplayTemplateId,
            videoPropertyYear = vodVideo.properties?.year,
            videoPropertyGenresList = genreList,
            imdbData = imdb,
            isTvShow = vodVideo.isTvShow?: false,
            tvShowId = vodVideo.tvShowId,
            listingId = listingId,
            seasonNumber = vodVideo.seasonNumber,
            episodeNumber = vodVideo.episodeNumber,
            summaryShort = vodVideo.title?.summaryShort
        )
    }

    private fun mapVideoGenreList(list: List<GenreEntity>): List<Genre> =
        list.map { Genre(it.name) }

    private fun createTvShowDataList(
        data: VodCatalogData
    ): List<TvShowData> {
        val videoListings = data.videoListings
        val vurlTemplate = userConfigData.variables?.vsc?.uri

        return videoListings.map { listing ->
            TvShowData(
                title = listing.name,
                rowItems = mapVideoListing(
                    listing.alternatives?.get(0)?.list,
                    null,
                    data.videos,
                    listing.id,
                    listing.displayTemplate,
                    listing.isAdult,
                    listing.listingType,
                    vurlTemplate
                )
            )
        }
    }

    /**
     * Finds the watch record for an item. An id containing "-1" is treated as an EPG program:
     * every "-1" is stripped and the rest is matched against epgProgramId; any other id is matched
     * against videoId. Returns null when the list is null or nothing matches.
     */
    private fun getUserContentFromId(watchedList: List<UserContent>?, programId: String?): UserContent? {
        if (watchedList != null) {
            val id = programId?.replace("-1", "")
            val castContentList = if (programId?.contains("-1") == true) {
                watchedList.filter { it.epgProgramId == id }
            } else {
                watchedList.filter { it.videoId == id }
            }
            // With several matches, the first record that has an offset wins, so a resume position
            // is not lost to a duplicate without one; if none has an offset, the first match is
            // used.
            return if (castContentList.size == 1) {
                castContentList[0]
            } else if (castContentList.size > 1) {
                val contentFiltered = castContentList.filter { it.offset != null }
                if (contentFiltered.isEmpty()) {
                    castContentList[0]
                } else {
                    contentFiltered[0]
                }
            } else {
                null
            }
        }
        return null
    }


    fun prepareAllVodListingData(
        data: VodCatalogData,
        watchedVideoList: List<UserContent>? = null
    ): VodListingData {
        val videoListings = data.videoListings
        return createVodRowDataList(data, watchedVideoList)
    }

    fun prepareTvShowData(
        data: VodCatalogData
    ): List<TvShowData> {
        val videoListings = data.videoListings
        return createTvShowDataList(data)
    }

    fun prepareVideoData(
        videoData: VodVideo
    ): VideoData? {
        val previewVideo =
            videoData.videoAssets?.preview?.getOrNull(0)?.let { previewAsset ->
                MovieData(
                    previewAsset.url?.let { it.setUrlPath(
                        secureStreamingToken = userProfileData?.secureStreamingToken, isCatchup = false) } ?: "",
                    previewAsset.drm?.cencProtection ?: false,
                    previewAsset.drm?.widevineUrl,
                    previewAsset.captionList?.let { filterSrtCaption(it) }
                )
            }
        // Without a movie asset there is nothing to play, so the whole result is null; the preview
        // stays optional. A missing asset URL becomes an empty string instead of null.
        val movieData =
            videoData.videoAssets?.movie?.get(0)?.let { movieAsset ->
                MovieData(
                    movieAsset.url?.let { it.setUrlPath(
                        secureStreamingToken = userProfileData?.secureStreamingToken, isCatchup = false) } ?: "",
                    movieAsset.drm?.cencProtection ?: false,
                    movieAsset.drm?.widevineUrl,
                    movieAsset.captionList?.let { filterSrtCaption(it) }
                )
            }?: return null
        val videoId = videoData.id
        return VideoData(
            id = videoId,
            titleLongName = videoData.title?.titleLong,
            originalTitleName = videoData.title?.originalTitle,
            summaryLong = videoData.title?.summaryLong,
            videoPropertyYear = videoData.properties?.year,
            videoPropertyGenresList = videoData.properties?.genres?.let {
                mapVideoGenreList(it)
            },
            videoPropertyDuration = videoData.properties?.displayRunTime,
            isLinearChannel = videoData.linearChannel ?: false,
            movie = movieData,
            previewVideo = previewVideo,
            userRating = videoData.userRating,
            shareUrl = videoData.shareUrl,
            ratingCode = videoData.parentalControl?.rating,
            isAdult = videoData.isAdult,
            audioOnly = videoData.audioOnly ?: false,
            credits = videoData.credits,
            isTvShow = videoData.isTvShow ?: false,
            episodeNumber = videoData.episodeNumber ?: "",
            seasonNumber = videoData.seasonNumber ?: "",
            tvShowId = videoData.tvShowId,
            imdbData = Imdb(url = videoData.imdbData?.url, rating = videoData.imdbData?.rating?.toFloatOrNull())
        )
    }

    /**
     * Keeps only SRT captions and gives null rather than an empty list when there are none,
     * matching the null used when an asset has no caption list at all.
     */
    private fun filterSrtCaption(captions:List<Caption>):List<Caption>?
    {
        val retCaptions = captions.filter { it.format == "srt" }
        if(retCaptions.size == 0)
            return null
        return retCaptions
    }

    fun prepareEpgChannelData(
        data: List<ChannelData>
    ): List<EpgChannel> {

        // An adult channel is dropped only when a profile is loaded and it reports adult content
        // as off; with no profile loaded, adult channels are kept.
        return data.filter {
            !(isAdult(it) && userProfileData?.isAdultContent() == false)
        }.map {
            EpgChannel(
                id = it.id,
                name = it.name,
                channelGroup = it.channelGroup,
                channelGroupId = it.channelGroupId,
                description = it.description,
                videoUrl = it.url,
                cencProtection = it.drm?.cencProtection?: false,
                widevineUrl = it.drm?.widevineUrl,
                channelCatchup = it.catchup,
                shareUrl = it.shareUrl,
                audioOnly = it.audioOnly?:false,
                ratingCode = it.rating,
                isAdult = isAdult(it)
            )

        }
    }

}
