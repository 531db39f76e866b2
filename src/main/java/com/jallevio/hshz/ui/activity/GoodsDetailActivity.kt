/*
 * Shows one product's detail screen, built from a Goods passed in the intent and then refreshed
 * from the presenter. initData reads the goods and cached user, and initView reads mGoods, so
 * initData has to run first. initView picks a request path from userType, wires the buttons and
 * fires the presenter requests for goods info, video, recommendations and random entries. The
 * presenter answers through the View callbacks, which fill the views. A login, register or auth
 * event stores the new user and requests the goods info again with the same path.
 */
package com.jallevio.hshz.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ali.auth.third.ui.context.CallbackContext
import com.bigkoo.convenientbanner.ConvenientBanner
import com.facebook.drawee.view.SimpleDraweeView
import com.jallevio.hshz.R
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.base.BaseActivity
import com.jallevio.hshz.environment.modules.AliMaMaModule
import com.jallevio.hshz.mvp.contract.GoodsDetailContract
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.Random
import com.jallevio.hshz.mvp.model.bean.Shop
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.GoodsDetailPresenter
import com.jallevio.hshz.ui.adapter.GoodsDescAdapter
import com.jallevio.hshz.ui.adapter.GridAdapter
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil
import com.jallevio.hshz.view.GoodsDetailWebviewClient
import com.jallevio.hshz.web.MyWebviewActivity
import com.jallevio.hshz.setSize
import kotlinx.android.synthetic.main.activity_item_detail.*

class GoodsDetailActivity : BaseActivity(), GoodsDetailContract.View {

    // Starts as the intent's goods and is replaced by each setGoodsInfo result; every builder and
    // click handler reads the current value.
    var mGoods: Goods? = null
    var mUserLoginData: UserLoginData? = null
    private var videoUrl = ""
    private var goodsDescList = ArrayList<String>()
    private val mPresenter by lazy { GoodsDetailPresenter() }
    // Chosen once in initView from userType and reused by every reqGoodsInfo call, including the
    // ones made after a login event.
    private var mPath = ""

    private val linearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }

    private val mGoodsRecommendList = ArrayList<Goods>()

    private val mGoodsDescAdapter by lazy { GoodsDescAdapter(this, goodsDescList, R.layout.goods_desc_item) }


    private val mGoodsRecommendAdapter by lazy {
        GridAdapter(this, mGoodsRecommendList, R.layout.recycle_item_coupon_wall_item, true)
    }

    // Leaves the shop container hidden when either the shop or its data is null.
    override fun setShopDetail(shop: Shop?) {
        val data = shop?.data
        println("------->>>>>>>>" + "$data")
        if (data != null) {

            val shopContainer = findViewById<LinearLayout>(R.id.shop_container)
            shopContainer.visibility = View.VISIBLE

            tv_shop_name.text = data.shopName

            sdv_shop_rank.setImageURI(AppUtils.addHttp(data.shopIcon))


            // The three evaluation rows use the ids tv_dec_01..03 and ic_status_01..03
            for(i in 1..3){
                val descId = resources.getIdentifier("tv_dec_0$i","id","com.jallevio.hshz")
                val statusId = resources.getIdentifier("ic_status_0$i","id","com.jallevio.hshz")
                val tvDesc = findViewById<TextView>(descId)
                val img = findViewById<ImageView>(statusId)
                // Needs at least three evaluates, otherwise indexing throws.
                val item = data.evaluates[i-1]
                // Only the exact level "-1" gets the down icon; any other value, null included,
                // gets the up icon.
                if(item.level == "-1"){
                    img.setImageResource(R.drawable.ic_down)
                }else{
                    img.setImageResource(R.drawable.ic_up)
                }
                // Title and score are joined with no separator, so "Service" and "4.8" show as
                // "Service4.8".
                tvDesc.text = item.title + item.score
            }
        }
    }

    // The button stays hidden until the presenter supplies a convert URL, and it then opens
    // WebviewActivity with plat fixed to 1.
    override fun setShopConvert(convertUrl: String,shopName:String) {
        tv_goto_shop.visibility = View.VISIBLE
        tv_goto_shop.setOnClickListener {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("url", convertUrl)
            intent.putExtra("plat",1)
            intent.putExtra("title",shopName)
            startActivity(intent)
        }
    }

    override fun setRandom(list: ArrayList<Random>) {
        // Views are appended and never cleared, so a second call adds its entries after the first
        // ones.
        for (item in list) {
            filpper.addView(makeFlipperView(item))
        }
    }

    override fun setCollect() {
        ll_collect.visibility = View.VISIBLE
        img_collect.setImageDrawable(resources.getDrawable(R.drawable.ic_collect))

    }

    override fun setVideoUrl(videoUrl: String) {
        // An empty URL leaves the video button hidden.
        if (videoUrl.isNotEmpty()) {
            this.videoUrl = videoUrl
            tv_video_button.visibility = View.VISIBLE
            tv_video_button.setOnClickListener {
                val intent = Intent(this, VideoDetailActivity::class.java)
                intent.putExtra("videoUrl", videoUrl)
                // The query is built at click time from mGoods, and a null field is written as the
                // text "null".
                intent.putExtra("qrStr", "htpdapp://goods_detail?itemId=${mGoods?.itemId}&spuId=${mGoods?.spuId}&userType=${mGoods?.userType}")
                startActivity(intent)
            }
        }
    }

    override fun setLogout() {
        SysContext.signOut(this)
    }

    override fun setGoodsRecommend(list: ArrayList<Goods>) {
        mGoodsRecommendAdapter.addData(list)
    }

    override fun setGoodsInfo(goods: Goods) {
        mGoods = goods
        // An itemId of 0 shows the ll_shad view and skips filling the page.
        if (mGoods?.itemId == 0L) {
            ll_shad.visibility = View.VISIBLE
        } else {
            getGoodsDesc("100")
            initGoodsInfo()
            initBannerView()
        }
    }

    // Each of the three user tags stores the new login data and reloads the goods with the current
    // itemId. The logout tag only casts its result, which throws if the result is not an Int.
    override fun onEvent(postResult: PostResult) {
        super.onEvent(postResult)
        when (postResult.tag) {
            "successRegister" -> {
                mUserLoginData = postResult.result as UserLoginData
                mPresenter.reqGoodsInfo(mPath, "${mGoods?.itemId}")
            }
            "successLogin" -> {
                mUserLoginData = postResult.result as UserLoginData
                mPresenter.reqGoodsInfo(mPath, "${mGoods?.itemId}")
            }
            "successTBLogoutAuth" -> {
                postResult.result as Int
            }
            "successTBAuth" -> {
                mUserLoginData = postResult.result as UserLoginData
                mPresenter.reqGoodsInfo(mPath, "${mGoods?.itemId}")
            }
        }
    }

    override fun setGoodsDesc(list: ArrayList<String>) {
        mGoodsDescAdapter.addData(list)
    }

    override fun showLoading() {
        mWbLoadingDialog?.show()
    }

    override fun dismissLoading() {
        mWbLoadingDialog?.dismiss()
    }

    override fun initData() {
        // Throws if the extra is missing or is not a Goods.
        mGoods = intent.getSerializableExtra(Constants.BUNDLE_GOODS_DATA) as Goods
        Log.d("goods info", mGoods.toString())
        // May be null, and initGoodsInfo then treats the viewer as role 0.
        mUserLoginData = UserUtil.getUserBean(this)

    }


    // Builds a query from userType, itemId and spuId and loads it into goodsdetailweb before its
    // client is set.
    private fun tbjdpddwebview() {


        val url = "https://api.shop.example/web/goods/api/getGoodsDesc?plat=${mGoods?.userType}&goods_id=${mGoods?.itemId}&spuId=${mGoods?.spuId}"


        Log.d("详情地址",url)
        goodsdetailweb.loadUrl(url)
        goodsdetailweb.webViewClient = GoodsDetailWebviewClient()
    }

    private fun initBannerView() {
        // A null smallImages gives an empty list; each entry is passed through AppUtils.addHttp.
        val imgUrls = ArrayList<String>().apply {
            mGoods?.smallImages?.forEach {
                add(AppUtils.addHttp(it))
            }
        }

        (convenientBanner as ConvenientBanner<String>)
                .setPages(ProductDetailBannerViewHolderCreator(), imgUrls)
                .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
                .setOnItemClickListener { position ->

                }
        // Looping is turned on only when there is more than one image. With a single image the
        // banner does not loop, even though turning starts with a 3000 ms interval.
        convenientBanner.setCanLoop(imgUrls.size > 1)
        convenientBanner.startTurning(3000)
    }

    fun displayShop(){
        // String templates turn null fields into "null" before they reach the presenter.
        mPresenter.requestTbShopsdetail("${mGoods?.userType}","${mGoods?.itemId}","${mGoods?.spuId}")
    }


    override fun initView() {
        mPresenter.attachView(this)
        SysContext.makeNavigationTransparent(this, true)
        // Sizes the top spacer to the status bar height, so content starts below the bar once the
        // navigation is transparent.
        topGuide.setSize(height = SysContext.statusBarHeight)

        tv_again.setOnClickListener {
            finish()
        }
        iv_back.setOnClickListener {
            finish()
        }

        ll_go_home.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        // Hidden by alpha only, so the group keeps its layout space.
        radioGroup.alpha = 0f

        rom_recycler_view.adapter = mGoodsRecommendAdapter
        rom_recycler_view.layoutManager = GridLayoutManager(this, 2)

        // Types 0 and 1 share the TB path, the copy button and getGoodsRecommend. Type 99 uses the
        // JD path and requests no recommendations, and type 100 uses the PDD path with
        // pddGoodsRecommend. Any other type leaves mPath empty.
        when (mGoods?.userType) {
            0 -> {
                sdv_flag.setImageResource(R.mipmap.hrz_tbj)
                mPath = "getTBGoodsInfo"
                ll_copy_tkl.visibility = View.VISIBLE
                // A null itemId throws here before any request is sent.
                mPresenter.getGoodsRecommend(mGoods?.itemId ?: throw NullPointerException())
            }
            1 -> {
                sdv_flag.setImageResource(R.mipmap.hrz_tmj)
                mPath = "getTBGoodsInfo"
                ll_copy_tkl.visibility = View.VISIBLE
                mPresenter.getGoodsRecommend(mGoods?.itemId ?: throw NullPointerException())
            }
            99 -> {
                sdv_flag.setImageResource(R.mipmap.hrz_seach_jd_smal_icon)
                mPath = "getJDGoodsInfo"
                ll_copy_tkl.visibility = View.GONE
            }
            100 -> {
                mPath = "getPDDGoodsInfo"
                ll_copy_tkl.visibility = View.GONE
                sdv_flag.setImageResource(R.mipmap.pdd_small_icon)
                mPresenter.pddGoodsRecommend(mGoods?.itemId ?: throw NullPointerException())
            }
        }
        // Lets the list measure its items, so it can size itself to its content.
        linearLayoutManager.isAutoMeasureEnabled = true
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = mGoodsDescAdapter
        recycler_view.itemAnimator = DefaultItemAnimator()

        // The result arrives in setGoodsInfo, which fills the price views and the banner.
        mPresenter.reqGoodsInfo(mPath, "${mGoods?.itemId}")
        mPresenter.requestVideoUrl1("${mGoods?.userType}", "${mGoods?.itemId}", "${mGoods?.spuId}")


        ll_share_or_apply.setOnClickListener {
            // Share, copy and buy all call checkStatus with the current user and goods and pass
            // the real action as its callback.
            AliMaMaModule.getInstance().checkStatus(this, mUserLoginData, mGoods) {
                AliMaMaModule.getInstance().gotoShare(this, mGoods)
            }
        }

        ll_update.setOnClickListener {
            val intent = Intent(this, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://m.shop.example/upgrade.html")
            intent.putExtra("title", "升级店长")
            startActivity(intent)
        }

        ll_jump_share.setOnClickListener {
            AliMaMaModule.getInstance().checkStatus(this, mUserLoginData, mGoods) {
                AliMaMaModule.getInstance().gotoShare(this, mGoods)
            }
        }


        ll_copy_tkl.setOnClickListener {
            // Builds four lines with appendln: the title, the quanhou price, a separator and the
            // tkl text. Null fields appear as "null".
            val content = with(StringBuilder()) {
                appendln(mGoods?.title.toString())
                appendln("【内部价】${mGoods?.quanhou}元")
                appendln("-----------------")
                appendln("复制这条信息，${mGoods?.tkl}，到【手机淘宝】即可查看")
                toString()
            }

            AliMaMaModule.getInstance().checkStatus(this, mUserLoginData, mGoods) {
                AliMaMaModule.getInstance().copyCode(this, content)
            }
        }


        ll_jump_buy.setOnClickListener {
            AliMaMaModule.getInstance().checkStatus(this, mUserLoginData, mGoods) {
                AliMaMaModule.getInstance().gotoBuy(this, mGoods)
            }

        }
        // The entries come back through setRandom and become flipper views.
        mPresenter.reqRandom()

    }

    private fun makeFlipperView(random: Random): View {
        // Inflated with no parent, so the flipper supplies the layout params when the view is
        // added.
        val contentView: View = View.inflate(this, R.layout.view_item_flipper, null)
        contentView.findViewById<SimpleDraweeView>(R.id.sdv_float_img)?.setImageURI(random.avatar)
        contentView.findViewById<TextView>(R.id.tv_float_str).text = random.desc
        return contentView
    }


    private fun initGoodsInfo() {
        // A role below 2 shows the upgrade bar; a guest (no cached user) counts as role 0.
        if ((mUserLoginData?.role ?: 0) < 2) {
            ll_top_update_agent.visibility = View.VISIBLE
        }

        // The coupon label appears only for a positive couponAmount, and a null amount throws.
        if ((mGoods?.couponAmount ?: throw NullPointerException()) > 0) {
            tv_coupon.text = "${mGoods?.couponAmount ?: throw NullPointerException()}元"
            tv_coupon.visibility = View.VISIBLE
        }


        tv_price.text = mGoods?.quanhou
        tv_pre_fee.text = "预估佣金${mGoods?.comm}"
        tv_origin_price.text = "原价 ${mGoods?.price}    "
        // Type 100 shows pddSalesTip as given, and every other type formats volume through
        // AppUtils.getIVolume, which throws on a null volume.
        if(mGoods?.userType == 100){
            tv_month_Sales.text = "月销 ${mGoods?.pddSalesTip}"
        }else{
            tv_month_Sales.text = "月销 ${AppUtils.getIVolume(mGoods?.volume ?: throw NullPointerException())}"
        }
        tv_fee_update_num.text = "¥${mGoods?.proComm}"
        tv_title.text = mGoods?.title
        tv_fee_num.text = "¥${mGoods?.comm}"
        tv_copy_tkl.text = "分享赚¥${mGoods?.comm}"
        tv_pin_price.text = "自购省¥${mGoods?.selfBuy}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also handed to CallbackContext from the auth library, after the base
        // class has handled it.
        CallbackContext.onActivityResult(requestCode, resultCode, data)
    }

    private fun getGoodsDesc(plat: String) {
        // The carousel images double as the description list. The cast requires smallImages to be
        // an ArrayList, or it throws. Goods info comes again after a login or activation, so the
        // list is emptied first.
        goodsDescList.clear()
        setGoodsDesc(mGoods?.smallImages as ArrayList<String>)
    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun layoutId() = R.layout.activity_item_detail

    override fun start() {

    }

}
