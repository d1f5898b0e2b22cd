/*
 * Shows the video-on-demand catalogue for one category, with a category dropdown menu, parental
 * PIN checks and a network check before playback. setupView reads the navigation arguments, wires
 * the catalogue and menu lists through bindView, and then either jumps straight to the player for
 * a given vodId or starts loading data. initObservers turns view model events into UI changes: the
 * loading spinner, catalogue rows, menu labels and dropdown animation. The flags needDataRefresh
 * and needWatchedStatusCheck carry state across a trip to the player and back, and are read in
 * onViewCreated and onResume.
 */
package co.quarevio.spectartv.ui.vod

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.animateHeightExpand
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.rotate
import co.quarevio.spectartv.extensions.setMarginTop
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogClickListener
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogListAdapter
import co.quarevio.spectartv.ui.vod.menu.adapter.VodMenuAdapter
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Vod view - home vod screen.
 */
class VodFragment : BaseFragment<VodViewModel>(), KoinComponent {
    override val mViewModel: VodViewModel by viewModel()
    val navigationData: NavSharedDataViewModel by inject()

    private val configRepository: ConfigRepository by inject()
    private val vodArgs: VodFragmentArgs by navArgs()

    /**
     * The category id treated as home. It is the default for vodCategory, and comparing against it
     * chooses the log text and keeps the dropdown hidden.
     */
    private val homeCategoryId = "782"

    /**
     * Replaced by the categoryId navigation argument when one is given. It is the starting
     * category that back handling and the menu logic compare against.
     */
    private var vodCategory = homeCategoryId
    /**
     * Set before leaving for the player (deep-linked vodId, or a click in my content). It is never
     * cleared, so every later view creation fetches again.
     */
    private var needDataRefresh: Boolean = false
    /**
     * Set to true after a video unlocked by a correct PIN has been opened. Nothing in this class
     * reads it.
     */
    internal var needUIRefresh: Boolean = false
    /**
     * One-shot flag set on any video click and cleared in onResume. It asks the catalogue adapter
     * to recheck last-watched status after returning.
     */
    private var needWatchedStatusCheck: Boolean = false


    internal var vodCatalogAdapter: VodCatalogListAdapter? = null
    private var vodMenuAdapter: VodMenuAdapter? = null
    override fun getToolbarLeftIcon() = R.drawable.ic_side_menu
    override fun hasToolbar() = true
    override fun getLayout(): Int = R.layout.fragment_vod

    /**
     * Handed to VodCatalogListAdapter in bindView. It handles "show all" and video taps from the
     * catalogue rows.
     */
    private val vodCatalogClickListener = object : VodCatalogClickListener {
        override fun onShowAll(vodListing: VodRowData) {
            // The show-all action takes no argument, so the row is passed through the shared
            // NavSharedDataViewModel before navigating.
            navigationData.showAllData.value = vodListing

            findNavController().navigate(HomeNavGraphDirections.toShowAllFragment())
        }

        override fun onVideoClicked(video: VodRowItem, isLocked: Boolean) {
            // Playback is blocked only when the active network is not Wi-Fi and the mobile data
            // setting is off. The dialog only informs the user, and its OK button just dismisses
            // it.
            if (!checkIfWifi() && mViewModel.useMobileData().not()) {
                val builder = AlertDialog.Builder(requireContext())
                builder.apply {
                    setTitle(Localization.getByResName("lbl_use_3g"))
                    setMessage(Localization.getByResName("lbl_popup_3g_disabled"))
                    setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->
                    }
                }
                builder.showDialogWithBranding(configRepository.getSelectedColor())
            } else {
                checkIfVideoLocked(video, isLocked)
            }
        }
    }

    /**
     * Uses requireView(), so it must run once the fragment's view exists. The nav args decide both
     * the category and whether a player or notification dialog appears at once.
     */
    override fun setupView() {
        vodArgs.categoryId?.let { vodCategory = it }

        if (vodCategory == homeCategoryId) {
            LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: ${"Home"}")
        } else {
            LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Category ${vodCategory}")
        }

        bindView()
        // With a vodId, loading is deferred: needDataRefresh is set and the player opened, so data
        // is fetched in onViewCreated when the view is created again.
        vodArgs.vodId?.let {
            needDataRefresh = true
            findNavController().navigate(HomeNavGraphDirections
                .toVodPlayerFragment()
                .setVodId(vodArgs.vodId))
        } ?: run {
            fetchData()
        }

        // A notification title argument shows an informational dialog using that title and the
        // notificationMessage argument.
        vodArgs.notificationTitle?.let {
            val builder = AlertDialog.Builder(requireContext())
            builder.apply {
                setTitle(it)
                setMessage(vodArgs.notificationMessage)
                setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->
                }
            }
            builder.showDialogWithBranding(configRepository.getSelectedColor())
        }
    }

    /**
     * fetchVod and fetchMenu are passed as the callback of fetchPurchaseContent. The watched list,
     * app strings and side menu are requested right away, without waiting for it.
     */
    internal fun fetchData() {
        mViewModel.fetchPurchaseContent {
            mViewModel.fetchVod(vodCategory)
            mViewModel.fetchMenu()
        }
        mViewModel.fetchWatchedVideoList()
        mViewModel.fetchAppStringIfNeeded()
        mViewModel.fetchSideMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("TransitionListener", "onViewCreated")
        initObservers()
        // Asks for window insets to be dispatched again to the freshly created view.
        ViewCompat.requestApplyInsets(view)

        if (needDataRefresh) {
            fetchData()
        }
    }

    private fun initObservers() {
        // Registered against this fragment for the "PROGRAM_DETAILS_TO_BACK" result. The reminder
        // is read from the bundle, but the handler only reloads the current category.
        parentFragmentManager.setFragmentResultListener("PROGRAM_DETAILS_TO_BACK", this) { _, bundle ->
            val reminder: EpgProgramme = bundle.get("reminder") as EpgProgramme
            mViewModel.fetchVod(vodCategory)
        }

        // Retrying from the no-connection dialog refetches everything and re-pushes any already
        // cached listing, so the list is not left empty meanwhile.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
                fetchData()
                if (mViewModel.viewState.vodListingData != null) {
                    vodCatalogAdapter?.notifyDataChanged(mViewModel.viewState.vodListingData?.vodList)
                }
            }
        }

        // Single dispatch point for VodViewEvent. Each event type maps to one UI action below.
        mViewModel.viewEvent.observe(viewLifecycleOwner) { event ->
            if (event is VodViewEvent.Loading) {
                showOrHideLoading(event.isLoading)
            } else if (event is VodViewEvent.VodDataLoaded) {
                // In my content, a null listing means the user has nothing yet, so the localized
                // empty message is shown.
                if (mViewModel.isMyContent && event.vodData == null) {
                    showEmptyMyContentView()
                }
                // When the first row is a header, padding is removed and the toolbar goes
                // transparent. The scroll listener then restores its colour once the user scrolls
                // past the threshold.
                if (event.isFirstItemHeader) {
                    requireView().findViewById<FrameLayout>(R.id.vodRootView)
                        .setPadding(0, 0, 0, 0)
                    setToolbarTransparent()
                    setupScrollListener()
                }
                vodCatalogAdapter?.notifyDataChanged(event.vodData?.vodList)
            } else if (event is VodViewEvent.VodMenuDataLoaded) {
                updateVodMenu(event.vodMenuState)
            } else if (event is VodViewEvent.VodMenuOpen) {
                showMenuContent()
            } else if (event is VodViewEvent.VodMenuClose) {
                hideMenuContent()
                if (event.newCategoryId != null) {
                    mViewModel.fetchVod(event.newCategoryId)
                }
            } else if (event is VodViewEvent.SideMenuLoad) {
                (activity as MainActivity).updateSideMenu(event.userSideMenu, false)
            }
        }
    }

    private fun showEmptyMyContentView() {
        requireView().findViewById<View>(R.id.emptyContentMessage).show()
        requireView().findViewById<TextView>(R.id.emptyContentMessage).text = Localization.getByResName("lbl_user_content_empty_message")
    }

    /**
     * The catalogue list is hidden while loading and shown again when loading stops, so the
     * spinner and list never show together.
     */
    private fun showOrHideLoading(showLoading: Boolean) {
        if (showLoading) {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).startProgress()
            requireView().findViewById<View>(R.id.searchCatalogList).hide()
        } else {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).stopProgress()
            requireView().findViewById<View>(R.id.searchCatalogList).show()
        }
    }

    private fun updateToolbarOnScroll(scrollY: Int) {
        // Example: when scrollY exceeds 180.toPx(), the toolbar takes its default colour. At or
        // below that value it is transparent again, so scrolling back up undoes the change.
        if (scrollY > 180.toPx()) {
            setToolbarDefaultColor()
        } else {
            setToolbarTransparent()
        }
    }

    private fun setupScrollListener() {

        requireView().findViewById<NestedScrollView>(R.id.nestedScrollCatalog)
            .setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                Log.d("nestedScrollCatalog", "scrollX: $scrollX, scrollY: $scrollY, oldScrollX: $oldScrollX, oldScrollY: $oldScrollY")
                updateToolbarOnScroll(scrollY)
            }
    }

    /**
     * Rebuilds the menu header from the view model's menu state. The dropdown's own height is
     * handled separately in showMenuContent and hideMenuContent.
     */
    private fun updateVodMenu(vodMenuState: VodMenuState) {
        requireView().findViewById<TextView>(R.id.menuText).text = vodMenuState.currentCategory?.name

        // The parent row appears only after drilling below the starting category: a parent exists,
        // its id is not "0" and the current category differs from vodCategory. Its divider shows
        // only when there are child categories.
        if (vodMenuState.parentCategory != null && vodMenuState.parentCategory?.id != "0" && vodMenuState.currentCategory?.id != vodCategory) {
            requireView().findViewById<View>(R.id.menuParent).show()
            requireView().findViewById<TextView>(R.id.menuParentText).text = vodMenuState.parentCategory?.name

            if (vodMenuState.categoryList.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.menuParentDivider).hide()
            } else {
                requireView().findViewById<View>(R.id.menuParentDivider).show()
            }
        } else {
            requireView().findViewById<View>(R.id.menuParent).hide()
        }

        // With no children while at the starting category, the dropdown is hidden. Otherwise it is
        // shown only outside my content, with a known current category and a non-home vodCategory.
        // For home the dropdown keeps the hidden state bindView gave it.
        if ((vodMenuState.categoryList.isNullOrEmpty() && vodMenuState.currentCategory?.id == vodCategory)) {
            hideDropdownMenu()
        } else if (!mViewModel.isMyContent && vodMenuState.currentCategory != null) {
            if (vodCategory != homeCategoryId) {
                requireView().findViewById<View>(R.id.dropdownMenu).show()
                vodMenuAdapter?.notifyDataChanged(vodMenuState.categoryList)
            }
        } else {
            hideDropdownMenu()
        }
    }

    /**
     * Tablet only: after moving to the parent, the dropdown is resized straight to the newly
     * computed maximum height, with no animation.
     */
    private fun updateDropdownHeightIfNeeded() {
        if (isTablet().not()) return

        onDropdownHeightMeasured { _, toHeight ->
            requireView().findViewById<LinearLayoutCompat>(R.id.dropdownMenu).layoutParams.apply {
                height = toHeight
                requireView().findViewById<LinearLayoutCompat>(R.id.dropdownMenu).layoutParams = this
            }
        }
    }

    /**
     * Also resets the list's top margin to 0, so no gap is left where the dropdown was.
     */
    private fun hideDropdownMenu() {
        requireView().findViewById<View>(R.id.dropdownMenu).hide()
        requireView().findViewById<View>(R.id.searchCatalogList).setMarginTop(0)
    }

    /**
     * Must run before any event arrives, because the observers use the adapters created here.
     */
    private fun bindView() {
        if (vodCategory == homeCategoryId) {
            hideDropdownMenu()
        }

        requireView().findViewById<RTSProgressBar>(R.id.progressBar).changeColor(configRepository.getLoaderColor())
        // setHasStableIds is called before the adapter is attached, because RecyclerView does not
        // allow changing it once the adapter has observers.
        requireView().findViewById<RecyclerView>(R.id.searchCatalogList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            vodCatalogAdapter = VodCatalogListAdapter(clickListener = vodCatalogClickListener)
            isNestedScrollingEnabled = false
            ViewCompat.setNestedScrollingEnabled(this, false)
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            vodCatalogAdapter?.setHasStableIds(true)
            isDrawingCacheEnabled = true
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            adapter = vodCatalogAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.menuList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // A locked category needs the parental PIN. On success the temporary lock is enabled
            // with the category's isAdult flag and no rating, and the category opens. A wrong PIN
            // only shows a snackbar.
            vodMenuAdapter = VodMenuAdapter { category, locked ->
                if (locked) {
                    LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
                    PinCheckDialog(requireContext()).apply {
                        setParentalPin(mViewModel.getParentalPin())
                        onSuccess {
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                            LockVideoUtil().setParentLockTempEnabled(category.isAdult, null)
                            mViewModel.onMenuChildClicked(category)
                        }
                        onFailure {
                            requireView().findViewById<View>(R.id.vodRootView).showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                        }
                        create().show()
                    }
                } else {
                    mViewModel.onMenuChildClicked(category)
                }
            }
            adapter = vodMenuAdapter
        }

        // Goes to the parent category, then on tablets refits the dropdown height to the new child
        // count.
        requireView().findViewById<View>(R.id.menuParent).setOnSafeClickListener {
            mViewModel.onMenuParentClicked()
            updateDropdownHeightIfNeeded()
        }

        requireView().findViewById<View>(R.id.menuButton).setOnSafeClickListener {
            mViewModel.onDropdownButtonClicked()
        }

        requireView().findViewById<FrameLayout>(R.id.menuContent).setBackgroundColor(configRepository.getSelectedColor())
    }

    /**
     * Measures first so the expand animation and the later collapse share the same from and to
     * heights.
     */
    private fun showMenuContent() {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: VOD Dropdown open")
        onDropdownHeightMeasured { fromHeight, toHeight ->
            requireView().findViewById<View>(R.id.dropdownMenu).apply {
                animateHeightExpand(fromHeight, toHeight)
            }
        }

        requireView().findViewById<View>(R.id.menuIcon).rotate(false)
        requireView().findViewById<ConstraintLayout>(R.id.menuButton).isSelected = true
    }

    /**
     * Cached by onDropdownHeightMeasured so hideMenuContent can reverse the last expansion. Both
     * stay 0 until the first measurement.
     */
    private var dropdownDefaultHeight = 0
    private var dropdownMaxHeight = 0

    /**
     * Example on a tablet with 3 child categories and a visible parent row: max = 75.toPx() + 3 *
     * 53.toPx() + 53.toPx(). On phones the max is the whole fragment view's measured height.
     */
    private fun onDropdownHeightMeasured(callBack: (fromHeight: Int, toHeight: Int) -> Unit) {
        dropdownDefaultHeight = 75.toPx()
        dropdownMaxHeight = if (isTablet()) {
            val parentHeight = if (requireView().findViewById<View>(R.id.menuParent).visibility == View.VISIBLE) 53.toPx() else 0
            dropdownDefaultHeight + mViewModel.viewState.vodMenuCurrentState.categoryList.size() * 53.toPx() + parentHeight
        } else {
            requireView().measuredHeight
        }
        callBack.invoke(dropdownDefaultHeight, dropdownMaxHeight)
    }

    /**
     * Collapses using the cached heights instead of measuring again, which mirrors the last
     * showMenuContent.
     */
    private fun hideMenuContent() {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: VOD Dropdown closed")
        requireView().findViewById<View>(R.id.dropdownMenu).apply {
            animateHeightExpand(dropdownMaxHeight, dropdownDefaultHeight)
        }

        requireView().findViewById<View>(R.id.menuIcon).rotate(true)
        requireView().findViewById<ConstraintLayout>(R.id.menuButton).isSelected = false
    }

    /**
     * Also called from the catalogue click listener after the network check. A correct PIN enables
     * the temporary lock from the video's isAdult flag and parentalRating before opening it.
     */
    fun checkIfVideoLocked(video: VodRowItem, isLocked: Boolean) {
        if (isLocked) {
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
            PinCheckDialog(requireContext()).apply {
                setParentalPin(mViewModel.getParentalPin())
                onSuccess {
                    LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                    LockVideoUtil().setParentLockTempEnabled(video.isAdult, video.parentalRating)
                    onVideoClick(video)
                    needUIRefresh = true
                }
                onFailure {
                    requireView().findViewById<View>(R.id.vodRootView).showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                    LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                }
                create().show()
            }
        } else {
            onVideoClick(video)
        }
    }

    /**
     * Sets the flags before navigation, so the return to this fragment triggers the refetch and
     * the last-watched recheck.
     */
    internal fun onVideoClick(video: VodRowItem) {
        if (mViewModel.isMyContent) {
            needDataRefresh = true
        }
        needWatchedStatusCheck = true
        mViewModel.onVideoClicked(findNavController(), video)
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi. With no active
     * network the result is false.
     */
    private fun checkIfWifi(): Boolean {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo?.isConnectedOrConnecting
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Acts only when checkVodMenu() returns false. Below the starting category it simulates a
     * parent-row click and fetches the menu state's current category. At the starting category it
     * falls back to the default back behaviour.
     */
    override fun onBackPress() {
        if (mViewModel.checkVodMenu().not()) {
            if (mViewModel.viewState.currentCategoryId != vodCategory) {
                requireView().findViewById<ConstraintLayout>(R.id.menuParent).performClick()
                mViewModel.viewState.vodMenuCurrentState.currentCategory?.id?.let {
                    mViewModel.fetchVod(it)
                }
            } else {
                super.onBackPress()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before posting, so the check runs once per click. Posting to the
        // root view delays it to a later main-thread message, and it is skipped when there is no
        // view.
        if (needWatchedStatusCheck) {
            needWatchedStatusCheck = false
            view?.findViewById<FrameLayout>(R.id.vodRootView)?.post {
                vodCatalogAdapter?.checkForLastWatchedStatusUpdate()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search action is inflated only when both Config.isCgt and Config.isNeon are false.
        if (Config.isCgt.not() && Config.isNeon.not()) {
            inflater.inflate(R.menu.search_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the search tap as handled, so super is not called for it.
        if (item.itemId == R.id.searchIcon) {
            findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
