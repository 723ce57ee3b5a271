/*
 * Grid adapter for the entries of the extra-actions panel: each row inflates watch_more_wan_item,
 * shows either a local drawable or a loaded image plus a name, and forwards taps to
 * onItemClickListener when the user is allowed to act.
 */
package com.bralefen.detail.refactor.watchmore.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseRVAdapter
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.user.UserUtils

class MoreWanActionsAdapter : BaseRVAdapter<WebAppWatchLiveItemBean>() {
    /**
     * Null means taps are ignored; WatchMoreWanView assigns it in setOnWanClickListener.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoreActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.watch_more_wan_item, parent, false))
    }

    inner class MoreActionViewHolder(view: View?) : BaseRVAdapter.BaseViewHolder<WebAppWatchLiveItemBean>(view), View.OnClickListener {
        /**
         * Last bound item, read by onClick; null until bind runs, so earlier taps do nothing.
         */
        private var item: WebAppWatchLiveItemBean? = null
        private val iconView: SimpleDraweeView?
        private val nameView: TextView?

        init {
            view?.setOnClickListener(this)

            iconView = findView(R.id.img_action_icon) as SimpleDraweeView?
            nameView = findView(R.id.tv_action_name) as TextView?
        }

        override fun bind(item: WebAppWatchLiveItemBean?, position: Int) {
            this.item = item
            this.item?.apply {
                // Local entries, such as the default song item, carry a drawable resource id; the
                // others load icon_2 through displayImage.
                if (isLocal) {
                    FrescoImageLoader.getInstance().displayResource(iconView, iconRes)
                } else {
                    FrescoImageLoader.getInstance().displayImage(iconView, icon_2)
                }
                nameView?.text = name
            }
        }

        override fun onClick(v: View?) {
            item?.let {
                // A tap needs both a listener and UserUtils.canPerformAction(); otherwise it is
                // dropped silently.
                if (onItemClickListener != null && UserUtils.canPerformAction()) {
                    onItemClickListener?.onItemClick(v, it)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, item: WebAppWatchLiveItemBean?)
    }
}
