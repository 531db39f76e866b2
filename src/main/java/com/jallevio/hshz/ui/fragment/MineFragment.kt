/*
 * Shows the user's profile page. On setup it reads the stored user, then either shows a login
 * header or the logged-in panels, and wires taps to login, settings, web pages, withdrawal and
 * dialogs. As ProfileContract.View it takes presenter replies: setData fills the earnings labels,
 * setServicer keeps support contacts, setLogout signs out, and showError/dismissLoading end a
 * pull-to-refresh. Login, register and logout events in onEvent re-run the same state setup.
 * hasLogin and mUserLoginBean are the shared state every gated tap reads, and initView attaches
 * the presenter before its first setLoginState sends requests.
 */
package com.jallevio.hshz.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.jallevio.hshz.R
import com.jallevio.hshz.base.BaseFragment
import com.jallevio.hshz.dialog.PopupDialog
import com.jallevio.hshz.mvp.contract.ProfileContract
import com.jallevio.hshz.mvp.model.bean.PostResult
import com.jallevio.hshz.mvp.model.bean.Servicer
import com.jallevio.hshz.mvp.model.bean.UserInfoBean
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.presenter.ProfilePresenter
import com.jallevio.hshz.shareposter.SharePosterActivity
import com.jallevio.hshz.ui.activity.InviteCodeActivity
import com.jallevio.hshz.ui.activity.LoginActivity
import com.jallevio.hshz.ui.activity.MessageActivity
import com.jallevio.hshz.ui.activity.PayOrderActivity
import com.jallevio.hshz.ui.activity.SettingActivity
import com.jallevio.hshz.ui.activity.WithdrawalActivity
import com.jallevio.hshz.update.AppUpdate
import com.jallevio.hshz.utils.AppUtils
import com.jallevio.hshz.showToast
import com.jallevio.hshz.utils.SysContext
import com.jallevio.hshz.utils.UserUtil
import com.jallevio.hshz.web.MyWebviewActivity

import kotlinx.android.synthetic.main.fragment_mine_index.*

/**
 * Function:我的页面
 */
class MineFragment : BaseFragment(), View.OnClickListener, ProfileContract.View {


    // Gates the refresh, withdrawal, invite, team, income and order actions. Set true in initView
    // when the stored bean's isLogin is true, and by setLoginState; cleared by setNotLoginState.
    private var hasLogin: Boolean = false

    private var mTitle: String? = null
    // Starts as the bean from UserUtil and is replaced by the result of a successLogin or
    // successRegister event. It supplies avatar, nickname, phone, role and mcode; setNotLoginState
    // leaves it as it is.
    private  var mUserLoginBean:UserLoginData?=null
    private val mPresenter: ProfilePresenter by lazy { ProfilePresenter() }
    // True while a pull-triggered reqData("1") is pending, so further pulls send nothing; setData
    // and showError set it back to false.
    private var isRefresh = false
    private var mServicer:Servicer?=null
    companion object {
        /**
         * The title is stored in a field, not in the argument bundle, which stays empty.
         */
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    override fun getLayoutId(): Int {


        return R.layout.fragment_mine_index
    }

    override fun setServicer(servicer: Servicer) {
        mServicer = servicer;
    }

    override fun setLogout() {
        // activity!! throws if the presenter calls this while the fragment is detached.
        SysContext.signOut(activity!!)
    }

    // tv_wded shows the plain sum of the rebate, redpack, pro and sign fees. tv_wdable shows
    // s_wd_able plus f_wd_able with two decimals, e.g. 1.5 + 2.25 gives "¥3.75". The other three
    // labels print their values as received. Resetting isRefresh lets the next pull ask again.
    override fun setData(userInfoBean: UserInfoBean) {
        isRefresh = false
        val rebate = userInfoBean.stat.rebateFee
        val redpack = userInfoBean.stat.redpackFee
        val pro = userInfoBean.stat.proFee
        val sign = userInfoBean.stat.signFee
        var wdedfee = rebate + redpack + pro + sign
        var wding = userInfoBean.stat.s_wd_able + userInfoBean.stat.f_wd_able
        tv_total.text = "¥${userInfoBean.stat.total}"
        tv_today.text = "¥${userInfoBean.stat.today}"
        tv_wding.text = "¥${userInfoBean.stat.will_wd}"
        tv_wded.text = "¥${wdedfee}"
        tv_wdable.text = String.format("¥%.2f", wding)

    }

    // Attaches the presenter first, because setLoginState below sends requests through it; then
    // decides the login state and registers every tap handler.
    override fun initView() {
        mPresenter.attachView(this)


        mUserLoginBean = UserUtil.getUserBean(activity)
        if (mUserLoginBean != null){

            // isLogin!! throws when a bean exists but its isLogin is null; a missing bean counts
            // as logged out.
            if(mUserLoginBean!!.isLogin!!){
                Log.d("ismine","login true")
                hasLogin =true
            }else{
                Log.d("ismine","login false")
            }


        }else{
            Log.d("ismine","login false")
        }





        if(hasLogin){
            setLoginState()
        }else{
            setNotLoginState()
        }


        ll_mine_top.setOnClickListener(this)
        ll_qq_str.setOnClickListener(this)
        ll_wechat_str.setOnClickListener(this)
        btnhuabei.setOnClickListener(this);
        // Pulls send reqData("1") while setLoginState sends "0". A pull while logged out or while
        // one is pending sends nothing, and nothing here finishes the indicator in that case.
        mRefreshLayout.setOnRefreshListener { refreshLayout ->
            if (hasLogin && !isRefresh){
                mPresenter.reqData("1")
                isRefresh = true
            }

        }

        // Needs both login and role > 0; role 0 gets an activation dialog whose button does
        // nothing more. The bean is non-null here because every path that sets hasLogin true also
        // set it.
        ll_mine_withdraw.setOnClickListener {
            if (hasLogin){
                //判断是否有角色
                if (mUserLoginBean!!.role>0){
                    val intent = Intent(activity, WithdrawalActivity::class.java)
                    startActivity(intent)
                }else{
                    PopupDialog.create(activity as Context, null, "请先激活账号，海量佣金赚不停", "确定"
                    ) { }.show()
                }

            }
        }

        ll_invite.setOnClickListener {
            if(hasLogin){

                val intent = Intent(activity, SharePosterActivity::class.java)
                startActivity(intent)
            }


        }
        // The tutorial and FAQ pages open without a login check; every web page goes to
        // MyWebviewActivity through the "url" and "title" extras.
        ll_newbie.setOnClickListener {
            val intent = Intent(activity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://m.shop.example/newbie.html")
            intent.putExtra("title", "新手教程")
            startActivity(intent)
        }

        ll_faq.setOnClickListener {
            val intent = Intent(activity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://m.shop.example/faq.html")
            intent.putExtra("title", "常见问题")
            startActivity(intent)
        }

        // The team, fan income, income and order pages need login; a tap while logged out is
        // ignored.
        ll_fans.setOnClickListener {
            if(hasLogin){
                val intent = Intent(activity, MyWebviewActivity::class.java)
                intent.putExtra("url", "https://m.shop.example/friend.html")
                intent.putExtra("title", "我的团队")
                startActivity(intent)
            }
        }
        ll_fans_income.setOnClickListener {
            if(hasLogin){
                val intent = Intent(activity, MyWebviewActivity::class.java)
                intent.putExtra("url", "https://m.shop.example/frecord.html")
                intent.putExtra("title", "粉丝收益")
                startActivity(intent)
            }
        }
        ll_mine_income.setOnClickListener {
            if(hasLogin){
                val intent = Intent(activity, MyWebviewActivity::class.java)
                intent.putExtra("url", "https://m.shop.example/money.html")
                intent.putExtra("title", "我的收益")
                startActivity(intent)
            }
        }
        ll_order.setOnClickListener {
            if(hasLogin){
                val intent = Intent(activity, MyWebviewActivity::class.java)
                intent.putExtra("url", "https://m.shop.example/order.html")
                intent.putExtra("title", "订单列表")
                startActivity(intent)
            }
        }

        Log.d("ismine",mUserLoginBean.toString())

        // activity!! throws if the fragment is detached. A tap runs the update check with its
        // toast turned on.
        btnVersion.text = "当前版本" + AppUtils.getVerName(activity!!);
        btnVersion.setOnClickListener {
            AppUpdate.with(activity)
                .setToast(true)
                .checkUpdate()

        }

        // The privacy and agreement pages open whether or not the user is logged in.
        tv_ann.setOnClickListener {
            val intent = Intent(activity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://m.shop.example/declaration.html")
            intent.putExtra("title", "隐私政策")
            startActivity(intent)
        }
        tv_user_agreement.setOnClickListener {
            val intent = Intent(activity, MyWebviewActivity::class.java)
            intent.putExtra("url", "https://m.shop.example/user_declaration.html")
            intent.putExtra("title", "用户协议")
            startActivity(intent)
        }

    }

    // Loading happens in setLoginState, so this stays empty.
    override fun lazyLoad() {


    }




    // Shows ll_top, hides the five logged-in containers, clears hasLogin and routes do_login to
    // onClick.
    private fun setNotLoginState() {
        ll_top.visibility = View.VISIBLE;
        setLoginViewsVisibility(View.GONE);
        hasLogin = false;
        do_login.setOnClickListener(this);

    }
    // Sends reqData("0") and reqServicer, so the earnings labels and the support contacts fill in
    // later via setData and setServicer. An empty avatar falls back to the bundled image, and an
    // empty nickname falls back to the phone.
    private fun setLoginState() {
        mPresenter.reqData("0");
        mPresenter.reqServicer()
        hasLogin = true;
        ll_top.visibility = View.GONE;
        setLoginViewsVisibility(View.VISIBLE);
        tv_setting.setOnClickListener(this);
        if (TextUtils.isEmpty(mUserLoginBean?.avatar)){
            Log.d(activity?.localClassName, "这里到达了吧1");
            iv_avatar.setImageResource(R.mipmap.common_avatar);
            Log.d(activity?.localClassName, "这里到达了吧2");
        }else{
            iv_avatar.setImageURI(mUserLoginBean?.avatar);
        }
        var name = mUserLoginBean?.nickName;
        if(TextUtils.isEmpty(name)){

            name = mUserLoginBean?.phone;
        }
        tv_nickname.text = name;
        // Role 0 offers InviteCodeActivity. Roles 1 and 2 show the invite code, and a tap copies
        // it. Any other role, or a null bean, leaves both views as they were.
        when(mUserLoginBean?.role){
            0->{
                tv_has_code.visibility = View.GONE
                tv_no_code.visibility = View.VISIBLE;
                tv_no_code.setOnClickListener{
                    val intent = Intent(
                        activity,
                        InviteCodeActivity::class.java
                    )
                    startActivity(intent)
                };
            }
            1,2->{
                tv_no_code.visibility = View.GONE;
                tv_has_code.visibility = View.VISIBLE;
                tv_code.text = "邀请口令：${mUserLoginBean?.mcode}";
                tv_has_code.setOnClickListener(this);
            }
        }


    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
        // Also called from showError, so a failed request still stops the refresh animation.
        mRefreshLayout.finishRefresh()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A failed request ends the pull too, so the next pull asks again.
        isRefresh = false
        dismissLoading()

    }

    // The event's result is cast to UserLoginData, so a login or register event carrying another
    // type throws ClassCastException. Unknown tags are ignored.
    override fun onEvent(postResult: PostResult) {

        Log.d("mine接收到广播了","消息tag："+postResult.tag)
        when (postResult.tag) {
            "successLogin" -> {
                mUserLoginBean = postResult.result as UserLoginData
                setLoginState()
            }
            "successRegister" -> {
                mUserLoginBean = postResult.result as UserLoginData
                setLoginState()
            }
            "successLogout"->{
                setNotLoginState()
            }
        }
    }

    // Applies one visibility to the five containers that only logged-in users see.
    private fun setLoginViewsVisibility(visibility: Int) {
        ll_order.visibility = visibility
        ll_service_info.visibility = visibility
        ll_invite.visibility = visibility
        ll_mine_info.visibility = visibility
        rl_info.visibility = visibility
    }
    // mcode!! throws if the code is null; this is reached only from tv_has_code, which gets its
    // listener only for roles 1 and 2.
    fun copyCode(){
        //获取剪贴板管理器：
        val cm:ClipboardManager =context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        // 创建普通字符型ClipDate
        val mClipData = ClipData.newPlainText("shop", mUserLoginBean?.mcode!!)
        // 将ClipData内容放到系统剪贴板里。
        cm.primaryClip = mClipData;
        showToast(this,"复制成功")
    }

    // Dispatches by view id for the views that registered this fragment as their listener.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.do_login -> {
                var intent = Intent(activity, LoginActivity::class.java)
                activity?.startActivity(intent)
            }
            R.id.tv_setting -> {
                var intent = Intent(activity, SettingActivity::class.java)
                // SettingActivity receives the whole bean under the "bindPhone" key.
                intent.putExtra("bindPhone",mUserLoginBean)
                activity?.startActivity(intent)
            }
            R.id.ll_mine_top,R.id.mine_top1-> {
                var intent = Intent(activity, MyWebviewActivity::class.java)
                intent.putExtra("url", "https://m.shop.example/top.html")
                intent.putExtra("title", "收入榜单")
                startActivity(intent)
            }
            R.id.ll_qq_str -> mServicer?.let {
                // mServicer is set only by setServicer, after the reqServicer reply; before that
                // the tap shows nothing.
                PopupDialog.create(activity as Context, null, "客服QQ："+it.qq, "确定"
                ) {

                }.show()
            }
            // Same rule as the QQ entry: nothing is shown until setServicer has run.
            R.id.ll_wechat_str -> mServicer?.let {
                PopupDialog.create(activity as Context, null, "客服微信："+it.wechat, "确定"
                ) {

                }.show()            }

            R.id.tv_has_code->
            {
                copyCode()
            }
            R.id.tv_goto_msg ->{
                showToast(this, "点击了消息");
                var intent = Intent(activity,MessageActivity::class.java);
                activity?.startActivity(intent);
            }
            R.id.btnhuabei ->{
                // Opens PayOrderActivity with order_type "100"; unlike most entries, it has no
                // login check.
                var intent = Intent(activity,PayOrderActivity::class.java);
                intent.putExtra("order_type","100");
                activity?.startActivity(intent);
            }
        }
    }


}
