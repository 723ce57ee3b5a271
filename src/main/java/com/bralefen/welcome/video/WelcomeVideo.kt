/*
 * Turns a FocusData feed list into WelcomeVideo values and checks whether the first feed is live.
 * Non-video feeds are dropped, and a null feed list or any null field becomes an empty list or an
 * empty string, so callers never see null.
 */
package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VideoFeed

fun toWelcomeVideos(focusData: FocusData): List<WelcomeVideo> {
    return focusData.feeds?.filterIsInstance<VideoFeed>()?.map(::toWelcomeVideo) ?: emptyList()
}

fun toWelcomeVideo(feed: VideoFeed): WelcomeVideo {
    return WelcomeVideo(
            feed.author?.getDisplayUid() ?: "",
            feed.author?.getVerifiedName() ?: "",
            feed.author?.avatar ?: "",
            feed.title ?: "",
            if (feed.labels?.isNotEmpty() == true) {
                feed.labels[0]
            } else "",
            feed.mp4 ?: "",
            feed.image ?: "",
            feed.author?.uid ?: ""
    )
}

fun checkUserIsLiving(focusData: FocusData): CheckUserIsLivingResult {
    val feeds = focusData.feeds
    // Only the first feed counts, so a live feed anywhere later in the list still gives false.
    return if (feeds != null
            && feeds.isNotEmpty()
            && feeds[0] is LiveFeed) {
        CheckUserIsLivingResult(true, feeds[0] as LiveFeed)
    } else {
        CheckUserIsLivingResult(false, null)
    }
}
