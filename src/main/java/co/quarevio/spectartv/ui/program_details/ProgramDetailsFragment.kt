/*
 * Shows the details of one EPG programme: its images, title, time range and description, plus a
 * reminder toggle for programmes judged upcoming or a watchlist toggle and play button for
 * catch-up programmes. The programme comes from the navigation arguments, or is fetched by epgId
 * through the view model when none was passed, and each path then calls setData and bindView.
 * Reminder changes reach the button through the view model's viewEvent stream rather than through
 * click callbacks. When the screen is left by either back route, the reminder state is published
 * as the "PROGRAM_DETAILS_TO_BACK" fragment result.
 */
package co.quarevio.spectartv.ui.program_details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.getReminderFromToFormat
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isAfter
import co.quarevio.spectartv.extensions.isBefore
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSelectorColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.ShareUtil
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class ProgramDetailsFragment : BaseFragment<ProgramDetailsViewModel>(), KoinComponent {
    private val configRepository: ConfigRepository by inject()
    override val mViewModel: ProgramDetailsViewModel by viewModel()

    /**
     * Null until it is set from the arguments or the fetch callback, so taps handled before then
     * do nothing because of the safe calls.
     */
    var epgProgramme: EpgProgramme? = null
    /**
     * Filled only by the getShareUrl callback, and used as the share base when the arguments carry
     * no shareUrl.
     */
    var currentChannelData: ChannelData? = null
    private lateinit var reminderIcon: MenuItem

    val navArgs: ProgramDetailsFragmentArgs by navArgs()

    override fun getLayout() = R.layout.fragment_program_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: EPG Details")
    }

    override fun setupView() {
        // Observers are registered before any data is bound, so reminder events from the first tap
        // already update the button.
        initObservers()

        // A programme passed in the arguments takes priority, and the fetch by epgId runs only
        // when it is absent.
        navArgs.epgProgramme?.let {
            epgProgramme = it
            mViewModel.setData(it)
            bindView()
        }
        // Without a programme yet, getShareUrl finds no channel and returns at once, which is why
        // the fetch callback below calls it again.
        if (navArgs.shareUrl == null) {
            getShareUrl()
        }
        if (navArgs.epgProgramme == null) {
            navArgs.epgId?.let { epgId ->
                mViewModel.fetchEpgDataWithReminder(epgId) {
                    epgProgramme = it
                    mViewModel.setData(it)
                    bindView()
                    if (navArgs.shareUrl == null) {
                        getShareUrl()
                    }
                }
            }
        }
    }

    private fun getShareUrl() {
        // Needs the programme's channel uid, and without one the share button is not revealed here
        // and no channel data is loaded.
        epgProgramme?.epgAttributes?.channel?.let {
            mViewModel.getCurrentChannelData(it) {currentChannelData->
                if (!Config.isMoviemix && !Config.isRTSSVOD && !Config.isCgt && !Config.isNeon) {
                    requireView().findViewById<View>(R.id.shareButton).show()
                }
                this.currentChannelData = currentChannelData
            }
        }
    }

    private fun setChannelImage() {
        val channelImage = mViewModel.getChannelImage(epgProgramme?.epgAttributes?.channel)
        Glide.with(requireContext()).load(channelImage).into(requireView().findViewById(R.id.eventChannelImage))
    }

    private fun bindView() {
        setChannelImage()
        // Under the Cgt or Neon config, neither the reminder view nor the watchlist view is set
        // up.
        if (!Config.isCgt && !Config.isNeon) {
            setupReminderOrWatchListView() //check isAfter first and then isCatchup
        }

        (requireView().findViewById(R.id.backButton) as View).setOnSafeClickListener {
            sendReminderBack()
            findNavController().navigateUp()
        }
        (requireView().findViewById(R.id.shareButton) as View).setOnSafeClickListener {
            // The link is the shared base URL, or the channel's when none was passed, with this
            // programme's id appended as the program_id query parameter.
            ShareUtil.shareUrl(requireActivity(), "${navArgs.shareUrl ?: currentChannelData?.shareUrl}?program_id=${epgProgramme?.epgAttributes?.id}")
        }
        if (!Config.isMoviemix && !Config.isRTSSVOD && !Config.isCgt && !Config.isNeon) {
            requireView().findViewById<View>(R.id.shareButton).show()
        }
        (requireView().findViewById(R.id.playIcon) as View).setOnSafeClickListener {
            epgProgramme?.let {
                openCatchup(it)
            }
        }

        epgProgramme?.let {
            val imageSmallUrl = mViewModel.getCompressedImage(it.epgAttributes?.id)

            Glide.with(requireContext()).asBitmap().load(imageSmallUrl).into(requireView().findViewById(R.id.eventImage))

            (requireView().findViewById(R.id.eventTitle) as TextView).text = it.title
            val timeRow = requireView().findViewById<TextView>(R.id.eventTime)
            // The time row is built from the programme's start and stop values by the shared
            // formatter.
            timeRow.text = getReminderFromToFormat(it.epgAttributes?.start,
                it.epgAttributes?.stop
            )
            (requireView().findViewById(R.id.eventDescription) as TextView).text = it.desc
        }
    }

    private fun setupReminderOrWatchListView() {
        // Branches are checked in order, so a programme whose start passes isAfter gets the
        // reminder view even when its stop would also pass isBefore. A programme matching neither
        // check leaves the play icon and content button in the state the layout gives them.
        when {
            epgProgramme?.epgAttributes?.start.isAfter() ->
                setupReminderView()
            epgProgramme?.epgAttributes?.stop.isBefore() ->
                if (epgProgramme?.catchup?.value == "1" && epgProgramme?.isCatchupForChannelEnabled == true) {
                    setupWatchListView()
                }
            else -> {}
        }
    }

    private fun setupWatchListView() {
        requireView().findViewById<View>(R.id.playIcon).show()

        // The content button is shown only after the status callback runs, and its selected state
        // mirrors whether the programme is already listed.
        getWatchListStatus(epgProgramme?.epgAttributes?.id) {
            requireView().findViewById<View>(R.id.myContentButton).show()
            requireView().findViewById<ImageView>(R.id.myContentButton).isSelected = it
            requireView().findViewById<ImageView>(R.id.myContentButton).setImageDrawable(ResourcesCompat.getDrawable(requireContext().resources, R.drawable.ic_my_content_selector, null))
            requireView().findViewById<ImageView>(R.id.myContentButton).setSelectorColor(configRepository.getLoaderColor())
            (requireView().findViewById(R.id.myContentButton) as View).setOnSafeClickListener {
                // The selected state is read at tap time, so a selected button triggers removal
                // and an unselected one triggers adding.
                addOrRemoveFromWatchlist(requireView().findViewById<ImageView>(R.id.myContentButton).isSelected)
            }
        }
    }

    private fun setupReminderView() {
        requireView().findViewById<View>(R.id.playIcon).hide()
        requireView().findViewById<ImageView>(R.id.myContentButton).setImageDrawable(ResourcesCompat.getDrawable(requireContext().resources, R.drawable.ic_reminder_selector, null))
        requireView().findViewById<View>(R.id.myContentButton).show()
        // Initial state comes from the programme's isReminder flag, with null counting as not set.
        requireView().findViewById<ImageView>(R.id.myContentButton).isSelected = epgProgramme?.isReminder ?: false
        requireView().findViewById<ImageView>(R.id.myContentButton).setSelectorColor(configRepository.getLoaderColor())
        (requireView().findViewById(R.id.myContentButton) as View).setOnSafeClickListener {
            // Tapping does not change the selection itself, because the observer in initObservers
            // flips it when the view model emits a create or delete event.
            createOrDeleteReminder(requireView().findViewById<ImageView>(R.id.myContentButton).isSelected)
        }
    }

    private fun addOrRemoveFromWatchlist(isChecked: Boolean) {
        // Adding needs both the channel and programme ids, and the method returns quietly when
        // either is missing.
        val channelUid = epgProgramme?.epgAttributes?.channel ?: return
        val programUid = epgProgramme?.epgAttributes?.id ?: return

        if (isChecked) {
            // Removal needs the entry id held in the view state, and without it nothing is sent
            // and the button stays selected.
            getWatchListData()?.id?.let {
                mViewModel.removeFromWatchList(it) {
                    requireView().findViewById<ImageView>(R.id.myContentButton).isSelected = false
                    requireView().findViewById<View>(R.id.vodRootView).showSnackbar(Localization.getByResName("lbl_watchlist_removed"))
                }
            }
        } else {
            mViewModel.addToWatchList(channelUid, programUid) {
                requireView().findViewById<ImageView>(R.id.myContentButton).isSelected = true
                requireView().findViewById<View>(R.id.vodRootView).showSnackbar(Localization.getByResName("lbl_watchlist_added"))
            }
        }
    }

    private fun getWatchListStatus(programId: String?, function: (Boolean) -> Unit) {
        mViewModel.getUserContentList(programId) {
            function(it)
        }
    }

    private fun initObservers() {
        // Bound to the view lifecycle, and view is looked up with a null check, so an event
        // arriving without a view is ignored.
        mViewModel.viewEvent.observe(viewLifecycleOwner) { viewEvent ->
            when (viewEvent) {
                is ProgramDetailsEvent.ReminderCreate ->
                    view?.findViewById<ImageView>(R.id.myContentButton)?.isSelected = true
                is ProgramDetailsEvent.ReminderDelete ->
                    view?.findViewById<ImageView>(R.id.myContentButton)?.isSelected = false
                else -> {}
            }
        }
    }

    private fun createOrDeleteReminder(isChecked: Boolean) {
        // isChecked is the button's current selected state, so a set reminder is deleted and an
        // unset one is created.
        if (isChecked) {
            mViewModel.deleteReminder()
        } else {
            mViewModel.createReminder()
        }
    }

    private fun openCatchup(epgProgramme: EpgProgramme) {
        // Catch-up playback opens the live TV screen with this programme's id and channel id.
        findNavController().navigate(
            HomeNavGraphDirections.toLiveTvFragment()
                .setProgramId(epgProgramme.epgAttributes?.id)
                .setChannelId(epgProgramme.epgAttributes?.channel)
        )
    }

    private fun sendReminderBack() {
        // setDataForBack runs first so that the reminder read from the view state reflects
        // whatever it prepares for the caller.
        mViewModel.setDataForBack()
        setFragmentResult(
            "PROGRAM_DETAILS_TO_BACK",
            bundleOf("reminder" to mViewModel.viewState.reminder)
        )
    }

    private fun getWatchListData() = mViewModel.viewState.watchListData

    override fun hasToolbar() = false
    /**
     * System back publishes the same reminder result as the on-screen back button before the base
     * class handles it.
     */
    override fun onBackPress() {
        sendReminderBack()
        super.onBackPress()
    }
}
