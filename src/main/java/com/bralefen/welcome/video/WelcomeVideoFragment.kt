/*
 * Shows one page of the welcome pager. It plays the selected video, shows the author name, id,
 * description and tag, and loads a background bitmap. The activity drives it through
 * onPageSelected, which fetches the item through the contract found in onActivityCreated. Tapping
 * the avatar, the watch-live button or the tip, or reaching the end of playback, opens the
 * author's profile and finishes the activity. A one-time click tip can appear 5 seconds after play
 * info on the first page, and moving to any other page hides the tips through
 * WelcomeVideoTipManager.
 */
package com.bralefen.welcome.video

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.bralefen.R
import com.bralefen.base.BaseFragment
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.play.BralefenPlayView
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.thread.ThreadUtils
import com.bralefen.views.RoundedImageView

class WelcomeVideoFragment : BaseFragment(), VerticalSwipeContract.Fragment {

    companion object : View.OnClickListener {
        /**
         * Sent as the "from" extra in openAuthorProfile.
         */
        const val PAGE_NAME = "page_welcome_video"

        @JvmStatic
        fun newFragment(): WelcomeVideoFragment {
            return WelcomeVideoFragment()
        }

        override fun onClick(view: View?) { }
    }

    /**
     * Stays null unless the host activity implements the contract, and every use is null-safe, so
     * without it no items are bound and no settle callbacks are sent.
     */
    var activityContract: VerticalSwipeContract.Activity<WelcomeVideo>? = null
    private var playView: BralefenPlayView? = null
    private var avatarView: RoundedImageView? = null
    private var nickNameView: TextView? = null
    private var authorIdView: TextView? = null
    private var closeButton: View? = null
    private var watchLiveButton: View? = null
    private var descView: TextView? = null
    private var labelView: TextView? = null
    private var guideContainer: ViewGroup? = null
    private var clickTipView: View? = null

    private var currentPosition = 0
    private var currentVideo: WelcomeVideo? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = getActivity()
        if (activity is VerticalSwipeContract.Activity<*>) {
            activityContract = activity as VerticalSwipeContract.Activity<WelcomeVideo>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playView = view.findViewById(R.id.bralefen_play_view)
        guideContainer = view.findViewById(R.id.guide_updown_swith)
        playView?.setScaleType(0)
        playView?.setImageBgScale(false)
        playView?.setOnPlayStateListener(object : AbstractOnPlayStateListener() {
            override fun onPlayInfo() {
                // Each play info callback tells the activity the swipe has settled, which stops
                // the current loading view and hides loading.
                activityContract?.onSwipeSettled()
                // The tip is marked shown before it appears, so it is offered at most once across
                // launches even if the 5 second wait never shows it.
                if (!WelcomeVideoTipManager.isClickTipShown() && shouldShowTip){
                    WelcomeVideoTipManager.markClickTipShown()
                    clickTipView?.postDelayed({
                        // This is checked again because leaving page 0 during the 5 seconds clears
                        // shouldShowTip.
                        if (shouldShowTip) {
                            clickTipView?.setVisibility(View.VISIBLE)
                        }
                    }, 5000L)
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onCompletion() {
                openAuthorProfile()
            }
        })
        // A tap on the video only hides the tip and does not open the profile.
        playView?.setOnClickListener {
            clickTipView?.setVisibility(View.GONE)
        }
        avatarView = view.findViewById(R.id.avatar)
        nickNameView = view.findViewById(R.id.nick_name)
        authorIdView = view.findViewById(R.id.author_id)
        val avatarContainer = view.findViewById<View>(R.id.avatar_container)
        closeButton = view.findViewById(R.id.close_btn)
        closeButton?.setOnClickListener {
            val activity = getActivity()
            activity?.finish()
        }
        watchLiveButton = view.findViewById(R.id.watch_live_btn)
        val playAnim = view.findViewById<ImageView>(R.id.play_anim)
        val background = playAnim.drawable
        // The play animation starts only when the image holds a frame animation.
        if (background is AnimationDrawable) {
            background.start()
        }
        descView = view.findViewById(R.id.video_desc)
        labelView = view.findViewById(R.id.video_label)
        clickTipView = view.findViewById<View>(R.id.click_tip_view)
        setClickListeners(avatarContainer, watchLiveButton, clickTipView)
    }

    private val clickListener = View.OnClickListener {
        if (it == null) return@OnClickListener
        openAuthorProfile()
    }

    /**
     * Starts true and turns false on the first selection of a page other than 0, and nothing here
     * sets it back.
     */
    private var shouldShowTip = true

    private fun openAuthorProfile() {
        // The uid is null if no video has been bound yet, and then the "userid" extra is null too.
        val uid = currentVideo?.uid
        val intent = Intent(getContext(), ActivityJumpCenter::class.java)
        intent.putExtra("from", PAGE_NAME)
        intent.putExtra("userid", uid)
        getContext()?.startActivity(intent)
        getActivity()?.finish()
    }

    private fun setClickListeners(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(clickListener)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        // Example: selecting page 0 keeps the tip, while selecting page 2 clears shouldShowTip and
        // persists both tip flags.
        if (shouldShowTip && position != 0) {
            shouldShowTip = false
            hideTips()
        }
        activityContract?.getItem(position)?.let(::bindVideo)
    }

    private fun hideTips() {
        WelcomeVideoTipManager.markClickTipShown()
        WelcomeVideoTipManager.markGuideShown()
        clickTipView?.setVisibility(View.GONE)
    }

    private fun bindVideo(video: WelcomeVideo) {
        currentVideo = video
        playView?.play(video.videoUrl)
        FrescoImageLoader.getInstance().displayImage(avatarView, video.authorAvatar)
        nickNameView?.text = video.authorName
        // The id gets an @ prefix and the tag a # prefix; an empty description or tag makes its
        // view INVISIBLE, so the layout keeps its space.
        authorIdView?.text = "@${video.authorId}"
        if (TextUtils.isEmpty(video.videoDesc)) {
            descView?.visibility = View.INVISIBLE
        } else {
            descView?.visibility = View.VISIBLE
            descView?.text = video.videoDesc
        }
        if (TextUtils.isEmpty(video.videoTag)) {
            labelView?.visibility = View.INVISIBLE
        } else {
            labelView?.visibility = View.VISIBLE
            labelView?.text = "#${video.videoTag}"
        }
        // The bitmap arrives asynchronously, so the subscriber carries this video's background URL
        // as a token that lets it drop results for a video no longer shown.
        FrescoImageLoader.getInstance().loadBitmap(video.videoBg, getActivity(), TokenBaseBitmapDataSubscriber(video.videoBg))
    }

    /**
     * Set on the first pause and never cleared, so every later resume either resumes or restarts
     * playback.
     */
    private var paused = false

    override fun onPause() {
        super.onPause()
        playView?.pause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            (playView)?.apply {
                // A paused player resumes, and otherwise the current video's URL is played again.
                if (isPaused()) {
                    resume()
                }else{
                    play(currentVideo?.videoUrl)
                }
            }
        }
    }

    /** Applies the loaded bitmap only if it still belongs to the current video. */
    inner class TokenBaseBitmapDataSubscriber(val token: String) : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            // Null or recycled bitmaps can't be drawn, so they are ignored.
            if (bitmap == null || bitmap.isRecycled) return
            // The token is checked here and again on the UI thread, because the user may swipe to
            // another video between the two checks.
            if (this.token == currentVideo?.videoBg) {
                var background: Bitmap? = KotlinHelper.convertBitmap(bitmap)
                ThreadUtils.runOnUiThread(Runnable {
                    if (token == currentVideo?.videoBg) {
                        playView?.setBackgroundImage(background)
                    }
                    background = null
                })
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) { }
    }

    /**
     * Gives every callback an empty body, so a listener overrides only what it needs, as the one
     * above does with onPlayInfo and onCompletion.
     */
    abstract class AbstractOnPlayStateListener : BralefenPlayView.OnPlayStateListener {
        override fun onError(what: Int, extra: Int) { }

        override fun onPlayEvent() { }

        override fun onVideoSizeChanged(width: Int, height: Int) { }

        override fun onPlayInfo() { }

        override fun onProgressChanged(play_ms: Int, duration_ms: Int) { }

        override fun onCompletion() { }

        override fun onSeekComplete() { }

        override fun onBufferingStart() { }

        override fun onBufferingStop() { }
    }
}
