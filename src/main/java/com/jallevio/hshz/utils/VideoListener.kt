package com.jallevio.hshz.utils

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack

/**
 * The player's callback with empty bodies, so a listener overrides only the events it needs.
 */
interface VideoListener : StandardVideoAllCallBack {

    override fun onPrepared(url: String, vararg objects: Any) {
    }

    override fun onAutoComplete(url: String, vararg objects: Any) {
    }

    override fun onPlayError(url: String, vararg objects: Any) {
    }

    override fun onEnterFullscreen(url: String, vararg objects: Any) {
    }

    override fun onQuitFullscreen(url: String, vararg objects: Any) {
    }
}
