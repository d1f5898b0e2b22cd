/*
 * Shows the splash screen while the view model loads configuration, EPG data and app strings, then
 * navigates once every pending step has reported to a TaskSynchronizer. onViewCreated creates the
 * synchronizer, registers this fragment as its observer and starts fetchData; when
 * Config.isMoviemix() it also plays a muted intro video whose end or failure counts as one more
 * step. The viewEvent observer chains the loads: ConfigLoaded starts the EPG dump, app-string and
 * reminder fetches, EpgManifestLoaded starts today's EPG, and EpgTodayProgramLoaded checks for a
 * logged-in user. Each branch stores a NavDirections in destinationToNavigate before calling
 * notifySync, so onSynced has a target.
 */
package co.quarevio.spectartv.ui.splash

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.getScreenHeight
import co.quarevio.spectartv.extensions.getScreenWidth
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.SynchronizationObserver
import co.quarevio.spectartv.utils.TaskSynchronizer
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class SplashFragment : BaseFragment<SplashViewModel>(), KoinComponent,
    SynchronizationObserver {

    override fun getLayout(): Int =
        R.layout.fragment_splash

    override fun hasToolbar(): Boolean = false

    override fun isDrawerMenuLocked(): Boolean =
        true

    override val mViewModel by viewModel<SplashViewModel>()

    private val configRepository by inject<ConfigRepository>()

    private val args: SplashFragmentArgs by navArgs()

    /**
     * Registers the LiveData observers and tints the progress bar with the loader colour from
     * ConfigRepository.
     */
    override fun setupView() {
        initObservers()
        view?.findViewById<RTSProgressBar>(R.id.progressBar)?.apply {
            changeColor(this@SplashFragment.configRepository.loaderColor)
        }
    }

    /**
     * Null until onViewCreated; every notifySync goes through ?., so a step that finishes before
     * then is not counted.
     */
    private var synchronizer: TaskSynchronizer? = null
    /**
     * Set by whichever branch finishes last; onSynced navigates only when this is non-null.
     */
    private var destinationToNavigate: NavDirections? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: with Moviemix, both the video end and the data branch must call notifySync,
        // giving a count of 2; otherwise only the data branch does.
        synchronizer =
            if (Config.isMoviemix()) TaskSynchronizer(2)  // intro video is an extra step to wait for
            else TaskSynchronizer(1)
        // Registered before fetchData so the observer is already attached when a step completes.
        synchronizer?.addObserver(this)

        fetchData()

        if (Config.isMoviemix())
            setupVideoIntro()
    }

    override fun onSynced(synchronizer: TaskSynchronizer) {
        destinationToNavigate?.let {
            findNavController().navigate(it)
        }
    }

    // intro
    private fun setupVideoIntro() {
        try {
            // The !! calls sit inside the try, so a missing view lands in the catch, which still
            // counts the video step.
            view?.findViewById<View>(R.id.appIcon)!!.hide()
            view?.findViewById<View>(R.id.progressBar)!!.hide()

            // Builds an android.resource URI from the package name and the raw resource id, so the
            // video plays from the APK.
            val videoPath = "android.resource://" + requireContext().packageName + "/${R.raw.movimix_splash}"
            val uri = Uri.parse(videoPath)
            view?.findViewById<VideoView>(R.id.videoView)!!.setVideoURI(uri)

            view?.findViewById<VideoView>(R.id.videoView)!!.setOnCompletionListener {  // video end
                onVideoProgressDone()
            }
            view?.findViewById<VideoView>(R.id.videoView)!!.setOnPreparedListener {
                it.setVolume(0F, 0F)  // mute video when starting app
            }
            view?.findViewById<VideoView>(R.id.videoView)!!.start()

        } catch (e: Exception) {
            onVideoProgressDone()  // some error with video
        }
    }

    private fun onVideoProgressDone() {
        synchronizer?.notifySync()  // video end
    }

    /**
     * The callback handed to the view model picks onboarding and reports one step; the
     * no-connection dialog's retry runs this again.
     */
    internal fun fetchData() {
        mViewModel.fetchData(requireActivity().getScreenHeight(), requireActivity().getScreenWidth()) {
            this.destinationToNavigate = HomeNavGraphDirections.actionGlobalOnBoardingFragment()
            synchronizer?.notifySync()
        }
    }

    private fun initObservers() {
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.selectedColor) { fetchData() }
        }

        mViewModel.viewEvent.observe(viewLifecycleOwner) {
            when (it) {
                is SplashViewEvent.Loading -> {
                    view?.findViewById<RTSProgressBar>(R.id.progressBar)?.apply {
                        if (it.isLoading) startProgress() else stopProgress()
                    }
                }
                is SplashViewEvent.ConfigLoaded -> {
                    updateAppBranding(mViewModel.appBranding)
                    mViewModel.fetchEpgDailyDump()
                    mViewModel.fetchAppString()
                    mViewModel.fetchAndUpdateReminderNotification()
                    LoggerUtil().log(LoggerUtil.LOG.INFO, "STATE_APP_START")
                }
                is SplashViewEvent.EpgManifestLoaded -> {
                    mViewModel.fetchTodayEpg()
                }
                is SplashViewEvent.EpgTodayProgramLoaded -> {
                    // allRequestDone reports whether a user is logged in; logged-in users get a
                    // deep-link-based destination, everyone else gets onboarding.
                    mViewModel.allRequestDone { loggedUser ->
                        if (loggedUser) {
                            loggedUserAction()
                        } else {
                            this.destinationToNavigate = HomeNavGraphDirections.actionGlobalOnBoardingFragment()
                            synchronizer?.notifySync()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null appBranding passes a null logo both to Glide for the app icon and to MainActivity's
     * toolbar.
     */
    private fun updateAppBranding(appBranding: AppBranding?) {
        Glide.with(requireContext())
            .load(appBranding?.appBrandingLogo)
            .into(view?.findViewById<ImageView>(R.id.appIcon)!!)
        (activity as MainActivity).updateToolbarImage(appBranding?.appBrandingLogo)
    }

    /**
     * With a callBackUrl, the callback is sent before the destination is chosen; without one, the
     * destination is chosen at once.
     */
    internal fun loggedUserAction() {
        Log.d("SplashFragment", "onLoggedUserAction - VodId: ${args.vodId}")
        args.callBackUrl?.let {
            mViewModel.sendNotificationCallBack(it) {
                navigateToNextScreen()
            }
        } ?: navigateToNextScreen()
    }

    private fun navigateToNextScreen() {
        // Arguments are checked in a fixed order: programId, catalogId, vodId, channelId,
        // notificationTitle, then the plain VOD screen. Example: programId and vodId both set go
        // to live with channelId and programId, and vodId is ignored.
        when {
            args.programId != null -> {
                destinationToNavigate = SplashFragmentDirections.splashToLive().setChannelId(args.channelId)
                    .setProgramId(args.programId)
                synchronizer?.notifySync()
            }
            args.catalogId != null -> {
                destinationToNavigate = SplashFragmentDirections.splashToVod().setCategoryId(args.catalogId ?: "782")
                synchronizer?.notifySync()
            }
            args.vodId != null -> {
                destinationToNavigate = SplashFragmentDirections.splashToVod().setVodId(args.vodId)
                synchronizer?.notifySync()
            }
            args.channelId != null -> {
                destinationToNavigate = SplashFragmentDirections.splashToLive().setChannelId(args.channelId)
                synchronizer?.notifySync()
            }
            args.notificationTitle != null -> {
                destinationToNavigate = SplashFragmentDirections.splashToVod()
                    .setNotificationTitle(args.notificationTitle)
                    .setNotificationMessage(args.notificationMessage)
                synchronizer?.notifySync()
            }
            else -> {
                destinationToNavigate = SplashFragmentDirections.splashToVod()
                synchronizer?.notifySync()
            }
        }
    }

}
