/*
 * Shows a "show all" grid of videos. setupView registers the view-event observer, then watches the
 * shared navigation data. Each emission stores the template id, fetches purchase content, and only
 * then loads that listing's videos. The resulting VodDataLoaded event sets the toolbar title and
 * passes the video list to the adapter that bindView built. Tapping a locked video opens a PIN
 * dialog first.
 */
package co.quarevio.spectartv.ui.showall

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.ui.showall.adapter.VodShowAllAdapter
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import kotlinx.android.synthetic.main.fragment_show_all_listing.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class ShowAllListingFragment : BaseFragment<ShowAllViewModel>(), KoinComponent {

    /**
     * Set only after a correct PIN. onViewCreated checks it so the adapter redraws when the view
     * is created again.
     */
    private var needUIRefresh = false

    private var vodAdapter: VodShowAllAdapter? = null

    override val mViewModel: ShowAllViewModel by viewModel()
    val navigationData: NavSharedDataViewModel by inject()
    private val configRepository: ConfigRepository by inject()

    /**
     * Starts as "1" and is replaced by each navigation-data emission. It is passed to the adapter,
     * and bindView compares it with "2" to pick the column count.
     */
    private var templateId: String = "1"

    override fun setupView() {
        initObservers()

        navigationData.showAllData.observe(viewLifecycleOwner) { data ->
            templateId = data.templateId.toString()
            // fetchVodData runs inside the purchase-content callback, so the listing is requested
            // only once that fetch reports back.
            mViewModel.fetchPurchaseContent {
                LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Show more - Listing id ${data.id}")
                mViewModel.fetchVodData(data)
            }
        }

        bindView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set after a PIN-unlocked video was opened, so the grid rebinds its items on the
        // recreated view.
        if (needUIRefresh) vodAdapter?.notifyDataSetChanged()
    }

    private fun showOrHideLoading(shouldShow: Boolean) {
        if (shouldShow) {
            progressBar?.startProgress()
            videoList?.hide()
        }
        else {
            progressBar?.stopProgress()
            videoList?.show()
        }
    }

    private fun initObservers() {
        mViewModel.viewEvent.observe(viewLifecycleOwner) { viewEvent ->
            if (viewEvent is ShowAllViewEvent.VodDataLoaded) {
                setToolbarTitle(viewEvent.vodData.vodTitle.toString())
                vodAdapter?.notifyDataChanged(viewEvent.vodData.videoList)
            }
        }
    }

    private fun bindView() {
        progressBar.changeColor(configRepository.getLoaderColor())

        showOrHideLoading(true)
        // The loader is hidden by a one-second timer, not by data arrival. If the current thread
        // has no looper, myLooper is null and nothing hides it.
        Looper.myLooper()?.apply {
            Handler(this).postDelayed({
                showOrHideLoading(false)
            }, 1000)
        }

        // For example, templateId "2" gives 3 columns, as does any of the three checked
        // configurations. Anything else gives 2.
        val spanCount = when {
            templateId == "2" -> 3
            Config.isMoviemix() -> 3
            Config.isMKSVOD() -> 3
            Config.isRTSSVOD() -> 3
            else -> 2
        }

        videoList.apply {
            layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                initialPrefetchItemCount = 6
            }

            // The adapter calls back with the tapped video and whether it is locked.
            vodAdapter = VodShowAllAdapter(templateId) { video, isLocked ->
                // Locked videos require the parental PIN before opening
                if (isLocked) {
                    LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")

                    PinCheckDialog(context = requireContext()).apply {
                        setParentalPin(mViewModel.getParentalPin())

                        onSuccess {
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                            // On a correct PIN, the video's adult flag and rating go to
                            // LockVideoUtil before navigating.
                            LockVideoUtil().setParentLockTempEnabled(video.isAdult, video.parentalRating)
                            mViewModel.onVideoClicked(findNavController(), video)

                            needUIRefresh = true
                        }

                        onFailure {
                            // A wrong PIN only shows a localized snackbar and logs; it does not
                            // navigate.
                            showAllRootView.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                        }

                    }.create().show()
                }
                else {
                    mViewModel.onVideoClicked(findNavController(), video)
                }
            }

            setHasFixedSize(true)
            // Keeps up to 20 off-screen item views cached for reuse before rebinding.
            setItemViewCacheSize(20)
            adapter = vodAdapter
        }
    }

    override fun getLayout(): Int = R.layout.fragment_show_all_listing

    override fun hasToolbar(): Boolean = true
    override fun isImageAsToolbarTitle(): Boolean = false
    override fun getToolbarLeftIcon(): Int? = R.drawable.ic_back

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                // The toolbar back icon pops the navigation stack. Other items fall through to the
                // default handling.
                android.R.id.home -> {
                    findNavController().navigateUp()

                    true
                }

                else -> super.onOptionsItemSelected(item)
            }
}
