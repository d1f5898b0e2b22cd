/*
 * Shows the detail screen for one on-demand item (a film, an episode or a whole show) and fills it
 * in once the view model has loaded its data. setupView styles the widgets and starts fetchData,
 * which watches the shared navigation row and asks VodPlayerViewModel for show data, or for video
 * data by id or by URL. initObservers turns the view model's events into UI work: loaded video
 * data fills either the generic or the movie layout, loaded show data starts the watched-list
 * step, and a rating result updates the stars. The same three Config flags that pick the layout in
 * getLayout also decide which view ids each method touches. vodData, mCurrentTvShowList and the
 * current season and episode numbers are shared state that decides what each play button sends to
 * the player.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.CreditItem
import co.quarevio.spectartv.data.model.Credits
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.VodTvShowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.fadeInView
import co.quarevio.spectartv.extensions.fadeOutView
import co.quarevio.spectartv.extensions.getDurationFromDisplayTime
import co.quarevio.spectartv.extensions.getDurationInMinutes
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.invisible
import co.quarevio.spectartv.extensions.isScreenLandscape
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.notEmptyZeroNull
import co.quarevio.spectartv.extensions.setDrawableColor
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSelectorColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.vod.adapter.TvShowAdapter
import co.quarevio.spectartv.ui.vod_player.VodPlayerViewEvent
import co.quarevio.spectartv.ui.vod_player.VodPlayerViewModel
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.ui.widgets.StarRatingBar
import co.quarevio.spectartv.ui.widgets.TagTextView
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.ShareUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class VodDetailsFragment : BaseFragment<VodPlayerViewModel>(), KoinComponent {

    /**
     * Navigation arguments: a non-null vodId makes fetchData load by that id, and listingId goes
     * along with show requests.
     */
    private val args: VodDetailsFragmentArgs by navArgs()
    public override val mViewModel: VodPlayerViewModel by viewModel()
    val configRepository: ConfigRepository by inject()
    private val navigationData: NavSharedDataViewModel by inject()
    /**
     * Season list handed to the player inside VodTvShowItem; onPlayClicked also indexes into it to
     * find the chosen episode. It stays null until something assigns it.
     */
    var mCurrentTvShowList: MutableList<TvShowData>? = null

    /**
     * Row item taken from NavSharedDataViewModel; its isTvShow, id and url choose the fetch path,
     * and it is the default item that the play buttons send.
     */
    var vodData: VodRowItem? = null
    /**
     * True while the rating overlay is shown, so that onBackPress closes the overlay instead of
     * leaving the screen.
     */
    private var isRateViewOpen = false
    /**
     * Last star value picked on ratingBar; the rate button sends it to the view model. It stays 0
     * until a star is touched.
     */
    private var clickedRateValue = 0

    /**
     * One-based season and episode numbers used by onPlayClicked. They become null when parsing
     * fails, and play then falls back to vodData.
     */
    private var currentSeasonNumber: Int? = null
    private var currentEpisodeNumber: Int? = null
    /**
     * Row item stored when the movie layout is filled, and replaced by the last-watched lookup.
     */
    private var currentPlayRowItem: VodRowItem? = null

    /**
     * Any one of the three flags selects the movie layout; the rest of the class branches on the
     * same test because each layout has its own set of view ids.
     */
    override fun getLayout(): Int {
        val layout = if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            R.layout.fragment_vod_pre_play_details_movie
        } else {
            R.layout.fragment_vod_pre_play_details
        }
        return layout
    }

    /**
     * bindView runs before fetchData, so colours and the star listener are in place before any
     * data event can arrive.
     */
    override fun setupView() {
        bindView()
        fetchData()
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * ratingBar exists only in the generic layout, so it is reached only when none of the three
     * flags is set. The !! throws if the view is missing. The two progress bars use ?. because
     * each one exists in only one layout.
     */
    private fun bindView() {
        if (!Config.isMoviemix && !Config.isMKSVOD && !Config.isRTSSVOD) {
            with(view?.findViewById<StarRatingBar>(R.id.ratingBar)!!) {
                setStarColor(configRepository.getAccentColor())
                addOnStarChangeListener { rateValue ->
                    clickedRateValue = rateValue
                }
            }
        }
        view?.findViewById<RTSProgressBar>(R.id.progressBar)?.changeColor(configRepository.getLoaderColor())
        view?.findViewById<RTSProgressBar>(R.id.progressBarMoviemix)?.changeColor(configRepository.getLoaderColor())
    }

    /**
     * The observers are tied to viewLifecycleOwner, so events stop reaching this fragment once its
     * view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initObservers()
    }

    /**
     * The loader is shown before anything is requested. Because vodData is observed, every new row
     * value starts a fresh request. The checks run in order: a show with an id loads show data,
     * then an explicit vodId loads by id, and otherwise the row URL is used, even if it is null.
     * For example, a row with isTvShow true and a null id falls through to the vodId check.
     */
    fun fetchData() {
        showOrHideLoading(true)
        navigationData.vodData.observe(viewLifecycleOwner) {
            vodData = it
            if (vodData?.isTvShow == true && vodData?.id != null) {
                mViewModel.fetchTvShowData(vodData?.id!!, args.listingId)
            } else if (args.vodId != null) {
                mViewModel.fetchVideoDataById(args.vodId!!)
            } else
                mViewModel.fetchVideoData(vodData?.url)
        }

    }

    /**
     * Fills the generic layout. The rating overlay starts hidden whenever the content is reloaded.
     */
    private fun updateContent() {
        view?.findViewById<View>(R.id.rateHolder)!!.hide()
        view?.findViewById<StarRatingBar>(R.id.ratingView)!!.addOnStarChangeListener(null)

        // The watch-list lookup is asynchronous. The button's visibility and selected state are
        // set only when the callback reports back.
        getWatchListStatus(getVideoData()?.id) { isSet ->
            view?.findViewById<ImageView>(R.id.myContentButton)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.myContentButton)?.isSelected = isSet
        }

        view?.findViewById<View>(R.id.backButton)!!.setOnSafeClickListener {
            findNavController().navigateUp()
        }

        view?.findViewById<View>(R.id.shareButton)!!.setOnSafeClickListener {
            ShareUtil.shareUrl(requireActivity(), getVideoData()?.shareUrl)
        }

        if (!(Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD)) {
            view?.findViewById<View>(R.id.shareButton)!!.show()
        }

        // This play icon always sends the row item from navigation, not a particular episode,
        // together with the season list and the current video id.
        view?.findViewById<View>(R.id.playIcon)!!.setOnSafeClickListener {
            val videoData = getVideoData()
            val vodData = vodData
            findNavController().navigate(HomeNavGraphDirections.toVodPlayerFragment().setVodRowData(vodData).setVodTvShowRowData(
                VodTvShowItem(mCurrentTvShowList, videoData?.id)))
        }

        // The button's selected state also stands for watch-list membership: selected means this
        // tap removes the item, unselected means it adds it.
        view?.findViewById<View>(R.id.myContentButton)!!.setOnSafeClickListener {
            addOrRemoveFromWatchlist(view?.findViewById<ImageView>(R.id.myContentButton)!!.isSelected) { isSelected ->
                view?.findViewById<ImageView>(R.id.myContentButton)?.isSelected = isSelected
            }
        }
        view?.findViewById<ImageView>(R.id.myContentButton)!!.setSelectorColor(configRepository.getSelectedColor())

        // ratingView only displays the stored rating, because isOnClickUpdateEnabled is false. Any
        // star tap opens the rate overlay, where ratingBar records the value to send.
        with(view?.findViewById<StarRatingBar>(R.id.ratingView)!!) {
            starSize = StarRatingBar.Size.MIDDLE
            isOnClickUpdateEnabled = false
            setRating(getVideoData()?.userRating, configRepository.getSelectedColor())

            addOnStarChangeListener {
                openRateView()
            }
        }

        // The info line is the year, then a " • " separator only if something comes before it,
        // then the converted duration followed by " min". With neither year nor duration the line
        // is empty.
        getVideoData()?.let { data ->
            var runTimeData = ""
            data.year?.let { runTimeData += it }
            data.runTimeDuration?.let { runTime ->
                if (runTimeData != "") {
                    runTimeData += " • "
                }
                runTimeData += "${runTime.getDurationFromDisplayTime()} min"
            }

            // Glide loads into a bitmap target rather than straight into an ImageView, so the view
            // is looked up when the image arrives and nothing happens if the view is gone by then.
            Glide.with(requireContext())
                .asBitmap()
                .load(mViewModel.getVideoImage(data.id, vodData?.displayId))
                .into(object: CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.findViewById<ImageView>(R.id.eventImage)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            view?.findViewById<TextView>(R.id.eventTitle)!!.text = data.title
            view?.findViewById<TextView>(R.id.eventInfo)!!.text = runTimeData

            // genreList is cleared first so that a second load does not append duplicate credit
            // lines.
            data.credits?.let {
                view?.findViewById<LinearLayout>(R.id.genreList)!!.removeAllViews()

               fillCreditsView(it)
            }
        }
    }

    /**
     * Fills the movie layout, which keeps portrait and landscape copies of titles, tags and
     * buttons. Both copies are filled, and the orientation helpers then show one copy and hide the
     * other.
     */
    private fun updateMovieContent() {
        getVideoData()?.let { data ->
            Glide.with(requireContext())
                .asBitmap()
                .load(mViewModel.getCoverImage(data.id))
                .into(object: CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.findViewById<ImageView>(R.id.coverImage)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            // Tablets use a separate logo image from the view model; phones reuse the image shown
            // in the generic layout.
            val logoUrl = if (isTablet()) {
                mViewModel.getTabletMovimixImage(data.id)
            } else {
                mViewModel.getVideoImage(data.id, vodData?.displayId)
            }

            Glide.with(requireContext())
                .asBitmap()
                .load(logoUrl)
                .into(object: CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.findViewById<ImageView>(R.id.eventImage)?.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            // With isMKSVOD, the original title is the main line and title becomes the subtitle.
            // The other flags show only title, in both orientations.
            if (Config.isMKSVOD) {
                view?.findViewById<TextView>(R.id.eventTitle)!!.text = data.originalTitle
                view?.findViewById<TextView>(R.id.eventSubTitle)!!.text = data.title
                view?.findViewById<TextView>(R.id.eventTitleLandscape)?.text = data.originalTitle
                view?.findViewById<TextView>(R.id.eventSubTitleLandscape)?.text = data.title
            } else {
                view?.findViewById<TextView>(R.id.eventTitle)!!.text = data.title
                view?.findViewById<TextView>(R.id.eventTitleLandscape)!!.text = data.title
            }
            view?.findViewById<TextView>(R.id.eventSubTitle)!!.setTextColor(configRepository.getSelectedColor())
            view?.findViewById<TextView>(R.id.eventSubTitleLandscape)!!.setTextColor(configRepository.getSelectedColor())
            view?.findViewById<TextView>(R.id.eventDescription)!!.text = data.summary
            // Both tag holders are cleared before tags are added. The resulting order is: IMDb
            // (isMKSVOD only), genres, duration, parental rating, year, then IMDb for the other
            // two flags.
            view?.findViewById<FlexboxLayout>(R.id.tagHolder)!!.removeAllViews()
            view?.findViewById<LinearLayout>(R.id.tagHolderLandscape)!!.removeAllViews()

            // Phones always use the portrait arrangement, whatever the screen orientation.
            if (requireContext().isTablet()) {
                if (requireActivity().isScreenLandscape()) {
                    onTabletLandscape()
                } else {
                    onTabletPortrait()
                }
            } else {
                onTabletPortrait()
            }

            // With isMKSVOD the IMDb tag is added for any non-null rating, at the front of the
            // tags.
            if (Config.isMKSVOD) {
                data.imdb?.rating?.let {
                    addImdbToTagList(it)
                }
            }

            // Tablets show every genre. Phones show one genre when the IMDb rating is 7.0 or
            // higher and two otherwise. For example, a rating of 7.5 keeps only the first genre,
            // and 6.9 or a missing rating keeps two.
            val genres = if (isTablet()) {
                data.genre
            } else if (data.imdb?.rating != null && data.imdb!!.rating!! >= 7.0f) {
                data.genre?.take(1)
            } else {
                data.genre?.take(2)
            }

            genres?.forEach {genre ->
                addTagToList(genre.name)
            }

            val seconds = data.runTimeDuration?.getDurationInMinutes()

            // A duration tag is added only when the formatted value is non-blank.
            if (seconds?.isNotBlank() == true) {
                addTagToList(seconds)
            }

            // addTagToList ignores nulls, so a missing parental rating or year adds no tag.
            addTagToList(data.parentalRating)
            addTagToList(data.year)

            // For these two flags the IMDb tag appears only at 7 or above and comes after the
            // year. For example, 6.9 adds nothing.
            if (Config.isMoviemix || Config.isRTSSVOD) {
                if (data.imdb?.rating != null && data.imdb!!.rating!! >= 7) {
                    data.imdb?.rating?.let {
                        addImdbToTagList(it)
                    }
                }
            }

            data.credits?.let {
                view?.findViewById<LinearLayout>(R.id.creditsList)!!.removeAllViews()
                fillCreditsView(it)
            }

            // The play label starts as the live label plus a trailing space. showTvShowSpecificUI
            // may append an SxxExx suffix, and setResumeText may replace the whole label later.
            view?.findViewById<TextView>(R.id.playView)!!.text = "${Localization.getByResName("lbl_live")} "
            view?.findViewById<TextView>(R.id.playViewLandscape)!!.text = "${Localization.getByResName("lbl_live")} "
            currentPlayRowItem = vodData

            // Both play buttons share onPlayClicked; isTvShow decides whether a specific episode
            // is looked up.
            view?.findViewById<View>(R.id.playView)!!.setOnSafeClickListener {
                onPlayClicked(data.isTvShow)
            }

            view?.findViewById<View>(R.id.playViewLandscape)!!.setOnSafeClickListener {
                onPlayClicked(data.isTvShow)
            }

            view?.findViewById<TextView>(R.id.playView)!!.setDrawableColor(configRepository.getLoaderColor())
            view?.findViewById<TextView>(R.id.playViewLandscape)!!.setDrawableColor(configRepository.getLoaderColor())

            // The trailer buttons are set up only when trailer data exists. Their visibility is
            // chosen here from the activity orientation, which also applies on phones, and this
            // overrides what onTabletPortrait or onTabletLandscape set just before.
            data.trailerData?.let {
                setupTrailerView(view?.findViewById<TextView>(R.id.trailerView)!!, data)
                setupTrailerView(view?.findViewById<TextView>(R.id.trailerViewLandscape)!!, data)

                if (requireActivity().isScreenLandscape()) {
                    view?.findViewById<View>(R.id.trailerViewLandscape)!!.show()
                    view?.findViewById<View>(R.id.trailerView)!!.hide()
                } else {
                    view?.findViewById<View>(R.id.trailerViewLandscape)!!.hide()
                    view?.findViewById<View>(R.id.trailerView)!!.show()
                }
            }

            // The watch-list state arrives asynchronously, so the add/remove button copies are
            // shown, hidden and labelled inside the callback.
            getWatchListStatus(getVideoData()?.id) { isSet ->
                view?.findViewById<TextView>(R.id.addToMyContentView)?.isSelected = isSet
                view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)?.isSelected = isSet

                if (requireActivity().isScreenLandscape()) {
                    view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)?.show()
                    view?.findViewById<TextView>(R.id.addToMyContentView)?.hide()
                } else {
                    view?.findViewById<TextView>(R.id.addToMyContentView)?.show()
                    view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)?.hide()
                }

                updateAddToWatchListText(isSet)
                view?.findViewById<TextView>(R.id.addToMyContentView)!!.setDrawableColor(configRepository.getLoaderColor())
                view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.setDrawableColor(configRepository.getLoaderColor())
            }

            // Only the portrait button carries the watch-list logic. The landscape copy forwards
            // its taps through performClick, so it acts on the portrait button's selected state.
            view?.findViewById<TextView>(R.id.addToMyContentView)!!.setOnSafeClickListener {
                addOrRemoveFromWatchlist(view?.findViewById<TextView>(R.id.addToMyContentView)!!.isSelected) { isSelected ->
                    view?.findViewById<TextView>(R.id.addToMyContentView)?.isSelected = isSelected
                }
            }

            view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.setOnSafeClickListener {
                view?.findViewById<TextView>(R.id.addToMyContentView)!!.performClick()
            }

            view?.findViewById<View>(R.id.backButtonMoviemix)!!.setOnSafeClickListener {
                findNavController().navigateUp()
            }

            // The show-specific UI applies to a show, or to an item whose tvShowId is not the
            // empty string.
            if (data.isTvShow || data.tvShowId != "") {
                showTvShowSpecificUI(data)
            }

            // This runs after showTvShowSpecificUI. It hides "show more" again for a blank summary
            // or for a standalone item that is not a show and has an empty tvShowId.
            if ((data.summary.isNullOrBlank() || (!data.isTvShow && data.tvShowId == ""))) {
                view?.findViewById<View>(R.id.showMoreButton)!!.hide()
            } else {
                view?.findViewById<View>(R.id.showMoreButton)!!.show()
                view?.findViewById<TextView>(R.id.eventDescription)!!.text = data.summary
            }
        }
    }

    /**
     * For a show with both numbers known, the episode is picked from mCurrentTvShowList using the
     * one-based numbers. For example, season 2 and episode 3 read list[1].videoList[2]. If the
     * list is null or has no such season, the row sent is null. Otherwise the navigation row item
     * is played.
     */
    private fun onPlayClicked(isTvShow: Boolean = false) {
        val vodData = if (isTvShow && currentSeasonNumber != null
            && currentEpisodeNumber != null) {
                mCurrentTvShowList?.getOrNull(currentSeasonNumber!! - 1)?.videoList?.get(currentEpisodeNumber!! - 1)
            } else this.vodData
        val videoData = getVideoData()
        findNavController().navigate(HomeNavGraphDirections.toVodPlayerFragment().setVodRowData(vodData).setVodTvShowRowData(
            VodTvShowItem(mCurrentTvShowList, videoData?.id)))
    }

    /**
     * Configures one trailer button. A tap opens the player with the whole VideoData and the
     * trailer flag set, instead of a row item.
     */
    private fun setupTrailerView(textView: TextView, videoData: VideoData) {
        textView.setDrawableColor(configRepository.getLoaderColor())
        textView.text = Localization.getByResName("lbl_atv_playable_action_watch_preview")
        textView.setOnSafeClickListener {
            findNavController().navigate(HomeNavGraphDirections.toVodPlayerFragment().setVodVideoData(videoData).setIsTrailer(true))
        }
    }

    /**
     * Shows the portrait copies of titles, tags and buttons and hides the landscape ones. Phones
     * use it in every orientation. The subtitle views are toggled only under the movie flags.
     */
    private fun onTabletPortrait() {
        view?.findViewById<View>(R.id.eventTitleLandscape)!!.hide()
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            view?.findViewById<View>(R.id.eventSubTitleLandscape)!!.hide()
        }
        view?.findViewById<View>(R.id.tagHolderLandscape)!!.hide()
        view?.findViewById<View>(R.id.buttonHolderLandscape)!!.hide()

        view?.findViewById<View>(R.id.playViewLandscape)!!.hide()
        view?.findViewById<View>(R.id.eventTitle)!!.show()
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            view?.findViewById<View>(R.id.eventSubTitle)!!.show()
        }
        view?.findViewById<View>(R.id.tagHolder)!!.show()
        view?.findViewById<View>(R.id.playView)!!.show()
        view?.findViewById<View>(R.id.addToMyContentView)!!.show()
        view?.findViewById<View>(R.id.addToMyContentViewLandscape)!!.hide()
        view?.findViewById<TextView>(R.id.playView)!!.setDrawableColor(configRepository.getLoaderColor())

        // A trailer button is shown only when trailer data exists. Its landscape copy is always
        // hidden here.
        if (getVideoData()?.trailerData != null) {
            view?.findViewById<View>(R.id.trailerView)!!.show()
            view?.findViewById<View>(R.id.trailerViewLandscape)!!.hide()
        } else {
            view?.findViewById<View>(R.id.trailerView)!!.hide()
            view?.findViewById<View>(R.id.trailerViewLandscape)!!.hide()
        }
    }

    /**
     * Mirror of onTabletPortrait: shows the landscape copies and hides the portrait ones,
     * including choosing the trailer copy.
     */
    private fun onTabletLandscape() {
        view?.findViewById<View>(R.id.eventTitleLandscape)!!.show()
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            view?.findViewById<View>(R.id.eventSubTitleLandscape)!!.show()
        }
        view?.findViewById<View>(R.id.tagHolderLandscape)!!.show()
        view?.findViewById<View>(R.id.buttonHolderLandscape)!!.show()

        view?.findViewById<View>(R.id.playViewLandscape)!!.show()
        view?.findViewById<View>(R.id.eventTitle)!!.hide()
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            view?.findViewById<View>(R.id.eventSubTitle)!!.hide()
        }
        view?.findViewById<View>(R.id.tagHolder)!!.hide()
        view?.findViewById<View>(R.id.playView)!!.hide()
        view?.findViewById<View>(R.id.addToMyContentView)!!.hide()
        view?.findViewById<View>(R.id.addToMyContentViewLandscape)!!.show()
        view?.findViewById<TextView>(R.id.playViewLandscape)!!.setDrawableColor(configRepository.getLoaderColor())

        if (getVideoData()?.trailerData != null) {
            view?.findViewById<View>(R.id.trailerViewLandscape)!!.show()
            view?.findViewById<View>(R.id.trailerView)!!.hide()
        } else {
            view?.findViewById<View>(R.id.trailerView)!!.hide()
            view?.findViewById<View>(R.id.trailerViewLandscape)!!.hide()
        }
    }

    /**
     * The rating is shown through Float.toString, so 7.5f becomes "7.5" and 8f becomes "8.0". One
     * styled tag is added to each holder.
     */
    private fun addImdbToTagList(value: Float) {
        // Add to portrait layout
        view?.findViewById<FlexboxLayout>(R.id.tagHolder)!!.addView(TagTextView(requireContext()).apply {
            text = "$value"
            setImdbView()
        })

        // Add to landscape layout
        view?.findViewById<LinearLayout>(R.id.tagHolderLandscape)!!.addView(
            TagTextView(requireContext()).apply {
            text = "$value"
            setImdbView()
        })
    }

    /**
     * Hides credits and defaults to season 1, episode 1. A value that does not parse as an integer
     * makes that number null, and nothing is appended to the label. Numbers are padded to two
     * digits, so season 3 and episode 12 append "S03E12" to both play labels.
     */
    private fun showTvShowSpecificUI(videoData: VideoData) {
        view?.findViewById<View>(R.id.creditsList)!!.hide()
        currentSeasonNumber = 1
        currentEpisodeNumber = 1
        videoData.seasonNumber.notEmptyZeroNull {
            currentSeasonNumber = it.toIntOrNull()
            currentSeasonNumber?.let { season ->
                view?.findViewById<TextView>(R.id.playView)!!.append("S${String.format("%02d", season)}")
                view?.findViewById<TextView>(R.id.playViewLandscape)!!.append("S${String.format("%02d", season)}")
            }
        }
        videoData.episodeNumber.notEmptyZeroNull {
            currentEpisodeNumber = it.toIntOrNull()
            currentEpisodeNumber?.let { episode ->
                view?.findViewById<TextView>(R.id.playView)!!.append("E${String.format("%02d", episode)}")
                view?.findViewById<TextView>(R.id.playViewLandscape)!!.append("E${String.format("%02d", episode)}")
            }
        }
        // The description starts collapsed to four lines with an ellipsis. showMore lives in the
        // click closure, so every call starts collapsed again.
        view?.findViewById<TextView>(R.id.eventDescription)!!.ellipsize = TextUtils.TruncateAt.END
        view?.findViewById<TextView>(R.id.eventDescription)!!.maxLines = 4
        view?.findViewById<View>(R.id.showMoreButton)!!.show()
        var showMore = false
        view?.findViewById<View>(R.id.showMoreButton)!!.setOnSafeClickListener {
            showMore = !showMore
            view?.findViewById<TextView>(R.id.eventDescription)?.maxLines = if (showMore) Int.MAX_VALUE else 4
        }
    }

    fun updateTvShowSeasonList(tvShowDataList: MutableList<TvShowData>) {
        setupSeasonViewPager(tvShowDataList)
    }

    /**
     * Builds the season pager and its tabs. Each tab is titled with the capitalised season label
     * followed by the season number of that season's first episode. A tap on an episode goes to
     * onSeasonClicked.
     */
    private fun setupSeasonViewPager(seasonList: MutableList<TvShowData>) {
        view?.findViewById<View>(R.id.seasonViewPager)!!.show()
        view?.findViewById<View>(R.id.seasonTabLayout)!!.show()
        view?.findViewById<TabLayout>(R.id.seasonTabLayout)!!.setTabTextColors(Color.WHITE, configRepository.getLoaderColor())
        val adapter = TvShowAdapter(seasonList) { clickedEpisode ->
            onSeasonClicked(clickedEpisode)
        }
        val pager = view?.findViewById<ViewPager2>(R.id.seasonViewPager)!!
        pager.adapter = adapter

        TabLayoutMediator(view?.findViewById<TabLayout>(R.id.seasonTabLayout)!!, pager) { tab, position ->
            tab.text = "${Localization.getByResName("lbl_season")
                .capitalize()} ${seasonList[position].videoList?.get(0)?.seasonNumber}"
        }.attach()

        // Keeps two neighbouring pages bound. On each page change the selected page's view holder
        // is looked up; if it has not been laid out yet, the callback returns and the pager keeps
        // its current height.
        pager.offscreenPageLimit = 2
        view?.findViewById<ViewPager2>(R.id.seasonViewPager)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val child: View? = view?.findViewById<ViewPager2>(R.id.seasonViewPager)!!
                    .findViewHolderForAdapterPosition(position)?.itemView ?: return
                updatePagerHeightForChild(child!!, view?.findViewById<ViewPager2>(R.id.seasonViewPager)!!)
            }
        })
    }

    // Resizes the pager to the measured height of the selected page
    private fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        // Posting waits until the page has a width. The page is measured at its exact width with
        // unlimited height to get its natural height, and the pager's layout params change only
        // when that height differs.
        view.post {
            val measureSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            view.measure(measureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            if (pager.layoutParams.height != view.measuredHeight) {
                pager.layoutParams = (pager.layoutParams).also {
                    it.height = view.measuredHeight
                }
            }
        }
    }

    /**
     * Depends on the first child of ViewPager2 being its internal RecyclerView; the cast throws if
     * it is anything else.
     */
    fun ViewPager2.findViewHolderForAdapterPosition(position: Int): RecyclerView.ViewHolder? {
        val recyclerView = getChildAt(0) as RecyclerView
        return recyclerView.findViewHolderForAdapterPosition(position)
    }

    /**
     * Plays the tapped episode row, passing along the season list and the current video id.
     */
    private fun onSeasonClicked(clickedEpisode: VodRowItem) {
        val videoData = getVideoData()
        findNavController().navigate(HomeNavGraphDirections.toVodPlayerFragment().setVodRowData(clickedEpisode).setVodTvShowRowData(
            VodTvShowItem(mCurrentTvShowList, videoData?.id)))
    }

    /**
     * A null value adds nothing. Otherwise one tag goes into the portrait flexbox and one into the
     * landscape row, which keeps the two copies matched.
     */
    private fun addTagToList(value: String?) {
        if (value == null) {
            return
        }
        // Add to portrait layout
        view?.findViewById<FlexboxLayout>(R.id.tagHolder)!!.addView(TagTextView(requireContext()).apply {
            text = value
        })

        // Add to landscape layout
        view?.findViewById<LinearLayout>(R.id.tagHolderLandscape)!!.addView(
            TagTextView(requireContext()).apply {
            text = value
        })
    }

    /**
     * Selected means the item is already in the watch list, so both button copies then offer
     * removal.
     */
    fun updateAddToWatchListText(isSelected: Boolean) {
        if (isSelected) {
            view?.findViewById<TextView>(R.id.addToMyContentView)!!.text = Localization.getByResName("lbl_favorite_remove")
            view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.text = Localization.getByResName("lbl_favorite_remove")

        } else {
            view?.findViewById<TextView>(R.id.addToMyContentView)!!.text = Localization.getByResName("lbl_favorite_add")
            view?.findViewById<TextView>(R.id.addToMyContentViewLandscape)!!.text = Localization.getByResName("lbl_favorite_add")
        }
    }

    /**
     * Which progress bar runs and which container is hidden depends on the layout flags. The
     * content stays hidden until the loader is turned off.
     */
    fun showOrHideLoading(show: Boolean) {
        if (show) {
            if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
                view?.findViewById<RTSProgressBar>(R.id.progressBarMoviemix)!!.startProgress()
                view?.findViewById<View>(R.id.vodDetailsHolder)!!.hide()
            } else {
                view?.findViewById<RTSProgressBar>(R.id.progressBar)!!.startProgress()
                view?.findViewById<View>(R.id.vodRootView)!!.hide()
            }
        } else {
            if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
                view?.findViewById<RTSProgressBar>(R.id.progressBarMoviemix)!!.stopProgress()
                view?.findViewById<View>(R.id.vodDetailsHolder)!!.show()
            } else {
                view?.findViewById<RTSProgressBar>(R.id.progressBar)!!.stopProgress()
                view?.findViewById<View>(R.id.vodRootView)!!.show()
            }

        }
    }

    /**
     * Opens the rating overlay. The rate button sends clickedRateValue, and the answer comes back
     * as a VideoRated event. The overlay closes only through onVideoRated, cancel or back, so a
     * null grade shows a dialog and leaves the overlay open.
     */
    private fun openRateView() {
        isRateViewOpen = true
        view?.findViewById<View>(R.id.rateHolder)!!.fadeInView()
        view?.findViewById<View>(R.id.cancelButton)!!.show()
        view?.findViewById<View>(R.id.rateButton)!!.show()
        view?.findViewById<TextView>(R.id.rateButton)!!.background.setTint(configRepository.getSelectedColor())

        view?.findViewById<TextView>(R.id.rateTitle)!!.text = Localization.getByResName("lbl_vod_rate_title")
        view?.findViewById<TextView>(R.id.cancelButton)!!.text = Localization.getByResName("lbl_vod_rate_cancel")
        view?.findViewById<TextView>(R.id.cancelButton)!!.setOnClickListener {
            closeRateView()
        }

        view?.findViewById<TextView>(R.id.rateButton)!!.text = Localization.getByResName("lbl_vod_rate_rate")
        view?.findViewById<TextView>(R.id.rateButton)!!.setOnClickListener {
            mViewModel.onRate(clickedRateValue)
        }
    }

    /**
     * invisible keeps the buttons' layout space while they are not shown.
     */
    private fun closeRateView() {
        isRateViewOpen = false
        view?.findViewById<View>(R.id.rateHolder)!!.fadeOutView()
        view?.findViewById<View>(R.id.cancelButton)!!.invisible()
        view?.findViewById<View>(R.id.rateButton)!!.invisible()
    }

    private fun getWatchListStatus(videoId: String?, isSet: (Boolean) -> Unit) {
        mViewModel.getUserContentList(videoId) { isSet(it) }
    }

    /**
     * Adding uses the video id and does nothing if it is null. Removing uses the id of the
     * watch-list entry held in the view state; if that id is null, no request is made and the
     * callback never runs.
     */
    private fun addOrRemoveFromWatchlist(isRemove: Boolean, isSelected: (Boolean) -> Unit) {
        val videoId = getVideoData()?.id ?: return
        if (isRemove) {
            getWatchListData()?.id?.let {
                mViewModel.removeFromWatchList(it) {
                    isSelected(false)
                    updateAddToWatchListText(false)
                }
            }

        } else {
            mViewModel.addToWatchList(videoId) {
                isSelected(true)
                updateAddToWatchListText(true)
            }
        }
    }

    /**
     * Credit sections are added in a fixed order, each with its own singular and plural label.
     * Null or empty lists add nothing.
     */
    private fun fillCreditsView(data: Credits) {
        data.actors?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_actor"),
                Localization.getByResNameNullable("lbl_vod_actors"))
        }

        data.writers?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_writer"),
                Localization.getByResNameNullable("lbl_vod_writers"))
        }

        data.directors?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_director"),
                Localization.getByResNameNullable("lbl_vod_directors"))
        }

        data.producers?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_produced_by"),
                Localization.getByResNameNullable("lbl_vod_produced_bys"))
        }

        data.editor?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_editor"),
                Localization.getByResNameNullable("lbl_vod_editors"))
        }

        data.author?.let {
            createGenreItemString(it,
                Localization.getByResNameNullable("lbl_vod_author"),
                Localization.getByResNameNullable("lbl_vod_authors"))
        }
    }

    /**
     * Builds a label line followed by a comma-separated list of names. For example, two actors A
     * and B give the plural actor label, a line break, then "A, B"; a single entry uses the
     * singular label.
     */
    private fun createGenreItemString(genreItems: List<CreditItem>, genreSingleItemString: String?, genreMultiItemString: String?) {
        if (genreItems.isEmpty()) {
            return
        }

        var headerGenre = "$genreMultiItemString${System.getProperty("line.separator")}"

        if (genreItems.size == 1) {
            headerGenre = "$genreSingleItemString${System.getProperty("line.separator")}"
        }

        genreItems.forEachIndexed { index, creditItem ->
            if (index != 0) headerGenre += ", "
            headerGenre += creditItem.name
        }
        addGenreItem(headerGenre)
    }

    /**
     * Each credit line is a full-width TextView with a bottom margin, a text appearance looked up
     * by name at runtime, a fixed colour and 5 dp of extra line spacing.
     */
    private fun addGenreItem(textString: String) {
        val textViewField = TextView(requireContext())
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 15.toPx())
        textViewField.layoutParams = params
        textViewField.text = textString
        textViewField.setTextAppearance(
            requireContext(),
            textViewField.resources.getIdentifier(
                "DescFullScreenVideoText",
                "style",
                "com.morescreens.rtssvod"
            )
        )
        textViewField.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.player_buffered_progress
            )
        )
        textViewField.setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f,
                textViewField.resources.displayMetrics
            ), 1f
        )

        // The movie layouts hold credits in creditsList and the generic layout in genreList,
        // matching the lists cleared in the two fill methods.
        if (Config.isMoviemix || Config.isMKSVOD || Config.isRTSSVOD) {
            view?.findViewById<LinearLayout>(R.id.creditsList)!!.addView(textViewField)

        } else {
            view?.findViewById<LinearLayout>(R.id.genreList)!!.addView(textViewField)
        }
    }

    /**
     * Shows the new grade on the display stars, then closes the overlay.
     */
    private fun onVideoRated(rating: String) {
        view?.findViewById<StarRatingBar>(R.id.ratingView)!!.setRating(rating, configRepository.getSelectedColor())
        closeRateView()
    }

    private fun initObservers() {
        // Any emission shows the no-connection dialog; the loader is hidden from that dialog's
        // callback.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) { showOrHideLoading(false) }
        }

        mViewModel.viewEvent.observe(viewLifecycleOwner) { viewEvent ->
            when (viewEvent) {
                is VodPlayerViewEvent.TvShowDataLoaded -> {
                    // For shows, the watched list is fetched first; the seasons are then mapped
                    // with it and shown, and the last-watched episode is looked up.
                    mViewModel.fetchWatchedVideoList(TvShowDataLoadedAction(this, viewEvent))
                }
                is VodPlayerViewEvent.VideoDataLoaded -> {
                    // The loader is hidden shortly after the content is filled in
                    Looper.myLooper()?.let {
                        // The view is checked again because it may be destroyed within the delay.
                        Handler(it).postDelayed(Runnable { if (view != null) showOrHideLoading(false) }, 300)
                    }

                    // The fill method is chosen with the same flag test as getLayout, so it always
                    // matches the inflated layout.
                    if (!Config.isMoviemix && !Config.isMKSVOD && !Config.isRTSSVOD) {
                        updateContent()

                    } else {
                        updateMovieContent()
                    }
                }
                is VodPlayerViewEvent.VideoRated -> {
                    // A null grade means the user cannot rate this item.
                    if (viewEvent.grade == null) {
                        openAlreadyRatedDialog()
                    } else {
                        onVideoRated(viewEvent.grade!!)
                    }
                }
                else -> {}
            }
        }
    }

    fun checkSeasonLastWatchedStatus() {
        // The show id is read from the first episode of the first season in the loaded show data.
        // If any step is null, nothing is looked up.
        val tvShowData = mViewModel.viewState.videoData
            ?.tvShowData
            ?.get(0)
            ?.videoList
            ?.get(0)
            ?.tvShowId

        if (tvShowData != null) {
            // The play label changes to "continue" only when the view model asks for it, and play
            // then starts that episode. The row item is stored either way.
            mViewModel.fetchLastWatchedEpisode(tvShowData) { rowItem, shouldUpdateView, season, episode ->
                currentPlayRowItem = rowItem
                if (shouldUpdateView) {
                    // The numbers are stored so that play starts the resumed episode. A value that
                    // does not parse as an integer becomes null, and onPlayClicked then falls back
                    // to vodData.
                    currentSeasonNumber = season?.toIntOrNull()
                    currentEpisodeNumber = episode?.toIntOrNull()
                    setResumeText(season, episode)
                }
            }
        }
    }

    /**
     * Replaces the whole label on both play buttons. For example, season "2" and episode "5" give
     * the continue label, a space and "S02E05". A null part is left out.
     */
    private fun setResumeText(seasonNumber: String?, episodeNumber: String?) {
        var text = "${Localization.getByResName("lbl_continue")} "
        seasonNumber?.apply {
            text += "S${String.format("%02d", seasonNumber.toInt())}"
        }
        episodeNumber?.apply {
            text += "E${String.format("%02d", episodeNumber.toInt())}"
        }
        view?.findViewById<TextView>(R.id.playView)!!.text = text
        view?.findViewById<TextView>(R.id.playViewLandscape)!!.text = text
    }

    /**
     * The OK button adds no action of its own; it only closes the dialog.
     */
    private fun openAlreadyRatedDialog() {
        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setTitle(Localization.getByResName("lbl_error"))
        alertBuilder.setMessage(Localization.getByResName("lbl_user_cant_rate"))
        alertBuilder.setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->

        }

        alertBuilder.showDialogWithBranding(configRepository.getSelectedColor())
    }

    /**
     * Posting to the root view delays the refresh until after the current layout pass. If
     * vodRootView is not in the inflated layout, nothing is refreshed.
     */
    private fun checkMyContentButtonState() {
        view?.findViewById<ConstraintLayout>(R.id.vodRootView)?.post {
            getWatchListStatus(getVideoData()?.id) { isSet ->
                view?.findViewById<ImageView>(R.id.myContentButton)?.isSelected = isSet
                view?.findViewById<TextView>(R.id.addToMyContentView)?.isSelected = isSet
            }
        }
    }

    /**
     * Reads the view model's current state on every call, so callers always get the latest loaded
     * video.
     */
    private fun getVideoData(): VideoData? {
        return mViewModel.viewState.videoData
    }

    /**
     * The watch-list entry whose id is used for removal.
     */
    private fun getWatchListData(): UserContent? {
        return mViewModel.viewState.watchListData
    }

    /**
     * Tablets rearrange both copies on rotation, without reloading any data. Phones are
     * unaffected.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onTabletLandscape()
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                onTabletPortrait()
            }
        }
    }

    /**
     * Refreshes the watch-list state each time the screen returns, since it may have changed
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        checkMyContentButtonState()
    }

    /**
     * Back first closes an open rating overlay. Only when no overlay is open does it go to the
     * default handling.
     */
    override fun onBackPress() {
        if (isRateViewOpen) {
            closeRateView()
        } else {
            super.onBackPress()
        }
    }
}
