/*
 * Backs the VOD screen: it loads the category menu, the catalog for one category, the side menu,
 * purchases and the watched list, and publishes each result as a VodViewEvent on viewEvent while
 * keeping the current values in viewState. A catalog load in fetchVod may find placeholder
 * listings that carry only a URL; each one triggers a further request, and the answers are merged
 * by listing index into tempListingUnSorted. Once every placeholder has answered, or when none
 * exist, prepareListingForView turns the catalog into rows. Those rows are built from
 * viewState.watchedVideoList and viewState.purchaseContent, so they use whatever
 * fetchWatchedVideoList and fetchPurchaseContent have stored by then. Menu navigation works by
 * rebuilding a VodMenuState of parent, current category and visible children from the stored menu.
 */
package co.quarevio.spectartv.ui.vod

import android.util.ArrayMap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.data.model.VodCategory
import co.quarevio.spectartv.data.model.VodListingData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodVideo
import co.quarevio.spectartv.data.model.VodVideoListing
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.containId
import co.quarevio.spectartv.data.model.filterSideMenuList
import co.quarevio.spectartv.data.model.isAdultContent
import co.quarevio.spectartv.data.model.useMobileNetwork
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.XmlConverter
import org.koin.core.KoinComponent
import org.koin.core.inject

private const val TAG = "VodViewModel"

class VodViewModel(
    private val userRepository: UserRepository,
) : BaseViewModel(), KoinComponent {

    /**
     * Koin's inject() delegate resolves the converter lazily on first use, not at construction.
     */
    private val xmlConverter: XmlConverter by inject()

    /**
     * The LiveData is created on the first access to viewEvent.
     */
    val viewEvent by lazy {
        MutableLiveData<VodViewEvent>()
    }

    val viewState = VodViewState()

    /**
     * Set to true once at least one placeholder request has started, so that the end of fetchVod's
     * callback leaves the loading indicator on.
     */
    var isMyContent = false
    /**
     * Accumulator reused across fetchVod calls; fetchVod replaces its videoListings and videos
     * before each merge.
     */
    val myContentTempListingData: VodCatalogData =
        VodCatalogData(ArrayList(), null, ArrayList(), null)
    /**
     * Number of placeholder listings in the current response, compared against
     * myContentUrlRequestCount to detect the last callback.
     */
    var myContentUrlNum = 0
    var myContentUrlRequestCount = 0
    /**
     * Maps a listing's index in the response to the rows that take its place; fetchVod assigns a
     * fresh map on each call.
     */
    var tempListingUnSorted: MutableMap<Int, MutableList<VodVideoListing>> = ArrayMap()

    /**
     * Returns the children of parentId, dropping adult categories when a profile exists that does
     * not allow adult content; with no profile every child is kept, and with no menu loaded the
     * result is null.
     */
    private fun getVodMenuListToShow(parentId: String?): List<VodCategory>? {
        return viewState.vodMenuData?.filter { element ->
            when {
                element.parentId != parentId -> false
                else -> {
                    val profileData = userRepository.getUserProfileData()
                    when {
                        profileData == null -> true
                        element.isAdult == true && !profileData.isAdultContent() -> false
                        else -> true
                    }
                }
            }
        }
    }

    /**
     * A null categoryId matches only a category whose id is also null.
     */
    private fun getCategoryById(categoryId: String?): VodCategory? {
        return viewState.vodMenuData?.firstOrNull { element -> element.id == categoryId }
    }

    fun fetchMenu() {
        safeRepositoryApiCall(
            repoCall = {
                userRepository.vodMenuRequest()
            },
            onCallDone = { vodMenuData ->
                vodMenuData.body()?.categories?.let { categories ->
                    viewState.vodMenuData = categories
                    // Rebuilds the menu for the category already selected; if it is not in the new
                    // menu, the state becomes all nulls.
                    setNewMenuState(getCategoryById(viewState.currentCategoryId))
                }
            }
        )
    }

    fun fetchVod(categoryId: String) {
        viewState.currentCategoryId = categoryId
        viewEvent.value = VodViewEvent.Loading(true)

        val listingMap: MutableMap<Int, MutableList<VodVideoListing>> = ArrayMap()
        // The identity of this map tags the request, so callbacks from an older fetchVod call can
        // recognise that a newer call has replaced it.
        tempListingUnSorted = listingMap

        safeRepositoryApiCall(
            repoCall = {
                userRepository.vodSearchHomeRequest(viewState.currentCategoryId)
            },
            onCallDone = { vodData ->

                // There is possibility to receive myContent here,
                // which oblige us to make another API request to get myContent listing
                // that request should be done for each of myContentListing object in videoListings

                myContentUrlRequestCount = 0
                myContentUrlNum = 0
                isMyContent = false

                vodData.body()?.let { data ->
                    if (data.videoListings.isNullOrEmpty()) {
                        // Returning from the lambda also skips the closing !isMyContent block, so
                        // Loading(false) is sent only here.
                        viewEvent.value = VodViewEvent.Loading(false)
                        return@safeRepositoryApiCall
                    }
                    // A placeholder has an empty first alternative list and a non-blank URL; a
                    // listing with an empty list and a blank URL gets no request and no map entry.
                    val emptyListings = data.videoListings.filter { element ->
                        element.alternatives?.get(0)?.list?.isEmpty() == true && !element.url.isNullOrBlank()
                    }
                    myContentUrlNum = emptyListings.size
                    if (emptyListings.isEmpty()) { //no myContent listing here
                        // With no placeholders, the response is shown as received.
                        prepareListingForView(data)

                    } else {
                        // The new list is sized only as a capacity hint; it starts empty and is
                        // filled in index order at the end.
                        myContentTempListingData.videoListings = ArrayList(data.videoListings.size)
                        myContentTempListingData.videos = data.videos

                        data.videoListings.forEachIndexed { index, element ->
                                if (element.alternatives?.get(0)?.list?.isEmpty() == true) { //means we have myContent item
                                        val url = element.url
                                        if (!url.isNullOrBlank()) {
                                            isMyContent = true
                                            fetchMyContentListingData(url) { innerVideoList, listings ->
                                                if (tempListingUnSorted !== listingMap) return@fetchMyContentListingData
                                                myContentUrlRequestCount++

                                                innerVideoList.forEach { videoListing ->
                                                    // skip videoListings without video in any alternatives item
                                                    if (videoListing.alternatives?.any { alternativeItem ->
                                                            alternativeItem.list.isNullOrEmpty().not()
                                                        } == true) {
                                                        // Keyed by the index of the placeholder listing, so
                                                        // the results take that placeholder's position among
                                                        // the other rows, in the response's order.
                                                        tempListingUnSorted.getOrPut(index) { mutableListOf() }.add(videoListing)
                                                    }
                                                }
                                                // Videos from each placeholder answer are added to
                                                // the shared videos list, so rows can resolve them.
                                                listings.forEach { myContentTempListingData.videos.add(it) }

                                                // For example, with five listings where indexes 1
                                                // and 3 are placeholders, myContentUrlNum is 2, and
                                                // the merge runs on the second callback. A callback
                                                // only fires when the response body is non-null.
                                                if (myContentUrlRequestCount == myContentUrlNum) { //all myContent requests finished, sort listings and prepare data for display with prepareListingForView()

                                                    // Sorting by key restores response order: key 0,
                                                    // then the rows from placeholder 1, then key 2, and
                                                    // so on, regardless of which answer arrived first.
                                                    tempListingUnSorted.toList()
                                                        .sortedBy { (key, _) -> key }
                                                        .forEach { (_, videoListings) ->
                                                            myContentTempListingData.videoListings.addAll(
                                                                videoListings
                                                            )
                                                        }

                                                    prepareListingForView(myContentTempListingData)
                                                    viewEvent.value = VodViewEvent.Loading(false)
                                                }
                                            }
                                        }
                                } else {
                                    // Regular listings keep their own slot so they interleave
                                    // correctly with the placeholder results.
                                    tempListingUnSorted[index] = mutableListOf(element)
                                }
                        }
                    }
                }

                if (!isMyContent) {
                    viewEvent.value =
                        VodViewEvent.Loading(false) //should be false only if there are no async calls for myContent active
                }
            }
        )
    }

    /**
     * Invokes callBack with the response's listings and videos only when the body is non-null.
     */
    private fun fetchMyContentListingData(
        url: String,
        callBack: (List<VodVideoListing>, List<VodVideo>) -> Unit,
    ) {
        safeRepositoryApiCall(
            repoCall = {
                userRepository.vodMyContentRequest(url)
            },
            onCallDone = { vodData ->
                vodData.body()?.let { data ->
                    callBack(data.videoListings, data.videos)
                }
            }
        )
    }

    /**
     * The repository builds rows using the watched list; if it returns null, no event is emitted.
     */
    internal fun prepareListingForView(data: VodCatalogData) {
        userRepository.prepareAllVodListingData(data, viewState.watchedVideoList)?.let { vodData ->
            val list = mutableListOf<VodRowData>().apply {
                // Rows with a null or empty videoList are dropped before the purchase marking.
                vodData.vodList?.forEach {
                    if (!it.videoList.isNullOrEmpty()) {
                        add(it)
                    }
                }
            }
            val vodListingDataList = VodListingData(list)

            viewState.vodListingData = getVodListingWithPurchaseFilter(vodListingDataList)

            // True when the first listing's displayTemplate is "1"; an empty listing list makes
            // first() throw, which yields false.
            val cardSize = try {
                data.videoListings.first().displayTemplate == "1"
            } catch (e: NoSuchElementException) {
                Log.d(TAG, "Exception: ${e.message}")
                false
            }

            // When no row has videos, the view receives null instead of an empty listing, although
            // viewState still stores the filtered result.
            if (vodData.vodList?.any { !it.videoList.isNullOrEmpty() } == true) {
                viewEvent.value = VodViewEvent.VodDataLoaded(
                    cardSize, viewState.vodListingData
                )
            } else {
                viewEvent.value = VodViewEvent.VodDataLoaded(cardSize, null)
            }
        }
    }

    /**
     * Marks items found in viewState.purchaseContent by setting isPurchase on the existing
     * objects; the two Config flavors checked here skip the marking.
     */
    private fun getVodListingWithPurchaseFilter(vodListingData: VodListingData): VodListingData {
        //mark items which have been purchased
        if (Config.isMoviemix() || Config.isMKSVOD()) {
            return vodListingData
        }
        vodListingData.vodList?.forEach { data ->
            data.videoList?.forEach { item ->
                item.id?.let { id ->
                    var compareId = id
                    // EPG items are matched by their channel id instead of their own id.
                    if (item.videoType == VideoType.EPG) compareId = item.channelId.toString()
                    if (viewState.purchaseContent.containId(compareId)) {
                        item.isPurchase = true
                    }
                }
            }
        }
        return vodListingData
    }

    /**
     * Toggles the menu; when closing, it applies the category the user has navigated to.
     */
    fun onDropdownButtonClicked() {
        if (viewState.isVodMenuOpen) {
            closeVodMenu(viewState.vodMenuCurrentState.currentCategory?.id)
        } else {
            openVodMenu()
        }
    }

    /**
     * Emits VodMenuClose(null) when the category is unchanged, otherwise the id of the newly
     * chosen category.
     */
    fun closeVodMenu(categoryId: String?) {
        if (categoryId == viewState.currentCategoryId) {
            viewEvent.value = VodViewEvent.VodMenuClose(null)
        } else {
            viewEvent.value = VodViewEvent.VodMenuClose(categoryId)
        }
        viewState.isVodMenuOpen = false
    }

    private fun openVodMenu() {
        viewEvent.value = VodViewEvent.VodMenuOpen
        viewState.isVodMenuOpen = true
    }

    /**
     * Passing null produces VodMenuClose(null) in either branch of closeVodMenu, so an open menu
     * closes without changing the category.
     */
    fun checkVodMenu(): Boolean {
        if (viewState.isVodMenuOpen) {
            closeVodMenu(null)
        }
        return viewState.isVodMenuOpen
    }

    /**
     * A null item gives an all-null state; otherwise the parent is looked up by parentId and the
     * children are filtered by getVodMenuListToShow.
     */
    private fun setNewMenuState(vodMenuItem: VodCategory?) {
        if (vodMenuItem == null) {
            viewState.vodMenuCurrentState = VodMenuState(null, null, null)
            viewEvent.value = VodViewEvent.VodMenuDataLoaded(viewState.vodMenuCurrentState)

        } else {
            val parentCategory = getCategoryById(vodMenuItem.parentId)
            val categoryList = getVodMenuListToShow(vodMenuItem.id)

            viewState.vodMenuCurrentState = VodMenuState(parentCategory, vodMenuItem, categoryList)
            viewEvent.value = VodViewEvent.VodMenuDataLoaded(viewState.vodMenuCurrentState)
        }
    }

    /**
     * A category with no visible children is a leaf, so choosing it closes the menu and passes on
     * its id when it differs from the current category.
     */
    fun onMenuChildClicked(category: VodCategory) {

        setNewMenuState(category)

        if (viewState.vodMenuCurrentState.categoryList.isNullOrEmpty()) {
            closeVodMenu(viewState.vodMenuCurrentState.currentCategory?.id)
        }

    }

    /**
     * At a top-level category the parent lookup finds nothing, so the state becomes all nulls.
     */
    fun onMenuParentClicked() {
        setNewMenuState(viewState.vodMenuCurrentState.parentCategory)
    }

    fun fetchSideMenu() {
        safeRepositoryApiCall(
            repoCall = {
                userRepository.sideMenuRequest()
            },
            onCallDone = { response ->
                response.body()?.let { sideMenuData ->
                    val filteredList = filterSideMenuList(sideMenuData).toMutableList()
                    // The filtered list is stored in the repository as well as sent to the view.
                    userRepository.userSideMenu = filteredList
                    viewEvent.value = VodViewEvent.SideMenuLoad(filteredList)
                }
            }
        )
    }

    fun useMobileData(): Boolean {
        // Returns false when no profile is stored.
        return userRepository.getUserProfileData()?.let { it.useMobileNetwork() } ?: false
    }

    /**
     * The pending channel id is cleared before callBack runs, so each id is delivered at most
     * once.
     */
    fun checkForChannelIntent(callBack: (channelId: String) -> Unit) {
        userRepository.getChannelIntentData().let {
            if (it != null) {
                userRepository.setChannelIntentData(null)
                callBack.invoke(it)
            }
        }
    }

    fun getParentalPin(): String? {
        return userRepository.getUserProfileData()?.pinCode
    }

    fun fetchAppStringIfNeeded() {
        // The localization is fetched only when none is stored, using the language source from the
        // user config.
        if (userRepository.getAppLocalization() == null) {

            val languageSource = userRepository.getUserConfigData().languageSource
            xmlConverter.fetchAppLocalization(languageSource) { appLocalization ->
                userRepository.setAppLocalization(appLocalization)
            }
        }
    }

    fun fetchPurchaseContent(callBack: () -> Unit) {
        // These flavors have no purchase list, so the callback runs at once; otherwise it runs
        // only after a response with a non-null body.
        if (Config.isMoviemix() || Config.isMKSVOD()) {
            callBack()
        } else {
            safeRepositoryApiCall(
                repoCall = {
                    userRepository.fetchPurchaseList()
                },
                onCallDone = { response ->
                    response.body()?.let {
                        viewState.purchaseContent = it.purchasedContentList
                        callBack.invoke()
                    }
                }
            )
        }
    }

    fun fetchWatchedVideoList() {
        safeRepositoryApiCall(
            repoCall = {
                userRepository.userContentList()
            },
            onCallDone = { response ->
                response.body()?.let {
                    // A later prepareListingForView call uses this list; catalogs prepared before
                    // it arrives use the previous value.
                    viewState.watchedVideoList = it
                }
            }
        )
    }
}
