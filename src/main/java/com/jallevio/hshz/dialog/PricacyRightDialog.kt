/*
 * Shows the privacy notice, built from an HTML string resource with both document names filled in.
 * Deny closes the dialog and finishes the host activity; agree only closes it. initHelp swaps each
 * parsed link for one that opens an ACTION_VIEW intent carrying the link's query parameters as
 * extras.
 */
package com.jallevio.hshz.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.jallevio.hshz.R

/*
* 隐私政策弹窗
* */
class PricacyRightDialog(private val host: Context, resId: Int) : Dialog(host, resId){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pricacy_right)
        // The two names fill the string's format placeholders; the result is then parsed as HTML,
        // so links in the resource become URLSpans.
        val sourceText = context.getString(R.string.dialog_pricacy_text, "隐私政策", "用户协议")
        val contentTv=findViewById<TextView>(R.id.tv_content)
        initHelp(contentTv,sourceText)
        findViewById<TextView>(R.id.tv_deny).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // host must be an Activity for this cast, since denying ends that screen along
                // with the dialog.
                dismiss()
                (host as Activity).finish()
            }
        })
        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    /**
     * Uses legacy mode on API 24+ and the one-argument form below it, so parsing matches on both.
     */
    private fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    private fun initHelp(textView: TextView, content: String) {

        var sp = fromHtml(content)
        var spBuilder = SpannableStringBuilder(sp)
        val urls: Array<URLSpan> = spBuilder
            .getSpans(0, sp.length, URLSpan::class.java)
        //遍历处理
        for (span in urls) {
            val url= span.url
                spBuilder.setSpan(object : URLSpan(url) {
                    override fun onClick(widget: View) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val query = uri.query
                        if (query != null) {
                            // For example, a link ending in ?id=3&type=a adds the string extras
                            // id="3" and type="a".
                            for (s in query.split("&")) {
                                val strings = s.split("=")
                                intent.putExtra(strings[0], strings[1])
                            }
                        }
                        context.startActivity(intent)
                    }
                }, spBuilder.getSpanStart(span),spBuilder.getSpanEnd(span),
                    spBuilder.getSpanFlags(span))
                spBuilder.removeSpan(span)
        }
        // 使TextView可点击
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spBuilder
    }
}
