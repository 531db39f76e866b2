/*
 * Builds a five-page intro pager and lets the user leave it only from the last page. initImgView
 * inflates one item_guide view per page into the shared guides list, and the anonymous
 * PagerAdapter hands those same view objects to the pager by position. The indicator's page
 * listener shows the start button on the final page. Tapping the button stores "first" as false,
 * opens MainActivity and closes this screen. A privacy dialog is shown each time initView runs.
 */
package com.jallevio.hshz.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.dialog.PricacyRightDialog
import com.jallevio.hshz.utils.SharedPreferencesUtils
import com.jallevio.hshz.utils.SysContext

import kotlinx.android.synthetic.main.activity_intro.*

/**
 * 引导页
 */
class GuideActivity : BaseActivity() {
    // Each initImgView call appends five views, so the list must be filled before the adapter is
    // attached, or getCount would report zero pages.
    var guides = ArrayList<View>()

    override fun layoutId(): Int {
        return R.layout.activity_intro
    }

    override fun initData() {

    }

    override fun initView() {
        //设置导航栏透明
        SysContext.makeNavigationTransparent(this, true)
        setViewPager()
        start.setOnClickListener {
            //不是第一次打开应用
            SharedPreferencesUtils.setSP(applicationContext, "first", false)
            startActivity(MainActivity::class.java)
            // Finishing the guide means that pressing back in MainActivity does not bring it back.
            finish()
        }
        PricacyRightDialog(this, R.style.hj_ui_dialog_common_style).show()
    }

    /**
     * 设置填充到ViewPager中的视图
     */
    fun setViewPager() {
        // This must run before setAdapter so that getCount and instantiateItem see every page.
        initImgView()
        pager.setAdapter(object : PagerAdapter() {
            // instantiateItem returns the page view itself as its key, so comparing the view with
            // that key is enough to match them.
            override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(guides[position])
                return guides[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the view by its position in guides rather than casting the key, because
                // each position always maps to the same view.
                container.removeView(guides[position])
            }

            override fun getCount() = guides.size
        })
        // The indicator is bound after the adapter is set so that it can read the page count.
        indicator.setViewPager(pager)
        indicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                //当滑动到最后一页的时候显示进入按钮
                if (position == guides.size - 1) {
                    start.setVisibility(View.VISIBLE)
                } else {
                    // With five guides, positions 0 to 3 land here; INVISIBLE rather than GONE
                    // keeps the button's space, so the layout does not shift when it appears on
                    // page 4.
                    start.setVisibility(View.INVISIBLE)
                }
            }
        })
    }

    fun initImgView() {
        // For example, i = 3 looks up intro_text_3 and intro_image_3, so the drawable names must
        // run from 1 to 5 to match the five pages.
        for (i in 1..5) {
            val view = View.inflate(this, R.layout.item_guide, null)
            //提前显示背景
            val introBg = view.findViewById<LinearLayout>(R.id.intro_bg)
            introBg.setBackgroundResource(R.drawable.intro_bg)

            // getIdentifier returns 0 when no drawable of that name exists in package
            // com.jallevio.hshz.
            val textDrawableId = resources.getIdentifier("intro_text_" + i, "drawable", "com.jallevio.hshz")

            val firstLineImg = view.findViewById<ImageView>(R.id.first_line_intro)
            firstLineImg.setImageResource(textDrawableId)

            val imageDrawableId = resources.getIdentifier("intro_image_" + i, "drawable", "com.jallevio.hshz")
            val contentImg = view.findViewById<ImageView>(R.id.content_img)
            contentImg.setImageResource(imageDrawableId)

            guides.add(view)
        }
    }

    override fun start() {

    }
}
