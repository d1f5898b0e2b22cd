/*
 * Runs VOD searches for the search screen and posts loading and result events through viewEvent.
 * Search results are built with the watched list and tagged with purchase flags from state that
 * fetchWatchedVideoList and fetchPurchaseContent fill. Those calls have to finish before
 * onSearch's response arrives for the results to reflect them.
 */
package co.quarevio.spectartv.ui.search

import androidx.lifecycle.MutableLiveData
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodListingData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.containId
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel

class SearchViewModel constructor(
    private val userRepository: UserRepository
) : BaseViewModel() {
    private val viewState = SearchViewState()
    val viewEvent by lazy {
        MutableLiveData<SearchViewEvent>()
    }

    fun onSearch(videoTitle: String) {
        // Setting a LiveData value must happen on the main thread; observers see Loading(true)
        // before the request starts.
        viewEvent.value = SearchViewEvent.Loading(true)
        safeRepositoryApiCall(
            repoCall = { userRepository.vodSearchRequest(videoTitle) },
            onCallDone = {
                viewEvent.value = SearchViewEvent.Loading(false)
                viewState.searchKeyword = videoTitle
                it.body()?.let { vodDataList ->
                    userRepository.prepareAllVodListingData(vodDataList, viewState.watchedVideoList)
                        .let { vodListingData ->
                            vodListingData?.let { listingData ->
                                viewState.vodData =
                                    getVodListingWithPurchaseFilter(listingData)
                                // Emits the stored, purchase-tagged listing, so viewState.vodData
                                // and the event hold the same object.
                                viewState.vodData?.let { vodListingData ->
                                    viewEvent.value = SearchViewEvent.VodDataLoaded(vodListingData)
                                }
                            }
                        }
                }
            })
    }


    fun fetchPurchaseContent(callBack: () -> Unit) {
        safeRepositoryApiCall(
            repoCall = { userRepository.fetchPurchaseList() },
            onCallDone = {
                it.body()?.let { purchaseContent ->
                    viewState.purchaseContent = purchaseContent.purchasedContentList
                    // The callback runs only when the response has a body, so callers waiting on
                    // it get no signal otherwise.
                    callBack()
                }
            })
    }

    /**
     * Marks items purchased in place and returns the same listing. EPG items are matched by
     * channelId rather than id, items without an id are skipped, and no flag is ever cleared back
     * to false.
     */
    private fun getVodListingWithPurchaseFilter(listing: VodListingData): VodListingData {
        listing.vodList?.forEach { vodRowData ->
            vodRowData.videoList?.forEach { vodRowItem ->
                vodRowItem.id?.let { id ->
                    var videoId = id
                    if (vodRowItem.videoType == VideoType.EPG)
                        videoId = vodRowItem.channelId.toString()
                    if (viewState.purchaseContent.containId(videoId)) {
                        vodRowItem.isPurchase = true
                    }
                }
            }
        }
        return listing
    }

    fun getParentalPin(): String? {
        userRepository.getUserProfileData().let { profile ->
            return profile?.pinCode
        }
    }

    /**
     * Returns the first row's videoList: null or empty input gives null, and rows [A, B] give A's
     * items only.
     */
    fun mapToVodRowsData(vodList: List<VodRowData>?): List<VodRowItem>? {
        return vodList.let {
            if (vodList.isNullOrEmpty())
                return null
            else
                vodList[0].videoList
        }
    }

    fun fetchWatchedVideoList() {
        safeRepositoryApiCall(
            repoCall = { userRepository.userContentList() },
            onCallDone = {
                it.body()?.let { watchedVideo ->
                    viewState.watchedVideoList = watchedVideo
                }
            })
    }
}
