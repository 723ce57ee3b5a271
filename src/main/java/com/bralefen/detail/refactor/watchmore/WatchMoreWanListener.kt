/*
 * Contract for the extra-actions panel on a live page: callers pass in ids, data, a click
 * listener, a popup observer and a scroll controller, then drive it with show, dismiss, clearItems
 * and release.
 */
package com.bralefen.detail.refactor.watchmore

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.detail.view.ScrollController
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.prinono.zego.NobleInvisibleHelper

interface WatchMoreWanListener {

    fun setRelateId(relate_id: String?)
    fun setAuthorId(author_id: String?)
    fun setH5Token(h5token: String?)

    fun setData(data: WebAppData?)

    fun setOnWanClickListener(l: WatchMoreWanView.OnWanClickListener?)

    fun setObserver(observer: PopupViewObserver?)

    fun setNobleInvisibleCallBack(invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack?)

    fun setScrollController(controller: ScrollController?)

    fun clearItems()

    fun dismiss()

    fun show()
    /**
     * The view implementation dismisses itself first, then clears its listeners.
     */
    fun release()

    /**
     * 首先处理该view，如果不处理会继续处理。
     * @return true:消费该事件。false:不消费该事件，进入下一个流程
     */
    fun handleBackPress(): Boolean
}
