/*
 * Floating widget shown while the watches list is minimized. It fills in the avatar, label and
 * title from a WatchesMinimizeInfo, and it spins the avatar only while the manager reports the
 * list as visible. Every visibility change passes through the overridden setVisibility, which
 * cancels the spin when the view is hidden and resyncs it when the view is shown. Tapping the body
 * hides the widget and brings the list activity back. Tapping close asks the activity to exit and
 * hides the widget only on a true reply.
 */
package com.bralefen.detail.minimize

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.AppPageManager
import com.bralefen.base.CustomBaseView
import com.bralefen.detail.WatchesListActivity
import com.bralefen.main.MainActivity
import com.bralefen.manager.PreferenceManager
import com.nineoldandroids.animation.ObjectAnimator
import java.util.Random
import org.json.JSONArray
import org.json.JSONException

class WatchesMinimizeView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CustomBaseView(context, attrs), View.OnClickListener, WatchesMinimizeManager.WatchesMinimizeWidget {

    private var avatarView: SimpleDraweeView? = null
    private var titleView: TextView? = null
    private var anchorNameView: TextView? = null

    private var rotationAnimator: ObjectAnimator? = null

    override fun initViews() {
        this.avatarView = findViewById<SimpleDraweeView>(R.id.anchor_avatar)
        this.titleView = findViewById<TextView>(R.id.tv_title)
        this.anchorNameView = findViewById<TextView>(R.id.tv_anchor_name)
        findViewById<View>(R.id.root)?.setOnClickListener(this)
        findViewById<View>(R.id.img_close)?.setOnClickListener(this)

        // Builds a linear 3000 ms rotation of the avatar to 360 degrees, so each turn has constant
        // speed; setVisibility and onAttachedToWindow resync only once this animator exists.
        this.rotationAnimator = ObjectAnimator.ofFloat(this.avatarView, "rotation", 360f)
        val mLin = LinearInterpolator()
        this.rotationAnimator?.setInterpolator(mLin)
        this.rotationAnimator?.setDuration(3000L)
        this.rotationAnimator?.setRepeatCount(-1)
    }

    override fun getLayoutResId(): Int {
        return R.layout.watches_minimize_view
    }

    fun setData(info: WatchesMinimizeInfo){
        FrescoImageLoader.getInstance().loadImage(this.avatarView, info.avatar)
        // The label shows the relativeId, not the anchor name, behind a fixed prefix.
        this.anchorNameView?.setText("直播间ID：" + info.relativeId)
        // A null or empty anchorName falls back to a random configured title.
        this.titleView?.setText(if(!TextUtils.isEmpty(info.anchorName)) info.anchorName else getRandomTitle())
        // setVisibility(VISIBLE) below syncs again, and startAnimation skips that second start
        // while the animator is running.
        syncAnimation()
        this.setVisibility(View.VISIBLE)
    }

    override fun syncAnimation() {
        // Reads the activity state fresh on every call; with no activity registered this gives
        // false and stops the spin.
        if (WatchesMinimizeManager.instance.isListVisible()) {
            setAnimating(true)
        } else {
            setAnimating(false)
        }
    }

    override fun dismiss() {
        hideView(true)
    }

    private fun setAnimating(animating: Boolean) {
        if (animating) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    // Picks a random configured title, falling back to the built-in defaults
    private fun getRandomTitle(): String {
        // Tries the stored value as a JSON array; a parse failure or an empty array falls back to
        // the built-in defaults. Example: a stored array of three strings gives nextInt(3), so
        // index 0, 1 or 2 is picked.
        var title = PreferenceManager.zuixiaohuaTitle()
        var list: JSONArray?
        try {
            list = JSONArray(title)
        }catch (e: JSONException){
            list = null
        }
        val len  = list?.length() ?: 0
        val data = if (len > 0) {
            val index = Random().nextInt(len)
            list?.get(index)
        }else{
            PreferenceManager.WATCHES_MINIMIZE_TITLES_DEFAULT.get(Random().nextInt(PreferenceManager.WATCHES_MINIMIZE_TITLES_DEFAULT.size))
        }
        // The cast throws if the chosen JSON element is not a string.
        return data as String
    }

    fun hideView(closeActivity: Boolean){
        // Goes through the overridden setVisibility, so the rotation is cancelled before the
        // manager state is cleared.
        setVisibility(View.GONE)
        // With closeActivity false the list activity stays registered, which lets openWatchesList
        // bring it back.
        WatchesMinimizeManager.instance.clearInfo(closeActivity)
        // Every hide through this method stops WatchesMinimizeService, whichever button caused it.
        context.stopService(Intent(context, WatchesMinimizeService::class.java))
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.root -> {
                openWatchesList()
            }
            R.id.img_close -> {
                // A null result, which means no activity is registered, counts like false and
                // leaves the widget shown.
                val result = WatchesMinimizeManager.instance.tryCloseList()
                if (result == true) {
                    hideView(true)
                }
            }
        }
    }

    fun openWatchesList(){
        // Hides with closeActivity false, so the info is cleared but the activity stays
        // registered.
        hideView(false)
        val intent = Intent()
        val currentActivity = AppPageManager.getInstance().getCurrentActivity()
        // With a current activity, the list is started from that activity. Without one, it is
        // started from this view's context with NEW_TASK, which a non-activity context needs in
        // order to start an activity.
        if (currentActivity != null) {
            intent.setClass(currentActivity, WatchesListActivity::class.java)
            intent.addFlags(131072)
            if (currentActivity is MainActivity){
                // Sets an extra that the list activity can read when it is opened from
                // MainActivity.
                intent.putExtra("from_main", true)
            }
            currentActivity.startActivity(intent)
        }else{
            intent.setClass(context, WatchesListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    private fun stopAnimation() {
        // Returns early when the animator is idle, so cancel is only called on a running animator.
        if (!this.rotationAnimator?.isRunning()!!) {
            return
        }
        this.rotationAnimator?.cancel()
    }

    private fun startAnimation() {
        // Skips start while the animator is running, so repeated syncs leave a running spin
        // untouched.
        if (this.rotationAnimator?.isRunning()!!) {
            return
        }
        this.rotationAnimator?.start()
    }

    override fun refresh() {
        // A hidden widget is left alone; its spin resyncs when setVisibility shows it again.
        if (!isViewVisible()) {
            return
        }
        syncAnimation()
    }

    override fun hideImmediately() {
        // Only hides the view, leaving the manager info and the service as they are, unlike
        // hideView.
        this.setVisibility(View.GONE)
    }

    override fun collapse() {
        this.setVisibility(View.GONE)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any state other than VISIBLE, whether GONE or INVISIBLE, cancels the spin.
        if (visibility != View.VISIBLE) {
            this.rotationAnimator?.cancel()
        } else if (this.rotationAnimator != null) {
            syncAnimation()
        }
    }

    fun isViewVisible(): Boolean {
        return this.getVisibility() == View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows the window: an attached view becomes the manager's widget, and
        // detaching clears it.
        WatchesMinimizeManager.instance.setWidget(this)
        if (isViewVisible() && this.rotationAnimator != null) {
            syncAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels on detach so the animator is not left running for a view that is off the window.
        this.rotationAnimator?.cancel()
        WatchesMinimizeManager.instance.setWidget(null)
    }
}
