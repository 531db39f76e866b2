package com.jallevio.hshz.ui.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jallevio.hshz.R
import com.jallevio.hshz.mvp.model.bean.CommodityData
import com.jallevio.hshz.utils.GlideImageLoader

/**
 * The flash-sale (限时抢购) block of the home header: the current session, a countdown of its
 * remaining seconds and its goods in a sideways row. When the countdown runs out the host is asked
 * through requestMiaosha for fresh sessions, which arrive again in initsData.
 */
class LimitSkillNewHeaderHolder {

    var requestMiaosha: RequestMiaosha? = null

    private var mContext: Context? = null
    private var mRootView: View? = null
    private lateinit var mSessionTv: TextView
    private lateinit var mCountdownTv: TextView
    private lateinit var mCommodityLl: LinearLayout
    private var mCountDownTimer: CountDownTimer? = null

    interface RequestMiaosha {
        fun dorequest()
    }

    /**
     * Builds the block and appends it to parent when parent is a ViewGroup. It stays hidden until
     * initsData brings a session. Without a context (a detached fragment) nothing is built.
     */
    fun getOnCreateView(context: Context?, parent: View?): View? {
        if (context == null) {
            return null
        }
        mContext = context
        val group = parent as? ViewGroup
        val view = LayoutInflater.from(context).inflate(R.layout.limit_skill_new_header, group, false)
        mSessionTv = view.findViewById(R.id.limit_skill_session_tv)
        mCountdownTv = view.findViewById(R.id.limit_skill_countdown_tv)
        mCommodityLl = view.findViewById(R.id.limit_skill_commodity_ll)
        view.visibility = View.GONE
        group?.addView(view)
        mRootView = view
        return view
    }

    /**
     * Shows the session on sale (buyStatus 1), or else the first one, which is still to start. Its
     * countdown starts from its second field; a session with no seconds left shows no countdown.
     */
    fun initsData(data: List<CommodityData>) {
        val root = mRootView ?: return
        mCountDownTimer?.cancel()
        val session = data.firstOrNull { it.buyStatus == 1 } ?: data.firstOrNull()
        if (session == null) {
            root.visibility = View.GONE
            return
        }
        root.visibility = View.VISIBLE
        val onSale = session.buyStatus == 1
        mSessionTv.text = session.sessionTime + if (onSale) " 抢购中" else " 即将开始"

        mCommodityLl.removeAllViews()
        val inflater = LayoutInflater.from(mContext)
        for (commodity in session.commodityList) {
            val item = inflater.inflate(R.layout.item_limit_skill_commodity, mCommodityLl, false)
            GlideImageLoader(mContext, commodity.commodityImg)
                    .error(R.drawable.empty_pic_list)
                    .into(item.findViewById<ImageView>(R.id.limit_skill_commodity_iv))
            item.findViewById<TextView>(R.id.limit_skill_commodity_name_tv).text = commodity.commodityName
            item.findViewById<TextView>(R.id.limit_skill_commodity_price_tv).text = "¥" + commodity.realPrice
            mCommodityLl.addView(item)
        }

        if (session.second <= 0) {
            mCountdownTv.text = ""
            return
        }
        val prefix = if (onSale) "距结束 " else "距开始 "
        mCountDownTimer = object : CountDownTimer(session.second * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                mCountdownTv.text = prefix + formatTime(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                mCountdownTv.text = prefix + formatTime(0)
                requestMiaosha?.dorequest()
            }
        }.start()
    }

    /**
     * Stops the countdown, so no request is made after the host's view is gone.
     */
    fun onDestroyView() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * e.g. 3725 seconds gives "01:02:05".
     */
    private fun formatTime(seconds: Long): String {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
