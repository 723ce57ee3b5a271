/*
 * Builds a Params whose map holds the given channel under "channel".
 */
package com.bralefen.welcome.video

import com.bralefen.kotlin.Params

data class WelcomeVideoRequestParams(val channel: String): Params() {
    init {
        getParams()["channel"] = channel
    }
}
