/*
 * Hosts the app's main navigation fragment, the side menu drawer, cast setup and in-app
 * notification dialogs. onCreate sets the layout, then sets up casting, the toolbar and drawer,
 * and the view model observer. A menu tap goes to onMenuItemClick, which calls the external
 * listener and the view model; the view model's SideMenuClick event closes the drawer, and
 * openSelectedMenuItem maps the item's route to a navigation destination. The broadcast receiver
 * is registered in onResume and unregistered in onPause, so it hears notification broadcasts only
 * while the activity is resumed, and it turns each broadcast into a dialog whose confirm action
 * navigates.
 */
package co.quarevio.spectartv.ui.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.SideMenuRoute
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.getSideMenuRoute
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.isScreenLandscape
import co.quarevio.spectartv.extensions.navigateSafe
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.player.VideoPlayerService
import co.quarevio.spectartv.ui.dialog.NotificationDialog
import co.quarevio.spectartv.ui.menu.MenuAdapter
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.NotificationUtil
import com.bumptech.glide.Glide
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Activity that owns the navigation host with id fragment and the side menu drawer; other screens
 * reach it to update the menu, its colors and the toolbar logo.
 */
class MainActivity : BaseActivity(), KoinComponent {
    /**
     * The drawer layout serves as the root view the base activity works with.
     */
    override fun getRootView(): RTSMenuDrawer = findViewById(R.id.drawerLayout)

    /**
     * Koin view model scoped to this activity; it receives menu selections and emits the view
     * events observed in initObservable.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModel()
    private var menuAdapter: MenuAdapter? = null
    /**
     * Extra callback invoked on every menu tap, before the view model is told; null means no extra
     * handling.
     */
    var externalMenuClickListener: ((UserSideMenu) -> Unit)? = null
    /**
     * The var above already generates a JVM setter with this same name and parameter type, so
     * JvmName gives this function a different JVM name and avoids a signature clash.
     */
    @JvmName("assignExternalMenuClickListener") fun setExternalMenuClickListener(listener: (UserSideMenu) -> Unit) { externalMenuClickListener = listener }
    private val exoPlayerUtil: ExoPlayerUtil by inject()
    private val configRepository: ConfigRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupCastProvider()
        bindView()
        initObservable()
        setWindowInset()
        accessibilityOptions()
    }

    /**
     * Sets up the base cast context, hands a newly created cast player and the context to the
     * shared player utility, and mirrors its casting state into isCasting.
     */
    override fun setupCastProvider() {
        try {
            // Any failure while creating the cast context or player is only logged. Casting then
            // stays off.
            super.setupCastProvider()
            exoPlayerUtil.setCastPlayer(recreateCastPLayer(), mCastContext)
            exoPlayerUtil.setCastListener {
                isCasting = it
            }
        } catch (e: Exception) {
            Log.d("MainActivity", "Cast Exception: ${e.message}")
        }
        // Runs after the try or catch, so isCasting starts as false whether setup succeeded or
        // failed; later changes come only from the cast listener.
        isCasting = false
    }


    /**
     * Leaves fullscreen: the status bar is forced visible, while the layout flags keep content
     * laid out as if behind the system bars.
     */
    internal fun disableFullscreen() {
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    /**
     * Forces portrait at once, then after 1500 ms on the current thread's looper returns to
     * unspecified so the device can rotate again. With no looper on the calling thread, the reset
     * is never posted.
     */
    internal fun setOrientationPortraitAndUnspecified() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }, 1500)
        }
    }

    override fun onResume() {
        super.onResume()

        // Listens only for the app's own notification action, and the not-exported flag keeps
        // other apps from delivering to this receiver.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter("rts.notification.action"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; without it the receiver would outlive the
        // resumed state.
        unregisterReceiver(receiver)
    }

    /**
     * The observer is tied to this activity's lifecycle, so events are handled only while it is
     * started. SideMenuClick is the only event handled here.
     */
    private fun initObservable() {
        mainActivityViewModel.viewEvent.observe(this) { event ->
            when (event) {
                is ActivityViewEvent.SideMenuClick -> {
                    findViewById<RTSMenuDrawer>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
                    openSelectedMenuItem(event.sideMenu)
                }
            }
        }
    }

    private fun bindView() {
        setSupportActionBar(toolbar)
        setupSideMenuDrawer()
    }

    /**
     * If the entry below the current one is the splash screen, backing up would return to it, so
     * the activity finishes instead; every other case uses the default back handling.
     */
    override fun onBackPressed() {
        val currentLabel = findNavController(R.id.fragment).previousBackStackEntry?.destination?.label
        if (currentLabel == "fragment_splash") {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun openSelectedMenuItem(sideMenu: UserSideMenu) {
        Log.d("CTGPerformanceIssue", "openSelectedMenuItem")
        // A null uriid or an unmapped route falls into the empty else, so the tap does nothing.
        when (val menuItem = sideMenu.uriid?.getSideMenuRoute()) {
            is SideMenuRoute.Vod -> {
                LoggerUtil().log(LoggerUtil.LOG.INFO, "STATE_CATALOG")

                Log.d("CTGPerformanceIssue", "openSelectedMenuItem SideMenuRoute.Vod")
                // Vod and PGP use plain navigate with the route's category id, while the remaining
                // screens below use navigateSafe.
                findNavController(R.id.fragment).navigate(
                    HomeNavGraphDirections.toVodFragment().setCategoryId(menuItem.categoryId)
                )

                Log.d("CTGPerformanceIssue", "SideMenuRoute.Vod After")
            }
            is SideMenuRoute.PGP -> {
                LoggerUtil().log(LoggerUtil.LOG.INFO, "STATE_PGP")
                findNavController(R.id.fragment).navigate(
                    HomeNavGraphDirections.toPgpFragment().setCategoryId(menuItem.categoryId)
                )
            }
            is SideMenuRoute.LiveTv -> {
                LoggerUtil().log(LoggerUtil.LOG.INFO, "STATE_LIVE")

                val navController = findNavController(R.id.fragment)
                val direction = HomeNavGraphDirections.toLiveTvFragment()

                navController.navigateSafe(direction)
            }

            is SideMenuRoute.ChannelList -> {

                val navController = findNavController(R.id.fragment)
                val direction = HomeNavGraphDirections.toChannelListFragment()

                navController.navigateSafe(direction)
            }
            is SideMenuRoute.Packages -> {
                val navController = findNavController(R.id.fragment)
                val direction = HomeNavGraphDirections.toSubscriptionFragment()

                navController.navigateSafe(direction)
            }
            is SideMenuRoute.Reminders -> {
                val navController = findNavController(R.id.fragment)
                // Reminders and Settings pass the menu item's title to the destination.
                val direction = HomeNavGraphDirections.toReminderFragment(sideMenu.title)

                navController.navigateSafe(direction)
            }
            is SideMenuRoute.Settings -> {
                val navController = findNavController(R.id.fragment)
                val direction = HomeNavGraphDirections.toSettingsFragment(sideMenu.title)

                navController.navigateSafe(direction)
            }
            is SideMenuRoute.Logout -> {
                // Shows a confirmation dialog branded with the configured color; only the positive
                // button logs the user out.
                runOnUiThread {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setMessage(Localization.getByResName("lbl_logoutbutton_desc"))
                    builder.setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { dlg, _ ->
                        mainActivityViewModel.logoutUser()
                        findNavController(R.id.fragment).navigate(
                            HomeNavGraphDirections.toVodFragment().setCategoryId("782")
                        )

                        findNavController(R.id.fragment).navigate(
                            HomeNavGraphDirections.actionGlobalOnBoardingFragment()
                        )

                    }
                    builder.setNegativeButton(Localization.getByResName("lbl_push_notification_cancel")) { dlg, _ -> }
                    builder.showDialogWithBranding(configRepository.getSelectedColor())
                }
            }
            else -> {}
        }
    }

    override fun onSupportNavigateUp() =
        findNavController(R.id.fragment).navigateUp()

    /**
     * The external listener runs first, then the view model is told; the view model's later event
     * does the drawer closing and navigation.
     */
    private fun onMenuItemClick(userSideMenu: UserSideMenu) {
        this.externalMenuClickListener?.invoke(userSideMenu)
        mainActivityViewModel.onMenuItemSelect(userSideMenu)
    }

    private fun setupSideMenuDrawer() {
        sideMenuList.layoutManager = LinearLayoutManager(sideMenuList.context)
        // Menu selections go to onMenuItemClick. The view model then emits SideMenuClick,
        // which closes the drawer and navigates.
        menuAdapter = MenuAdapter(
            selectedItem = { userSideMenu ->
                onMenuItemClick(userSideMenu)
            })
        sideMenuList.adapter = menuAdapter
        // Logs a menu screen view when the drawer starts settling while not yet reported open,
        // which is how an opening begins.
        drawerLayout.addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                if (newState == DrawerLayout.STATE_SETTLING &&
                    !drawerLayout.isDrawerOpen(GravityCompat.START)
                ) {
                    LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Menu")
                }
            }
        })
    }

    /**
     * Recolors the drawer's navigation view from the current configuration; callers must run this
     * again when the configured color changes.
     */
    fun setupSideMenuColor() {
        navigationView.setBackgroundColor(configRepository.getMenuBackground())
    }

    /**
     * Forwards a new menu list to the adapter; before setupSideMenuDrawer has run the adapter is
     * null and the call is ignored.
     */
    fun updateSideMenu(sideMenuList: List<UserSideMenu>, forceUpdate: Boolean) {
        menuAdapter?.notifyDataChanged(0, sideMenuList, forceUpdate)
    }

    /**
     * Clears the adapter's remembered clicked item; ignored while the adapter is null.
     */
    fun resetSideMenuClick() {
        menuAdapter?.resetClickItem()
    }

    /**
     * Shows a reminder for a program. The program title and channel name go into the message body,
     * while the dialog title is a fixed localized label.
     */
    fun showReminderDialog(
        title: String?,
        message: String?,
        programId: Int,
        channelId: String?,
        channelName: String?
    ) {
        // The reminder is cancelled before the dialog appears, whatever the user then picks.
        mainActivityViewModel.cancelReminder(programId)
        // The lead time shown in the message is the alarm's fixed lead followed by the localized
        // time unit. It is not derived from the program.
        showNotificationDialog(
            title = Localization.getByResName("lbl_atv_sync_label_reminders"),
            message = "\n${title} | ${channelName} \n\n" +
                    "${Localization.getByResName("lbl_push_notifications_starts").capitalize(Locale.getDefault())} ${NotificationUtil.REMINDER_LEAD_MINUTES} ${Localization.getByResName(
                        "lbl_time_unit")}",
            positiveButton = Localization.getByResName("lbl_push_notification_watch"),
            negativeButton = Localization.getByResName("lbl_push_notification_cancel")
        ) { confirm ->
            if (confirm) {
                // Confirming opens live TV on the reminder's channel; cancelling only closes the
                // dialog.
                findNavController(R.id.fragment).navigate(
                    HomeNavGraphDirections.toLiveTvFragment().setChannelId(channelId)
                )
            }
        }
    }

    // Turns push notification and reminder broadcasts into in-app dialogs
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Exactly one dialog kind is picked by which extras are present, checked in a fixed order:
        // reminder channel, then program, catalog, VOD, channel, action URL, and finally a plain
        // message. For example, a broadcast carrying both vodId and channelId opens the VOD
        // dialog, and channelId is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            val title = intent?.getStringExtra("notificationTitle")
            val message = intent?.getStringExtra("notificationMessage")

            val channelId = intent?.getStringExtra("channelId")
            val vodId = intent?.getStringExtra("vodId")
            val eventId = intent?.getStringExtra("programId")
            val catalogId = intent?.getStringExtra("catalogId")

            val callBackUrl = intent?.getStringExtra("callBackUrl")
            val imageUrl = intent?.getStringExtra("imageUrl")
            val actionUrl = intent?.getStringExtra("actionUrl")
            // Missing reminderId reads as 0; a null intent gives null, which becomes 0 below.
            val reminderId = intent?.getIntExtra("reminderId", 0)

            val channelName = intent?.getStringExtra("channelName")
            val channelIdForReminder = intent?.getStringExtra("channelIdForReminder")

            // Reminder broadcasts skip the callback and all other branches.
            if (channelIdForReminder != null) {
                showReminderDialog(title, message, reminderId ?: 0, channelIdForReminder, channelName)
            } else {

                // For every non-reminder broadcast the callback URL is reported once, before any
                // dialog is chosen and even when no dialog is shown.
                callBackUrl?.let { mainActivityViewModel.sendNotificationCallBack(it) }
                if (eventId != null) {
                    showNotificationDialog(
                        title = title,
                        message = message,
                        image = imageUrl,
                        positiveButton = "Gledaj Uživo",
                        negativeButton = "Ne sada"
                    ) { confirm ->
                        if (confirm) {
                            // Before opening live TV from landscape, the screen is turned to
                            // portrait, the window insets are applied again and fullscreen is
                            // left, so the live screen starts in its portrait layout.
                            if (isScreenLandscape()) {
                                setOrientationPortraitAndUnspecified()
                                setWindowInset()
                                disableFullscreen()
                            }
                            // Opens live TV on the given channel and program; channelId may be
                            // null here, since only eventId was checked.
                            findNavController(R.id.fragment).navigate(
                                HomeNavGraphDirections.toLiveTvFragment().setChannelId(channelId).setProgramId(
                                    eventId
                                )
                            )
                        }
                    }
                } else if (catalogId != null) {
                    showNotificationDialog(
                        title = title,
                        message = message,
                        image = imageUrl,
                        positiveButton = "Gledaj Uživo",
                        negativeButton = "Ne sada"
                    )
                    { confirm ->
                        if (confirm) {
                            // Opens the VOD screen on the notification's catalog as a category.
                            findNavController(R.id.fragment).navigate(
                                HomeNavGraphDirections.toVodFragment()
                                    .setCategoryId(catalogId)
                            )
                        }
                    }
                } else if (vodId != null) {
                    showNotificationDialog(
                        title = title,
                        message = message,
                        image = imageUrl,
                        positiveButton = "Gledaj Uživo",
                        negativeButton = "Ne sada"

                    ) { confirm ->
                        if (confirm) {
                            // Opens the VOD screen on the specific VOD item.
                            findNavController(R.id.fragment).navigate(
                                HomeNavGraphDirections.toVodFragment().setVodId(vodId)
                            )
                        }
                    }
                } else if (channelId != null) {
                    showNotificationDialog(
                        title = title,
                        message = message,
                        image = imageUrl,
                        positiveButton = "Gledaj Uživo",
                        negativeButton = "Ne sada"
                    ) { confirm ->
                        if (confirm) {

                            if (isScreenLandscape()) {
                                setOrientationPortraitAndUnspecified()
                                setWindowInset()
                                disableFullscreen()
                            }

                            findNavController(R.id.fragment).navigate(
                                HomeNavGraphDirections.toLiveTvFragment().setChannelId(channelId)
                            )
                        }
                    }
                } else if (actionUrl != null) {
                    showNotificationDialog(
                        title = title,
                        message = message,
                        image = imageUrl,
                        positiveButton = "Otvori",
                        negativeButton = "Ne sada"
                    ) { confirm ->
                        if (confirm) {
                            // Opens the action URL in whatever app handles it; if no app does, the
                            // error is only logged and nothing else happens.
                            val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                            try {
                                startActivity(openIntent)
                            } catch (e: ActivityNotFoundException) {
                                Log.d("MainActivity", "No activity for action url: ${e.message}")
                            }
                        }
                    }
                } else {
                    // With no routing extras, a dialog appears only if there is a message; it has
                    // just an OK button and its callback does nothing.
                    if (message != null) {
                        showNotificationDialog(
                            title = title,
                            message = message,
                            positiveButton = Localization.getByResName("lbl_popup_confirm_btn_ok"),
                            image = imageUrl
                        ) { confirm ->
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a NotificationDialog from whichever parts are non-null. A button is added
     * only when its label is given, and the callback receives true for the positive button and
     * false for the negative one. The image is set only when its URL is non-null and not empty.
     */
    private fun showNotificationDialog(
        title: String? = null,
        message: String? = null,
        image: String? = null,
        positiveButton: String? = null,
        negativeButton: String? = null,
        actionCallback: ((Boolean) -> Unit)? = null
    ) {
        val dialog = NotificationDialog(this)
        image?.let {
            if (it != "") {
                dialog.setImage(it)
            }
        }

        title?.let {
            dialog.setTitle(it)
        }

        message?.let {
            dialog.setMessage(it)
        }
        positiveButton?.let {
            dialog.setPositiveButton(it) {
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Notifications ok button tap")

                actionCallback?.invoke(true)
            }
        }
        negativeButton?.let {
            dialog.setNegativeButton(it) {
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Notifications dismiss button tap")
                actionCallback?.invoke(false)
            }
        }
        // Every call creates a new dialog, so several broadcasts can stack several dialogs.
        dialog.create().show()

        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Notification")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the cast player created in setupCastProvider, if any, then stops the player
        // service.
        mCastPlayer?.release()
        stopRadioServiceIfNeeded()
    }

    /**
     * Starts the player service with the stop action, so its start handler receives that action,
     * then stops the service. Any exception from either call is logged and ignored.
     */
    private fun stopRadioServiceIfNeeded() {
        val intent = Intent(this, VideoPlayerService::class.java)
        intent.action = "VIDEO_SERVICE_STOP"
        try {
            this.startService(intent)
            this.stopService(intent)
        }
        catch (e: Exception) {
            Log.e("ExoService", "Exception: ${e.message}")
        }

    }

    private fun accessibilityOptions() {
    }

    /**
     * Posting to the image view defers the Glide load to the view's message queue, after pending
     * layout work, instead of running it during the caller's call.
     */
    fun updateToolbarImage(appBrandingLogo: String?) {
        findViewById<ImageView>(R.id.toolbarImage).post {
            Glide.with(this).load(appBrandingLogo).into(findViewById(R.id.toolbarImage))
        }
    }
}
