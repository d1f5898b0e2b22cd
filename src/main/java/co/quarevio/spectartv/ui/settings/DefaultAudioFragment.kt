/*
 * Shows a settings screen listing the view model's audio languages, with one clickable row each.
 * The row whose code matches the clickedLanguage navigation argument is drawn as selected. Tapping
 * a row passes that language to the view model's setNewAudio, and its completion callback logs the
 * event and leaves the screen. A connection-error observer, registered before the rows are built,
 * shows a no-connection dialog in the configured colour.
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

class DefaultAudioFragment : BaseFragment<SettingsViewModel>(), KoinComponent {

    override val mViewModel: SettingsViewModel by viewModel()
    private val configRepository: ConfigRepository by inject()

    val args: DefaultAudioFragmentArgs by navArgs()

    /**
     * Rows are appended to languageContainer and never cleared here, so each call adds a fresh
     * set. Languages whose mapLanguageToString result is null get no row, and a null languageList
     * leaves the container empty.
     */
    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_audio"))
        initObservers()
        mViewModel.languageList?.forEach { language ->
            mViewModel.mapLanguageToString(language.code, language.name)?.let { name ->
                languageContainer.addView(
                    SimpleClickableItem(
                        requireContext(),
                        name,
                        language.code == args.clickedLanguage
                    ) { _ ->
                        mViewModel.setNewAudio(language) {
                            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: change language")
                            // This runs only if setNewAudio invokes the callback, so the screen
                            // stays open until then.
                            onBackPress()
                        }
                    }
                )
            }
        }
    }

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
        // The observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed. This also means the view must exist when setupView runs.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.selectedColor) {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item navigates up through the nav controller and consumes the event, while
            // other items fall through to the default handling.
            android.R.id.home -> {
                findNavController().navigateUp()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
