/*
 * Provides a shared base for screen view models. It exposes LiveData for navigation events and
 * error text, and runs repository calls and a connectivity check in viewModelScope. Every
 * ApiResult is routed either to a caller's callback or, for the safe variant, to one of two error
 * LiveData by exception type. Video clicks pick a navigation destination from the item's
 * VideoType.
 */
package co.quarevio.spectartv.ui.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.data.model.VideoType
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.data.source.remote.exception.NoConnectivityException
import co.quarevio.spectartv.extensions.isTimeAfter
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.utils.NavigationEvent
import co.quarevio.spectartv.utils.SingleEvent
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent

open class BaseViewModel : ViewModel(), KoinComponent {

    /**
     * Resolved from Koin on first access only; LazyThreadSafetyMode.NONE adds no locking, so first
     * access should come from a single thread.
     */
    val navigationData: NavSharedDataViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<NavSharedDataViewModel>()
    }

    val navigationEvent = MutableLiveData<SingleEvent<NavigationEvent>>()

    val errorMessage = MutableLiveData<String>()

    val errorConnectionMessage = MutableLiveData<String>()

    /**
     * Declared as an extension so subclasses can write directions.navigateTo(). postValue lets it
     * be called from any thread, with delivery on the main thread.
     */
    fun NavDirections.navigateTo() {
        navigationEvent.postValue(SingleEvent(NavigationEvent.To(this)))
    }

    fun navigateBack() {
        navigationEvent.postValue(SingleEvent(NavigationEvent.Back))
    }

    fun <T : Any> safeRepositoryApiCall(
        repoCall: suspend () -> ApiResult<T>,
        onCallDone: (T) -> Unit
    ) {
        viewModelScope.launch {
            val result = repoCall.invoke()

            when (result) {
                is ApiResult.Success -> onCallDone.invoke(result.data)
                is ApiResult.Error -> {
                    // A NoConnectivityException goes to errorConnectionMessage and any other
                    // exception to errorMessage. onCallDone is not invoked on error.
                    when (result.exception) {
                        is NoConnectivityException -> errorConnectionMessage.postValue(result.exception.message)
                        else -> errorMessage.postValue(result.exception.message)
                    }
                }
            }
        }
    }

    /**
     * Errors produce no message here. The callback receives null instead, so callers must treat
     * null as failure.
     */
    fun <T : Any> unsafeRepositoryApiCall(
        repoCall: suspend () -> ApiResult<T>,
        doAfterSuccess: (T?) -> Unit
    ) {
        viewModelScope.launch {
            val result = repoCall.invoke()

            when (result) {
                is ApiResult.Success -> doAfterSuccess.invoke(result.data)
                is ApiResult.Error -> doAfterSuccess(null)
            }
        }
    }

    /**
     * The callback runs on Dispatchers.Main once the lookup finishes, so it may touch UI state.
     */
    fun isNetworkConnectionAvailable(function: (isConnected: Boolean) -> Unit) {
        viewModelScope.launch {
            checkConnection { isConnected -> function.invoke(isConnected) }
        }
    }

    private suspend fun checkConnection(function: (isConnected: Boolean) -> Unit) {
        val isConnected = isInternetAvailable()
        withContext(Dispatchers.Main) {
            function.invoke(isConnected)
        }
    }

    // Connectivity is assumed when a well-known host name can be resolved.
    private suspend fun isInternetAvailable(): Boolean {
        // The blocking DNS lookup runs on Dispatchers.Default to keep the main thread free. Any
        // exception, such as an unresolvable host, yields false.
        return withContext(Dispatchers.Default) {
            try {
                val address = InetAddress.getByName("google.com")
                !address.equals("")
            } catch (e: Exception) {
                false
            }
        }
    }

    fun onVideoClicked(navController: NavController, video: VodRowItem) {
        // Item types not matched below fall into the empty else branch and cause no navigation.
        when (video.videoType) {
            VideoType.VOD -> {
                // The item is stored in the shared navigation data before navigating, so the
                // details screen can read it; only the listing id travels in the directions.
                navigationData.vodData.value = video
                navController.navigate(
                    HomeNavGraphDirections.toVodDetailsFragment().setListingId(
                        video.listingId
                    )
                )
            }
            VideoType.EPG -> {
                // Programs without an end time or not yet started open in live TV; others show their details.
                // The "-1" marker is stripped from the item id to get the program id.
                if (video.stopTime.isNullOrBlank() || video.startTime.isTimeAfter()) {
                    // The program's current progress is passed as the EPG offset, so live TV can
                    // position within the program.
                    navController.navigate(
                        HomeNavGraphDirections.toLiveTvFragment().setChannelId(video.channelId)
                            .setProgramId(video.id?.replace("-1", ""))
                            .setEpgProgramOffset(video.currentProgress)
                    )
                } else {
                    navController.navigate(
                        HomeNavGraphDirections.toProgramDetails(null, null).setEpgId(
                            video.id?.replace("-1", "")
                        )
                    )
                }
            }
            // For channel items, the item's own id is used as the channel id.
            VideoType.CHANNEL -> {
                navController.navigate(HomeNavGraphDirections.toLiveTvFragment().setChannelId(video.id))
            }
            else -> {
            }
        }
    }
}
