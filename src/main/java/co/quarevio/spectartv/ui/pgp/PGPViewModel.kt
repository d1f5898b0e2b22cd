/*
 * Backs a category listing screen and an album-style song player. fetchVod loads a catalog through
 * UserRepository, keeps only rows that have videos and posts the result on viewEvent. The player
 * side reads the row stored by setPGPData, so that call must come first; otherwise the song
 * methods return null or never call back. Next, previous and current songs are found by comparing
 * ids against playerViewState.currentSong. prepareAllSongList sends one request per song and posts
 * SongPlaylistReady once every request has answered.
 */
package co.quarevio.spectartv.ui.pgp

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodListingData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel

import org.koin.core.KoinComponent

class PGPViewModel(private val userRepository: UserRepository) : BaseViewModel(), KoinComponent {

    val viewEvent by lazy { MutableLiveData<PGPViewEvent>() }
    val listingViewState = PGPViewState()
    val playerViewState = PGPPlayerViewState()
    /**
     * Keyed by each song's position in the row's videoList, so entries keep their source index
     * whatever order the responses arrive in.
     */
    var playlistHashList: MutableMap<Int, VideoData> = HashMap()
    /**
     * Starts at -1 and goes up by one per response, so it equals the last index once every song
     * has answered.
     */
    private var playlistFillCount = -1
    /**
     * Generation number for playlist builds; responses that carry an older value are ignored.
     */
    private var playlistRequestId = 0

    fun fetchVod(pgpCategory: String?) {
        // A null category returns at once, without any Loading event.
        pgpCategory ?: return
        viewEvent.value = PGPViewEvent.Loading(true)
        safeRepositoryApiCall(
            { userRepository.vodSearchHomeRequest(pgpCategory) },
            { vodData ->
                viewEvent.value = PGPViewEvent.Loading(false)
                // When the body is missing, loading is switched off but no data event is posted.
                if (vodData.body() != null) {
                    prepareListingForView(vodData.body()!!)
                }
            }
        )
    }

    private fun prepareListingForView(vod: VodCatalogData) {
        vod.let { vodInput ->
            userRepository.prepareAllVodListingData(vodInput)?.let {
                // only rows that actually contain videos are shown
                listingViewState.pgpListingData = VodListingData(
                    it.vodList?.filter {
                        it.videoList?.isNotEmpty() ?: false
                    }.orEmpty()
                )

                // True when vodList is null or no row has videos; the screen then gets
                // PGPDataLoaded(null) instead of an empty listing.
                val noData = it.vodList?.none {
                    it.videoList?.isNotEmpty() == true
                } ?: true

                if (noData.not()) viewEvent.value = PGPViewEvent.PGPDataLoaded(listingViewState.pgpListingData)
                else viewEvent.value = PGPViewEvent.PGPDataLoaded(null)
            }
        }
    }

    fun fetchCurrentSongData() {
        // With no current song yet, getCurrentSong picks the first song at index 0 and stores it
        // as current.
        getCurrentSong { song, _ ->
            song.id ?: return@getCurrentSong
            safeRepositoryApiCall(
                { userRepository.videoDataByIdRequest(song.id) },
                { videoData ->
                    videoData.body()?.let { video ->
                        video.video?.firstOrNull()?.let {
                            userRepository.prepareVideoData(it)?.let {
                                viewEvent.value = PGPViewEvent.SongDataLoaded(it)
                                // Recorded only after video data was prepared, so isSameAsLastSong
                                // compares against the last song that actually loaded.
                                setLastPlayedSong(song)
                            }
                        }
                    }
                }
            )
        }
    }

    fun setPGPData(vodRowData: VodRowData?) {
        playerViewState.pgpData = vodRowData
    }

    fun getSongList(): List<VodRowItem>? = playerViewState.pgpData?.videoList

    fun getAlbumImage(): String? = playerViewState.pgpData?.thumbnailUrl

    /**
     * An empty but non-null videoList makes first() throw NoSuchElementException.
     */
    fun getFirstSongInfo(): VodRowItem? = playerViewState.pgpData?.videoList?.first()

    fun prepareAllSongList() {
        val songList: List<VodRowItem>? = playerViewState.pgpData?.videoList
        playerViewState.albumPlaylistData = mutableListOf()
        playlistHashList = hashMapOf()
        playlistFillCount = -1
        // For example, a second call raises the id from 1 to 2, so late callbacks from the first
        // build fail the check below and are dropped.
        val requestId = ++playlistRequestId
        songList?.forEachIndexed { index, t ->
            fetchSongData(t) {
                if (requestId != playlistRequestId) return@fetchSongData
                playlistFillCount = playlistFillCount.plus(1)
                playlistHashList[index] = it
                checkIfPlaylistPrepared()
            }
        }
    }

    private fun checkIfPlaylistPrepared() {
        // For three songs the target is 2; the counter goes -1, 0, 1, 2, and the playlist is
        // posted on the third response. A song with a null id, or one whose data cannot be
        // prepared, never calls back, so the target is not reached.
        if (playlistFillCount == (playerViewState.pgpData?.videoList?.size?.minus(1) ?: -1)) {
            onPlaylistReady()
        }
    }

    private fun onPlaylistReady() {
        playerViewState.albumPlaylistData = playlistHashList.values.toList().toMutableList()
        viewEvent.value = PGPViewEvent.SongPlaylistReady(playerViewState.albumPlaylistData)
    }

    fun fetchSongData(vodRowItem: VodRowItem, callBack: (VideoData) -> Unit) {
        // A null id returns without calling callBack.
        vodRowItem.id ?: return
        safeRepositoryApiCall(
            { userRepository.videoDataByIdRequest(vodRowItem.id) },
            { videoData ->
                videoData.body()?.let { video ->
                    video.video?.firstOrNull()?.let {
                        userRepository.prepareVideoData(it)?.let { callBack(it) }
                    }
                }
            }
        )
    }

    fun getCurrentSong(callBack: (VodRowItem, Int) -> Unit) {
        if (playerViewState.currentSong == null) {
            val firstSong = getFirstSongInfo()
            playerViewState.currentSong = firstSong
            firstSong?.let {
                callBack(it, 0)
            }
        } else {
            // Match by id, because the stored current song may be a different object from the one
            // in the list.
            playerViewState.pgpData?.videoList?.let { list ->
                list.forEachIndexed { index, song ->
                    if (song.id == playerViewState.currentSong?.id) {
                        callBack(song, index)
                        // A non-local return out of the inline forEachIndexed, so it leaves
                        // getCurrentSong.
                        return
                    }
                }
            }
            // Reached only when the current song is not in the list; it is reported with index 1.
            playerViewState.currentSong?.let {
                callBack(it, 1)
            }
        }
    }

    /**
     * There is no early return, so each list entry with this id calls back, and no match means no
     * call.
     */
    fun getSongById(songId: String, callBack: (VodRowItem, Int) -> Unit) {
        playerViewState.pgpData?.videoList?.let { list ->
            list.forEachIndexed { index, song ->
                if (song.id == songId) {
                    callBack(song, index)
                }
            }
        }
    }

    fun setCurrentSong(song: VodRowItem) {
        playerViewState.currentSong = song
    }

    fun setLastPlayedSong(currentSong: VodRowItem?) {
        playerViewState.lastPlayedSong = currentSong
    }

    fun isSameAsLastSong(): Boolean {
        // With no current song the answer is false; two null ids count as the same song.
        return if (playerViewState.currentSong == null) false
        else playerViewState.currentSong?.id == playerViewState.lastPlayedSong?.id
    }

    fun getNextSong(isShuffle: Boolean, callBack: (VodRowItem, Int) -> Unit) {
        val songList = playerViewState.pgpData?.videoList
        var validList = songList
        // Shuffle mode reads shuffleList, which setShuffleList must have filled; if it is null, no
        // callback fires.
        if (isShuffle) validList = playerViewState.shuffleList
        validList?.forEachIndexed { index, songData ->
            val newIndex = if (index.plus(1) >= validList.size) 0 else index.plus(1)
            if (songData.id == playerViewState.currentSong?.id) {
                val newSong = validList[newIndex]
                callBack(
                    validList[newIndex],
                    if (isShuffle && songList != null) {
                        // position of the shuffled song in the original list
                        var listIndex = newIndex
                        // Gives the index of the last matching id in the original list, or keeps
                        // newIndex if none matches.
                        songList.forEachIndexed { songIndex, song ->
                            if (newSong.id == song.id) listIndex = songIndex
                        }
                        listIndex
                    } else {
                        newIndex
                    }
                )
                return
            }
        }
    }

    fun getSongBefore(isShuffle: Boolean, callBack: (VodRowItem, Int) -> Unit) {
        val validList =
            if (isShuffle) playerViewState.shuffleList
            else playerViewState.pgpData?.videoList
        validList?.forEachIndexed { index, songData ->
            val newIndex = index.minus(1)
            // There is no wraparound: the first song has no previous song, so nothing is called
            // back.
            if (songData.id == playerViewState.currentSong?.id &&
                newIndex >= 0
            ) {
                // Like getNextSong, the caller gets the song's position in the original list.
                callBack(validList[newIndex], playerViewState.pgpData?.videoList?.indexOfFirst { it.id == validList[newIndex].id } ?: newIndex)
                return
            }
        }
    }

    fun setShuffleList() {
        // Each call gives a new random order; currentSong is left as it is.
        playerViewState.shuffleList = playerViewState.pgpData?.videoList?.shuffled()
    }
}
