/*
 * Callback for the noble invisibility dialog raised by a tap in the extra-actions panel; skipping
 * forwards the tap and logs a click event chosen by the entry key, while cancelling forwards it
 * and also notifies the view's invisibility callback.
 */
package com.bralefen.detail.refactor.watchmore.view

import android.view.View
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.statistics.EventAgentWrapper
import com.prinono.zego.NobleInvisibleHelper
import java.util.HashMap

class WanItemDialogCallBack(
        private val watchView: WatchMoreWanView,
        private val clickedView: View?,
        private val bean:
        WebAppWatchLiveItemBean?) : NobleInvisibleHelper.InvisibleDialogCallBack {
    /**
     * Forwards only when a bean exists; keys without a matching branch are forwarded but not
     * logged.
     */
    override fun onSkip() {
        if (watchView.clickListener != null) {
            bean?.let {
                watchView.clickListener?.onItemClick(clickedView, it)

                val params: HashMap<String, String> = HashMap()
                // Every event carries the same page value.
                params["page"] = "live_play"
                val k = it.key
                if (k == WatchMoreWanView.eggKey) {
                    EventAgentWrapper.onEvent(watchView.context, "egg_button_click", params)
                } else if (k == WatchMoreWanView.turntableKey) {
                    EventAgentWrapper.onEvent(watchView.context, "gift_turntable_button_click", params)
                } else if (k == WatchMoreWanView.songKey) {
                    EventAgentWrapper.onEvent(watchView.context, "song_button_click", params)
                } else if (k == WatchMoreWanView.catchDollKey) {
                    EventAgentWrapper.onEvent(watchView.context, "catchdoll_button_click", params)
                }
            }
        }
    }

    override fun onConfirm() {
    }

    /**
     * Unlike onSkip, the bean is passed even when null, and invisibleCallBack runs after the click
     * is forwarded.
     */
    override fun onCancel() {
        if (watchView.clickListener != null) {
            watchView.clickListener?.onItemClick(clickedView, bean)
        }
        if (watchView.invisibleCallBack != null) {
            watchView.invisibleCallBack?.onInvisible()
        }
    }
}
