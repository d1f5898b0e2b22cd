/*
 * Runs the search screen: submitted text from the search input goes to SearchViewModel.onSearch,
 * and results come back through viewEvent. Results show as a three-column grid when
 * Config.isMoviemix or Config.isMKSVOD is set, and as a vertical catalog list otherwise. setupView
 * builds the views and starts the fetches of watched and purchased content, while onViewCreated
 * registers the observer that handles loading and result events. In both layouts, tapping a locked
 * video opens a PIN dialog: a correct PIN lifts the lock for that video and navigates through the
 * view model, and a wrong one shows a snackbar.
 */
package co.quarevio.spectartv.ui.search

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.closeKeyboardIfNeeded
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showKeyboard
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.ui.showall.adapter.VodShowAllAdapter
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogClickListener
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogListAdapter
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.setOnSearchListener

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class SearchFragment : BaseFragment<SearchViewModel>(), KoinComponent {

    override val mViewModel: SearchViewModel by viewModel()
    /**
     * Shared holder used to hand the tapped row over to the show-all screen.
     */
    val navigationData: NavSharedDataViewModel by inject()
    private val configRepository: ConfigRepository by inject()

    /**
     * Only one of these two adapters is ever created, chosen by the same Config flags; the other
     * stays null, so the safe calls in initObservers skip it.
     */
    private var vodCatalogAdapter: VodCatalogListAdapter? = null
    private var vodGridAdapter: VodShowAllAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }
    override fun setupView() {
        bindView()
        mViewModel.fetchWatchedVideoList()
        // The completion callback is empty, so the result of this fetch is not acted on here.
        mViewModel.fetchPurchaseContent {  }
    }

    private fun initObservers() {
        // Tied to viewLifecycleOwner so events reach this observer only while the view exists,
        // which the requireView() calls further down depend on.
        mViewModel.viewEvent.observe(viewLifecycleOwner) {
            when (it) {
                is SearchViewEvent.Loading -> {
                    showOrHideLoading(it.isLoading)
                }
                is SearchViewEvent.VodDataLoaded -> {
                    // Must match the branch in setupRecyclerView. The grid adapter needs the list
                    // mapped through mapToVodRowsData, while the catalog adapter takes vodList as
                    // is; if the flags disagreed, the target adapter would be null and the update
                    // would be dropped.
                    if (Config.isMoviemix || Config.isMKSVOD) {
                        vodGridAdapter?.notifyDataChanged(mViewModel.mapToVodRowsData(it.vodListingData.vodList))
                    } else {
                        vodCatalogAdapter?.notifyDataChanged(it.vodListingData.vodList)
                    }
                }
                else -> {}
            }
        }
    }

    private fun bindView() {
        requireView().findViewById<RTSProgressBar>(R.id.progressBar).changeColor(configRepository.getLoaderColor())

        requireView().findViewById<View>(R.id.backButton).setOnSafeClickListener {
            // The keyboard is closed before leaving so it does not stay open on the previous
            // screen.
            requireActivity().closeKeyboardIfNeeded()
            findNavController().navigateUp()
        }
        setupRecyclerView()

        requireView().findViewById<AppCompatEditText>(R.id.searchInput).hint =
            Localization.getByResName("lbl_vod_search")

        // Each submitted search hands the input's current text to the view model, which answers
        // later through viewEvent.
        requireView().findViewById<TextView>(R.id.searchInput).setOnSearchListener { searchTitle ->
            mViewModel.onSearch(searchTitle)
        }

        // The keyboard opens on entry so typing can start right away.
        requireContext().showKeyboard(requireView().findViewById(R.id.searchInput))
    }

    private fun setupRecyclerView() {
        if (Config.isMoviemix || Config.isMKSVOD) {
            setupMovimixGridList()
        } else {
            setupCatalogList()
        }

    }

    private fun setupMovimixGridList() {
        // Both RecyclerViews exist in the layout, so the unused catalog list is hidden here.
        requireView().findViewById<View>(R.id.searchCatalogList).hide()
        requireView().findViewById<RecyclerView>(R.id.searchGridList).apply {
            show()
            layoutManager = GridLayoutManager(requireContext(), 3)
            // The callback receives the tapped video and whether it is parentally locked.
            vodGridAdapter = VodShowAllAdapter("2", clickCallback = { video, isLocked ->
                requireActivity().closeKeyboardIfNeeded()
                if (isLocked) {
                    LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
                    PinCheckDialog(requireContext()).apply {
                        this.setParentalPin(mViewModel.getParentalPin())
                        this.onSuccess {
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                            // The temporary unlock for this video's adult flag and rating is set
                            // before navigating, so it is already in place when the video opens.
                            LockVideoUtil().setParentLockTempEnabled(video.isAdult, video.parentalRating)
                            mViewModel.onVideoClicked(findNavController(), video)
                        }
                        this.onFailure {
                            // On a wrong PIN there is no navigation; only a localized snackbar is
                            // shown.
                            requireView().findViewById<View>(R.id.searchRootView).showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                        }
                    }.create().show()
                } else {
                    mViewModel.onVideoClicked(findNavController(), video)
                }

            })
            adapter = vodGridAdapter
        }
    }

    private fun setupCatalogList() {
        requireView().findViewById<RecyclerView>(R.id.searchCatalogList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            vodCatalogAdapter = VodCatalogListAdapter(clickListener = vodCatalogClickListener)
            adapter = vodCatalogAdapter
        }
    }

    /**
     * Called for each Loading event; it starts or stops the progress bar and sets the catalog
     * list's visibility to match.
     */
    private fun showOrHideLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).startProgress()
            requireView().findViewById<View>(R.id.searchCatalogList).hide()
        } else {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).stopProgress()
            requireView().findViewById<View>(R.id.searchCatalogList).show()
        }
    }

    override fun onStart() {
        (requireActivity() as MainActivity).disableWindowInset()
        super.onStart()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_search
    }

    override fun hasToolbar(): Boolean {
        return false
    }


    /**
     * Initialized when the fragment is constructed, before setupCatalogList reads it. Both
     * callbacks close the keyboard first.
     */
    private val vodCatalogClickListener = object : VodCatalogClickListener {
        override fun onShowAll(vodListing: VodRowData) {
            requireActivity().closeKeyboardIfNeeded()
            // The row is stored in the shared holder before navigating, so the show-all screen can
            // read it on arrival.
            navigationData.showAllData.value = vodListing
            findNavController().navigate(SearchFragmentDirections.searchToShowAllListingFragment())
        }

        override fun onVideoClicked(video: VodRowItem, isLocked: Boolean) {
            requireActivity().closeKeyboardIfNeeded()
            // Same PIN flow as the grid click callback: on success, unlock for this video and
            // navigate; on failure, show a snackbar and stay.
            if (isLocked) {
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
                PinCheckDialog(requireContext()).apply {
                    this.setParentalPin(mViewModel.getParentalPin())
                    this.onSuccess {
                        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                        LockVideoUtil().setParentLockTempEnabled(video.isAdult, video.parentalRating)
                        mViewModel.onVideoClicked(findNavController(), video)
                    }
                    this.onFailure {
                        requireView().findViewById<View>(R.id.searchRootView).showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                    }
                }.create().show()
            } else {
                mViewModel.onVideoClicked(findNavController(), video)
            }
        }
    }
}
