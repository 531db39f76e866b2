/*
 * Uses reflection to reach the strip that holds a TabLayout's tab views, then gives every tab an
 * equal share of the width with fixed side margins.
 */
package com.jallevio.hshz.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.jallevio.hshz.utils.DisplayManager
import java.lang.reflect.Field

object TabLayoutHelper {

    @SuppressLint("ObsoleteSdkInt")
    fun setUpIndicatorWidth(context: Context?, tabLayout: TabLayout) {
        val tabLayoutClass = tabLayout.javaClass
        var tabStrip: Field? = null
        try {
            // Reads the private field by name; if the field is missing, the exception is only
            // printed and tabStrip stays null.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator")
            tabStrip!!.isAccessible = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        var llTab: LinearLayout? = null
        try {
            if (tabStrip != null) {
                llTab = tabStrip.get(tabLayout) as LinearLayout
            }
            if (llTab == null) {
                // Only IllegalAccessException is caught below, so this exception reaches the
                // caller when the strip cannot be read.
                throw NullPointerException()
            }
            val childCount = llTab!!.childCount

            for (i in 0 until childCount) {
                var child: View = llTab!!.getChildAt(i)
                child.setPadding(0, 0, 0, 0)
                // Zero width with weight 1 splits the strip evenly among the tabs.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                // setMarginStart and setMarginEnd exist from API 17, so older devices get no
                // margins; a null result from dip2px throws.
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(DisplayManager.dip2px(context, 50f) ?:  throw NullPointerException())
                    params.setMarginEnd(DisplayManager.dip2px(context, 50f) ?:  throw NullPointerException())
                }
                child.layoutParams = params
                child.invalidate()
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}
