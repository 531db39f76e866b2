/*
 * WebView subclass whose overscroll, fading-edge and scroll-bar setters call the WebView versions
 * inside try blocks and discard any Throwable. A failure in one of these settings therefore does
 * not propagate to the caller. The four constructors pass their arguments straight to WebView.
 */
package com.jallevio.hshz.view.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class CustomWebView : WebView {


    /**
     * Any Throwable, even an Error, is dropped silently, so callers get no sign that the mode was
     * not applied. The other setters below behave the same way.
     */
    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (throwable: Throwable) {
        }

    }

    override fun setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled: Boolean) {
        try {
            super.setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled)
        } catch (throwable: Throwable) {
        }

    }

    override fun setHorizontalScrollBarEnabled(horizontalScrollBarEnabled: Boolean) {
        try {
            super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled)
        } catch (throwable: Throwable) {
        }

    }

    override fun setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled: Boolean) {
        try {
            super.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled)
        } catch (throwable: Throwable) {
        }

    }

    override fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean) {
        try {
            super.setVerticalScrollBarEnabled(verticalScrollBarEnabled)
        } catch (throwable: Throwable) {
        }

    }

    constructor(context: Context?) : super(context) {}

    /**
     * This Context and AttributeSet form is the one layout inflation calls when the view is
     * declared in XML.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, privateBrowsing: Boolean) : super(context, attrs, defStyleAttr, privateBrowsing) {}
}
