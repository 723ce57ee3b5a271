/*
 * Panel view that lays out live-room action entries in a five-column grid and relays taps,
 * visibility changes and height to its owner. setData tidies the entry list, optionally adding a
 * default song item and moving the song entry to the front, then hands it to MoreWanActionsAdapter
 * and reports the grid height through DialogCallback. WanItemDialogCallBack reads the public
 * clickListener and invisibleCallBack fields. initViews must create the adapter before setData,
 * setOnWanClickListener or clearItems run, since they dereference it with !!.
 */
package com.bralefen.detail.refactor.watchmore.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.bralefen.R
import com.bralefen.base.CustomBaseView
import com.bralefen.detail.refactor.watchmore.WatchMoreWanListener
import com.bralefen.detail.refactor.watchmore.adapter.MoreWanActionsAdapter
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Utils
import com.bralefen.views.recyclerview.GridItemDecoration
import com.prinono.zego.NobleInvisibleHelper

class WatchMoreWanView : CustomBaseView, WatchMoreWanListener {
    var clickListener: OnWanClickListener? = null
    var invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack? = null
    private var adapter: MoreWanActionsAdapter? = null
    private var observer: PopupViewObserver? = null

    /**
     * Optional owner hook; when null, hide skips onDismiss, no height is reported and back presses
     * are never consumed.
     */
    private var dialogCallback: DialogCallback? = null

    /**
     * Decides whether setData fills an empty entry list with the default song item.
     */
    var supportDiange: Boolean? = false

    companion object {
        private val TAG = "WatchMoreWanView"
        private val KEY_SONG = "song"//点歌
        private val KEY_EGG = "za"//砸蛋
        private val KEY_TURNTABLE = "turn"//转盘
        private val KEY_CATCH_DOLL = "wawa"
        private val COLUMN_COUNT = 5

        /**
         * Public read-only access to the private keys, used by WanItemDialogCallBack to pick the
         * event name.
         */
        val logTag: String
            get() = WatchMoreWanView.TAG

        val eggKey: String
            get() = WatchMoreWanView.KEY_EGG

        val songKey: String
            get() = WatchMoreWanView.KEY_SONG

        val turntableKey: String
            get() = WatchMoreWanView.KEY_TURNTABLE

        val catchDollKey: String
            get() = WatchMoreWanView.KEY_CATCH_DOLL

        /**
         * Builds a new local entry on each call, so callers never share one object.
         */
        fun createDefaultSongItem(): WebAppWatchLiveItemBean {
            val bean = WebAppWatchLiveItemBean()
            bean.isLocal = true
            bean.iconRes = R.drawable.icon_wan_diange
            bean.name = "互动点歌"
            bean.key = KEY_SONG
            return bean
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutResId(): Int {
        return R.layout.watch_more_wan
    }

    override fun setAuthorId(author_id: String?) {
    }

    override fun setRelateId(relate_id: String?) {
    }

    override fun setH5Token(token: String?) {
    }

    override fun setScrollController(controller: ScrollController?) {
    }

    override fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_wan_actions)
        // The column count also drives the row math in setData.
        recyclerView.layoutManager = GridLayoutManager(context, COLUMN_COUNT)
        // divider
        val spacing = 0
        val itemHeight = 0
        recyclerView.addItemDecoration(GridItemDecoration(spacing, itemHeight))

        adapter = MoreWanActionsAdapter()
        recyclerView.adapter = adapter
    }

    override fun dismiss() {
        hide(true)
    }

    /**
     * onHide and the observer are told on every call, but DialogCallback.onDismiss only when
     * clickHide is true, which dismiss always passes.
     */
    fun hide(clickHide: Boolean) {
        clickListener?.onHide()
        observer?.dismiss("gift")
        if (dialogCallback != null && clickHide) {
            dialogCallback?.onDismiss()
        }
    }

    override fun show() {
        clickListener?.onShow()
        observer?.show("gift")
    }

    override fun setObserver(observer: PopupViewObserver?) {
        this.observer = observer
    }

    override fun setData(data: WebAppData?) {
        LivingLog.debug(TAG, "设置数据:supportDiange:" + supportDiange)
        var itemRemove: WebAppWatchLiveItemBean? = null
        if (data == null) {
            return
        }
        // Mutates the caller's WebAppData: an empty or missing list becomes a new list holding
        // only the default song item when supportDiange is true; otherwise it is left as it is.
        if (Utils.isEmpty(data.webAppEntireList)) {
            if (supportDiange!!) {
                //非通用项下展示默认的点歌icon
                data.webAppEntireList = ArrayList()
                val defaultSong = createDefaultSongItem()
                data.webAppEntireList!!.add(defaultSong)
            }
        }
        //将点歌放在第一位置
        itemRemove = data.webAppEntireList
                ?.firstOrNull { TextUtils.equals(KEY_SONG, it.key) }
        // Moves the first entry keyed song to index 0, so [turn, za, song] becomes [song, turn,
        // za]; with no such entry the order stays unchanged.
        if (itemRemove != null) {
            data.webAppEntireList!!.remove(itemRemove)
            data.webAppEntireList!!.add(0, itemRemove!!)
        }

        adapter!!.items = data.webAppEntireList

        if (dialogCallback != null) {
            val total = Utils.getSize(data.webAppEntireList)
            // Ceiling division: 7 entries give 7/5 = 1 plus 1 for the remainder, so 2 rows; 5 give
            // exactly 1, and 0 give 0.
            val row = total / COLUMN_COUNT + if (total % COLUMN_COUNT > 0) 1 else 0
            val height = row * DisplayUtils.getDimensionPixelSize(context, R.dimen.play_bottom_more_item_height)

            dialogCallback?.onHeightChanged(height)
        }
    }

    fun hasItems(): Boolean {
        return adapter?.itemCount!! > 0
    }

    /**
     * dismiss runs before the listeners are cleared so onHide and the observer still hear about
     * it; dialogCallback is kept.
     */
    override fun release() {
        dismiss()
        observer = null
        clickListener = null
        invisibleCallBack = null
    }

    /**
     * One shared click handler, attached to the adapter in setOnWanClickListener.
     */
    private val onItemClickListener = WatchMoreWanActionsItemClickListener(this)


    override fun setOnWanClickListener(l: OnWanClickListener?) {
        clickListener = l
        adapter!!.onItemClickListener = onItemClickListener
    }

    override fun clearItems() {
        adapter!!.clear()
    }

    override fun setNobleInvisibleCallBack(invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack?) {
        this.invisibleCallBack = invisibleCallBack
    }

    /**
     * Whether the back press is consumed is left to the owner's canDismiss.
     */
    override fun handleBackPress(): Boolean {
        return if (dialogCallback == null) {
            false
        } else dialogCallback!!.canDismiss()

    }

    fun setDialogCallback(dialogCallback: DialogCallback) {
        this.dialogCallback = dialogCallback
    }

    interface OnWanClickListener {
        fun onItemClick(clickedView: View?, item: WebAppWatchLiveItemBean?)

        fun onCancel()

        fun onShow()

        fun onHide()

    }

    interface DialogCallback {
        fun canDismiss(): Boolean

        fun onDismiss()

        fun onHeightChanged(height: Int)
    }
}
