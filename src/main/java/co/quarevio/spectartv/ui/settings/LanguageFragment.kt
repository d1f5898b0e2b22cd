/*
 * Shows a settings screen that builds one clickable row per language from the view model, marking
 * the row whose code matches the navigation argument as selected. Choosing a row hands that
 * language to the view model, and the screen goes back only when the view model calls the
 * completion callback. A connection-error observer shows a dialog tinted with the repository's
 * selected color. Back navigation goes through either the toolbar home item or the left toolbar
 * icon.
 */
package co.quarevio.spectartv.ui.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.SimpleClickableItem
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class LanguageFragment : BaseFragment<SettingsViewModel>(), KoinComponent {

    override fun getLayout() = R.layout.fragment_language
    override fun hasToolbar() = true
    override val mViewModel: SettingsViewModel by viewModel()
    override fun isDrawerMenuLocked(): Boolean = true
    override fun isImageAsToolbarTitle() = false

    /**
     * Its clickedLanguage is compared with each language code, so at most rows with exactly that
     * code start selected.
     */
    val args: LanguageFragmentArgs by navArgs()
    private val configRepository: ConfigRepository by inject()

    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_gui_language"))

        // The observer is tied to viewLifecycleOwner, so it is registered here, once the view
        // exists, before the rows are built.
        initObservers()

        // A null language list leaves the screen empty. setupView must run after the view exists,
        // or the !! lookup throws. Each language with a name adds one row.
        mViewModel.languageList?.forEach { language ->
            view?.findViewById<LinearLayout>(R.id.languageContainer)!!.apply {
                // Rows are appended in list order.
                mViewModel.mapLanguageToString(language.code, language.name)?.let { languageName ->
                    addView(
                        SimpleClickableItem(
                            requireContext(),
                            languageName,
                            language.code == args.clickedLanguage
                        ) {
                            // onBackPress sits inside this callback, so the screen stays open
                            // until setNewLanguage invokes it.
                            mViewModel.setNewLanguage(language = language) {
                                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: change language")
                                onBackPress()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Change language")
    }

    private fun initObservers() {
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            // Each error emission opens a new dialog, and the empty lambda means dismissing it
            // does nothing further.
            requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only the home item is consumed here; every other item falls through to the
            // superclass.
            android.R.id.home -> {
                findNavController().navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getToolbarLeftIcon(): Int = R.drawable.ic_back

    override fun onLeftToolbarIconClick() = onBackPress()
}
