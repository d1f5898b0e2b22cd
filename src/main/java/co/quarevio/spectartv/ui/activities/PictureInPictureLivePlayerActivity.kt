/*
 * Hosts a live TV screen in a picture-in-picture window. onCreate inflates the root navigation
 * graph, makes liveTvFragment its start destination, copies the channel and program ids from the
 * launch arguments into graph default arguments, adds an isFromPIP flag, and then installs the
 * graph. While the activity is started, a receiver listening for PIP_BROADCAST finishes it. The
 * toolbar shows a branding logo loaded with Glide from the user repository.
 */
package co.quarevio.spectartv.ui.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavArgument
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.live.LiveTvFragmentArgs
import co.quarevio.spectartv.ui.pip.PiPBroadcastReceiver
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject

class PictureInPictureLivePlayerActivity : BaseActivity() {

    private val userRepository : UserRepository by inject()
    private val navArgs: LiveTvFragmentArgs by navArgs()

    /**
     * Filled from navArgs in onCreate and handed to the graph as defaults; stays null when the
     * launch arguments carry no value.
     */
    private var currentChannelId: String? = null
    private var currentProgramId: String? = null

    // Closes the picture-in-picture player when the PiP broadcast arrives
    private val pipBR: PiPBroadcastReceiver = object : PiPBroadcastReceiver() {
        // The base receiver's handling runs first, then the window closes.
        override fun onReceive(context: Context, intent: Intent) {
            super.onReceive(context, intent)
            finish()
        }
    }

    override fun getRootView(): CoordinatorLayout = findViewById(R.id.pipRoot)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pip_live_player)
        calculateScreenSize()
        setWindowInset()

        val navController = supportFragmentManager.findFragmentById(R.id.pipFragmentHolder)!!.findNavController()
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.root_nav_graph)
        graph.setStartDestination(R.id.liveTvFragment)

        navArgs.channelId?.let {
            currentChannelId = it
        }
        navArgs.programId?.let {
            currentProgramId = it
        }

        // channelId is added even when null, while programId below is added only when present.
        NavArgument.Builder().setDefaultValue(currentChannelId).build().run {
            graph.addArgument("channelId", this)
        }
        currentProgramId?.let {
            NavArgument.Builder().setDefaultValue(it).build().run {
                graph.addArgument("programId", this)
            }
        }
        NavArgument.Builder().setDefaultValue(true).build().run {
            graph.addArgument("isFromPIP", this)
        }

        // The graph is assigned only after every argument is added, so the start destination opens
        // with them.
        supportFragmentManager.findFragmentById(R.id.pipFragmentHolder)!!.findNavController().graph = graph

        setSupportActionBar(findViewById(R.id.toolbar))
        setupToolbarImage()
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction(PIP_BROADCAST)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        // Registered in onStart and unregistered in onStop, so broadcasts are handled only while
        // the activity is visible; unregistering a receiver that was never registered throws.
        registerReceiver(pipBR, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(pipBR)
    }

    private fun setupToolbarImage() {

        // post defers the load until the view is attached; with no branding data, null is passed
        // to load.
        findViewById<ImageView>(R.id.toolbarImage).post {
            Glide.with(this).load(userRepository.appBrandingData?.let { it.appBrandingLogo }).into(findViewById(R.id.toolbarImage))
        }

    }

    companion object {
        const val PIP_BROADCAST = "com.morescreens.rtssvod.pip_broadcast"
    }
}
