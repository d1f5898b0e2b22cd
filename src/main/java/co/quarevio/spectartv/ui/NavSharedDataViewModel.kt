/*
 * Holds two lazily created MutableLiveData holders, one for a VodRowData and one for a VodRowItem,
 * which any holder of this ViewModel can set and observe.
 */
package co.quarevio.spectartv.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.UserRepository

class NavSharedDataViewModel(private val userRepository: UserRepository) : ViewModel() {
    val showAllData by lazy { MutableLiveData<VodRowData>() }
    val vodData by lazy { MutableLiveData<VodRowItem>() }
}
