/*
 * Loads a video-on-demand item for the player from one of three catalog requests (by URL, by id,
 * or for a TV show). It prepares the item through the repository and, when the user config asks
 * for it, swaps in a separately fetched streaming URL before storing it in viewState and emitting
 * VideoDataLoaded on viewEvent. viewState is the shared state: videoData feeds rating, images,
 * episode mapping and the last-watched search, while watchedVideoList and watchListData hold
 * user-content results. prepareTvShowData reads watchedVideoList, so fetchWatchedVideoList should
 * complete first, and fetchLastWatchedEpisode reads the tvShowData that prepareTvShowData sets.
 */
package co.quarevio.spectartv.ui.vod_player

import androidx.lifecycle.MutableLiveData
import co.quarevio.spectartv.data.model.Rating
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.UserContentRequest
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.VodStreamingUrl
import co.quarevio.spectartv.data.model.isFetchVodStreamingUrl
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.LoggerUtil
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Every request goes through the base class's safeRepositoryApiCall or unsafeRepositoryApiCall,
 * each given a suspend lambda for the repository call and a callback that handles its Response.
 */
class VodPlayerViewModel(val userRepository: UserRepository): BaseViewModel() {

    val viewState = VodPlayerViewState()
    /**
     * Events are set through value, which LiveData accepts only on the main thread, so every
     * callback below that sets it must run there.
     */
    val viewEvent by lazy { MutableLiveData<VodPlayerViewEvent>() }

    /**
     * A null URL starts no request and emits no event.
     */
    fun fetchVideoData(url: String?) {
        url?.let {
            videoDataRequest(it)
        }
    }

    fun fetchVideoDataById(vodId: String) {
        val function = suspend { userRepository.videoDataByIdRequest(vodId) }
        val apiCallBack: (Response<VodCatalogData>) -> Unit = { it ->
            it.body()?.let {
                it.video?.firstOrNull()?.let { vodVideo ->
                    userRepository.prepareVideoData(vodVideo)?.let {
                        // If the body has no video or prepareVideoData returns null, nothing is
                        // stored and no event is emitted.
                        if(userRepository.userConfigData.isFetchVodStreamingUrl()) {
                            // Only the first video in the catalog response is used. An empty URL
                            // from the callback means no response body or url, and the prepared
                            // URL is kept.
                            fetchVodStreamingUrl(vodVideo.id) { url ->
                                if (url != "") {
                                    // The URL is written into the prepared object before it is
                                    // stored; if movieData is null the fetched URL is dropped.
                                    it.movieData?.url = url
                                }
                                onVideoDataPrepared(it)
                            }
                        } else {
                            onVideoDataPrepared(it)
                        }
                    }
                }
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    /**
     * Differs from fetchVideoDataById in two ways: the streaming URL is never fetched on MKSVOD or
     * Moviemix builds, and the episode list may be emitted after the video.
     */
    fun fetchTvShowData(vodId: String, listingId: String?) {
        val function = suspend { userRepository.videoDataForTvShow(vodId, listingId) }
        val apiCallBack: (Response<VodCatalogData>) -> Unit = { it ->
            it.body()?.let { data ->
                data.video?.firstOrNull()?.let { vodVideo ->
                    userRepository.prepareVideoData(vodVideo)?.let {
                        if(userRepository.userConfigData.isFetchVodStreamingUrl() && !Config.isMKSVOD() && !Config.isMoviemix()) {
                            fetchVodStreamingUrl(vodVideo.id) { url ->
                                if (url != "") {
                                    it.movieData?.url = url
                                }
                                onVideoDataPrepared(it)
                                // Runs after onVideoDataPrepared, so observers get VideoDataLoaded
                                // before TvShowDataLoaded.
                                checkForTvShow(data)
                            }
                        } else {
                            onVideoDataPrepared(it)
                            checkForTvShow(data)
                        }
                    }
                }
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    internal fun onVideoDataPrepared(videoData: VideoData) {
        viewState.videoData = videoData
        checkVideoType()
    }

    internal fun checkForTvShow(data: VodCatalogData) {
        // Only these three configurations emit an episode list; other builds never get
        // TvShowDataLoaded from here.
        if (Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) {
            onTvShowDataPrepared(userRepository.prepareTvShowData(data))
        }
    }

    /**
     * Emits nothing while videoData is null; called right after onVideoDataPrepared assigns it, so
     * it always emits there.
     */
    private fun checkVideoType() {
        viewState.videoData?.let { videoData ->
            viewEvent.value = VodPlayerViewEvent.VideoDataLoaded(videoData)
        }
    }

    private fun fetchVodStreamingUrl(id:String, callBack: (String) -> Unit) {
        val function = suspend { userRepository.fetchVodStreamingUrl(id) }
        // Passes "" when there is no response, body or url, so callers still finish preparing.
        val apiCallBack: (Response<VodStreamingUrl>?) -> Unit = { it ->
            if (it?.body() != null) {
                // A body whose url is null also yields "".
                callBack(it.body()?.url ?: "")
            } else {
                callBack("")
            }
        }
        // The unsafe variant hands over a nullable Response, which the null check above covers.
        unsafeRepositoryApiCall(function, apiCallBack)
    }

    private fun onTvShowDataPrepared(tvShowDataList: List<TvShowData>) {
        viewEvent.value = VodPlayerViewEvent.TvShowDataLoaded(tvShowDataList)
    }

    /**
     * Merges the episodes with watchedVideoList, so watched marks are only as current as the last
     * fetchWatchedVideoList. Does nothing when no video is loaded and emits no event.
     */
    fun prepareTvShowData(list: List<TvShowData>) {
        val mappedList = userRepository.mapTvShowData(list, viewState.watchedVideoList)
        viewState.videoData?.tvShowData = mappedList
    }

    private fun videoDataRequest(url: String) {
        val function = suspend { userRepository.videoDataRequest(url) }
        val apiCallBack: (Response<VodCatalogData>) -> Unit = { response ->
            response.body()?.let { it ->
                it.video?.firstOrNull()?.let { vodVideo ->
                    userRepository.prepareVideoData(vodVideo)?.let {
                        if(userRepository.userConfigData.isFetchVodStreamingUrl()) {
                            fetchVodStreamingUrl(vodVideo.id) { url ->
                                if (url != "") {
                                    it.movieData?.url = url
                                }
                                onVideoDataPrepared(it)
                            }
                        } else {
                            onVideoDataPrepared(it)
                        }
                    }
                }
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    fun onRate(grade: Int) {
        // A null videoData gives the string "null" here, since Kotlin's toString on null returns
        // "null".
        val videoId = viewState.videoData?.id.toString()
        // Two requests in sequence: the rated list is checked first, and a new rating is created
        // only if this id is absent.
        checkIfRate(videoId) { alreadyRated ->
            if (alreadyRated)
                onAlreadyRated()
            else
                createRateRequest(grade.toString(), videoId)
        }
    }

    private fun onAlreadyRated() {
        // A null grade tells the view that the video was rated earlier, as opposed to a grade
        // string for a new rating.
        viewEvent.value = VodPlayerViewEvent.VideoRated(null)
    }

    private fun checkIfRate(videoId: String, ratedCallback: (Boolean) -> Unit) {
        val function = suspend { userRepository.listRateRequest() }
        val apiCallBack: (Response<Rating>) -> Unit = {
            it.body()?.let {
                // A missing ratedContents list gives null, which counts as not rated. A null body
                // never calls ratedCallback, so no rating is created.
                val alreadyRated = it.ratedContents?.any { it.id == videoId }
                ratedCallback(alreadyRated == true)
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    private fun createRateRequest(grade: String, videoId: String) {
        val function = suspend { userRepository.createRateRequest(grade, videoId) }
        val apiCallBack: (Response<Rating>) -> Unit = { response ->
            response.body()?.let {
                // Any fraction is truncated, so a grade of 4.5 becomes "4".
                viewEvent.value = VodPlayerViewEvent.VideoRated(it.grade.toFloat().toInt().toString())
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    fun getParentalPin(): String? {
        return userRepository.getUserProfileData()?.pinCode
    }

    /**
     * Calls callBack exactly once: true after storing the first matching entry with a null offset,
     * otherwise false. Example: entries for this id with offsets "120" and null make it store the
     * second and pass true.
     */
    fun getUserContentList(videoId: String?, callBack: (Boolean) -> Unit) {
        if (videoId == null) {
            callBack(false)
            return
        }
        val function = suspend { userRepository.userContentList() }
        val apiCallBack: (Response<List<UserContent>>) -> Unit = apiCallBack@{ response ->
            response.body()?.let { list ->
                // Only an entry without an offset counts as a watch list entry
                list.filter { it.videoId == videoId }.forEach {
                    if (it.offset == null) {
                        viewState.watchListData = it
                        callBack(true)
                        // Leaving the lambda here skips the callBack(false) below.
                        return@apiCallBack
                    }
                }
            }
            callBack(false)
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    /**
     * callBack runs only when the returned list contains videoId; a null body or a missing id
     * leaves the caller without any callback.
     */
    fun addToWatchList(videoId: String, callBack: () -> Unit) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Set user content $videoId")
        val function = suspend { userRepository.addToWatchList(videoId) }
        val apiCallBack: (Response<List<UserContent>>) -> Unit = apiCallBack@{ it ->
            if (it.body() != null) {
                it.body()?.forEach {
                    if (it.videoId == videoId) {
                        viewState.watchListData = it
                        callBack()
                        return@apiCallBack
                    }
                }
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    /**
     * Only a non-null body triggers callBack, and watchListData is left as it was.
     */
    fun removeFromWatchList(id: String, callBack: () -> Unit) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: remove user content $id")
        val function = suspend { userRepository.removeFromWatchList(id) }
        val apiCallBack: (Response<ResponseBody>) -> Unit = { it ->
            if (it.body() != null) {
                callBack()
            }
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    fun setVideoWatchedStatus(id:String?, currentOffset: String, maxOffset:String?) {
        // The second repository argument is always null here, and the response is read but not
        // used.
        val function = suspend { userRepository.watchedContentRequest(id, null, currentOffset, maxOffset) }
        val apiCallBack: (Response<List<UserContent>>) -> Unit = { it ->
            it.body()
        }
        safeRepositoryApiCall(function, apiCallBack)
    }

    fun getVideoImage(id: String, displayId: String?): String? {
        // The cover image is chosen for displayId "2" or any of the three named configurations;
        // all other cases get the regular VOD image.
        return if (displayId == "2" || Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) ImageCompressHelper.getVodCoverImage(userRepository.baseRepo,id) else ImageCompressHelper.getVodImage(userRepository.baseRepo,id)
    }

    fun getTabletMovimixImage(id: String): String? {
        return ImageCompressHelper.getVodCoverTabletImage(userRepository.baseRepo,id)
    }
    fun getCoverImage(id: String): String? {
        return ImageCompressHelper.getHeaderTabletVodImage(userRepository.baseRepo,id)
    }

    fun getCastVideoImage(id: String, displayId: String?): String {
        // Same image choice as getVideoImage, with the helper's padding string appended.
        return getVideoImage(id, displayId) + ImageCompressHelper.paddingString
    }

    // Interval converted to seconds
    val syncWatchedInterval: Int? get() {
        // A missing or empty interval returns null and leaves the caller with no sync interval.
        val syncInterval = userRepository.userConfigData.syncWatchedListInterval
        if (syncInterval == null || syncInterval == "") {
            return null
        }
        var syncwatchedlistinterval = 0
        // Example: "5" with "minutes" gives 300 and "2" with "hours" gives 7200. Any other unit
        // keeps the number as seconds, and a non-numeric interval makes toInt throw.
        when(userRepository.userConfigData.refreshIntervalUnit) {
            "minutes" -> syncwatchedlistinterval = syncInterval.toInt() * 60
            "hours" -> syncwatchedlistinterval = syncInterval.toInt() * 60 * 60
            else -> syncwatchedlistinterval = syncInterval.toInt()
        }
        return syncwatchedlistinterval
    }

    val watchedLogInterval: Int? get() {
        // Unlike syncWatchedInterval, this applies no unit conversion, and a non-numeric value
        // yields null instead of throwing.
        return userRepository.userConfigData.watchingActivityLogInterval?.toIntOrNull()
    }

    val defaultCaption: String? get() {
        return userRepository.appCaption
    }

    val defaultAudio: String? get() {
        return userRepository.appAudio
    }

    fun updateVideoData(vodVideoData: VideoData) {
        onVideoDataPrepared(vodVideoData)
    }

    /**
     * Finds the episode whose id matches the last "watched" user-content entry and passes it on
     * with its progress, season and episode numbers. isContentAvailable tells whether a match was
     * found.
     */
    fun fetchLastWatchedEpisode(tvShowId: String, function: (VodRowItem, Boolean,String?, String?) -> Unit) {
        val request = suspend { userRepository.fetchLastWatchedEpisode(tvShowId) }
        val apiCallBack: (Response<List<UserContentRequest>>) -> Unit = { response ->
            response.body()?.let { userContentRequestList ->
                val tvShowUserContentRequest =
                userContentRequestList.findLast { it.type == "watched" }
                val tvShowDataList = this.viewState.videoData?.tvShowData
                // Falls back to the first episode when no watched one is found
                var lastWatchedEpisode = tvShowDataList?.get(0)?.videoList?.get(0)
                // Stays false when nothing matches, so the caller can tell the fallback first
                // episode from a real resume point.
                var isContentAvailable = false
                tvShowDataList?.let { outer ->
                    for (element in outer) {
                        element.videoList?.let { inner ->
                            for (item in inner) {
                                if (tvShowUserContentRequest?.id == item.id) {
                                    lastWatchedEpisode = item
                                    // This writes the offset into the item inside viewState's
                                    // tvShowData, so the stored episode list keeps the progress.
                                    lastWatchedEpisode?.currentProgress =
                                        tvShowUserContentRequest?.offset
                                    isContentAvailable = true
                                    // This break leaves only the inner loop, so later seasons are
                                    // still scanned and a later matching id would replace this
                                    // one.
                                    break
                                }
                            }
                        }
                    }
                }
                // Not called when no episodes are loaded, since lastWatchedEpisode is then null.
                lastWatchedEpisode?.let { function(it, isContentAvailable,it.seasonNumber,it.episodeNumber) }
            }
        }
        safeRepositoryApiCall(request, apiCallBack)
    }

    /**
     * function runs whether or not a body arrived, and a null body keeps the earlier
     * watchedVideoList.
     */
    fun fetchWatchedVideoList(function: () -> Unit) {
        safeRepositoryApiCall(
            { userRepository.userContentList() },
            {
                it.body()?.let {
                    viewState.watchedVideoList = it
                }
                function()
            }
        )
    }

    /**
     * Only the exact string "1" enables casting; null or any other value disables it.
     */
    val isChromeCastEnabled: Boolean
        get() = userRepository.userConfigData.chromecastEnabled == "1"

}
