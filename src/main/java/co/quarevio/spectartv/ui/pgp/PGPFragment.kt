/*
 * Shows a vertical list of VOD rows for the category passed in the navigation arguments, and opens
 * the player screen when a row is tapped. setupView builds the list and its adapter, then asks the
 * view model to fetch data. onViewCreated subscribes to the view model's events. Those events
 * either switch between the progress bar and the list, or hand the loaded rows to the adapter. The
 * adapter field links setup and the observer: rows only reach the screen once setupView has
 * assigned it, because the observer reaches the adapter through a safe call.
 */
package co.quarevio.spectartv.ui.pgp

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class PGPFragment : BaseFragment<PGPViewModel>(), KoinComponent {

    override fun getLayout() = R.layout.fragment_pgp

    override fun hasToolbar() = true

    override fun getToolbarLeftIcon(): Int? {
        return R.drawable.ic_side_menu
    }

    override val mViewModel: PGPViewModel by viewModel()

    /**
     * Null until setupView runs; the observer's safe call silently skips any rows that arrive
     * before then.
     */
    private var pgpAdapter: MusicAlbumAdapter? = null
    private var pgpCategory: String? = null

    val navigationData: NavSharedDataViewModel by inject()
    private val configRepository: ConfigRepository by inject()
    private val pgpArgs by navArgs<PGPFragmentArgs>()

    override fun setupView() {
        // If no categoryId is passed, this stays null and fetchVod receives null.
        pgpArgs.categoryId?.let { this.pgpCategory = it }
        requireView().findViewById<RecyclerView>(R.id.pgpCatalogList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Each tap on an item is routed through this lambda to onPgpItemClicked.
            pgpAdapter = MusicAlbumAdapter { onPgpItemClicked(it) }
            adapter = pgpAdapter
        }
        // Runs after the adapter is attached, so the results always have a list to fill.
        mViewModel.fetchVod(pgpCategory)
    }

    private fun onPgpItemClicked(model: VodRowData) {
        // The tapped row itself travels as the navigation argument to the player fragment.
        findNavController().navigate(
            PGPFragmentDirections.actionPgpFragmentToPgpPlayerFragment(
                model
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    private fun initObservers() {
        mViewModel.viewEvent.observe(viewLifecycleOwner) { viewEvent ->
            when (viewEvent) {
                is PGPViewEvent.Loading -> {
                    showOrHideLoading(viewEvent.isLoading)
                }
                is PGPViewEvent.PGPDataLoaded -> {
                    // A null payload shows the empty message, but execution still falls through,
                    // so the adapter then gets a null list.
                    if (viewEvent.pgpData == null) {
                        showEmptyMyContentView()
                    }
                    pgpAdapter?.notifyItemChange(viewEvent.pgpData?.vodList)
                }
                else -> {}
            }
        }
    }

    private fun showEmptyMyContentView() {
        // The same id is used both as a plain View to make it visible and as a TextView to set its
        // text.
        requireView().findViewById<View>(R.id.emptyContentMessage).show()
        requireView().findViewById<TextView>(R.id.emptyContentMessage).text =
            Localization.getByResName("lbl_user_content_empty_message")
    }

    /**
     * While loading, the list is hidden behind the progress bar; false stops the bar and reveals
     * the list again.
     */
    private fun showOrHideLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).startProgress()
            requireView().findViewById<View>(R.id.pgpCatalogList).hide()
        } else {
            requireView().findViewById<RTSProgressBar>(R.id.progressBar).stopProgress()
            requireView().findViewById<View>(R.id.pgpCatalogList).show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search action is added only when neither Config.isCgt nor Config.isNeon is set.
        if (!Config.isCgt && !Config.isNeon) inflater.inflate(R.menu.search_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returning true marks the search tap as handled; any other item is left to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.searchIcon -> {
            findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }
}
