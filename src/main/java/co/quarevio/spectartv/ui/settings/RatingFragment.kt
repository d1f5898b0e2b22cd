/*
 * Shows the parental ratings passed in the navigation arguments as clickable rows, flagging the
 * row equal to clickedRating. Tapping a row opens a PIN dialog given the PIN from those arguments.
 * A correct PIN asks the view model to store that rating and then goes back; a wrong PIN shows a
 * snackbar. A connection error from the view model opens a no-connection dialog with the
 * repository's selected colour. The rows are built by looking up the container through view, so
 * the view must already exist.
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
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.ui.widgets.SimpleClickableItem
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class RatingFragment : BaseFragment<SettingsViewModel>(), KoinComponent {
    private val configRepository: ConfigRepository by inject()

    val args: RatingFragmentArgs by navArgs()

    override fun getLayout() = R.layout.fragment_rating

    override val mViewModel: SettingsViewModel by viewModel()

    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_parental_rating"))

        initObservers()

        // If parentalControl holds no value, no rows are added.
        args.parentalControl.value?.forEach {
            // The !! throws if the fragment has no view or the layout lacks ratingContainer.
            view?.findViewById<LinearLayout>(R.id.ratingContainer).run {
                this!!.addView(
                    SimpleClickableItem(requireContext(), it, it == args.clickedRating) {
                        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
                        val pinCheckDialog = PinCheckDialog(requireContext()).apply {
                            setParentalPin(args.pinCode)
                            onSuccess {
                                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                                // Going back happens inside the callback, so the screen stays open
                                // until the view model invokes it.
                                mViewModel.setNewRating(it) {
                                    onBackPress()
                                }
                            }
                            onFailure {
                                // The snackbar is anchored to the rating container; !! throws if
                                // the view is gone by the time the PIN fails.
                                view?.findViewById<View>(R.id.ratingContainer)!!
                                    .showSnackbar(
                                        Localization.getByResName("lbl_parental_control_wrong_pin")
                                    )
                                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                            }
                        }

                        pinCheckDialog.create().show()
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Parental control")
    }

    private fun initObservers() {
        // Observing with viewLifecycleOwner ties the observer to the view's lifetime; each emitted
        // error opens a dialog with an empty callback.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.selectedColor) {}
        }
    }

    override fun onLeftToolbarIconClick() {
        onBackPress()
    }

    override fun getToolbarLeftIcon() = R.drawable.ic_back

    override fun hasToolbar() = true

    override fun isImageAsToolbarTitle() = false

    override fun isDrawerMenuLocked() = true

    /**
     * The platform home item navigates up the nav graph, whereas the toolbar's left icon calls
     * onBackPress; other items go to the superclass.
     */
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
