/*
 * Hosts the welcome video pager. It asks GetWelcomeVideoUseCase for videos, appends them to the
 * list given to the adapter, and hands page selection to the one fragment it returns from
 * createFragment. Page 0 is selected only after both the first onResume and the video delivery
 * have happened, in either order, using the firstResume flag. Each page change resets the loading
 * views and refreshes the loading text, and onSwipeSettled stops the current page's loading view.
 */
package com.bralefen.welcome.video

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import com.bralefen.R
import com.bralefen.base.BaseApplication
import com.bralefen.utils.StringUtils
import com.bralefen.view.MyViewPager
import com.bralefen.views.VerticalViewPager
import com.bralefen.views.live.LiveLoadingView
import com.qihoo.utils.NetworkUtils

open class WelcomeVideoActivity: VerticalSwipeActivity() {

    var pageAdapter: PageAdapter? = null
    var videos:ArrayList<WelcomeVideo> = arrayListOf()
    var fragment: WelcomeVideoFragment = WelcomeVideoFragment.newFragment()

    override fun getItem(position: Int) = getVideo(position)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Fetched off the main thread; the pager is filled on it when the videos come.
        GetWelcomeVideoUseCase.invoke { videos -> showVideos(videos) }
    }

    private fun showVideos(videos: List<WelcomeVideo>) {
        // With no videos there is nothing to show, so the welcome screen closes at once.
        if (videos.isEmpty()) {
            finish()
            return
        }
        // These go into the same list object that createAdapter passed to PageAdapter, so a notify
        // is enough to show them.
        this.videos.addAll(videos)
        pageAdapter?.notifyDataSetChanged()
        viewPager?.addOnPageChangeListener(object : MyViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                resetLoadingViews()
                updateLoadingMessage()
            }
            override fun onPageScrollStateChanged(position: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        })
        selectFirstPage()
    }

    private var firstResume = true

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            selectFirstPage()
        }
    }

    /** Page 0 is selected once both the first resume and the videos have come. */
    private fun selectFirstPage() {
        // Example: if the videos arrive before onResume, this returns and onResume makes the call;
        // if onResume comes first, the call from showVideos goes through.
        if (firstResume || videos.isEmpty()) return
        fragment.onPageSelected(0)
        // The text update is posted so it runs after the current main-thread work, including the
        // adapter change above.
        viewPager?.post { updateLoadingMessage() }
    }

    override fun createFragment(): Fragment = fragment

    override fun createAdapter(): PagerAdapter {
        if (pageAdapter == null) {
            pageAdapter = PageAdapter(videos)
            pageAdapter?.setData(videos)
        }
        return pageAdapter!!
    }

    override fun getCount() = videos.size
    open fun getVideo(position: Int): WelcomeVideo = videos[position]

    override fun onSwipeSettled() {
        // -1 stands for a missing pager, and then no loading view is stopped.
        val curIndex = viewPager?.currentItem ?: -1
        if (curIndex != -1) {
            pageAdapter?.getLoadingViewAt(curIndex)?.stop()
        }
        hideLoading()
    }

    private fun resetLoadingViews() {
        val childCount = viewPager?.childCount ?: 0
        for (i in 0 until childCount) {
            (viewPager?.getChildAt(i) as? LiveLoadingView)?.reset()
        }
    }

    private fun updateLoadingMessage() {
        if (pageAdapter == null || viewPager == null) return
        showLoading()
        val index = viewPager?.currentItem ?: 0
        val loadingView = pageAdapter?.getLoadingViewAt(index)
        // Offline users see a network message, and everyone else sees the waiting message.
        val info = if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            StringUtils.getString(R.string.video_network_unavailable)
        } else {
            StringUtils.getString(R.string.live_waiting)
        }
        loadingView?.setLoadingText(info)
    }
}
