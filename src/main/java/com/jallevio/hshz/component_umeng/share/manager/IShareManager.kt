package com.jallevio.hshz.component_umeng.share.manager

import androidx.fragment.app.FragmentManager

/**
 * A share panel being set up: it is given its listener, then shown.
 */
interface IShareManager {

    fun shareListener(listener: ShareListener): IShareManager

    fun show(fragmentManager: FragmentManager)

    interface ShareListener {
        /**
         * The user picked the channel plat ("WEIXIN", "WEIXIN_CIRCLE"); the listener does the
         * sharing itself.
         */
        fun onShareListener(state: Int, plat: String)

        fun onShareDismissed()
    }
}
