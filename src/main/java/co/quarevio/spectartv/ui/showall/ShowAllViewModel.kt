/*
 * Prepares one video row for a show-all screen by flagging the videos the user has already bought,
 * then posts the row to the view as a VodDataLoaded event. fetchPurchaseContent stores the
 * purchased list and only then runs its callback, so calling fetchVodData from that callback lets
 * the filter see the list. If fetchVodData runs earlier, purchaseContentData is still null when it
 * is handed to containId.
 */
package co.quarevio.spectartv.ui.showall

import androidx.lifecycle.MutableLiveData

import co.quarevio.spectartv.data.model.PurchaseContentData
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.containId
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel

class ShowAllViewModel(private val userRepository: UserRepository) : BaseViewModel() {

    val viewEvent : MutableLiveData<ShowAllViewEvent> by lazy { MutableLiveData<ShowAllViewEvent>() }


    var purchaseContentData : List<PurchaseContentData>? = null
    var vodData : VodRowData? = null

    fun fetchVodData(vodData : VodRowData){
        // The row is changed in place: matching items get isPurchase set, and the same object is
        // stored and posted.
        this.vodData = getVodListingWithPurchaseFilter(vodData)
        viewEvent.postValue(this.vodData?.let { data ->
            ShowAllViewEvent.VodDataLoaded(data)
        })
    }

    // Marks every video whose id appears in the purchased content list
    private fun getVodListingWithPurchaseFilter(data : VodRowData): VodRowData {
        // A row with no video list is returned as is, and items with a null id are skipped without
        // being flagged.
        val vodItems = data.videoList ?: return data
        for (item in vodItems) {
            val id = item.id ?: continue
            if (purchaseContentData.containId(id)){
                item.isPurchase = true
            }
        }
        return data
    }

    /**
     * Gives null when no user profile is stored.
     */
    fun getParentalPin() = userRepository.getUserProfileData()?.pinCode


    //Purchase List
    fun fetchPurchaseContent(callBack : () -> Unit) {
        safeRepositoryApiCall(
            {
                userRepository.fetchPurchaseList()
            },
            {
                // The callback runs only when the response has a body; with no body the old
                // purchase list stays and the callback is never called.
                it.body()?.let {
                    purchaseContentData = it.purchasedContentList
                    callBack()
                }


            })
    }
}
