/*
 * Shows live TV channels in tabs, one per channel group plus an "all" tab first, and opens a
 * player for the channel the user taps. setupView creates the pager adapter, asks the view model
 * for the side menu and channel data, and then watches view events. When channel data arrives,
 * current EPG entries are attached, channels are grouped into tabs, the tabs are bound to the
 * pager and the list is submitted. Before going to search or the player, and on back, a broadcast
 * is sent to close a picture-in-picture activity.
 */
package co.quarevio.spectartv.ui.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.navigation.fragment.findNavController

import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.ChannelViewPagerData
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.GroupChannel
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.live.adapter.ChannelListAdapter
import co.quarevio.spectartv.ui.live.adapter.ChannelListViewPager
import co.quarevio.spectartv.utils.Config

import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.fragment_channel_list.*

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.inject

class ChannelListFragment : BaseFragment<LiveTvViewModel>(),
    ChannelListAdapter.OnChannelItemClickedListener {

    /**
     * Koin supplies this view model, scoped to the fragment.
     */
    override val mViewModel: LiveTvViewModel by viewModel()
    private var channelListViewPager: ChannelListViewPager? = null
    private val configRepository: ConfigRepository by inject()

    override fun getLayout(): Int {
        return R.layout.fragment_channel_list
    }

    override fun setupView() {
        // The adapter is created before the observer is registered, so it already exists when the
        // first ChannelDataLoaded event arrives.
        channelListViewPager = ChannelListViewPager(this)
        fetchData()
        setMenuListener()
        // Tied to the view lifecycle, so events stop arriving once the view is destroyed.
        mViewModel.viewEvent.observe(viewLifecycleOwner) {
            when (it) {
                is LiveTvViewEvent.ChannelDataLoaded -> {
                    val channelList = it.channelList
                    val list = mViewModel.fillChannelListWithCurrentEpg(channelList)
                    // Keys are id and name together, and groupBy keeps first-seen order: channels
                    // A(1,News), B(2,Sport), C(1,News) give tabs News[A,C] and Sport[B].
                    val groupedChannels = list.groupBy { ch -> Pair(ch.channelGroupId, ch.channelGroup) }
                    val mutableList = groupedChannels.map { entry ->
                        ChannelViewPagerData(GroupChannel(entry.key.first, entry.key.second), entry.value)
                    }
                        .toMutableList()

                    // "All channels" tab is always first
                    mutableList.add(0, ChannelViewPagerData(GroupChannel("0", "Svi"), list))

                    // Unselected tab text is white; the selected tab uses the configured colour.
                    tabLayout.setTabTextColors(Color.WHITE, configRepository.getSelectedColor())

                    viewPager.adapter = channelListViewPager

                    // Tab titles are read by position from mutableList, the same list submitted
                    // below, so position 0 is always the "all" tab.
                    TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                        tab.text = mutableList[position].group.name
                    }.attach()

                    channelListViewPager?.submitList(mutableList)
                }

                else -> {}
            }
        }
    }

    private fun setMenuListener() {
        (activity as? MainActivity)?.setExternalMenuClickListener {
            if (activity != null && isAdded) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMenuListener()
    }

    private fun fetchData() {
        // Assumes the host is MainActivity; requireActivity throws if the fragment is detached
        // when the callback runs.
        mViewModel.fetchSideMenu { sideMenuList ->
            (requireActivity() as MainActivity).updateSideMenu(
                sideMenuList,
                false,
            )
        }
        mViewModel.fetchData()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Search is inflated only when neither flag is set, so the searchIcon branch below is
        // reachable only then.
        if (!Config.isCgt() && !Config.isNeon()) {
            inflater.inflate(R.menu.search_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.searchIcon -> {
                closePiPActivity()
                findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getToolbarLeftIcon(): Int? = R.drawable.ic_side_menu

    override fun onBackPress() {
        super.onBackPress()
        closePiPActivity()
    }

    /**
     * The intent carries only an action, so any receiver registered for that action handles it.
     */
    private fun closePiPActivity(){
        val intent = Intent()
        intent.action = "com.morescreens.rtssvod.pip_broadcast"
        requireActivity().sendBroadcast(intent)
    }

    override fun onChannelItemClicked(channel: EpgChannel) {
        closePiPActivity()
        findNavController().navigate(
            ChannelListFragmentDirections.toPictureInPictureLivePlayer()
                .setChannelId(channel.id)
                .setProgramId(channel.currentlyPlayingEpg?.id))
    }
}
