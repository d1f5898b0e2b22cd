/*
 * Drives a programme details screen: setData stores a programme in viewState.reminder, and the
 * reminder calls read its ids from there, flag the result back onto it and post a
 * ProgramDetailsEvent through viewEvent. The other methods fetch channels, EPG info, reminders and
 * the user's content list through UserRepository and report results through caller callbacks. Each
 * method hands safeRepositoryApiCall a request lambda and a response handler. setData must run
 * before createReminder or deleteReminder, or they send "null" ids.
 */
package co.quarevio.spectartv.ui.program_details

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.ChannelData
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.Reminder
import co.quarevio.spectartv.data.model.ReminderListResponse
import co.quarevio.spectartv.data.model.toReminderListJson
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.LoggerUtil

class ProgramDetailsViewModel(private val userRepository: UserRepository) : BaseViewModel() {
    /**
     * Created on first access; observers get ReminderCreate or ReminderDelete only when the
     * matching response has a body.
     */
    val viewEvent: MutableLiveData<ProgramDetailsEvent> by lazy {
        MutableLiveData<ProgramDetailsEvent>()
    }
    val viewState = ProgramDetailsViewState()

    fun createReminder() {
        safeRepositoryApiCall(
            {
                // With no programme set, the null chain becomes the string "null", which is then
                // sent as the id.
                val epgId = viewState.reminder?.epgAttributes?.id.toString()
                val channel = viewState.reminder?.epgAttributes?.channel.toString()
                userRepository.reminderCreate(epgId, channel)
            },
            {
                it.body()?.let { response ->
                    viewState.reminder?.isReminder = true
                    // The returned id is kept so a later deleteReminder sends it; without it the
                    // delete would send "null".
                    viewState.reminder?.reminderId = response.reminder?.id
                    viewEvent.value = ProgramDetailsEvent.ReminderCreate
                }
            }
        )
    }

    fun deleteReminder() {
        safeRepositoryApiCall(
            {
                val s = viewState.reminder?.reminderId.toString()
                userRepository.reminderDelete(s)
            },
            {
                // Only a non-null body clears the flag, so the view state stays unchanged
                // otherwise.
                if (it.body() != null) {
                    viewState.reminder?.isReminder = false
                    viewEvent.value = ProgramDetailsEvent.ReminderDelete
                }
            }
        )
    }

    fun setData(programData: EpgProgramme) {
        viewState.reminder = programData
    }

    fun getCurrentChannelData(
        channelId: String,
        function: (ChannelData) -> Unit
    ) {
        safeRepositoryApiCall(
            { userRepository.channelListRequest() },
            {
                // The callback runs once for each channel whose id equals channelId. Two matches
                // call it twice, and no match never calls it.
                it.body()?.let { channelData ->
                    channelData.forEach { data ->
                        if(data.id.equals(channelId)){
                            function(data)
                        }
                    }
                }
            },
        )
    }

    fun getUserContentList(programId: String?, callBack: (Boolean) -> Unit) {
        // A null id answers false at once, with no request.
        if (programId == null) {
            callBack(false)
            return
        }
        safeRepositoryApiCall(
            { userRepository.userContentList() },
            {
                it.body()?.let { response ->
                    response.filter { it.epgProgramId == programId }
                        .forEach {
                            // Only an entry with no offset counts as found. The first one is
                            // stored, and the labelled return leaves the handler so the trailing
                            // false is not also sent.
                            if (it.offset == null) {
                                viewState.watchListData = it
                                callBack(true)
                                return@safeRepositoryApiCall
                            }
                        }
                }
                // Reached when the body is null or no entry matched, for example when every entry
                // for programId has an offset.
                callBack(false)
            }
        )
    }

    fun addToWatchList(videoId: String, programId: String, callBack: () -> Unit) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Set user content $videoId")
        safeRepositoryApiCall(
            {
                userRepository.addToWatchList(
                    videoId, programId
                )
            },
            {
                it.body()?.let { response ->
                    response.forEach {
                        // If several entries share programId, the last one wins; callBack runs
                        // whenever the body is non-null, even with no match.
                        if (it.epgProgramId == programId) {
                            viewState.watchListData = it
                        }
                    }
                    callBack()
                }
            }
        )
    }

    fun removeFromWatchList(id: String, callBack: () -> Unit) {
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: remove user content $id")
        safeRepositoryApiCall(
            { userRepository.removeFromWatchList(id) },
            {
                if (it.body() != null) {
                    callBack()
                }
            }
        )
    }

    /**
     * Same repository lookup as getCompressedImage, but the id goes in the first argument instead
     * of epgProgramId.
     */
    fun getChannelImage(id: String?): String? = userRepository.getCompressedImage(id, null)

    fun getCompressedImage(id: String?): String? = userRepository.getCompressedImage(null, epgProgramId = id)

    fun fetchEpgDataWithReminder(epgId: String, callBack: (EpgProgramme) -> Unit) {
        // The EPG request starts inside fetchReminder's callback, so it is sent once per reminder
        // matching epgId and never when none matches.
        fetchReminder(epgId) { reminder ->
            fetchEpgData(epgId) { programData ->
                programData.reminderId = reminder.id
                programData.isReminder = true
                callBack.invoke(programData)
            }
        }
    }

    fun fetchEpgData(epgId: String, callBack: (EpgProgramme) -> Unit) {
        safeRepositoryApiCall(
            { userRepository.fetchEpgInfo(epgId) },
            {
                it.body()?.let {
                    // A body without a programme ends here, and callBack never fires.
                    it.programme?.let { it1 -> callBack.invoke(it1) }
                }
            }
        )
    }

    fun fetchReminder(epgId: String, callBack: (Reminder) -> Unit) {
        safeRepositoryApiCall(
            { userRepository.reminderList() },
            {
                // A null body becomes the text "null" before conversion, rather than skipping the
                // parse.
                val s = it.body()?.string().toString().toReminderListJson()
                var reminderJSON: ReminderListResponse? = null
                try {
                    reminderJSON =
                        JsonUtil.moshi.adapter<ReminderListResponse>(ReminderListResponse::class.java)
                            .fromJson(s)
                } catch (e: Exception) {
                    // an unparseable response leaves no reminders to report
                }
                // Each reminder whose programeId equals epgId triggers callBack, in list order.
                reminderJSON?.reminder?.forEach { reminder ->
                    if (reminder.programeId == epgId) {
                        callBack(reminder)
                    }
                }
            }
        )
    }

    fun setDataForBack() {

    }
}
