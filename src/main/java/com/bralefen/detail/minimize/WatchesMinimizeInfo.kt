/*
 * Immutable data the minimized floating view displays for one live list.
 */
package com.bralefen.detail.minimize

data class WatchesMinimizeInfo (
    val relativeId: String,
    val avatar: String,
    val anchorName: String,
    val title: String
)
