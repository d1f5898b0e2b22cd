/*
 * Gives every screen fragment one shared setup for the host activity's toolbar, navigation drawer,
 * screen orientation, back handling and navigation. onCreateView inflates the layout only once and
 * keeps it in mView, so returning to the fragment reuses the same view. The first onResume runs
 * setupView once, guarded by needsViewSetup. Every onResume then applies the subclass's toolbar,
 * drawer and orientation choices and registers a fresh back-press callback. onActivityCreated
 * subscribes to the view model's navigationEvent and turns each event into a call on the
 * NavController.
 */
package co.quarevio.spectartv.ui.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.closeKeyboardIfNeeded
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer
import co.quarevio.spectartv.utils.NavigationEvent
import com.google.android.material.appbar.AppBarLayout
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseFragment<VM : BaseViewModel> : Fragment(), KoinComponent {

    /**
     * Holds the inflated layout across onDestroyView, so onCreateView hands back the same
     * hierarchy when the fragment is shown again.
     */
    private var mView: View? = null

    /**
     * Kept so the next onResume can remove the earlier callback before adding a new one, leaving
     * one active callback for this fragment.
     */
    private var backPressCallback: OnBackPressedCallback? = null

    abstract val mViewModel: VM

    private val userRepository: UserRepository by inject()

    /**
     * Stays true until the first onResume has run setupView; a subclass can set it back to true to
     * make setupView run again on its next resume.
     */
    protected var needsViewSetup = true

    @LayoutRes
    abstract fun getLayout(): Int

    /**
     * By default phones are held in portrait and tablets may rotate.
     */
    open fun isOnlyPortrait() = !isTablet()

    /**
     * Opens the start-side drawer of the activity's drawerLayout view; it is reached through the
     * home button in onOptionsItemSelected.
     */
    open fun onLeftToolbarIconClick() {
        val drawerLayout = (activity as AppCompatActivity).findViewById<RTSMenuDrawer>(R.id.drawerLayout)
        drawerLayout.openDrawer(GravityCompat.START)
    }

    abstract fun hasToolbar(): Boolean

    @DrawableRes
    open fun getToolbarLeftIcon(): Int? = null

    open fun isDrawerMenuLocked() = false

    open fun isTransparentToolbar() = false

    open fun isToolbarScrollEnabled() = false

    open fun isImageAsToolbarTitle() = true

    /**
     * Writes the text into the activity's toolbarTitle view; it is only visible when
     * isImageAsToolbarTitle returns false.
     */
    open fun setToolbarTitle(title: String){
        val toolbarTitle = (activity as AppCompatActivity).findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = title
    }

    fun isTablet(): Boolean = requireContext().isTablet()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates only on the first call; attachToRoot is false because the fragment framework
        // attaches the returned view itself.
        if (mView == null){
            mView = inflater.inflate(getLayout(), container, false)
        }

        return mView
    }

    override fun onResume() {
        super.onResume()

        // Runs setupView on the first resume rather than at view creation, and only once while the
        // cached view is reused.
        if (needsViewSetup) {
            setupView()
            needsViewSetup = false
        }

        val activity = (activity as AppCompatActivity)

        if (hasToolbar()) {
            activity.supportActionBar?.apply {

                // A left icon makes the up button visible with that drawable; a press then arrives
                // as android.R.id.home. With no icon the up button is hidden.
                getToolbarLeftIcon()?.let {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeAsUpIndicator(it)
                } ?: setDisplayHomeAsUpEnabled(false)

                // setHasOptionsMenu is the fragment's own method, so that onOptionsItemSelected
                // receives the home button presses.
                setHasOptionsMenu(true)
                // The built-in title is turned off; the toolbarImage and toolbarTitle views show
                // the heading instead.
                setDisplayShowTitleEnabled(false)
                if (isTransparentToolbar()) {
                    setToolbarTransparent()
                } else {
                    setToolbarDefaultColor()
                }

                if (isImageAsToolbarTitle()){
                    setToolbarImage(activity)
                } else {
                    setToolbarTitle(activity)
                }

            }
            showToolbar()
        } else {
            hideToolbar()
        }

        // The drawer lock mode is only set when the host is MainActivity, whose layout holds
        // drawerLayout.
        if(activity is MainActivity) {
            if (isDrawerMenuLocked()) {
                activity.findViewById<RTSMenuDrawer>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } else {
                activity.findViewById<RTSMenuDrawer>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        }

        // Both checks must pass, so a tablet is never forced to portrait here, even when a
        // subclass returns true. Nothing here resets the orientation when the check fails, so an
        // earlier request stays in force.
        if (isOnlyPortrait() && !isTablet()){
            setOrientationPortrait()
        }

        // Registered again on every resume so that the callback belongs to the current view
        // lifecycle.
        setupOnBackPress()
    }

    fun hideToolbar() {
        val activity = (requireActivity() as AppCompatActivity)
        activity.supportActionBar?.hide()
    }

    fun showToolbar() {
        val activity = (requireActivity() as AppCompatActivity)
        activity.supportActionBar?.show()
    }

    private fun setupOnBackPress(){

        // Removing the old callback first stops callbacks from piling up over repeated resumes.
        // Registering with viewLifecycleOwner also removes this one when the view is destroyed.
        backPressCallback?.remove()
        val callback = object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPress()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        backPressCallback = callback
    }

    abstract fun setupView()

    /**
     * Default back action: close the soft keyboard, then go up one destination. Subclasses
     * override this to change what back does.
     */
    open fun onBackPress(){
        val activity = requireActivity()
        activity.closeKeyboardIfNeeded()
        findNavController().navigateUp()
    }

    private fun setToolbarImage(activity: AppCompatActivity) {
        val toolbarImage = activity.findViewById<ImageView>(R.id.toolbarImage)
        toolbarImage.show()
        val toolbarTitle = activity.findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.hide()
    }

    private fun setToolbarTitle(activity: AppCompatActivity){
        val toolbarImage = activity.findViewById<ImageView>(R.id.toolbarImage)
        toolbarImage.hide()
        val toolbarTitle = activity.findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initObserver()
    }

    private fun initObserver() {

        // Observes with viewLifecycleOwner so the observer stops when the view goes. A null from
        // consume() means there is nothing to handle, so no navigation happens. BackTo and any
        // other event type are left unhandled.
        mViewModel.navigationEvent.observe(viewLifecycleOwner, Observer {
            it?.consume()?.let { navEvent ->
                when (navEvent) {
                    is NavigationEvent.To -> findNavController().navigate(navEvent.directions)
                    is NavigationEvent.Back -> findNavController().navigateUp()
                    is NavigationEvent.BackTo -> {
                    }
                    else -> {}
                }
            }

        })
    }



    /**
     * The home id comes from the up indicator set in onResume and is sent to
     * onLeftToolbarIconClick.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onLeftToolbarIconClick()
                true
            }
            else -> {

                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Swaps FLAG_FORCE_NOT_FULLSCREEN for FLAG_FULLSCREEN and hides the status and navigation bars
     * with sticky immersive mode, so the bars come back only briefly after a swipe.
     */
    protected fun setFullscreen(){
        val window: Window = requireActivity().window
        val flags = WindowManager.LayoutParams.FLAG_FULLSCREEN

        window.addFlags(flags)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Reverses setFullscreen but keeps the layout-fullscreen, hide-navigation-layout and stable
     * flags, so content is still laid out behind the system bars.
     */
    protected fun disableFullscreen(){
        val window: Window = requireActivity().window
        val flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN

        window.addFlags(flags)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setOrientationLandscape(){
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Forces landscape, then after 1500 ms sets the orientation back to unspecified so the sensor
     * can rotate the screen again. The delayed step uses activity?, so it does nothing if the
     * fragment has been detached by then.
     */
    protected fun setOrientationLandscapeAndUnspecified(){
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        Handler().postDelayed({
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }, 1500)
    }

    /**
     * Works the same way as the landscape version but starts in portrait, and is also released
     * after 1500 ms.
     */
    fun setOrientationPortraitAndUnspecified(){
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Handler().postDelayed({
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }, 1500)
    }

    protected fun setOrientationPortrait(){
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    protected fun setOrientationUnspecified(){
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Gives the action bar a fully transparent background, so the content behind it shows through.
     */
    protected fun setToolbarTransparent(){
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Restores the action bar background to R.color.colorPrimary from the app resources.
     */
    protected fun setToolbarDefaultColor(){
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.colorPrimary)))
    }

    /**
     * SCROLL together with ENTER_ALWAYS lets the toolbar scroll off with the content and come back
     * on any upward scroll.
     */
    private fun addScrollBehavior() {
        val appBarLayout = (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar)
        val params = appBarLayout.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
    }

    /**
     * Setting scrollFlags to 0 pins the toolbar in place.
     */
    private fun hideScrollBehavior() {
        val appBarLayout = (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar)
        val params = appBarLayout.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
    }
}
