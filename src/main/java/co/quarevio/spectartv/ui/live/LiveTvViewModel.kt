/*
 * Keeps the state of the live TV screen and reports changes to the fragment through viewEvent. The
 * state covers the EPG day pages, the channel list, the user's reminders, and the selected channel
 * and programme. fetchData builds one page per EPG dump entry, then loads reminders, and only
 * after that loads the channel list. Each page's programmes are fetched later through
 * fetchProgramIfNeeded. Reminder flags are copied onto programmes by matching the programme id,
 * and every network callback writes into the shared viewState before it posts an event or calls
 * the caller's callback.
 */
package co.quarevio.spectartv.ui.live

import android.util.Log

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgDetails
import co.quarevio.spectartv.data.model.EpgInfo
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.ReminderListResponse
import co.quarevio.spectartv.data.model.toReminderListJson
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.filterSideMenuList
import co.quarevio.spectartv.data.model.useMobileNetwork
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.extensions.formatToDayAndDate
import co.quarevio.spectartv.extensions.getToday
import co.quarevio.spectartv.extensions.isCatchupOldMoreThenAllowed
import co.quarevio.spectartv.extensions.isNow
import co.quarevio.spectartv.extensions.isReminderInFuture
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.NotificationUtil

import retrofit2.Response

/**
 * All data comes through the UserRepository, and every public method reads or writes the single
 * viewState below, so the order in which the fragment calls them matters.
 */
class LiveTvViewModel(
    private val userRepository: UserRepository
) : BaseViewModel() {

    /**
     * Holds the shared mutable state: day pages, channels, reminders, the selected channel and
     * programme, and watch list data. Callbacks replace or mutate its fields directly.
     */
    internal val viewState: LiveTVViewState = LiveTVViewState()
    /**
     * Events are assigned with .value, so each assignment must happen on the main thread, as
     * LiveData requires. An observer that is inactive later receives only the most recent event.
     */
    val viewEvent: MutableLiveData<LiveTvViewEvent> by lazy { MutableLiveData<LiveTvViewEvent>() }

    fun getViewState() = viewState

    // Property forms of the getters below, which LiveTvFragment reads without parentheses.
    val tabDefaultClickItem: Int @JvmName("tabDefaultClickItemValue") get() = getTabDefaultClickItem()
    val todayViewPagerData: ViewPagerData? @JvmName("todayViewPagerDataValue") get() = getTodayViewPagerData()
    val liveProgramme: EpgProgramme? @JvmName("liveProgrammeValue") get() = getLiveProgramme()
    val parentalPin: String? @JvmName("parentalPinValue") get() = getParentalPin()
    /**
     * These are recomputed from the repository or viewState on each read and are never cached.
     */
    val syncWatchedInterval: Int? @JvmName("syncWatchedIntervalValue") get() = getSyncWatchedInterval()
    val watchedLogInterval: Int? @JvmName("watchedLogIntervalValue") get() = getWatchedLogInterval()

    /**
     * fetch all the initial data
     * chanel list data, EPG Program Data
     */
    fun fetchData() {
        // The pages are built synchronously first, so the reminder callback has pages to flag. The
        // channel list is requested only inside the reminder callback, so the reminders are
        // already in viewState when channels arrive.
        viewEvent.value = LiveTvViewEvent.Loading(true)
        fetchViewPagerData()
        fetchReminderList {
            fetchChannelList()
        }
    }

    fun fetchTodayProgram(currentEpg: EpgProgramme? = null, position: Int? = null) {
        val todayViewPagerData = getTodayViewPagerData()
        // Replaces today's page data with the repository's stored list for today. The programmes
        // in that list carry no reminder flags, so the loop below restores them.
        todayViewPagerData?.programData = userRepository.getEpgProgramToday()
        // Nested loop over programmes and reminders: each programme whose id equals a reminder's
        // programeId gets isReminder set and that reminder's id copied.
        todayViewPagerData?.programData?.forEach { epgProgram ->
            viewState.reminderList?.forEach { reminder ->
                if (reminder.programeId == epgProgram.epgAttributes?.id) {
                    epgProgram.isReminder = true
                    epgProgram.reminderId = reminder.id
                }
            }
        }

        // With no explicit programme, the one airing now on the selected channel is chosen. For
        // example, if today holds programmes 09:00-10:00 and 10:00-11:00 for the channel and it is
        // 10:15, the second one is picked. If nothing matches, the result is null.
        val currentProgram = if (currentEpg == null && todayViewPagerData != null) {
            val filteredProgramList = todayViewPagerData.getFilteredProgramList(
                viewState.currentClickedChannel?.id
            )
            filteredProgramList?.let { getCurrentProgram(it) }
        } else {
            currentEpg
        }

        viewState.currentClickedProgram = currentProgram

        // Both branches post ChannelClicked. Only the second carries the given programme and tab
        // position, so the UI can open that programme instead of the live one.
        if (currentEpg == null) {
            viewEvent.value = LiveTvViewEvent.ChannelClicked(
                viewState.viewPagerData,
                viewState.currentClickedChannel,
                smoothScrollEnabled = true
            )
        } else {
            viewEvent.value = LiveTvViewEvent.ChannelClicked(
                viewState.viewPagerData,
                viewState.currentClickedChannel,
                smoothScrollEnabled = true,
                defaultEpgInfo = currentEpg,
                defaultTabPosition = position
            )
        }
    }

    /**
     * A page counts as today when its epgItem id equals getToday(). The result is null when no
     * page matches or the pages have not been built yet.
     */
    fun getTodayViewPagerData(): ViewPagerData? {
        return viewState.viewPagerData?.firstOrNull {
            it.epgItem.id == getToday()
        }
    }

    fun getTodayViewPagerDataIndex(): Int? {
        // indexOfFirst gives -1 when nothing matches, and takeIf turns that into null, so callers
        // never index with -1.
        return viewState.viewPagerData?.indexOfFirst {
            it.epgItem.id == getToday()
        }?.takeIf { it >= 0 }
    }

    /**
     * A member extension, so it can only be called inside this class. A null id matches programmes
     * whose channel attribute is also null.
     */
    fun ViewPagerData.getFilteredProgramList(
        id: String?
    ) = programData?.filter { it.epgAttributes?.channel == id }

    /**
     * Picks the first programme whose start and stop bracket the present time according to isNow.
     * Programmes without attributes never match, and an empty list gives null.
     */
    private fun getCurrentProgram(programList: List<EpgProgramme>): EpgProgramme? =
        programList.firstOrNull {
            it.epgAttributes?.let { attributes ->
                isNow(attributes.start, attributes.stop)
            } == true
        }


    private fun fetchViewPagerData() {
        // Pages are rebuilt in the same order as the dump entries, each with null programData.
        // fetchProgramIfNeeded treats that null as "not loaded yet", and page indexes line up with
        // getTabTextForPosition.
        viewState.viewPagerData = mutableListOf()
        userRepository.getEpgDump()?.forEach {
            viewState.viewPagerData?.add(ViewPagerData(it, null))
        }
    }

    /*Program Api*/
    private fun fetchProgramDataWithUrl(
        url: String,
        position: Int,
        callBack: (() -> Unit)? = null
    ) {
        safeRepositoryApiCall({
            userRepository.epgProgrammeRequest(url)
        }, { response ->
            response.body()?.let { epgData ->

                // catchup range of the current clicked channel, in hours
                val hoursInChannelRange = viewState.currentClickedChannel?.channelCatchup?.let {
                    // Converts the catchup duration to hours. For example, a duration of 7 with
                    // unit "days" gives 168, while any other unit leaves the value as hours. The
                    // value is null when no channel is selected or the channel has no catchup.
                    when (it.durationUnit) {
                        "days" -> it.duration.toInt() * 24
                        else -> it.duration.toInt()
                    }
                }

                // drop programmes older than the catchup range
                val list = epgData.programmeList?.filter {
                    !it.epgAttributes?.start.isCatchupOldMoreThenAllowed(hoursInChannelRange)
                }
                // The position was already checked with getOrNull in fetchProgramIfNeeded before
                // this request started.
                viewState.viewPagerData?.get(position)?.let { pagerData ->
                    pagerData.programData = list
                    // The fresh programme objects arrive without reminder flags, so the flags are
                    // reapplied across all pages.
                    this@LiveTvViewModel.checkForReminders()

                    viewEvent.value = LiveTvViewEvent.ProgrammeDataUpdate(
                        viewState.viewPagerData,
                        viewState.currentClickedChannel,
                        position,
                        viewState.currentClickedChannel?.channelCatchup
                    )
                    // Runs only after the page data is stored and the event is posted. Nothing is
                    // called when the body is null.
                    callBack?.invoke()
                }
            }
        })
    }

    /**
     * Only ever sets flags to true. Flags are cleared only in deleteReminder.
     */
    private fun checkForReminders() {
        viewState.viewPagerData?.forEach {
            it.programData?.forEach { epgProgram ->
                viewState.reminderList?.forEach { reminder ->
                    if (reminder.programeId == epgProgram.epgAttributes?.id) {
                        epgProgram.isReminder = true
                        epgProgram.reminderId = reminder.id
                    }
                }
            }
        }
    }

    fun fetchEpgInfo(programId: String, callBack: (EpgProgramme) -> Unit) {
        // This variant hands a null response to the callback when the call fails. In that case a
        // second request through reFetchEpgInfo is tried.
        unsafeRepositoryApiCall({
            userRepository.fetchEpgInfo(programId)
        }, { response: Response<EpgInfo>? ->
            if (response == null) {
                reFetchEpgInfo(programId, callBack)
            } else {
                onEpgInfoResponse(response.body()?.programme, callBack)
            }
        })
    }

    private fun onEpgInfoResponse(
        epgProgram: EpgProgramme?,
        callBack: (EpgProgramme) -> Unit
    ) {
        // The callback is skipped when no programme was returned.
        epgProgram?.let {
            callBack.invoke(it)
        }
    }

    private fun reFetchEpgInfo(programId: String, callBack: (EpgProgramme) -> Unit) {
        safeRepositoryApiCall({
            userRepository.reFetchEpgInfo(programId)
        }, { response ->
            response.body()?.let { epgData ->
                epgData.programmeList?.let {
                    // Only the first programme of the returned list is used, and an empty list
                    // produces no callback.
                    if (it.isNotEmpty()) {
                        onEpgInfoResponse(it[0], callBack)
                    }
                }
            }
        })
    }

    /* Channel Api  */
    fun fetchChannelList() {
        safeRepositoryApiCall({
            userRepository.channelListRequest()
        }, { channelData ->

            channelData.body()?.let { list ->
                viewState.channelData = userRepository.prepareEpgChannelData(list)
                viewState.channelData?.let {
                    it.firstOrNull()?.let { channel ->
                        channel.isSelected = true
                        viewState.currentClickedChannel = channel
                    }
                }
                viewState.channelData?.let {
                    // notify channel data loaded
                    viewEvent.value = LiveTvViewEvent.ChannelDataLoaded(it.toMutableList())
                }
            }
        })
    }

    /*View handling*/
    fun onChannelClick(epgChannel: EpgChannel) {
        // Tapping the channel that is already selected does nothing and posts no event.
        if (viewState.currentClickedChannel?.id == epgChannel.id) return
        // The old id is captured before it is overwritten, so the event can tell the UI which row
        // to deselect.
        val previousChannelId = viewState.currentClickedChannel?.id
        viewState.currentClickedChannel = epgChannel
        viewState.currentClickedProgram = getTodayViewPagerData()?.let {
            it.getFilteredProgramList(viewState.currentClickedChannel?.id)
        }?.let {
            getCurrentProgram(it)
        }

        // Unlike checkForReminders, this loop sets only isReminder and does not copy the reminder
        // id.
        viewState.viewPagerData?.forEach {
            it.programData?.forEach { program ->
                viewState.reminderList?.forEach { reminder ->
                    if (reminder.programeId == program.epgAttributes?.id)
                        program.isReminder = true
                }
            }
        }

        viewState.channelData?.forEach {
            // Exactly one channel stays selected, decided by EpgChannel equality with the tapped
            // item.
            it.isSelected = it == epgChannel
        }
        // notify channel changed
        viewEvent.value = LiveTvViewEvent.ChannelClicked(
            viewState.viewPagerData,
            viewState.currentClickedChannel,
            previousChannelId,
            true
        )
    }

    /**
     * The position indexes the dump directly, which matches the page index because the pages are
     * built one per dump entry in dump order.
     */
    fun getTabTextForPosition(position: Int) =
        userRepository.getEpgDump()?.get(position)?.id?.formatToDayAndDate()

    fun getTabDefaultClickItem(): Int {
        // find index of today's entry in the EPG dump
        userRepository.getEpgDump()?.forEachIndexed { index, s ->
            if (s.id == getToday()) {
                // A non-local return from the inline forEachIndexed, so the first index matching
                // today is returned. The method falls back to 0 when today is absent.
                return index // get default tab click item position
            }
        }
        return 0
    }

    fun getDefaultTabList() = viewState.viewPagerData

    /**
     * A request starts only for an existing page that has not been loaded (programData null) and
     * that has a URL. A loaded page is never fetched again.
     */
    fun fetchProgramIfNeeded(position: Int, callBack: (() -> Unit)? = null) {
        viewState.viewPagerData?.getOrNull(position)?.let {
            if (it.programData == null) {
                it.epgItem.url?.let { url ->
                    fetchProgramDataWithUrl(url, position, callBack)
                }
            }
        }
    }

    fun preFetchProgram(position: Int) {
        Log.d("LiveTv Fetch", "preFetchProgram position $position")
        // Positions outside the page list are ignored, so neighbouring tabs can be prefetched
        // without checking bounds first.
        if (position < 0 || position >= viewState.viewPagerData.size()) return
        fetchProgramIfNeeded(position)
    }

    fun onReminderClicked(
        epgProgramme: EpgProgramme,
        callback: (
            List<ViewPagerData>?,
            EpgProgramme?
        ) -> Unit
    ) {
        // Toggles the reminder: a flagged programme has its reminder deleted, and any other
        // programme gets a new one.
        if (epgProgramme.isReminder) {
            deleteReminder(epgProgramme, callback)
        } else {
            createReminder(
                epgProgramme,
                epgProgramme.epgAttributes?.id.toString(),
                epgProgramme.epgAttributes?.channel.toString(),
                callback
            )
        }
    }

    private fun createReminder(
        epgProgramme: EpgProgramme, programId: String, channelId: String, callback: (
            List<ViewPagerData>?,
            EpgProgramme?
        ) -> Unit
    ) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: set reminder ${programId}")
        safeRepositoryApiCall({
            userRepository.reminderCreate(programId, channelId)
        }, { response ->
            var updatedEpgProgram: EpgProgramme? = null
            // Every copy of the programme on every page is updated. updatedEpgProgram ends up as
            // the last match, or null when none is found.
            viewState.viewPagerData?.forEach {
                it.programData?.forEach { programme ->
                    if (programme.epgAttributes?.id == epgProgramme.epgAttributes?.id) {
                        programme.isReminder = true
                        programme.reminderId = response.body()?.reminder?.id
                        updatedEpgProgram = programme
                    }
                }
            }
            // The new reminder is appended only when the body contains one. A reminderList that is
            // still null stays null.
            response.body()?.reminder?.let { viewState.reminderList = viewState.reminderList?.plus(it) }
            callback.invoke(viewState.viewPagerData, updatedEpgProgram)
        })
    }

    private fun deleteReminder(
        epgProgramme: EpgProgramme, callback: (
            List<ViewPagerData>?,
            EpgProgramme?
        ) -> Unit
    ) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: set reminder ${epgProgramme.reminderId}")
        safeRepositoryApiCall({
            userRepository.reminderDelete(epgProgramme.reminderId.toString())
        }, {
            var updatedEpgProgram: EpgProgramme? = null
            // Removes reminders by programme id rather than reminder id. The programme's
            // reminderId is left as it was.
            viewState.reminderList = viewState.reminderList?.filterNot {
                it.programeId == epgProgramme.epgAttributes?.id
            }?.toMutableList()
            viewState.viewPagerData?.forEach {
                it.programData?.forEach { programme ->
                    if (programme.epgAttributes?.id == epgProgramme.epgAttributes?.id) {
                        programme.isReminder = false
                        updatedEpgProgram = programme
                    }
                }
            }
            callback.invoke(viewState.viewPagerData, updatedEpgProgram)
        })
    }

    private fun fetchReminderList(callback: () -> Unit) {
        safeRepositoryApiCall({
            userRepository.reminderList()
        }, { response ->
            val jsonAdapterResponse = response.body()?.string().toString().toReminderListJson()

            // Any parse failure becomes null instead of throwing. The callback below then still
            // runs, so the channel list still loads.
            val reminderListResponse = try {
                JsonUtil.moshi
                    .adapter(ReminderListResponse::class.java).fromJson(jsonAdapterResponse)
            } catch (e: Exception) {
                // ignore
                null
            }
            reminderListResponse?.let {
                it.reminder?.let { reminderList ->
                    viewState.reminderList = reminderList.toMutableList()
                    // Flags the pages already built, because the reminders can arrive after some
                    // page data has been stored.
                    checkForReminders()
                }
            }

            callback.invoke()
        })
    }

    /**
     * Within each page, searches only the programmes on the given programme's channel. It copies
     * the reminder state onto matches, and the reminder id onto the matching entries in
     * reminderList.
     */
    fun onReminderUpdate(epgProgramme: EpgProgramme) {
        viewState.viewPagerData?.forEach { viewPagerData ->
            viewPagerData.getFilteredProgramList(
                epgProgramme.epgAttributes?.channel
            )?.forEach { program ->
                if (program.epgAttributes?.id == epgProgramme.epgAttributes?.id) {
                    program.reminderId = epgProgramme.reminderId
                    program.isReminder = epgProgramme.isReminder

                    viewState.reminderList?.forEach { reminder ->
                        if (reminder.programeId == epgProgramme.epgAttributes?.id) {
                            reminder.id = epgProgramme.reminderId
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when no profile is stored.
     */
    fun useMobileData(): Boolean {
        return userRepository.getUserProfileData()?.let {
            it.useMobileNetwork()
        } ?: kotlin.run {
            false
        }
    }

    fun fetchAndUpdateReminderNotification() {
        safeRepositoryApiCall({
            userRepository.reminderList()
        }, { response ->
            val jsonAdapterResponse = response.body()?.string().toString().toReminderListJson()
            val reminderListResponse = try {
                JsonUtil.moshi
                    .adapter(ReminderListResponse::class.java).fromJson(jsonAdapterResponse)
            } catch (e: Exception) {
                // ignore
                null
            }
            // When parsing fails or the body has no reminder list, the existing notifications are
            // left untouched.
            reminderListResponse?.reminder?.let { reminderList ->
                userRepository.getReminderNotificationList()?.let {
                    it.forEach { reminder -> // cancel previous Reminder
                        NotificationUtil().cancelReminder(reminder)
                    }
                }
                // The stored notifications are cancelled before the stored list is reset, so none
                // that are still scheduled are lost track of.
                userRepository.setReminderNotificationList(null)

                // A notification is created only for reminders whose start lies in the future.
                // Each one is added to the stored list so it can be cancelled on the next refresh.
                reminderList.forEach { reminder ->
                    if (reminder.start.isReminderInFuture()) {
                        NotificationUtil().createReminder(reminder) // create new notification
                        userRepository.getReminderNotificationList()
                            ?.add(reminder) // save new list
                    }
                }
            }
        })
    }

    fun fetchSideMenu(function: (List<UserSideMenu>) -> Unit) {
        safeRepositoryApiCall({
            userRepository.sideMenuRequest()
        }, {
            it.body()?.let { sideMenu ->
                val menu = filterSideMenuList(sideMenu).toMutableList()
                userRepository.setUserSideMenu(menu)
                function.invoke(menu)
            }
        })
    }

    fun setLiveAsCurrentProgramme() {
        // Overwrites any programme the user picked with the one airing now on the selected
        // channel, or null.
        viewState.currentClickedProgram = getLiveProgramme()
    }

    fun getLiveProgramme(): EpgProgramme? {
        return getTodayViewPagerData()?.let {
            it.getFilteredProgramList(
                viewState.currentClickedChannel?.id
            )
        }
            ?.let {
                getCurrentProgram(it)
            }
    }


    fun getParentalPin(): String? = userRepository.getUserProfileData()?.pinCode


    /*
     Watched Content list
     update Duration of watched content
    * */

    fun setVideoWatchedStatus(
        channel: String?,
        id: String?,
        currentOffset: String,
        offsetFromRangeInSec: String
    ) {
        // The response body is read but not used, so the caller gets no result or callback.
        safeRepositoryApiCall(
            {
                userRepository.watchedContentRequest(
                    channel, id, currentOffset, offsetFromRangeInSec
                )
            },
            { response ->
                response.body()
            })
    }

    fun getUserContentList(programId: String?, callBack: (Boolean) -> Unit) {
        // A null programme id answers false without any request.
        if (programId == null) {
            callBack.invoke(false)
            return
        }
        safeRepositoryApiCall({
            userRepository.userContentList()
        }, {
            it.body()?.let { watchList ->
                // search the programme in the user content list
                watchList.forEach { content ->
                    if (content.epgProgramId == programId) {
                        // Only an entry whose offset is null counts as a match. A matching entry
                        // that has an offset is passed over, and the loop goes on.
                        if (content.offset == null) {
                            viewState.watchListData = content
                            callBack.invoke(true)
                            // Leaves the result lambda, so the false callback below is not also
                            // sent.
                            return@safeRepositoryApiCall
                        }
                    }
                }
            }
            callBack.invoke(false)
        })
    }

    fun addToWatchList(videoId: String, programId: String, callBack: () -> Unit) {
        LoggerUtil().log(
            LoggerUtil.LOG.DEBUG,
            "Event: Set user content $videoId"
        )
        safeRepositoryApiCall({
            userRepository.addToWatchList(videoId, programId)
        }, {
            it.body()?.let { addWatchList ->
                addWatchList.forEach { content ->
                    if (content.epgProgramId == programId) {
                        // If several entries match, the last one wins. The callback fires whenever
                        // the body is non-null, even with no match.
                        viewState.watchListData = content
                    }
                }
                callBack.invoke()
            }
        })
    }

    fun removeFromWatchList(id: String, callBack: () -> Unit) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: remove user content $id")
        safeRepositoryApiCall({
            userRepository.removeFromWatchList(id)
        }, {
            it.body()?.let {
                // The callback fires only when the body is non-null.
                callBack.invoke()
            }
        })
    }

    /**
     * The function is called once per reminder whose programeId matches, so duplicate reminders
     * call it more than once. It is not called when nothing matches.
     */
    fun checkForReminder(epgInfo: EpgProgramme, function: (EpgProgramme) -> Unit) {
        viewState.reminderList?.forEach { reminder ->
            if (reminder.programeId == epgInfo.epgAttributes?.id) {
                epgInfo.isReminder = true
                epgInfo.reminderId = reminder.id
                function.invoke(epgInfo)
            }
        }
    }

    fun getProgramImage(id: String?): String {
        return ImageCompressHelper.getEpgUrl(userRepository.getBaseRepo(), id)
    }

    fun getCastProgramImage(id: String?): String {
        // The cast image is the normal programme URL with ImageCompressHelper.paddingString
        // appended.
        return getProgramImage(id) + ImageCompressHelper.paddingString
    }


    fun getChannelImage(id: String): String {
        return ImageCompressHelper.getChannelUrl(userRepository.getBaseRepo(), id)
    }

    fun getSyncWatchedInterval(): Int? {
        val data = userRepository.getUserConfigData()
        if (data.syncWatchedListInterval.isNullOrEmpty()) {
            return null
        }
        // Converts to seconds based on refreshIntervalUnit. For example, "5" in minutes gives 300,
        // "2" in hours gives 7200, and any other unit keeps the number as it is.
        val interval = when (data.refreshIntervalUnit) {
            "minutes" -> data.syncWatchedListInterval?.toInt()?.times(60)
            "hours" -> data.syncWatchedListInterval?.toInt()?.times(60)?.times(60)
            else -> data.syncWatchedListInterval?.toInt()
        }
        return interval
    }

    fun getWatchedLogInterval(): Int? {
        // A missing or non-numeric value yields null.
        return userRepository.getUserConfigData().watchingActivityLogInterval?.toIntOrNull()
    }

    fun getTodayEpgProgramList() = userRepository.getEpgProgramToday()?.toList()

    /**
     * Fill channel list items with current Epg (program which is running now)
     * @param {channelList} List of channels to be filled/updated
     * @return {List<EpgChannel>} List of channels filled with required data
     */
    fun fillChannelListWithCurrentEpg(channelList: List<EpgChannel>): List<EpgChannel> {
        // Today's list is read once and reused for every channel.
        val todayEpgProgramList = getTodayEpgProgramList()
        channelList.forEach { item ->

            // Filter the program list against each channel and
            // apply getCurrentProgram func to find EPG which is currently being played.
            val playingEpg = todayEpgProgramList?.filter {
                it.epgAttributes?.channel == item.id
            }?.let {
                getCurrentProgram(it)
            }

            // Every channel gets an EpgDetails, with all fields null when nothing is airing. The
            // passed objects are mutated and the same list is returned.
            item.currentlyPlayingEpg = EpgDetails(
                playingEpg?.epgAttributes?.id,
                playingEpg?.title,
                playingEpg?.epgAttributes?.start,
                playingEpg?.epgAttributes?.stop
            )
        }

        return channelList
    }

    fun setTodayProgramData(programData: List<EpgProgramme>) {
        // Does nothing when no page is dated today.
        getTodayViewPagerDataIndex()?.let { todayIndex ->
            viewState.viewPagerData?.get(todayIndex)?.programData = programData
        }
    }

    fun isChromeCastEnabled(): Boolean {
        val enabled = userRepository.getUserConfigData().chromecastEnabled
        // Only the exact string "1" counts as enabled.
        return enabled == "1"
    }
}
