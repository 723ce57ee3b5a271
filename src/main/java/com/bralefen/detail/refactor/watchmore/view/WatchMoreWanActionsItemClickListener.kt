package com.bralefen.detail.refactor.watchmore.view

import android.view.View
import com.bralefen.detail.refactor.watchmore.adapter.MoreWanActionsAdapter
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.prinono.zego.NobleInvisibleHelper

/**
 * The panel's one item listener: a click first passes the noble invisible check, whose answer
 * (WanItemDialogCallBack) then forwards the click to the panel's listener.
 */
class WatchMoreWanActionsItemClickListener(private val watchView: WatchMoreWanView) : MoreWanActionsAdapter.OnItemClickListener {

    override fun onItemClick(v: View?, item: WebAppWatchLiveItemBean?) {
        NobleInvisibleHelper.getInstance().showCancelDialog(watchView.context, WanItemDialogCallBack(watchView, v, item))
    }
}
