/*
 * Declares Retrofit endpoints for user info, registration by share code, Alipay account binding,
 * withdrawals, WeChat and Alipay payment signatures, phone or WeChat login, SMS codes, logout and
 * goods info. Login and phone binding are POST requests with form fields, and all other calls are
 * GET requests with query parameters. Each call returns an Observable of a Resps envelope, and the
 * request runs only when subscribed. Nothing shown here adds credentials, so any session or token
 * must come from the client these methods run on.
 */
package com.jallevio.hshz.api

import com.jallevio.hshz.mvp.model.AlipayAccount
import com.jallevio.hshz.mvp.model.WithdrawalInfoBean
import com.jallevio.hshz.mvp.model.bean.Goods
import com.jallevio.hshz.mvp.model.bean.Resps
import com.jallevio.hshz.mvp.model.bean.UserInfoBean
import com.jallevio.hshz.mvp.model.bean.UserLoginData
import com.jallevio.hshz.mvp.model.bean.WXPay

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiServiceNeedLogin {
    /**
     * The argument named code is sent as the query parameter need.
     */
    @GET("api/user/info")
    fun getUserInfo(@Query("need") code: String): Observable<Resps<UserInfoBean>>

    //拿分享码过来注册
    @GET("api/user/doSignUp")
    fun doRegister(@Query("mcode") code: String): Observable<Resps<String>>

    /*获取到支付宝信息*/
    @GET("api/user/getAlipay")
    fun getAlipay(): Observable<Resps<AlipayAccount>>

    /*保存支付宝*/
    @GET("api/user/addAlipay")
    fun saveAlipay(@Query("account") account: String, @Query("alipay_name") alipay_name: String): Observable<Resps<String>>

    /*提现信息*/
    @GET("api/user/wdinfo")
    fun getWdInfo(): Observable<Resps<WithdrawalInfoBean>>

    /*执行提现*/
    @GET("api/user/dowd")
    fun doWithdrawal(): Observable<Resps<String>>

    /*获取到微信支付的签名*/
    @GET("wxpay/req")
    fun getWxPaySign(@Query("orderType") orderType: String, @Query("wxplat") wxplat: String): Observable<Resps<WXPay>>

    /*获取到支付宝支付的签名*/
    @GET("alipay/req")
    fun getAliPaySign(@Query("orderType") orderType: String, @Query("fee") fee: String): Observable<Resps<String>>

    /*支付后扣减*/
    @GET("wxpay/reduceAfterPay")
    fun reduceAfterPay(@Query("out_trade_no") out_trade_no: String, @Query("nonce_str") nonce_str: String, @Query("wxplat") wxplat: String): Observable<Resps<String>>

    @FormUrlEncoded
    @POST("app/phoneLogin")
    fun phoneLogin(@Field("captcha") captcha: String, @Field("phone") phone: String, @Field("cid") cid: String): Observable<Resps<UserLoginData>>

    /*保存用户的電話號碼*/
    @FormUrlEncoded
    @POST("app/bindPhone")
    fun savePhone(@Field("captcha") captcha: String, @Field("uid") uid: String, @Field("phone") phone: String, @Field("userId") userid: Int, @Field("cid") cid: String): Observable<Resps<String>>

    /*获取验证码*/
    @GET("app/validate")
    fun sendSMS(@Query("uid") uid: String, @Query("phone") phone: String): Observable<Resps<String>>

    /*微信登录，登陆成功拿到token*/
    @GET("app/wxlogin")
    fun wxLogin(@Query("code") code: String, @Query("cid") cid: String): Observable<Resps<UserLoginData>>

    @GET("app/logout")
    fun doLogout(): Observable<Resps<String>>

    /**
     * The path segment chooses which goods endpoint under web/goods/api answers. itemId is sent as
     * goods_id.
     */
    @GET("web/goods/api/{path}")
    fun getGoodsInfo(@Path("path") path: String, @Query("goods_id") itemId: String, @Query("adzone") adzone: String): Observable<Resps<Goods>>
}
