/*
 * Shows a settings screen listing the view model's caption languages, following the same pattern
 * as the audio screen. There is one clickable row per language, and the row matching the
 * clickedLanguage argument is marked selected. Choosing a row calls setNewCaption with that
 * language, and its callback logs the change and goes back. Connection errors reported by the view
 * model open a no-connection dialog tinted with the configured colour.
 */
package co.quarevio.spectartv.ui.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import org.koin.androidx.viewmodel.ext.android.viewModel

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.SimpleClickableItem
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import kotlinx.android.synthetic.main.fragment_default_caption.*

import org.koin.core.KoinComponent
import org.koin.core.inject

class DefaultCaptionFragment : BaseFragment<SettingsViewModel>(), KoinComponent {

    override val mViewModel: SettingsViewModel by viewModel()
    private val configRepository: ConfigRepository by inject()

    val args: DefaultCaptionFragmentArgs by navArgs()

    /**
     * Each caption language is mapped to a display string first, and a null result skips it.
     * Selection is decided by code equality alone, so a clickedLanguage that matches no code
     * leaves every row unselected.
     */
    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_subtitles_language"))
        initObservers()
        mViewModel.captionList?.forEach { captionLanguage ->
            mViewModel.mapLanguageToString(captionLanguage.code, captionLanguage.name)?.let { name ->
                languageContainer.addView(
                    SimpleClickableItem(
                        requireContext(),
                        name,
                        captionLanguage.code == args.clickedLanguage
                    ) { _ ->
                        mViewModel.setNewCaption(captionLanguage) {
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: change language")
                            // Closing happens inside the callback, after setNewCaption reports
                            // back, not on the tap itself.
                            onBackPress()
                        }
                    }
                )
            }
        }
    }

    /**
     * This is the same layout as the audio screen, and it supplies languageContainer through the
     * synthetic import.
     */
    override fun getLayout(): Int = R.layout.fragment_default_caption

    override fun hasToolbar(): Boolean = true

    override fun getToolbarLeftIcon(): Int? = R.drawable.ic_back

    override fun isDrawerMenuLocked(): Boolean = true

    override fun isImageAsToolbarTitle(): Boolean = false

    override fun onLeftToolbarIconClick() {
        onBackPress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Change Caption language")
    }

    private fun initObservers() {
        // The observer lives with viewLifecycleOwner. The trailing lambda given to
        // showNoConnectionDialog is empty, so its callback does nothing here.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.selectedColor) {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                findNavController().navigateUp()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
