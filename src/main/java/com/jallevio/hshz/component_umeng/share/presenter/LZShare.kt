/*
 * Builds the channel list for a share and hands it through ShareBuilder to a bottom-sheet
 * DialogFragment, which the caller shows with a FragmentManager. share returns a builder, and
 * shareListener must be called before show, because show copies the listener into the new panel at
 * that moment. A tap on a channel button reports STATE_CHOSEN with that channel name and then
 * closes the panel. Any close, whether by a channel, cancel or back, then reaches onShareDismissed
 * when a listener is set.
 */
package com.jallevio.hshz.component_umeng.share.presenter

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jallevio.hshz.component_umeng.share.manager.IShareManager

/**
 * The share panel: a sheet at the bottom of the screen with one button per channel and a cancel
 * button. Only the WeChat channels are offered.
 */
object LZShare {

    const val WEIXIN = "WEIXIN"
    const val WEIXIN_CIRCLE = "WEIXIN_CIRCLE"

    /**
     * The channels for sharing a native video, leaving out any in exclude (null leaves out none).
     */
    @JvmStatic
    fun getChannelListNativeVideo(exclude: List<String>?): ArrayList<String> {
        // Each call makes a fresh mutable list, so removeAll changes no shared list. For example,
        // exclude [WEIXIN] leaves [WEIXIN_CIRCLE]. An exclude holding both channels leaves an
        // empty list, which gives a panel with only the cancel button.
        val channels = arrayListOf(WEIXIN, WEIXIN_CIRCLE)
        if (exclude != null) {
            channels.removeAll(exclude)
        }
        return channels
    }

    /**
     * Starts a panel offering channels for the content of activity.
     */
    @JvmStatic
    fun share(channels: List<String>, activity: Activity): IShareManager = ShareBuilder(channels)

    /**
     * Holds the channels and the listener until show. Calling shareListener again replaces the
     * listener, and each show builds a new panel, so one builder can be shown more than once.
     */
    private class ShareBuilder(private val channels: List<String>) : IShareManager {
        private var listener: IShareManager.ShareListener? = null

        override fun shareListener(listener: IShareManager.ShareListener): IShareManager {
            this.listener = listener
            return this
        }

        override fun show(fragmentManager: FragmentManager) {
            val panel = SharePanelDialog()
            panel.channels = channels
            panel.listener = listener
            panel.show(fragmentManager, "LZShare")
        }
    }

    /**
     * Its channels and listener are plain fields that ShareBuilder.show fills in before showing
     * the panel. With the default empty list, the row has no buttons.
     */
    class SharePanelDialog : DialogFragment() {
        var channels: List<String> = emptyList()
        var listener: IShareManager.ShareListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = super.onCreateDialog(savedInstanceState)
            // Bottom gravity pins the window to the lower edge; onStart then stretches it to the
            // full width, with its height fitting the content.
            dialog.window?.setGravity(Gravity.BOTTOM)
            return dialog
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = requireContext()
            // 16dp in pixels. Density 2.0 gives 32, and toInt truncates, so density 2.625 gives
            // 42.
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            val panel = LinearLayout(context)
            panel.orientation = LinearLayout.VERTICAL
            panel.setBackgroundColor(Color.WHITE)

            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            for (plat in channels) {
                val button = TextView(context)
                // Known channel names get their display labels, and any other name is shown as it
                // stands.
                button.text = if (plat == WEIXIN_CIRCLE) "朋友圈" else if (plat == WEIXIN) "微信好友" else plat
                button.gravity = Gravity.CENTER
                button.setTextColor(Color.parseColor("#222222"))
                button.setPadding(padding, padding, padding, padding)
                button.setOnClickListener {
                    // The listener hears the choice before dismiss, so onShareDismissed always
                    // follows onShareListener for a tapped channel.
                    listener?.onShareListener(STATE_CHOSEN, plat)
                    dismiss()
                }
                // Width 0 with weight 1 splits the row evenly, so two channels take half the width
                // each.
                row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            panel.addView(row)

            val cancel = TextView(context)
            cancel.text = "取消"
            cancel.gravity = Gravity.CENTER
            cancel.setTextColor(Color.parseColor("#888888"))
            cancel.setBackgroundColor(Color.parseColor("#F2F2F2"))
            cancel.setPadding(padding, padding, padding, padding)
            // Cancel only closes the panel, so the listener hears onShareDismissed and no channel.
            cancel.setOnClickListener { dismiss() }
            panel.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return panel
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // Runs for every way the panel closes, after any channel report.
            listener?.onShareDismissed()
        }

        companion object {
            /**
             * The state reported with a picked channel.
             */
            private const val STATE_CHOSEN = 0
        }
    }
}
